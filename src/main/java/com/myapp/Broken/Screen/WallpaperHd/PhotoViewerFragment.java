/*
 * Builds one viewer page from its arguments bundle: the title and caption text, whether the
 * caption shows, and the asset path of the photo. The photo comes from ImageLoader. A cache hit is
 * set at once; on a miss the view is tagged with the path and left to ImageLoadTask. Caption
 * visibility is stored in the bundle, so setCaptionVisible and a page rebuilt after recreation
 * agree.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, its title and its caption. Its photo view opens the
 * activity's context menu on a long press.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Keys into the arguments bundle, which is the only state of the page that survives
     * recreation.
     */
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    private ImageLoader imageLoader;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionVisible, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        // The loader is a plain field rather than an argument, so it is lost when the system
        // recreates the fragment; onCreateView then fetches the shared instance.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ImageView photoView = view.findViewById(R.id.photo);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // force is true because the freshly inflated caption has the layout's visibility, whatever
        // the bundle holds.
        setCaptionVisible(args.getBoolean(ARG_CAPTION_VISIBLE), true);

        // A fragment recreated by the system has no loader handed in.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getActivity());
        }
        String assetPath = args.getString(ARG_ASSET_PATH);
        // The tag names the asset this view waits for; ImageLoadTask sets its drawable only while
        // the tag still matches.
        photoView.setTag(assetPath);
        BitmapDrawable drawable = imageLoader.load(assetPath, new ImageLoadTask(photoView, assetPath));
        if (drawable != null) {
            photoView.setImageDrawable(drawable);
            // With a null tag, no task result can replace the cached image.
            photoView.setTag(null);
        }

        // Registering the photo makes a long press open the hosting activity's context menu for
        // it.
        registerForContextMenu(photoView);
        return view;
    }

    /**
     * Shows or hides the caption; force applies it even when the state is unchanged. The state is
     * kept in the arguments, so a recreated page shows it too.
     */
    public void setCaptionVisible(boolean visible, boolean force) {
        Bundle args = getArguments();
        // For example, hidden in the bundle with visible true stores and shows it, while visible
        // false without force does nothing.
        if (force || visible != args.getBoolean(ARG_CAPTION_VISIBLE)) {
            args.putBoolean(ARG_CAPTION_VISIBLE, visible);
            // Before onCreateView the view is null, so only the bundle changes, and onCreateView
            // applies it later.
            if (captionView != null) {
                captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
