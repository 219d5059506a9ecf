/*
 * Checks the photo detail screen under Robolectric: where its pager starts for a given intent, how
 * the captions menu item hides and shows captions across live pages and a recreation, which theme
 * it runs, and that a long press on a photo opens a two-item menu. Screens starts each activity
 * and drains the main looper.
 */
package com.mivorio.dev733677.app835283;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {

    /**
     * Builds an intent carrying the extra the detail screen reads for its starting page.
     */
    static Intent at(int position) {
        return new Intent(Screens.app(), Photogallery_1596282555_310791277c_Content.class).putExtra("index_position", position);
    }

    static View title(Photogallery_1596282555_310791277c_Content detail, int page) {
        // Reaches the page's fragment through the adapter's fragmentCache, so it fails if that
        // page has no fragment or view yet.
        return detail.pagerAdapter.fragmentCache.get(page).get().getView().findViewById(R.id.title);
    }

    @Test
    public void noIndexOrMinusOneStaysOnFirstPage() {
        // Both a missing extra and -1 fall back to page 0.
        assertEquals(0, Screens.detail(new Intent()).get().viewPager.getCurrentItem());
        assertEquals(0, Screens.detail(at(-1)).get().viewPager.getCurrentItem());
    }

    @Test
    public void captionToggleSwitchesLivePagesAndSurvivesRecreation() {
        ActivityController<Photogallery_1596282555_310791277c_Content> controller = Screens.detail(at(1));
        Photogallery_1596282555_310791277c_Content detail = controller.get();
        // Starting on page 1 keeps pages 0, 1 and 2 alive, since the pager holds one page on each
        // side, so all three must hide together.
        shadowOf(detail).clickMenuItem(R.id.captions);
        // Idling runs the fade, and its end listener is what sets GONE.
        Screens.idle();
        for (int page = 0; page < 3; page++) {
            assertEquals(View.GONE, title(detail, page).getVisibility());
        }
        View caption = detail.pagerAdapter.fragmentCache.get(1).get().getView().findViewById(R.id.caption);
        assertEquals(View.GONE, caption.getVisibility());

        shadowOf(detail).clickMenuItem(R.id.captions);
        Screens.idle();
        assertEquals(View.VISIBLE, title(detail, 1).getVisibility());
        assertEquals(View.VISIBLE, title(detail, 2).getVisibility());

        // The third toggle hides captions again before recreation, so the restored page must read
        // the hidden state from its saved arguments.
        shadowOf(detail).clickMenuItem(R.id.captions);
        detail = controller.recreate().get();
        Screens.idle();
        assertEquals(View.GONE, title(detail, detail.viewPager.getCurrentItem()).getVisibility());
    }

    @Test
    public void runsPinnedVariantOfItsTheme() {
        // The applied theme must be this style, which getActivityTheme takes from the manifest
        // entry before creation.
        assertEquals(R.style.DetailOverrides_PinnedWithBackgroundImage, (int) shadowOf(Screens.detail(new Intent()).get()).callGetThemeResId());
    }

    @Test
    public void longPressOnPhotoShowsMenu() {
        Photogallery_1596282555_310791277c_Content detail = Screens.detail(at(0)).get();
        View photo = detail.pagerAdapter.fragmentCache.get(0).get().getView().findViewById(R.id.photo);
        photo.performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        // The menu must offer exactly two items.
        assertEquals(2, menu.getListView().getAdapter().getCount());
    }
}
