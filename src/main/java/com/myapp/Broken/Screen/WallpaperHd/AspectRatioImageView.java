/*
 * ImageView that sizes itself from its drawable's aspect ratio, with an optional cap taken from a
 * chosen ancestor. The constructor reads an aspectMode bit field, an ancestor id and width and
 * height ratios from XML attributes. onMeasure starts from the spec sizes minus padding and may
 * shrink them to a fraction of that ancestor's size. It then derives one or both dimensions from
 * the drawable's intrinsic size and hands exact specs to ImageView.onMeasure. Without a drawable,
 * or when no mode bit is set, it measures as a plain ImageView.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private final boolean useWidthForHeight;
    private final boolean useHeightForWidth;
    private final int parentViewId;
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // aspectMode is a bit field: 1 lets the width drive the height, 2 lets the height drive
        // the width, and 3 sets both so the drawable is fitted inside the available box; the
        // default 0 leaves measuring to ImageView.
        useWidthForHeight = (attributes.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 1) == 1;
        useHeightForWidth = (attributes.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 2) == 2;
        // No id means no ancestor cap.
        parentViewId = attributes.getResourceId(R.styleable.AspectRatioImageView_parentViewId, View.NO_ID);
        // Ratios are fractions of the ancestor's size and default to 1.0; when both stay 1.0 the
        // ancestor cap is skipped even if an id is set.
        widthRatio = attributes.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = attributes.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        attributes.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        MeasureSpec.getMode(widthSpec);
        MeasureSpec.getMode(heightSpec);
        MeasureSpec.getSize(widthSpec);
        MeasureSpec.getSize(heightSpec);
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        // Content size offered by the parent; it can be negative when padding exceeds the spec
        // size.
        double specWidth = MeasureSpec.getSize(widthSpec) - horizontalPadding;
        double specHeight = MeasureSpec.getSize(heightSpec) - verticalPadding;
        if (parentViewId != View.NO_ID && (widthRatio != 1.0 || heightRatio != 1.0)) {
            ViewParent parent = getParent();
            // Walks up the hierarchy to the first view with parentViewId; only that match is used,
            // and the loop then stops whether or not it had layout params.
            while (parent != null) {
                View parentView = (View)parent;
                if (parentView.getId() == parentViewId) {
                    ViewGroup.LayoutParams parentLayoutParams = parentView.getLayoutParams();
                    if (parentLayoutParams !=  null) {
                        // A positive layout width is a fixed pixel size; MATCH_PARENT and
                        // WRAP_CONTENT are negative, so the ancestor's last measured width is used
                        // instead. Example: ancestor width 1000, widthRatio 0.5 and horizontal
                        // padding 20 give a cap of 480.
                        double parentWidth = parentLayoutParams.width > 0 ? parentLayoutParams.width : parentView.getMeasuredWidth();
                        double width = parentWidth * widthRatio - horizontalPadding;
                        double specParentHeight;
                        if (parentLayoutParams.height > 0) {
                            //noinspection UnnecessaryLocalVariable
                            double parentHeight = parentLayoutParams.height;
                            specParentHeight = (parentHeight * heightRatio) - verticalPadding;
                        }
                        else {
                            double parentHeight = parentView.getMeasuredHeight();
                            specParentHeight = (parentHeight * heightRatio) - verticalPadding;
                        }
                        // Caps only ever shrink the spec size, and a cap of zero or less is
                        // ignored. In the example, a spec width of 600 becomes 480, while 400
                        // stays 400.
                        if (width > 0 && specWidth > width) {
                            specWidth = width;
                        }
                        if (specParentHeight > 0 && specHeight > specParentHeight) {
                            specHeight = specParentHeight;
                        }
                    }
                    break;
                }
                parent = parentView.getParent();
            }
        }
        Drawable drawable = getDrawable();
        if (drawable != null) {
            if (useWidthForHeight && useHeightForWidth) {
                double drawableWidth = drawable.getIntrinsicWidth();
                double drawableHeight = drawable.getIntrinsicHeight();
                if (drawableWidth > 0 && drawableHeight > 0) {
                    // Math.abs keeps both scales non-negative. Example: a 400 by 300 box and a 200
                    // by 100 drawable give scaleX 2 and scaleY 3; the smaller one, 2, gives 400 by
                    // 200, so the whole image fits.
                    double scaleX = Math.abs(specWidth / drawableWidth);
                    double scaleY = Math.abs(specHeight / drawableHeight);
                    double scale = Math.min(scaleX, scaleY);
                    drawableWidth *= scale;
                    drawableHeight *= scale;
                    // Adding 0.5 before the int cast rounds to the nearest pixel; padding is added
                    // back because the spec covers the whole view.
                    super.onMeasure(MeasureSpec.makeMeasureSpec(((int)((drawableWidth + 0.5)) + horizontalPadding), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(((int)(drawableHeight + 0.5)) + verticalPadding, MeasureSpec.EXACTLY));
                }
                else {
                    // A drawable that reports no positive intrinsic size gives no ratio, so the
                    // original specs pass through.
                    super.onMeasure(widthSpec, heightSpec);
                }
            }
            else if (useWidthForHeight) {
                double sourceWidth = drawable.getIntrinsicWidth();
                if (sourceWidth > 0) {
                    double sourceHeight = drawable.getIntrinsicHeight();
                    // Height follows width: a 200 by 100 drawable in a box 500 wide gives 100 *
                    // 500 / 200 = 250. The width spec passes unchanged, so an ancestor cap on the
                    // width changes only the derived height.
                    double destHeight = (sourceHeight * specWidth) / sourceWidth;
                    super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(((int)(destHeight + 0.5)) + verticalPadding, MeasureSpec.EXACTLY));
                }
                else {
                    super.onMeasure(widthSpec, heightSpec);
                }
            }
            else if (useHeightForWidth) {
                double sourceHeight = drawable.getIntrinsicHeight();
                if (sourceHeight > 0) {
                    double sourceWidth = drawable.getIntrinsicWidth();
                    // Mirror of the width case: width follows height, and the original height spec
                    // passes unchanged.
                    double destWidth = (sourceWidth * specHeight) / sourceHeight;
                    super.onMeasure(MeasureSpec.makeMeasureSpec(((int)(destWidth + 0.5)) + horizontalPadding, MeasureSpec.EXACTLY), heightSpec);
                }
                else {
                    super.onMeasure(widthSpec, heightSpec);
                }
            }
            else {
                super.onMeasure(widthSpec, heightSpec);
            }
        }
        else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }
}
