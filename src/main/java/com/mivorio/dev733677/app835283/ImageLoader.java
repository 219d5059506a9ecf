/*
 * Sets the ad slot's visibility for a screen: with ads off the slot's layout is hidden, otherwise
 * it is left as it is.
 */
package com.mivorio.dev733677.app835283;

import android.view.View;
import android.widget.LinearLayout;

public final class ImageLoader {
    private ImageLoader() {}

    /**
     * The app holds no ad network, so nothing is loaded: a slot is hidden while its screen has ads off.
     */
    public static void loadAd(MivorioActivity activity, LinearLayout layout, AdConfig.Slot slot) {
        // A null layout is skipped.
        if (layout != null && !activity.isAdEnabled()) {
            layout.setVisibility(View.GONE);
        }
    }
}
