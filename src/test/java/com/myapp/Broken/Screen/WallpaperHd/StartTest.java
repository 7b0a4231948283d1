/*
 * Launches the index activity and prints its action-bar title, then prints for each grid child
 * whether its thumbnail received an image. It asserts one child per entry in the photo_index_files
 * array, a drawable on every thumbnail, and the expected title string.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command: launches the app and prints what its first screen holds. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsTitleAndOneLoadedThumbnailPerPhoto() throws Exception {
        Activity activity = Launch.index().get();
        CharSequence title = ((AppCompatActivity) activity).getSupportActionBar().getTitle();
        System.out.println(activity.getClass().getSimpleName() + ": " + title);
        RecyclerView grid = activity.findViewById(R.id.recycler);
        String[] files = activity.getResources().getStringArray(R.array.Gallery93995_photo_index_files);
        // Child i is paired with files[i] by position, so every file must have a laid-out row.
        assertEquals(files.length, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // The thumbnail is filled in the background, so its drawable is read only after
            // awaitImage returns.
            Launch.awaitImage(thumbnail);
            System.out.println("  Gallery93995/gallery_0/" + files[i] + ": image " + (thumbnail.getDrawable() != null ? "set" : "not set"));
            assertNotNull(thumbnail.getDrawable());
        }
        // The title is asserted last, so the printed report still appears when the title does not
        // match.
        assertEquals(activity.getString(R.string.Gallery93995_activity_title), title);
    }
}
