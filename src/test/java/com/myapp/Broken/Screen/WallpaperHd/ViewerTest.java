/*
 * Drives the photo viewer Gallery93995_Content through Robolectric. It checks which page opens
 * from the "index_position" extra, the page's title, caption and photo, sharing through the file
 * provider, and setting the wallpaper with and without the storage permission. It also checks
 * caption visibility across recreation and Up navigation to the index. The helpers viewer, page
 * and captionVisibility build the activity and reach into the fragments its pager adapter holds,
 * and each test grants or denies storage on the application shadow before launching.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * This is the permission the set-as-wallpaper path asks for, granted or denied on the
     * application shadow before each launch.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();

    private static ActivityController<? extends AppCompatActivity> viewer(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery93995_Content.class);
        // A negative index leaves the extra out, so the viewer's default page is used; the first
        // test expects page 0 then.
        if (index >= 0) {
            intent.putExtra("index_position", index);
        }
        return (ActivityController<? extends AppCompatActivity>) Launch.intent(intent);
    }

    /** The view of the page at that position, which the pager has laid out. */
    private static View page(AppCompatActivity viewer, int position) {
        // This works only for a position whose fragment the adapter has created and still holds,
        // which is why the tests move the pager to a page before reading it.
        return ((Gallery93995_Content) viewer).pagerAdapter.fragments.get(position).get().getView();
    }

    private static int captionVisibility(AppCompatActivity viewer, int position) {
        return page(viewer, position).findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void opensOnTheIntentsPageWithItsPhotoTitleAndCaption() throws Exception {
        AppCompatActivity viewer = viewer(1).get();
        Gallery93995_Content content = (Gallery93995_Content) viewer;
        assertEquals(1, content.viewPager.getCurrentItem());
        View page = page(viewer, 1);
        assertEquals("Green", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("Cracked green glass", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        // The caption text is set even though the view is hidden; captions start GONE.
        assertEquals(View.GONE, captionVisibility(viewer, 1));
        ImageView photo = page.findViewById(R.id.photo);
        // The photo is the aspect-ratio view whose measuring ViewsTest checks.
        assertTrue(photo instanceof AspectRatioImageView);
        Launch.awaitImage(photo);
        assertNotNull(photo.getDrawable());

        // Launched without the extra, the viewer opens on page 0.
        assertEquals(0, ((Gallery93995_Content) viewer(-1).get()).viewPager.getCurrentItem());
    }

    @Test
    public void optionsMenuSharesTheCurrentPhotoThroughTheFileProvider() throws Exception {
        Launch.freshFileProvider();
        AppCompatActivity viewer = viewer(2).get();
        Menu menu = shadowOf(viewer).getOptionsMenu();
        assertNotNull(menu.findItem(R.id.share));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        // The captions item is not in the menu; captionStateSurvivesRecreation still clicks it by
        // id.
        assertNull(menu.findItem(R.id.captions));

        shadowOf(viewer).clickMenuItem(R.id.share);

        Intent send = Launch.chosen(viewer);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The read grant lets the receiving app open the content Uri that the file provider
        // serves.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.myapp.Broken.Screen.WallpaperHd.provider", stream.getAuthority());
        // The pages are ordered red, green, blue, so page 2 shares the bytes of blue.jpg, copied
        // out and served under the app's provider authority.
        assertArrayEquals(Launch.asset("blue.jpg"), app.getContentResolver().openInputStream(stream).readAllBytes());
    }

    @Test
    public void shareThatCannotCopyThePhotoStartsNothing() throws Exception {
        AppCompatActivity viewer = viewer(0).get();
        // A plain file where the files dir should be: the copy for sharing cannot be written.
        File files = viewer.getFilesDir();
        // This replacement succeeds only if the files dir is empty; the assert makes sure the
        // plain file is in place before the click.
        assertTrue(files.delete() && files.createNewFile());

        shadowOf(viewer).clickMenuItem(R.id.share);

        // When the copy fails, the share must start no activity at all, neither a chooser nor a
        // send.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void longPressOnThePhotoSetsItAsWallpaperThroughTheSetAsChooser() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // The copy is registered in the media store first, and the attach intent must carry that
        // same row Uri rather than a new one.
        Uri row = Launch.scanned(Launch.wallpaperCopy("wallpaper.jpg"));
        AppCompatActivity viewer = viewer(1).get();

        // The long press opens the photo's context menu, and the wallpaper entry is chosen by its
        // title string.
        Launch.choose(page(viewer, 1).findViewById(R.id.photo), R.string.photo_context_menu_wallpaper);

        Intent attach = Launch.chosen(viewer);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(row, attach.getData());
        // After the action, the wallpaper copy holds page 1's image, which is green.jpg.
        assertArrayEquals(Launch.asset("green.jpg"), Files.readAllBytes(Launch.wallpaperCopy("wallpaper.jpg").toPath()));
    }

    @Test
    public void withoutPermissionSetAsWallpaperAsksAndCopiesNothing() {
        shadowOf(app).denyPermissions(STORAGE);
        AppCompatActivity viewer = viewer(0).get();

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);

        // Only the storage permission is requested, and no wallpaper copy is written while it is
        // denied.
        assertArrayEquals(new String[]{STORAGE}, shadowOf(viewer).getLastRequestedPermission().requestedPermissions);
        assertFalse(Launch.wallpaperCopy("wallpaper.jpg").exists());
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperPickerOpensWhereOneAnswers() {
        shadowOf(app).grantPermissions(STORAGE);
        // With activity checking on, Robolectric throws when no activity resolves an intent, so
        // the set-as path finds no handler here. The viewer then falls back to
        // ACTION_SET_WALLPAPER, which the picker registered below answers.
        shadowOf(app).checkActivities(true);
        ComponentName picker = new ComponentName(app, "com.example.WallpaperPicker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
        Launch.scanned(Launch.wallpaperCopy("wallpaper.jpg"));
        AppCompatActivity viewer = viewer(0).get();

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);

        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
        // The system wallpaper bitmap stays null, because the viewer only opens the picker and
        // never sets the wallpaper itself.
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void captionStateSurvivesRecreation() {
        ActivityController<? extends AppCompatActivity> controller = viewer(0);
        // The menu offers no captions item while defaultCaptionState is false; the item still toggles.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        // A single toggle shows the caption on page 0.
        assertEquals(View.VISIBLE, captionVisibility(controller.get(), 0));

        controller.recreate();
        ((Gallery93995_Content) controller.get()).viewPager.setCurrentItem(1, false);
        assertEquals(View.VISIBLE, captionVisibility(controller.get(), 1));

        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        controller.recreate();
        ((Gallery93995_Content) controller.get()).viewPager.setCurrentItem(2, false);
        // A second toggle hides captions again, and that state also survives the next recreation,
        // now checked on page 2.
        assertEquals(View.GONE, captionVisibility(controller.get(), 2));
    }

    @Test
    public void upReturnsToTheIndexWhichHasNoUp() {
        AppCompatActivity viewer = viewer(0).get();
        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        shadowOf(viewer).clickMenuItem(android.R.id.home);

        Intent up = shadowOf(viewer).getNextStartedActivity();
        // Up starts the index activity by its class name and finishes the viewer.
        assertEquals(Gallery93995.class.getName(), up.getComponent().getClassName());
        assertTrue(viewer.isFinishing());
        AppCompatActivity index = (AppCompatActivity) Launch.intent(up).get();
        // The index launched from that intent shows no Up arrow.
        assertEquals(0, index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }
}
