/*
 * Decides from an ad network name whether a screen shows ads.
 */
package com.mivorio.dev733677.app835283;

import android.content.Context;

/**
 * Ads are on for any network but "none". The app holds no ad network, so both screens pass "none".
 */
public class AdSettings {
    /**
     * The context is never read, and a null network counts as enabled, since only the exact string
     * none turns ads off.
     */
    public boolean isEnabled(Context context, String network) {
        return !"none".equals(network);
    }
}
