/*
 * Checks the app's custom views and helpers on their own. These are AspectRatioImageView
 * measuring, ImageLoadTask skipping a view that was rebound to another asset, and
 * ColumnGridLayoutManager picking its span count per screen. They also include
 * DetachingRecyclerView dropping its adapter, AndromoPreferencesFragment attaching, and the static
 * state of InterstitialHelperBase.AudioServiceReceiver. Most tests launch the index activity
 * through activity() to get a themed context and a real window.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.AsyncTask;
import android.os.Parcel;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private static final int AT_MOST = MeasureSpec.AT_MOST;
    private static final int EXACTLY = MeasureSpec.EXACTLY;

    private static AppCompatActivity activity() {
        return (AppCompatActivity) Launch.index().get();
    }

    private static Drawable sized(int width, int height) {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(width);
        drawable.setIntrinsicHeight(height);
        return drawable;
    }

    /** Measures an AspectRatioImageView with these attributes and drawable; returns width x height. */
    private static String measure(ViewGroup parent, Drawable drawable, int width, int widthMode, int height, int heightMode, String... attributes) {
        Robolectric.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        // Attributes come in pairs: an attribute id as a decimal string, then its value, so an odd
        // count indexes past the end.
        for (int i = 0; i < attributes.length; i += 2) {
            builder.addAttribute(Integer.parseInt(attributes[i]), attributes[i + 1]);
        }
        AspectRatioImageView view = new AspectRatioImageView(parent.getContext(), builder.build());
        view.setImageDrawable(drawable);
        // The view is attached before measuring so it can look up an ancestor by id. The parent
        // keeps every view added in earlier calls, which does not change how the new one is
        // measured.
        parent.addView(view);
        view.measure(MeasureSpec.makeMeasureSpec(width, widthMode), MeasureSpec.makeMeasureSpec(height, heightMode));
        return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
    }

    @Test
    public void aspectRatioImageViewMeasuresFromItsDrawableWithinTheAncestorCap() {
        FrameLayout parent = new FrameLayout(activity());
        String mode = String.valueOf(R.attr.aspectMode);
        // With an exact width of 800, the height follows the drawable's 400:300 ratio:
        // 800*300/400=600. With an exact height of 600, the width is 600*400/300=800. When both
        // sides are at most, a 300x200 drawable grows to the 600 width and gets height
        // 600*200/300=400.
        assertEquals("800x600", measure(parent, sized(400, 300), 800, EXACTLY, 1000, AT_MOST, mode, "1"));
        assertEquals("800x600", measure(parent, sized(400, 300), 1000, AT_MOST, 600, EXACTLY, mode, "2"));
        assertEquals("600x400", measure(parent, sized(300, 200), 600, AT_MOST, 800, AT_MOST, mode, "3"));
        // No intrinsic size: ImageView's own measure, which takes 1 for the unknown height.
        assertEquals("800x1", measure(parent, new ColorDrawable(), 800, EXACTLY, 1000, AT_MOST, mode, "1"));

        FrameLayout ancestor = new FrameLayout(parent.getContext());
        ancestor.setId(R.id.pager);
        // The ancestor is never measured, so its 1000x1200 layout params are the size the cap is
        // taken from.
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(1000, 1200));
        ancestor.addView(parent);
        // A widthRatio of 0.5 caps the width at 0.5*1000=500, so the height is 500*300/400=375. A
        // heightRatio of 0.25 caps the height at 0.25*1200=300, so the width is 300*400/300=400.
        assertEquals("500x375", measure(parent, sized(400, 300), 800, AT_MOST, 800, AT_MOST, mode, "3",
                String.valueOf(R.attr.parentViewId), "@id/pager", String.valueOf(R.attr.widthRatio), "0.5"));
        assertEquals("400x300", measure(parent, sized(400, 300), 800, AT_MOST, 800, AT_MOST, mode, "3",
                String.valueOf(R.attr.parentViewId), "@id/pager", String.valueOf(R.attr.heightRatio), "0.25"));
    }

    @Test
    public void anImageLoadCachesTheImageButLeavesAViewReboundToAnotherAsset() throws Exception {
        ImageView view = new ImageView(Launch.app());
        // The view's tag names blue.jpg while the task loads red.jpg, as for a view recycled to
        // another item.
        view.setTag("Gallery93995/gallery_0/blue.jpg");
        ImageLoader loader = ImageLoader.getInstance(Launch.app());
        ImageLoadTask task = new ImageLoadTask(view, "Gallery93995/gallery_0/red.jpg");
        // get() waits for the background work, and idle() then runs whatever the task posted to
        // the main thread.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loader).get();
        Launch.idle();

        // Because the tag no longer matches, the loaded image is not set on the view, yet the
        // loader still holds red.jpg afterwards.
        assertNull(view.getDrawable());
        assertNotNull(loader.load("Gallery93995/gallery_0/red.jpg", null));
    }

    private static int spanCountOnScreen() {
        AppCompatActivity activity = activity();
        RecyclerView recycler = new RecyclerView(activity);
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(activity, 3);
        recycler.setLayoutManager(layoutManager);
        // Twice the screen's width, so six columns come nearest a third of the screen.
        activity.addContentView(recycler, new ViewGroup.LayoutParams(2 * DisplayUtils.getScreenWidth(activity), 100));
        Launch.idle();
        return layoutManager.getSpanCount();
    }

    @Test
    public void columnGridKeepsItsSpanCountOnAPhoneAndFitsColumnsOnATablet() {
        assertEquals(3, spanCountOnScreen());
        // The new qualifiers apply to the activity that the second call launches.
        RuntimeEnvironment.setQualifiers("sw800dp-w1000dp-h800dp");
        assertEquals(6, spanCountOnScreen());
    }

    @Test
    public void theIndexRecyclerDropsItsAdapterWhenDetached() {
        RecyclerView recycler = activity().findViewById(R.id.recycler);
        assertTrue(recycler instanceof DetachingRecyclerView);
        assertNotNull(recycler.getAdapter());
        ((ViewGroup) recycler.getParent()).removeView(recycler);
        // Taking the recycler out of its parent detaches it, and that alone must clear its
        // adapter.
        assertNull(recycler.getAdapter());
    }

    @Test
    public void preferencesFragmentAttachesToAnActivityOfTheAppTheme() {
        AppCompatActivity activity = activity();
        AndromoPreferencesFragment fragment = new AndromoPreferencesFragment();
        // commitNow attaches the fragment synchronously, so isAdded and the list view can be
        // checked right after.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(fragment.isAdded());
        assertEquals(View.VISIBLE, fragment.getListView().getVisibility());
    }

    private static void receive(String state) {
        // The intent has action "" and carries the state under the key "".
        new InterstitialHelperBase.AudioServiceReceiver().onReceive(Launch.app(), new Intent("").putExtra("", state));
    }

    @Test
    public void audioReceiverStopsAwaitingOnTheFirstPausedStateOnly() {
        // The action and both extras are named "" in the first commit, so an intent carries the
        // state alone and the item read from it is null.
        AudioItem earlier = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        InterstitialHelperBase.awaitingAudio = true;
        InterstitialHelperBase.pendingAudioItem = earlier;

        // A "Playing" state leaves both the awaiting flag and the pending item as they were.
        receive("Playing");
        assertTrue(InterstitialHelperBase.awaitingAudio);
        assertSame(earlier, InterstitialHelperBase.pendingAudioItem);
        receive("Paused");
        // The first "Paused" clears the flag and drops the pending item.
        assertFalse(InterstitialHelperBase.awaitingAudio);
        assertNull(InterstitialHelperBase.pendingAudioItem);
        InterstitialHelperBase.pendingAudioItem = earlier;
        receive("Paused");
        // With the flag already false, a second "Paused" leaves a newly set pending item alone.
        assertSame(earlier, InterstitialHelperBase.pendingAudioItem);
        try {
            // A state string the receiver does not know must throw IllegalArgumentException.
            receive("Unknown");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
