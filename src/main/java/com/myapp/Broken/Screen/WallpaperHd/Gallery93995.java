/*
 * Shows a grid of photos bundled as assets and lets the user open one, share it, or set it as
 * wallpaper. onCreate sizes square thumbnails from the display and attaches a PhotoAdapter, which
 * loads thumbnails through ImageLoader and reports taps back to onItemClick. Each long-press menu
 * item carries the adapter position as its item id, and onContextItemSelected uses that id to pick
 * the asset. Setting a wallpaper first obtains WRITE_EXTERNAL_STORAGE and keeps the position in
 * pendingPosition until the grant arrives. The flag wallpaperPending is shared with a broadcast
 * receiver that onCreate registers and onDestroy unregisters.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements ItemClickListener for its own PhotoAdapter, so taps in the grid come back to
 * onItemClick on this activity.
 */
public class Gallery93995 extends AndromoActivity implements ItemClickListener
{
	/**
	 * Computed once when the class loads. It decides whether the context menu offers a wallpaper
	 * entry, and whether setWallpaper and attachPhotoAsWallpaper do anything at all.
	 */
	private static boolean wallpaperSupported  = !DeviceSupport.isWallpaperBlocked();
	/**
	 * Together with wallpaperSupported, this decides whether grid rows register a context menu at
	 * all.
	 */
	private static boolean shareSupported      = true;
	private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

	/**
	 * A value of -1 means the theme is not resolved yet, and onCreate resolves it only in that
	 * case.
	 */
	int themeId = -1;
	private int selectedPosition = -1;

	@SuppressWarnings("deprecation")
	private Uri copyPhotoToGallery(int position, boolean forWallpaper)
	{
		String filename = getPhotoPath(position);

		if (filename != "")
		{
			Uri sourceFileUri = Uri.parse(filename);

			if (sourceFileUri != null)
			{
				File destinationDir = null;
				File destinationFile = null;
				Uri destinationFileUri = null;

				// For "Gallery93995/gallery_0/a.png" this gives "a.png", and the next line takes
				// ".png", with the dot included.
				String targetName = sourceFileUri.getLastPathSegment();
				String filetype = targetName.substring(targetName.lastIndexOf("."));

				if (forWallpaper == false)
				{
					if (targetName == null || "".equals(targetName) == true)
					{
						targetName = "image";
						filetype = ".jpg";
					}
				}
				else
				{
					if (targetName == null || "".equals(targetName) == true)
					{
						targetName = "wallpaper";
						filetype = ".jpg";
					}
					else
					{
						filetype = targetName.substring(targetName.lastIndexOf("."));
						targetName = "wallpaper";
					}
				}

				// getExternalStoragePublicDirectory exists only from API 8, so older builds
				// assemble the same Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					destinationDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Broken Screen Wallpaper Hd");
				else
					destinationDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Broken Screen Wallpaper Hd");

				if (destinationDir.exists() == false)
					destinationDir.mkdirs();

				String uniqueFilePath = destinationDir.getAbsolutePath();

				if (uniqueFilePath != null)
				{
					uniqueFilePath = uniqueFilePath(uniqueFilePath, targetName, filetype);
				}

				if (uniqueFilePath != null)
				{
					destinationFileUri = Uri.parse(uniqueFilePath);

					if (destinationFileUri != null)
						destinationFile = new File(destinationFileUri.getPath());
				}

				if (destinationFile != null)
				{
					try
					{
						// openFd throws for an asset stored compressed in the package, and that
						// exception lands in the catch below like any copy failure.
						copyStream(this.getResources().getAssets().openFd(filename), destinationFile);

						/*
						 * Run the MediaScanner to update the index and add the file to the Media Store.
						 * This makes the file accessible for the user via file browsers.
						 */

						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						mediaScanIntent.setData(destinationFileUri);

						this.sendBroadcast(mediaScanIntent);
					}

					catch (IOException e1)
					{
						e1.printStackTrace();
						// Removes the partly written copy so that no truncated image is left in
						// the Pictures folder.
						destinationFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}

				// Returned even when the copy threw; the partial file is deleted then, so the caller
				// finds no media entry for it.
				return destinationFileUri;
			}
		}

		return null;
	}

	/**
	 * Finds the first Android MediaStore entry for a local file, adding the file to the
	 * MediaStore when no entry exists yet.
	 */

	private static Uri findMediaUri(Context context, File targetFile)
	{
		// Matches on the DATA column, which holds the absolute path. The _ID of the first row is
		// appended to EXTERNAL_CONTENT_URI, so id 42 gives .../images/media/42.
		String filePath = targetFile.getAbsolutePath();

		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.ImageColumns.DATA + "=? ",
				new String[]{filePath}, null);

		if (cursor != null && cursor.moveToFirst())
		{
			int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
			int id = cursor.getInt(columnIndex);
			cursor.close();

			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		}
		else
		{
			// The cursor is closed on both branches before any return, and also when the query
			// returned no rows.
			if (cursor != null)
				cursor.close();

			/* Could not locate existing entry in the Media Store. If the file exists on the file system,
			 * add it to the Media Store first and return a URI pointing to the newly created MediaStore
			 * entry. */

			if (targetFile.exists() == true)
			{
				ContentValues imageValues = new ContentValues();
				imageValues.put(MediaStore.Images.ImageColumns.DATA, filePath);

				// Creates a MediaStore row with only the file path set and returns the URI of that
				// row.
				return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValues);
			}
		}

