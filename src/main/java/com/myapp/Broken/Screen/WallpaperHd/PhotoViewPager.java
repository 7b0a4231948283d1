/*
 * A ViewPager with one public slot, lastPageState, that holds state tied to the page last shown;
 * both constructors only hand on to ViewPager.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager; the activity clears lastPageState when another page is selected.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * State of the page last shown, dropped on a page change.
     */
    public Object lastPageState;

    public PhotoViewPager(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument constructor.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
