/*
 * Test helpers that start the app's activities from intents resolved against the manifest and run
 * the main looper. They also open context menus and pick items from them, click rationale buttons,
 * and build the paths and MediaStore rows that the app's wallpaper copies use. Because activities
 * are found through the package manager, tests exercise the declared entry points rather than
 * naming classes directly.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Starts the app's activities as Android would, and acts on them as a user does. */
final class Launch {
    /**
     * Folder under Pictures where wallpaper copies are written; the IndexTest file checks depend
     * on this name.
     */
    static final String WALLPAPER_DIR = "Broken Screen Wallpaper Hd";

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * FileProvider keeps the roots it found in a static cache, once per process on a device; under
     * Robolectric each test has its own files dir in one process, so each test starts without it.
     */
    static void freshFileProvider() throws ReflectiveOperationException {
        // Reflection reaches the private sCache field; emptying it makes the next FileProvider
        // call build its roots from this test's directories.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static void idle() {
        // Runs every task queued on the main looper, such as posted Runnables and pending
        // broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The manifest's launcher activity, resolved from the app's launch intent and resumed. */
    static ActivityController<? extends Activity> index() {
        return intent(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    static ActivityController<? extends Activity> intent(Intent intent) {
        // Resolution goes through the manifest's intent filters, just as the system picks the
        // target.
        ComponentName component = intent.resolveActivity(app().getPackageManager());
        try {
            Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
            // setComponent pins the resolved class; setup runs create, start, postCreate, resume
            // and visible in that order.
            return Robolectric.buildActivity(cls, intent.setComponent(component)).setup();
        } catch (ClassNotFoundException e) {
            // A class that the manifest names but the build lacks fails the test.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the image view's background load has been set, or 5 s pass. */
    static void awaitImage(ImageView view) throws InterruptedException {
        // 500 rounds of 10 ms make the 5 s bound; the loop ends early once the task's result has
        // been posted and delivered.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** The intent offered in the chooser that the activity started last. */
    static Intent chosen(Activity activity) {
        // A chooser carries the real intent in EXTRA_INTENT; getNextStartedActivity also removes
        // it from the shadow's queue.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Long-presses the view and returns the context menu that opens. */
    static AlertDialog contextMenu(View view) {
        view.performLongClick();
        idle();
        // The menu is read as the latest dialog shown, cast to AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static List<String> titles(AlertDialog menu) {
        ListAdapter items = menu.getListView().getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            // Each item's toString gives its displayed title.
            titles.add(items.getItem(i).toString());
        }
        return titles;
    }

    /** Long-presses the view and picks the context menu item with that title. */
    static void choose(View view, int titleResId) {
        AlertDialog menu = contextMenu(view);
        // Items are matched by their displayed text, so a missing item fails with its name.
        int index = titles(menu).indexOf(app().getString(titleResId));
        if (index < 0) {
            throw new AssertionError("no menu item " + app().getString(titleResId));
        }
        // clickOnItem goes through the dialog's item listener, as a tap would.
        shadowOf(menu).clickOnItem(index);
        idle();
    }

    /** Clicks a button of the permission rationale dialog that is showing. */
    static void clickRationale(int button) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Running the looper lets the click's effects, such as a permission request, take place
        // before assertions.
        idle();
    }

    static byte[] asset(String name) throws IOException {
        // The expected bytes come straight from the app's assets, for comparison with what is
        // shared or copied.
        return app().getAssets().open("Gallery93995/gallery_0/" + name).readAllBytes();
    }

    static File wallpaperCopy(String name) {
        // For example, wallpaper.jpg resolves to Pictures/Broken Screen Wallpaper Hd/wallpaper.jpg
        // on external storage.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), WALLPAPER_DIR), name);
    }

    /**
     * Plays the media scanner: adds the MediaStore row of a copy about to be made. The host's
     * provider takes no _data on insert and names the file itself, so the path is set after.
     */
    static Uri scanned(File copy) {
        ContentValues values = new ContentValues();
        // The relative path and display name place the row in the same folder and under the same
        // name as the copy.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + WALLPAPER_DIR + "/");
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, copy.getName());
        Uri row = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        values.clear();
        values.put(MediaStore.MediaColumns.DATA, copy.getAbsolutePath());
        // Writing _data afterwards lets a lookup by the copy's absolute path find this row.
        app().getContentResolver().update(row, values, null, null);
        return row;
    }
}