		return null;
	}

	private static String uniqueFilePath(String uniqueFilePath, String filename, String fileExt)
	{
		String newFilename = filename + fileExt;
		File destination = new File(uniqueFilePath, newFilename);
		int appendedInt = 0;

		while (destination.exists())
		{
			appendedInt++;
			newFilename = filename + Integer.toString(appendedInt) + fileExt;
			destination = new File(uniqueFilePath, newFilename);
		}

		return "file://" + uniqueFilePath + File.separator + newFilename;
	}

	/**
	 * Copies the asset bytes into the destination file in 8 KB chunks until read returns -1. Any
	 * IOException is logged and rethrown so the caller can delete the file. The input is closed
	 * before the output, and closing the buffered output flushes its last bytes to the file.
	 */
	private static void copyStream(AssetFileDescriptor source, File destination) throws IOException
	{
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try
		{
			final byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(source.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(destination));

			int read;

			while ((read = inputStream.read(buffer)) != -1)
			{
				outputStream.write(buffer, 0, read);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (inputStream != null)
					inputStream.close();

				if (outputStream != null)
					outputStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Supplies the grid rows. Thumbnails are named by the photo index array, while getPhotoPath
	 * reads full-size names from a separate array at the same position. Both arrays must therefore
	 * list the photos in the same order.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
		private int thumbnailSize;

		private ItemClickListener clickListener;
		private final LayoutInflater layoutInflater;
		private ImageLoader imageLoader = null;
		String[] photoFiles;
		int photoIndexArrayId = R.array.Gallery93995_photo_index_files;
		Resources resources;

		/**
		 * Forwards a tap on a row to the activity and builds that row's long-press menu.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			private ItemClickListener clickListener;

			public PhotoViewHolder(View view, int thumbnailSize, ItemClickListener clickListener)
			{
				super(view);

				this.clickListener = clickListener;

				view.setOnClickListener(this);

				// A context menu is registered only when it would contain at least one entry.
				if (wallpaperSupported || shareSupported)
					view.setOnCreateContextMenuListener(this);

				thumbnail = view.findViewById(R.id.thumbnail);

				// Makes every thumbnail a square of thumbnailSize pixels on each side, so all grid
				// cells have the same size.
				if (thumbnail != null)
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
			}

			@Override
			public void onClick(View view)
			{
				// getAdapterPosition is passed through as is, including RecyclerView.NO_POSITION
				// when the holder is not bound.
				if (clickListener != null)
					clickListener.onItemClick(getAdapterPosition());
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
			{
				final int position = getAdapterPosition();

				// The position is stored as the item id and the action as the group id (1 for
				// wallpaper, 3 for share). onContextItemSelected reads both to decide what to do.
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperSupported == true)
					menu.add(MENU_GROUP_SET_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);

				if (shareSupported == true)
					menu.add(MENU_GROUP_SHARE, position, 0, R.string.photo_context_menu_share);
			}
		}

		public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener)
		{
			super();

			layoutInflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoIndexArrayId);

			this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
		}

		@Override
		public int getItemCount()
		{
			return photoFiles.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
		{
			PhotoViewHolder gridEntryHolder = (PhotoViewHolder) viewHolder;

			if (gridEntryHolder != null)
			{
				if (gridEntryHolder.thumbnail != null)
				{
					// The tag holds the asset name while a load is in progress. When the loader
					// returns a cached drawable at once, that drawable is shown directly and the
					// tag is cleared.
					String filename = "Gallery93995/gallery_0/" + photoFiles[position];
					ImageLoadTask imageLoadTask = new ImageLoadTask(gridEntryHolder.thumbnail, filename);

					gridEntryHolder.thumbnail.setTag(filename);

					BitmapDrawable cachedDrawable = imageLoader.load(filename, imageLoadTask);

					if (cachedDrawable != null)
					{
						gridEntryHolder.thumbnail.setImageDrawable(cachedDrawable);
						gridEntryHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// The row is inflated against the parent without attaching it, because RecyclerView
			// attaches rows itself.
			final View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

			return new PhotoViewHolder(itemLayoutView, thumbnailSize, clickListener);
		}
	}

	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;
	PhotoAdapter adapter;
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * Fixed to the grid layout. The linear branch in onCreate is only chosen if this value
	 * changes.
	 */
	private int layoutType    = LAYOUT_TYPE_GRID_VERTICAL;

	private static final int LAYOUT_TYPE_LINEAR     = 0;
	private static final int LAYOUT_TYPE_GRID_VERTICAL    = 1;

	/**
	 * Looks up the content activity by name and opens it at the tapped index, passed in the
	 * "index_position" extra. FLAG_ACTIVITY_CLEAR_TOP reuses an instance that is already in the
	 * back stack. If the class cannot be found, the tap does nothing.
	 */
	@Override
	public void onItemClick(int position)
	{
		try
		{
			Class<?> cls = Class.forName("com.myapp.Broken.Screen.WallpaperHd.Gallery93995_Content");
			Intent intent = new Intent(this, cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);

			IntentLauncher.launch(this, intent);
		}
		catch (ClassNotFoundException e)
		{
			;
		}
	}

	private static final int MENU_GROUP_SET_WALLPAPER = 1;
	private static final int MENU_GROUP_SHARE         = 3;

	/**
	 * The item id is the adapter position set in onCreateContextMenu, and the group id selects the
	 * action. Groups that are not handled fall through to the base class.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		final int position = item.getItemId();

		// NO_POSITION, for example when the row is detached, means the item is not one of ours.
		if (position == RecyclerView.NO_POSITION)
			return super.onContextItemSelected(item);

		final Intent intent;

		switch (item.getGroupId())
		{
			case MENU_GROUP_SET_WALLPAPER:

				if (wallpaperSupported == true)
				{
					// Saves the request code and position first, so the grant handled in
					// onRequestPermissionsResult can resume with the same photo.
					permissionRequestCode = PERMISSION_REQUEST_CODE_SET_WALLPAPER;
					pendingPosition       = position;

					// Without the storage permission, the asset cannot be copied into the public
					// Pictures folder.
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
					{
						/* Should we show an explanation? */

						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
						{
							String message = getString(R.string.file_save_permission_request);

							DialogInterface.OnClickListener requestPermissionHandler = new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int button)
								{
									/* Only the positive button sends a new permission request. */

									if (button == DialogInterface.BUTTON_POSITIVE)
									{
										ActivityCompat.requestPermissions(Gallery93995.this,
												new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
									}
								}
							};

							AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

							dialogBuilder.setMessage(message);
							dialogBuilder.setPositiveButton(android.R.string.ok, requestPermissionHandler);
							// Both buttons share one handler. Cancel dismisses the dialog without
							// sending a request, so the pending position stays unused.
							dialogBuilder.setNegativeButton(android.R.string.cancel, requestPermissionHandler);

							AlertDialog dialog = dialogBuilder.create();

							dialog.show();
						}
						else
						{
							/* Request the permission */

							ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
						}
					}
					else
					{
						/*
						 * Permissions have been granted.
						 *
						 * Start setting wallpaper for the target position.
						 */

						setWallpaper(pendingPosition);
					}
				}

				return true;

			case 2:

				/* Group 2 is consumed without any action. */

				return true;

			case MENU_GROUP_SHARE:

				if (shareSupported == true)
				{
					// The stream is a content URI made from the provider authority plus the asset
					// path, for example .../FileAssetProvider/Gallery93995/gallery_0/a.jpg. The
					// type is declared as image/jpeg for every file.
					Intent shareIntent = new Intent(Intent.ACTION_SEND);

					shareIntent.setType("image/jpeg");

					String filename = getPhotoPath(position);

					if (filename != "")
					{
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.myapp.Broken.Screen.WallpaperHd.provider.FileAssetProvider" + "/" + filename));

						String share_using = getString(R.string.share_using);
						intent = Intent.createChooser(shareIntent, share_using);
					}
					else
						intent = null;

					if (intent != null)
					{
						startActivity(intent);
					}
				}

				return true;

			default:

				return super.onContextItemSelected(item);
		}
	}

	/**
	 * Displays the advertisements for the current activity.
	 */

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		findViewById(R.id.contentAdLayout);

		AdManager.loadAd();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		/* Register the broadcast receiver that will report back the result
		 * on the wallpaper change request sent to the system wallpaper manager. */

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);

		if (themeId == -1)
			themeId = ThemeResolver.resolve(this);

		setToolbarTitle(R.string.Gallery93995_activity_title);

		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null)
		{
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// Starts from a third of the smaller screen side, rounds the column count up, then
			// divides the width evenly. On a 1000 px wide portrait screen this gives 333 px, then
			// 3 columns, and since 3 < 3.003 it becomes 4 columns of 250 px. On a 1080 px screen
			// it gives 360 px and exactly 3 columns.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;

			if (columnCount < (1.0 * display.getWidth()) / thumbnailSize)
				columnCount++;

			thumbnailSize = display.getWidth() / columnCount;

			// Item changes never resize the RecyclerView itself, so it can skip re-measuring.
			recyclerView.setHasFixedSize(true);

			switch (layoutType)
			{
				case LAYOUT_TYPE_LINEAR:
					layoutManager = new LinearLayoutManager(this);
					break;

				case LAYOUT_TYPE_GRID_VERTICAL:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;

				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);

			adapter = new PhotoAdapter(Gallery93995.this, thumbnailSize, this);

			// The spacing decoration is added only to the grid layout.
			if (layoutType == LAYOUT_TYPE_GRID_VERTICAL)
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));

			recyclerView.setAdapter(adapter);
		}

		findViewById(R.id.contentAdLayout);

		AdManager.loadAd();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Balances the registerReceiver call in onCreate, using the same receiver object.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery93995_activity_title);
	}

	/**
	 * Returns the asset path of the full-size photo, relative to the assets root, or "" when the
	 * array entry is empty. A position outside the array throws ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath(int position)
	{
		String[] photoFiles = this.getResources().getStringArray(R.array.Gallery93995_photo_files);

		if (!"".equals(photoFiles[position]))
			return "Gallery93995/gallery_0/" + photoFiles[position];
		else
			return "";
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	protected boolean isParentReachable()
	{
		// Delegates to the NavigationHelper shared by all instances of this activity, passing the
		// "material" key.
		return navigationHelper.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Written in onContextItemSelected before any permission request, and read once the grant
	 * arrives, because the result callback does not carry the position.
	 */
	private int pendingPosition;
	/**
	 * Used as the request code for both requestPermissions calls, including the one sent from the
	 * rationale dialog.
	 */
	int permissionRequestCode;

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		if (requestCode == PERMISSION_REQUEST_CODE_SET_WALLPAPER)
		{
			// Only one permission is requested, so only the first result is checked. A denial, or
			// an empty result from a cancelled prompt, does nothing.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				/*
				 * Permission was granted.
				 *
				 * Start setting wallpaper for the target position.
				 */

				setWallpaper(pendingPosition);
			}
		}
		else
		{
			// Request codes other than the wallpaper one are handled by the base activity.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	private static final int PERMISSION_REQUEST_CODE_SET_WALLPAPER = 2;
	/**
	 * True only while a direct WallpaperManager.setStream call is outstanding. The receiver shows
	 * its toast only then and clears the flag, so wallpaper changes made by other apps produce no
	 * toast.
	 */
	private boolean wallpaperPending = false;

	/**
	 * An inner, non-static class so that it can read and reset the activity's wallpaperPending
	 * flag.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending == true)
			{
				/* Report to the user here based on some "result". Currently
				 * assume that the wallpaper was successfully changed. */

				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

				wallpaperPending = false;
			}
			else
			{
				/* Ignore. Wallpaper change was not requested by the application. */
			}
		}
	}

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * Copies the photo into shared storage, resolves its MediaStore URI, and offers an ATTACH_DATA
	 * chooser so another app can set the wallpaper. If no activity handles the chooser, it either
	 * shows the LegacyWallpaperSupport fallback or writes the asset straight to WallpaperManager.
	 */
	private void attachPhotoAsWallpaper(int position)
	{
		if (wallpaperSupported == true)
		{
			String filename = getPhotoPath(position);

			if (filename != "")
			{
				// wallpaperSupported is known to be true at this point, so the copy is saved under
				// the "wallpaper" base name.
				Uri copyFileUri  = copyPhotoToGallery(position, wallpaperSupported);
				Uri contentUri   = findMediaUri(this, new File(copyFileUri.getPath()));

				if (contentUri != null)
				{
					/*
					 * Show an app picker for setting the image as wallpaper.
					 */

					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

					intent.setDataAndType(contentUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// Grants the chosen app access to the MediaStore entry, which it could not
					// otherwise read.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					String action_chooser_title = getString(R.string.set_as_chooser_title);
					Intent chooser = Intent.createChooser(intent, action_chooser_title);

					// The chooser is started as a new task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();

					try
					{
						startActivity(chooser);
					}
					catch (ActivityNotFoundException e)
					{
						if (LegacyWallpaperSupport.hasFallback() == true)
						{
							LegacyWallpaperSupport.showFallback(this);
						}
						else
						{
							/*
							 * No activity handles ATTACH_DATA; set the wallpaper directly
							 * through the wallpaper manager instead.
							 */

							try
							{
								if (filename != "")
								{
									try
									{
										// Set before setStream, so the wallpaper-changed broadcast
										// triggered by the call finds the flag already true.
										wallpaperPending = true;

										InputStream in = this.getResources().getAssets().open(filename);

										WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
										wallpaperManager.setStream(in);
										in.close();

										getActivityTitleForAnalytics();

										/*
										 * The result is reported by the WallpaperChangeReceiver
										 * through system broadcasts.
										 */
									}
									catch (IOException e0)
									{
										// Cleared on failure, so a later wallpaper change made by
										// something else is not reported as this request's
										// success.
										wallpaperPending = false;

										/* Report failure to set wallpaper to the user. */

										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
								else
								{
									return;
								}
							}
							catch (NullPointerException e0)
							{
								;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * From Gingerbread on, or when LegacyWallpaperSupport supports "set as", the user picks an app
	 * through attachPhotoAsWallpaper. Otherwise the asset stream goes straight to
	 * WallpaperManager, and the outcome is reported by the broadcast receiver.
	 */
	private void setWallpaper(int position)
	{
		if (wallpaperSupported == true)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || LegacyWallpaperSupport.supportsSetAs() == true)
			{
				/* Let the user pick an app that sets the image as wallpaper. */

				attachPhotoAsWallpaper(position);
			}
			else
			{
				/* Set the wallpaper directly through the wallpaper manager. */

				String filename = getPhotoPath(position);

				if (filename != "")
				{

					try
					{
						// Raised before the stream is handed over, for the same reason as in
						// attachPhotoAsWallpaper: the change broadcast may arrive as a result of
						// setStream.
						wallpaperPending = true;

						InputStream in = this.getResources().getAssets().open(filename);

						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						wallpaperManager.setStream(in);
						in.close();

						getActivityTitleForAnalytics();

						/*
						 * The result is reported by the WallpaperChangeReceiver
						 * through system broadcasts.
						 */
					}
					catch (IOException e)
					{
						wallpaperPending = false;

						/* Report failure to set wallpaper to the user. */

						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
}
