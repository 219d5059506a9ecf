/*
 * Builds one pager page from its arguments: the asset path, title, caption and caption flag travel
 * in the Bundle, while the cache is passed as a field. onCreateView tags the photo view with its
 * path, asks ImageCache for the drawable, and leaves a miss to ThumbnailTask, which fills the view
 * later if the tag still matches. The page holds its title and caption views only between
 * onCreateView and onDestroyView. setCaptionsVisible works whether or not those views exist.
 */
package com.mivorio.dev733677.app835283;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail screen: the photo, loaded from its asset through the image cache, with
 * its title and caption, which can be shown or hidden.
 */
public class PhotoViewerFragment extends Fragment {
    private ImageCache imageCache;
    /**
     * Null while the page has no view, which setCaptionsVisible checks before touching either
     * view.
     */
    private View titleView;
    private View captionView;

    public static PhotoViewerFragment newInstance(String imageUri, String title, String caption, boolean showCaptions, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString("imageUri", imageUri);
        args.putString("title", title);
        args.putString("caption", caption);
        args.putBoolean("showCaptions", showCaptions);
        fragment.setArguments(args);
        // Held as a field because the cache can't go in a Bundle; onCreateView supplies the shared
        // instance when it is missing.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        String imageUri = getArguments().getString("imageUri");
        ImageView photo = view.findViewById(R.id.photo);
        // A long press on the photo opens the screen's menu (wallpaper, share).
        getActivity().registerForContextMenu(photo);
        if (imageCache == null) {
            // Restored pages are rebuilt by the framework without the cache they were made with.
            imageCache = ImageCache.getInstance(getActivity());
        }
        // Tagged before the load so a ThumbnailTask result for this path is accepted; a view later
        // rebound to another path carries that path instead and rejects it.
        photo.setTag(imageUri);
        BitmapDrawable drawable = imageCache.loadDrawable(imageUri, new ThumbnailTask(photo, imageUri));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // On a hit the image is final, so the tag is cleared and no task result can replace
            // it.
            photo.setTag(null);
        }
        TextView title = view.findViewById(R.id.title);
        title.setText(getArguments().getString("title"));
        TextView caption = view.findViewById(R.id.caption);
        caption.setText(getArguments().getString("caption"));
        titleView = title;
        captionView = caption;
        // Applied without a fade, since the page is only now being built; the flag may have
        // changed since newInstance through a toggle made while the page had no view.
        setCaptionsVisible(getArguments().getBoolean("showCaptions"), false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the views lets the destroyed hierarchy be freed and makes later toggles update
        // only the arguments.
        titleView = null;
        captionView = null;
    }

    /**
     * Shows or hides the title and caption, fading them when asked. The state is kept in the
     * arguments, so views made later, or restored, get it too.
     */
    public void setCaptionsVisible(boolean visible, boolean animateFade) {
        getArguments().putBoolean("showCaptions", visible);
        // captionView is set together with titleView, so checking one covers both.
        if (titleView != null) {
            showView(titleView, visible, animateFade);
            showView(captionView, visible, animateFade);
        }
    }

    private static void showView(final View view, final boolean visible, boolean animateFade) {
        // Stops any fade still running from an earlier toggle before this one begins.
        view.animate().cancel();
        if (!animateFade) {
            // Resets an alpha left at 0 by an earlier fade-out or an interrupted fade-in, which
            // would otherwise keep a visible view transparent.
            view.setAlpha(1f);
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            return;
        }
        if (visible) {
            // A fade-in starts fully transparent and must be VISIBLE first, or the animation would
            // not be seen.
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(visible ? 1f : 0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A fade-out keeps the view VISIBLE until the end and only then removes it from
                // layout, so the page does not shift mid-fade.
                if (!visible) {
                    view.setVisibility(View.GONE);
                }
            }
        });
    }
}
