/*
 * Names the ad slots a screen can ask to fill, and CONTENT is the only one.
 */
package com.mivorio.dev733677.app835283;

public final class AdConfig {
    private AdConfig() {}

    public enum Slot { CONTENT }
}
