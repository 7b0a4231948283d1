/*
 * Shows a swipeable full-screen gallery of bundled asset images, with one PhotoViewerFragment per
 * page built from three parallel string arrays indexed by page position. Options-menu and
 * context-menu choices lead to three actions: toggling captions across live fragments, sharing a
 * private copy through a FileProvider URI, and setting the wallpaper. The wallpaper action first
 * checks storage write permission, then copies the asset into the public Pictures folder, finds or
 * inserts its MediaStore row and opens an attach-data chooser, falling back to WallpaperManager. A
 * receiver registered in onCreate and unregistered in onDestroy shows a success toast when a
 * wallpaper-changed broadcast arrives after a direct setStream attempt.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen pager over a fixed photo gallery whose files, titles and captions come from parallel
 * string-array resources. Captions can be toggled, and a photo can be shared or set as wallpaper.
 * The activity passes itself to setOnPageChangeListener, so its OnPageChangeListener overrides
 * receive the pager's callbacks.
 */
public class Gallery93995_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Both are created in onCreate, so menu and page callbacks that use them assume onCreate has
	 * already run.
	 */
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	int pendingIndex = -1;
	
	// Permission handling
	private int permissionRequestCode;
	/**
	 * Request code matched in onRequestPermissionsResult. The rationale path sends
	 * permissionRequestCode, which ensureStoragePermission sets to this same value.
	 */
	private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 2;
	
	
	/**
	 * Static, so every instance of this activity shares one helper. isParentReachable uses it.
	 */
	private static AndromoActivity.NavigationHelper navHelper = new AndromoActivity.NavigationHelper();
	

	// When true, the starting photo index is taken from the launching intent
	private boolean useIntentIndex = true;

	/**
	 * Evaluated once when the activity is constructed. When false, the wallpaper items are left
	 * out of both menus, and applyWallpaper and openSetAsChooser do nothing.
	 */
	private boolean wallpaperAvailable = !DeviceSupport.isWallpaperBlocked();
	private boolean shareEnabled = true;
	
	// show or hide captions in the fragment on initial app start
	private boolean defaultCaptionState = false;
	
	/**
	 * Paired registration: added in onCreate and removed in onDestroy.
	 */
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();
	/**
	 * Set to true just before a direct WallpaperManager.setStream call. It is cleared on
	 * IOException or by the receiver after its toast, so a wallpaper-changed broadcast shows the
	 * toast only while such an attempt is pending.
	 */
	private boolean wallpaperPending = false;


	/**
	 * The caption state in effect. Each new fragment receives it, the captions menu item flips it,
	 * and it is saved and restored under "CaptionState".
	 */
	private boolean captionsVisible = defaultCaptionState;

	/**
	 * Stays null until onCreate assigns the shared instance. It is then passed to each fragment
	 * created by getItem.
	 */
	private ImageLoader imageLoader = null;

    @Override
    protected void setContentView() {
    	// onCreate later looks up R.id.pager and R.id.contentAdLayout, so the layout must provide
    	// both ids.
    	setContentView(R.layout.photo_main);
    }

	
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only pending attempts raise the toast, and the flag is reset so that one attempt
			// gives at most one toast.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}


	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Holds, by position, a weak reference to the fragment last instantiated there. This lets
		 * the activity reach live fragments to change captions without keeping destroyed ones
		 * alive. destroyItem clears the reference but leaves the map entry in place.
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();
		
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public final int getCount() {
			// The page count is the length of the file array. getItem indexes the title and
			// caption arrays with the same position, so they must be at least this long.
			return getResources().getStringArray(R.array.Gallery93995_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			Resources res = getResources();

			if(res != null) {
				String[] photoFiles = res.getStringArray(R.array.Gallery93995_photo_files);
				String[] photoTitles = res.getStringArray(R.array.Gallery93995_photo_titles);
				String[] photoCaptions = res.getStringArray(R.array.Gallery93995_photo_captions);

				if (photoFiles != null && photoTitles != null && photoCaptions != null) {
					// For example, a file entry "a.jpg" at this position gives
					// "Gallery93995/gallery_0/a.jpg", the same prefix that getPhotoAssetPath
					// builds.
					final String assetPath = "Gallery93995/gallery_0/" + photoFiles[position];
					String photoTitle = photoTitles[position];
					String photoCaption = photoCaptions[position];

					return (PhotoViewerFragment.newInstance(assetPath, photoTitle, photoCaption, captionsVisible, imageLoader));
				}
			}
			// Reached only when the resources or one of the arrays are unavailable.
			return null;
		}
		
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment the FragmentManager already holds for this
			// position, or calls getItem to make a new one. The map is refreshed in both cases.
			Object object = super.instantiateItem(container, position);
			if (object != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)object;
				WeakReference<Fragment> oldFragmentWeakRef = fragments.get(position);

				if (oldFragmentWeakRef != null) {
					// Clears the previous reference before the entry is replaced, so stale lookups
					// through an old reference see null.
					oldFragmentWeakRef.clear();
				}

				fragments.put(position, new WeakReference<Fragment>(fragment));
			}
			return object;
		}
		
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			WeakReference<Fragment> fragmentWeakRef = fragments.get(position);

			if(fragmentWeakRef != null) {
				// Clears the reference to the destroyed fragment, so the caption loop in
				// onOptionsItemSelected skips this position.
				fragmentWeakRef.clear();
			}
		}
	}
 
	
	/**
	 * Maps a page index to its asset path. An index outside the array yields the empty result; for
	 * example, index 3 with three files takes the else branch. Callers check for that result
	 * before they copy, share or set a wallpaper.
	 */
	private String getPhotoAssetPath(int position) {
		Resources res = getResources();

		String[] photoFiles = res.getStringArray(R.array.Gallery93995_photo_files);
		final String assetPath;

		if ((position >= 0) && (position < photoFiles.length) && (photoFiles[position] != "")) {
			assetPath = "Gallery93995/gallery_0/" + photoFiles[position];
		} else {
			assetPath = "";
		}
		return assetPath;
	}

	
	// Top Bar - Options Menu

	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
        	// The captions toggle stays only when defaultCaptionState is true. With it false as
        	// declared, the item is removed.
        	if(!defaultCaptionState) {
        		menu.removeItem(R.id.captions);
        	}
        	if(!wallpaperAvailable) {
        		menu.removeItem(R.id.set_as_wallpaper);
        	}
        }
        // The share item is added in code instead of inflated, and it always shows as a toolbar
        // action with an icon.
        if (shareEnabled) {
            MenuItem share = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            
            if (share != null) {
	            share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	            share.setIcon(R.drawable.ic_share_black_24dp);
            }
		}
        return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		Intent shareIntent;

		switch (item.getItemId()) {
		case R.id.captions:
				// The current page is refreshed with force true. The loop below updates the other
				// live pages with force false.
				this.captionsVisible = !this.captionsVisible;

				int currentFragmentIndex = viewPager.getCurrentItem();
				refreshFragment(currentFragmentIndex, this.captionsVisible, true);

				// Walks every position but touches only fragments whose weak reference is still
				// set and not yet collected.
				for (int position = 0; position < this.pagerAdapter.getCount(); position++) {
					Fragment fragment = null;
					WeakReference<Fragment> fragmentWeakRef = this.pagerAdapter.fragments.get(position);
					if (fragmentWeakRef != null) {
						fragment = fragmentWeakRef.get();
					}

					PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
					if (position != currentFragmentIndex && photoFragment != null) {
						photoFragment.setCaptionVisible(this.captionsVisible, false);
					}
				}

				return true;

		case R.id.set_as_wallpaper:
			// The wallpaper is applied either right away inside ensureStoragePermission or later
			// in onRequestPermissionsResult after a grant.
			ensureStoragePermission();
				return true;

		case R.id.share:
				// A null chooser, from sharing disabled or a failed copy, starts nothing.
				shareIntent = createShareChooser(viewPager.getCurrentItem());
				if (shareIntent != null) {
					startActivity(shareIntent);
				}
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	
	// Context Menu
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The group id carries the action, 1 for wallpaper and 3 for share, and both items use
		// item id 0. onContextItemSelected therefore dispatches on getGroupId.
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperAvailable) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int currentIndex = viewPager.getCurrentItem();
		
		if (currentIndex == -1) {
			// this has nothing to do with photo stuff, context management is handled by default handler
			return super.onContextItemSelected(item);
		} else {
			Intent shareIntent;
			switch (item.getGroupId()) {
				
			// wallpaperAvailable is checked again here, although onCreateContextMenu adds this
			// group only when it is true.
			case 1:
				if(wallpaperAvailable) {
					ensureStoragePermission();
				}
				return true;
				
			// Group 2 is consumed with no action; onCreateContextMenu adds no item in that group.
			case 2:
				return true;
				
			case 3:
				if (shareEnabled) {
					shareIntent = createShareChooser(currentIndex);
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				
				return true;
	
			default:
				// this has nothing to do with photo stuff, context management is handled by default handler
				return super.onContextItemSelected(item);
			}
		}
	}
	
	private Uri copyToPictures(int index, boolean suggestWallpaperNaming) {
		String photoAssetPath = getPhotoAssetPath(index);
		Uri resultUri = null;
		
		if (photoAssetPath != "") {
			Uri imageUri = Uri.parse(photoAssetPath);
			if (imageUri != null) {
				String imageName = imageUri.getLastPathSegment();
				// The suffix keeps the dot: for example, "a.jpg" gives ".jpg".
				String imageSuffix = imageName.substring(imageName.lastIndexOf("."));
				String targetName;
				
				// With wallpaper naming, the base name becomes "wallpaper" and the asset's suffix
				// is kept. For example, "a.jpg" leads to "wallpaper.jpg", or to "wallpaper1.jpg"
				// when that name is already taken.
				if (suggestWallpaperNaming) {
					if (imageName != null && !"".equals(imageName)) {
						imageSuffix = imageName.substring(imageName.lastIndexOf("."));
						targetName = "wallpaper";
					} else {
						targetName = "wallpaper";
						imageSuffix = ".jpg";
					}
				} else {
					if (imageName != null && !"".equals(imageName)) {
						targetName = imageName;
					} else {
						targetName = "image";
						imageSuffix = ".jpg";
					}
				}

				File fDir = null;
				// From FROYO on, the public Pictures directory comes from
				// getExternalStoragePublicDirectory. Earlier releases build the same path from the
				// external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					fDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Broken Screen Wallpaper Hd");
				} else {
					fDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Broken Screen Wallpaper Hd");
				}
				
				if(!fDir.exists()) {
					fDir.mkdirs();
				}

				final String assetSaveDirectory = fDir.getAbsolutePath();
				if (assetSaveDirectory != null) {
					String assetFileUri = uniqueFileUri(assetSaveDirectory, targetName, imageSuffix);
					
					if (assetFileUri != null) {
						resultUri = Uri.parse(assetFileUri);
					}
					File assetSaveFile = null;
					if (resultUri != null) {
						assetSaveFile = new File(resultUri.getPath());
					}
					if (assetSaveFile != null) {
						try {
							copyAssetToFile(getResources().getAssets().openFd(photoAssetPath), assetSaveFile);
							// The scan lets the MediaStore learn about the new file, which
							// findOrInsertMediaUri later looks up by path.
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
						} catch (IOException e) {
							e.printStackTrace();
							// With the partial copy gone, the caller finds no media entry for it.
							assetSaveFile.delete();
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}		
		
		return resultUri;
	}


	/**
	 * Looks up the image's MediaStore row by its absolute path and returns a content URI ending in
	 * the row id, for example EXTERNAL_CONTENT_URI plus "/42" for id 42. If no row matches and the
	 * file exists, it inserts a row with only the path. It returns null when there is neither a
	 * row nor a file. The cursor is closed on both paths.
	 */
	private static Uri findOrInsertMediaUri(Context context, File imageFile) {
		final String imageAbsolutePath = imageFile.getAbsolutePath();

		// Check if this file is already listed in MediaStore
		String[] projection = new String[] { android.provider.MediaStore.Images.Media._ID };
		String selection = android.provider.MediaStore.Images.Media.DATA + "=? ";
		String[] selectionArgs = new String[] { imageAbsolutePath };
		Cursor query = context.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

		Uri mediaUri = null;

		if (query != null && query.moveToFirst()) {
			int idColumn = query.getColumnIndex(MediaStore.Images.Media._ID);
			int imageId = query.getInt(idColumn);

			mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
		} else {
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, imageAbsolutePath);

				mediaUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}
		if (query != null) {
			query.close();
		}
		
		return mediaUri;
	}
	
	private static String uniqueFileUri(String directory, String fileName, String suffix) {
		// e.g., expected uri schema: file://directory/filename.suffix
		final String filenameWithSuffix = fileName + suffix;
		
		File uniqueFile = new File(directory, filenameWithSuffix);
		for (long suffixNumber = 1; uniqueFile.exists(); suffixNumber++) {
			final String backupFileName = fileName + suffixNumber + suffix;
			uniqueFile = new File(directory, backupFileName);
		}
		
		return "file://" + directory + File.separator + uniqueFile.getName();
	}
	
    /**
     * Streams the asset into destFile in 8 KB chunks. An IOException is logged and rethrown so
     * that copyToPictures can delete the file and show its toast. Both streams are closed in the
     * finally block.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File destFile) throws IOException {
    	InputStream input = null;
    	OutputStream output = null;
    	
    	try {
            final byte[] buffer = new byte[8 * 1024];
            int size;
        	
    		input = new BufferedInputStream(afd.createInputStream());
    		
            output = new BufferedOutputStream(new FileOutputStream(destFile));
            
            while ((size = input.read(buffer)) != -1) {
                output.write(buffer, 0, size);
            }
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} 
    	finally {
    		try {
	    		if (input != null) {
	    			input.close();
	    		}
	    		if (output != null) {
					output.close();
				}
    		}
    		catch (IOException e) {
    			e.printStackTrace();
    			throw e;
    		}
		}
    }
			

	/**
	 * With the permission already granted, this applies the wallpaper for the current page at
	 * once. Otherwise it requests the permission, after a rationale dialog when the platform asks
	 * for one. In that case only the positive button sends the request. The result comes back
	 * through onRequestPermissionsResult.
	 */
	private void ensureStoragePermission() {
		permissionRequestCode = MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE;
		
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
							
			String rationale = this.getString(R.string.file_save_permission_request);
			
			if (ActivityCompat.shouldShowRequestPermissionRationale(
					this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Context#shouldShowRequestPermissionRationale:
				// Returns true if the app should show more rationale for the use of the permission"
				showPermissionRationale(rationale, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							// This is called if the user clicks the positive button
							ActivityCompat.requestPermissions(Gallery93995_Content.this,
									new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode);
						}
					}
				});
			} else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this,
						new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
						MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
			}

		} else {
			applyWallpaper(viewPager.getCurrentItem());
		}
	}

	
	/**
	 * The same listener serves both buttons, so the listener must check which button was pressed.
	 */
	private void showPermissionRationale(String rationale, DialogInterface.OnClickListener onClickListener) {
		new AlertDialog.Builder(this)
		.setMessage(rationale)
		.setPositiveButton(android.R.string.ok, onClickListener)
		.setNegativeButton(android.R.string.cancel, onClickListener)
		.create()
		.show();
	}
	
	/**
	 * Only the storage request code is handled here; any other code goes to the superclass. The
	 * wallpaper is applied for the page that is current when the result arrives, not when the
	 * request was made.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		boolean permissionDecided = false;

		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
				permissionDecided = true;

				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// If request is cancelled, the result arrays are empty. Only act on it when the result is positive
					applyWallpaper(viewPager.getCurrentItem());
				}

				break;
		}

		if (!permissionDecided) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	/**
	 * Copies the asset into the app's private files directory under a name made of the current
	 * time in milliseconds and the asset's suffix. It then wraps the copy in a FileProvider URI
	 * with the authority packageName + ".provider" and grants read access. Any exception, or an
	 * empty asset path, yields null.
	 */
	private Intent createShareIntent(int index) {
		Intent shareIntent = null;
		
		if (shareEnabled) {
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			
			String photoAssetPath = getPhotoAssetPath(index);
			
			if (photoAssetPath != "") {
				// copy the asset image into the files dir so it can be shared through the file provider
				String imageSuffix = photoAssetPath.substring(photoAssetPath.lastIndexOf("."));
				String imageName = System.currentTimeMillis() + imageSuffix;
				File newFile = new File(getFilesDir(), imageName);
				try {
				    try (InputStream inStream = getAssets().open(photoAssetPath);
				    		FileOutputStream outStream = new FileOutputStream(newFile)) {
					    final int BUFFER_SIZE = 1024;
					    byte[] buffer = new byte[BUFFER_SIZE];
					    int len = 0;
				    
					    // The loop stops when read returns 0 or -1. try-with-resources closes both
					    // streams before the URI is built.
					    while ((len = inStream.read(buffer, 0, BUFFER_SIZE)) > 0) {
					    	outStream.write(buffer, 0, len);
					    }
				    }
	
				    Uri temporaryImageUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", newFile);
	
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					
					shareIntent.putExtra(Intent.EXTRA_STREAM, temporaryImageUri);
				} catch (Exception e) {
					shareIntent = null;
				}
			} else {
				shareIntent = null;
			}
		}
		
        return shareIntent;
	}
	
	
	/**
	 * Returns null when sharing is disabled or the share intent could not be built, so callers
	 * test for null before starting it.
	 */
	private Intent createShareChooser(int index) {
		Intent shareIntentChooser = null;
		
		if (shareEnabled) {
			Intent shareIntent = createShareIntent(index);
			
			if (shareIntent != null) {
				shareIntentChooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		
        return shareIntentChooser;
	}
	
	
	/**
	 * On GINGERBREAD and later, or when LegacyWallpaperSupport.supportsSetAs is true, this goes
	 * through the set-as chooser. Otherwise it streams the asset straight into WallpaperManager.
	 * In that case wallpaperPending is raised first so the receiver can report success.
	 */
	private void applyWallpaper(int index) {
		
    	final String assetPath;
		
		if (this.wallpaperAvailable) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || LegacyWallpaperSupport.supportsSetAs()) {
				openSetAsChooser(index);
			} else {	
		    	assetPath = getPhotoAssetPath(index);
		    	if (assetPath != "") {
		    		try {
		    			wallpaperPending = true;
		    			final InputStream newWP = getResources().getAssets().open(assetPath);
		    			WallpaperManager.getInstance(this).setStream(newWP);
		    			newWP.close();
		    			getActivityTitleForAnalytics();		    			
		    		} catch (IOException e) {
						wallpaperPending = false;
		    			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		    		}
		    	}
			}
		}
	}

	/**
	 * Copies the asset into Pictures, resolves a MediaStore content URI for the copy and offers it
	 * through an ACTION_ATTACH_DATA chooser with read and write grants. If no activity can handle
	 * the chooser, it uses the LegacyWallpaperSupport fallback or sets the wallpaper directly from
	 * the asset.
	 */
	private void openSetAsChooser(int index) {

		if (this.wallpaperAvailable) {
			String assetPath = getPhotoAssetPath(index);
			if (assetPath != "") {
				// Inside this branch wallpaperAvailable is true, so the copy always gets the
				// "wallpaper" base name.
				Uri copiedUri = copyToPictures(index, this.wallpaperAvailable);
				File destFile = new File(copiedUri.getPath());
				Uri imageUri = findOrInsertMediaUri(this, destFile);
				// Without a MediaStore URI, for example after a failed copy left no file and no
				// row, nothing is launched.
				if (imageUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(imageUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooserIntent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();
					try {
						startActivity(chooserIntent);
					} catch (android.content.ActivityNotFoundException anfe) {
						// Reached when no activity can handle the chooser.
						if (LegacyWallpaperSupport.hasFallback()) {
							LegacyWallpaperSupport.showFallback(this);
						} else {
					    	assetPath = getPhotoAssetPath(index);
					    	if (assetPath != "") {
					    		try {
					    			wallpaperPending = true;
					    			final InputStream newWP = getResources().getAssets().open(assetPath);
					    			WallpaperManager.getInstance(this).setStream(newWP);
					    			newWP.close();
					    			getActivityTitleForAnalytics();		    			
					    		} catch (IOException e) {
									wallpaperPending = false;
					    			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					    		} catch (NullPointerException npe) {
					    			// ignored
					    		}
					    	}
						}
					}
				}
			}
		}
	}
	

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return this.getString(R.string.Gallery93995_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected boolean isParentReachable() {
		// Asks the shared navHelper whether the parent screen can be reached, passing the
		// "material" key.
		return navHelper.isReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}
	

	@Override
	protected int getDetailOverridesResId() {
		int detailOverrides = super.getDetailOverridesResId();
		// Maps the two unpinned detail styles to their pinned counterparts; any other style is
		// returned unchanged.
		if (detailOverrides == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			detailOverrides = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (detailOverrides == R.style.DetailOverrides_UnpinnedNoImage) {
			detailOverrides = R.style.DetailOverrides_PinnedNoImage;
		}
		return detailOverrides;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setToolbarTitle(R.string.Gallery93995_activity_title);
		
		if (savedInstanceState != null) {
			// A saved bundle without the key falls back to true. A fresh start uses
			// defaultCaptionState instead.
			this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			this.captionsVisible = defaultCaptionState;
		}

		imageLoader = ImageLoader.getInstance(this);
		
		IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Must stay paired with unregisterReceiver in onDestroy.
		this.registerReceiver(this.wallpaperChangedReceiver, wallpaperChangedFilter);
		this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		this.viewPager = this.findViewById(R.id.pager);
		// Converts 16 dp to pixels for the gap between pages; for example, a density of 2.0 gives
		// 32 px.
		this.viewPager.setPageMargin((int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics()));
		this.viewPager.setAdapter(this.pagerAdapter);
		// The activity itself gets the scroll and selection callbacks, which keep captions in
		// sync.
		this.viewPager.setOnPageChangeListener(this);
        
		if (this.useIntentIndex) {
			// Figure out which photo index to jump to
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			
			int intentIndex = -1;
			if (extras != null) {
				// A missing extra or bundle leaves -1, so the pager stays on page 0.
				intentIndex = extras.getInt("index_position", -1);
			}
	
			if (intentIndex != -1) {
				// false jumps to the page without a scroll animation.
				this.viewPager.setCurrentItem(intentIndex, false);
			}
		}

		findViewById(R.id.contentAdLayout);
		AdManager.loadContentAd();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		if (savedInstanceState != null) {
			// Written under the key that onCreate and onRestoreInstanceState read back.
			savedInstanceState.putBoolean("CaptionState", this.captionsVisible);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	

	/**
	 * instantiateItem returns the live fragment for the index or creates it through getItem; force
	 * is passed straight to the fragment. Out-of-range indexes are ignored. For example,
	 * onPageScrolled on the last page asks for position + 1, which equals the count and is
	 * skipped.
	 */
	private void refreshFragment(int index, boolean showCaption, boolean force) {
		if (index >= 0 && index < this.pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.viewPager, index);
	    	if (fragment != null) {
	    		fragment.setCaptionVisible(showCaption, force);
	    	}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Refreshes the page being scrolled from and the page after it, so both show the current
		// caption state during a swipe.
		refreshFragment(position, this.captionsVisible, false);
		refreshFragment(position + 1, this.captionsVisible, false);
	}

    @Override
	public void onPageSelected(int position) {
		viewPager.lastPageState = null;
		refreshFragment(position, this.captionsVisible, false);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
    @Override
    public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
		// Unregistered after super.onDestroy, matching the registration made in onCreate.
		this.unregisterReceiver(this.wallpaperChangedReceiver);

    }
    
    @Override
    public void onDelayedAdLoad() {
    	super.onDelayedAdLoad();
		
		findViewById(R.id.contentAdLayout);
		AdManager.loadContentAd();
    }
}
