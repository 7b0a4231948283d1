/*
 * GridLayoutManager that, on tablets, changes its column count so columns stay close to the width
 * they would have across the full screen. When attached to a RecyclerView it keeps a weak
 * reference to it and recomputes the span count. If the view has not been laid out yet, the work
 * waits for a one-shot global layout listener. On other devices the span count stays as given.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Weak, so the manager does not keep a detached RecyclerView alive; an empty reference makes
     * computeSpanCount return its argument unchanged.
     */
    protected WeakReference<RecyclerView> recyclerViewRef;
    /**
     * Mirrors the span count last set through setSpanCount and serves as the base for the next
     * recomputation.
     */
    protected int spanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    protected final int computeSpanCount(int spanCount) {
        int tempSpanCount;
        int bestSpanCountDiff = Integer.MAX_VALUE;
        int newSpanCountDiff = Integer.MAX_VALUE;
        int bestSpanCount = spanCount;
        int spanCountDiff;
        int newSpanCount;
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) return spanCount;
        // A width of 0 means no layout has happened yet; the listener reruns the computation after
        // layout, and the current count is kept until then.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountLayoutListener(recyclerView));
            return spanCount;
        }
        Context context = recyclerView.getContext();
        if (DisplayUtils.isTablet(context)) {
            int width = recyclerView.getWidth();
            // Target column width: the screen width divided by the base span count.
            int columnWidth = DisplayUtils.getScreenWidth(context)/spanCount;
            // Tries spanCount through spanCount + 8, keeping the count whose column width is
            // closest to the target and stopping once the difference grows. Example: screen 1200,
            // spanCount 3, view 1000: 3 columns give 333 (diff 67) and 4 give 250 (diff 150),
            // which is larger, so the loop stops and 3 is kept.
            for (int i=0; i<9; i++) {
                newSpanCount = spanCount+i;
                spanCountDiff = Math.abs(width/newSpanCount - columnWidth);
                if (spanCountDiff < bestSpanCountDiff) {
                    bestSpanCount = newSpanCount;
                    bestSpanCountDiff = spanCountDiff;
                }
                else if (spanCountDiff > newSpanCountDiff) break;
                newSpanCountDiff = spanCountDiff;
            }
            tempSpanCount = bestSpanCount;
        }
        else {
            recyclerView.getWidth();
            tempSpanCount = spanCount;
        }
        return tempSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<RecyclerView>(view);
        // setSpanCount also stores the result in spanCount, so a later attach starts from it.
        setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    protected final class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // Removed first so the listener runs once per registration; before Jelly Bean the
                // method is named removeGlobalOnLayoutListener.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            GridLayoutManager gridLayoutManager = (GridLayoutManager)this.recyclerView.getLayoutManager();
            gridLayoutManager.setSpanCount(computeSpanCount(spanCount));
        }
    }
}
