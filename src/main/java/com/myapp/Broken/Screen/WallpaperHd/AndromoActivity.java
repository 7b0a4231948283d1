/*
 * Base activity for the app's screens. onCreate layers the detail style over the theme before
 * super.onCreate, has the subclass set its content view, and shows or hides the action bar. It
 * turns on the Up arrow only when isParentReachable says so, then posts onDelayedAdLoad to run
 * after onCreate returns. Up presses go to NavigationHelper, which tries the subclass's parent
 * class names in order and starts the first one that loads and is not this class. Subclasses
 * supply the layout, the flags and the parent names.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the detail style, sets the content view, shows the action bar
 * with Up when a parent screen is reachable, and loads ads once the screen is up.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style goes on before super.onCreate and setContentView so that views inflated
        // afterwards resolve their attributes against it.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        // getSupportActionBar is null when the theme gives no action bar; then both the show or
        // hide step and the Up arrow are skipped.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }

        // Posting to the main thread defers the ad load until onCreate has returned and the
        // message that called it is done.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button is taken over; when no parent class loads, it falls through to the
        // default handling like every other item.
        if (item.getItemId() == android.R.id.home) {
            Class<?> parentClass = NavigationHelper.findParentClass(this);
            if (parentClass != null) {
                Intent intent = new Intent(this, parentClass);
                // CLEAR_TOP brings back a parent instance already in the back stack and removes
                // what lies above it, instead of stacking a second copy; finish then drops this
                // screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Does nothing here; subclasses override it to load their ads once the screen is up.
     */
    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    /**
     * Fully qualified class names, tried in order by NavigationHelper; a name whose class does not
     * load is skipped.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    public static class NavigationHelper {
        /**
         * The first class of the activity's parent names that loads and is not the activity's own;
         * null when there is none.
         */
        static Class<?> findParentClass(AndromoActivity activity) {
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    Class<?> parentClass = Class.forName(className);
                    // Skipping the activity's own class keeps Up from restarting the current
                    // screen when that screen appears among its own parents.
                    if (parentClass != activity.getClass()) {
                        return parentClass;
                    }
                } catch (ClassNotFoundException e) {
                    // Not part of this build; try the next name.
                }
            }
            return null;
        }

        /**
         * Reachable means findParentClass finds a class; the style argument plays no part in the
         * result.
         */
        public boolean isReachable(AndromoActivity activity, String style) {
            return findParentClass(activity) != null;
        }
    }
}
