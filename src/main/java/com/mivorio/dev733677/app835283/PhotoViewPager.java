/*
 * Extends the support ViewPager only to carry a public activeView field for other code; the
 * constructor is the one layout inflation calls.
 */
package com.mivorio.dev733677.app835283;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The detail screen's pager. activeView is the page view in use, cleared when another page is selected.
 */
public class PhotoViewPager extends ViewPager {
    public View activeView;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
