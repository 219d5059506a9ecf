/*
 * Checks the index screen and its links to the detail screen. The grid must show one thumbnail per
 * listed photo, holding the decoded asset. A tap must open the detail screen at that position, and
 * up from the detail screen must return to the index. Both ad slots must be hidden, and a
 * thumbnail load whose view has moved on must leave the view alone.
 */
package com.mivorio.dev733677.app835283;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest {

    @Test
    public void startShowsOneThumbnailPerPhoto() throws Exception {
        Photogallery_1596282555_310791277c index = Screens.index();
        // Lets each ThumbnailTask's onPostExecute run, so the thumbnails are set before they are
        // compared.
        Screens.idle();
        assertEquals("Photo Gallery", index.getTitle().toString());
        RecyclerView grid = index.findViewById(R.id.recycler);
        String[] files = index.getResources().getStringArray(R.array.Photogallery_1596282555_310791277c_photo_index_files);
        // Every photo must be laid out at once, so the list is expected to fit on the test screen.
        assertEquals(files.length, grid.getChildCount());
        for (int i = 0; i < files.length; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            byte[] photo = Screens.asset(files[i]);
            // Compares pixels, not objects: each thumbnail must equal a fresh decode of the same
            // asset file.
            assertTrue(((BitmapDrawable) thumbnail.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeByteArray(photo, 0, photo.length)));
        }
    }

    @Test
    public void tapOpensDetailAtThatPhoto() {
        Photogallery_1596282555_310791277c index = Screens.index();
        RecyclerView grid = index.findViewById(R.id.recycler);
        // Tapping the third cell must send position 2.
        grid.getChildAt(2).performClick();
        Intent opened = shadowOf(index).getNextStartedActivity();
        assertEquals(Photogallery_1596282555_310791277c_Content.class.getName(), opened.getComponent().getClassName());

        // Feeds the very intent the index started into a new detail screen, so the extra it
        // carries is tested end to end.
        Photogallery_1596282555_310791277c_Content detail = Screens.detail(opened).get();
        assertEquals(2, detail.viewPager.getCurrentItem());
        View page = detail.pagerAdapter.fragmentCache.get(2).get().getView();
        assertEquals("Blue triangle", ((android.widget.TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A blue triangle on white.", ((android.widget.TextView) page.findViewById(R.id.caption)).getText().toString());
    }

    @Test
    public void upFromDetailStartsIndex() {
        Photogallery_1596282555_310791277c_Content detail = Screens.detail(new Intent()).get();
        assertTrue(shadowOf(detail).clickMenuItem(android.R.id.home));
        assertEquals(Photogallery_1596282555_310791277c.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Up must both start the index and finish the detail screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void adSlotIsHiddenOnBothScreens() {
        assertEquals(View.GONE, Screens.index().findViewById(R.id.contentAdLayout).getVisibility());
        assertEquals(View.GONE, Screens.detail(new Intent()).get().findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void recycledViewKeepsNewerPhoto() {
        ImageView view = new ImageView(Screens.app());
        ColorDrawable newer = new ColorDrawable();
        view.setImageDrawable(newer);
        // The tag names a newer request, as when a recycled view is rebound, so the task for
        // red_square finishes for a view no longer waiting on it.
        view.setTag(Screens.GALLERY + "green_circle.jpg");
        new ThumbnailTask(view, Screens.GALLERY + "red_square.jpg").execute(ImageCache.getInstance(Screens.app()));
        Screens.idle();
        // assertSame proves the view still holds the exact drawable set before the task ran.
        assertSame(newer, view.getDrawable());
    }
}
