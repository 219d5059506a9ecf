/*
 * Checks sharing and wallpaper from both screens. It covers where the shared file comes from and
 * how it is exposed, and how an empty photo file entry blocks sharing. It also covers how the
 * storage permission and its rationale gate the attach chooser, and what happens when no app takes
 * the chooser. chosen unwraps the chooser that an action started, and indexMenu drives the index's
 * long-press menu.
 */
package com.mivorio.dev733677.app835283;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class ShareAndWallpaperTest {

    static Photogallery_1596282555_310791277c_Content detail() {
        // Position 1 shows green_circle.jpg, as the share and attach checks below expect.
        return Screens.detail(new Intent().putExtra("index_position", 1)).get();
    }

    static Intent chosen(Activity screen, String action) {
        // Takes the next started intent, so each call consumes one, and that intent must be a
        // chooser wrapping the expected action.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent chosen = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, chosen.getAction());
        return chosen;
    }

    /** Long-press the index's first thumbnail and pick one of its menu's items. */
    static Photogallery_1596282555_310791277c indexMenu(int titleId) {
        Photogallery_1596282555_310791277c index = Screens.index();
        // The first cell is red_square.jpg, as the asset checks below expect.
        Screens.longPressAndPick(((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(0), titleId);
        return index;
    }

    @Test
    public void detailSharesCopyThroughFileProvider() throws Exception {
        Photogallery_1596282555_310791277c_Content detail = detail();
        shadowOf(detail).clickMenuItem(R.id.share);
        Intent send = chosen(detail, Intent.ACTION_SEND);
        // The receiving app is granted read access to the content URI along with the intent.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The detail screen shares through the authority made of the package name plus .provider,
        // not through FileAssetProvider.
        assertEquals(detail.getPackageName() + ".provider", stream.getAuthority());
        // The bytes read back through that provider must equal the asset's.
        assertArrayEquals(Screens.asset("green_circle.jpg"), Screens.read(detail.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void indexSharesAssetThroughFileAssetProvider() throws Exception {
        Photogallery_1596282555_310791277c index = indexMenu(R.string.photo_context_menu_share);
        Intent send = chosen(index, Intent.ACTION_SEND);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI path is the asset path itself, so FileAssetProvider opens it directly after
        // dropping the slash.
        assertEquals("content://com.mivorio.dev733677.app835283.provider.FileAssetProvider/" + Screens.GALLERY + "red_square.jpg", stream.toString());
        ContentResolver resolver = Screens.app().getContentResolver();
        // Resolved by FileAssetProvider.getType from the .jpg extension.
        assertEquals("image/jpeg", resolver.getType(stream));
        assertArrayEquals(Screens.asset("red_square.jpg"), Screens.read(resolver.openInputStream(stream)));
        try {
            // A renamed path must fail with FileNotFoundException rather than return a stream.
            resolver.openInputStream(Uri.parse(stream.toString().replace("red_square", "missing")));
            throw new AssertionError("a missing asset was served");
        } catch (FileNotFoundException expected) {
        }
    }

    /** Loads the third photo's file entry as an empty string of its own, as the platform does. */
    @Implements(Resources.class)
    public static class EmptyThirdPhotoFile extends ShadowResources {
        /**
         * The real Resources object whose getStringArray call this shadow intercepts.
         */
        @RealObject Resources resources;

        @Implementation
        protected String[] getStringArray(int id) {
            // Calls the real getStringArray directly, bypassing this shadow, so the call does not
            // recurse and every other array comes back unchanged.
            String[] entries = reflector(Real.class, resources).getStringArray(id);
            // Only the photo_files array is altered; photo_index_files, which the index grid draws
            // from, is left alone, so the third thumbnail still shows.
            if (id == R.array.Photogallery_1596282555_310791277c_photo_files) {
                // A new empty String object rather than the literal, so a check by identity would
                // miss it.
                entries[2] = new String();
            }
            return entries;
        }

        @ForType(Resources.class)
        interface Real {
            @Direct
            String[] getStringArray(int id);
        }
    }

    @Test
    @Config(shadows = EmptyThirdPhotoFile.class)
    public void photoWithEmptyFileEntryIsSharedFromNeitherScreen() {
        Photogallery_1596282555_310791277c index = Screens.index();
        // Long-presses the third thumbnail and picks share, after which no activity may be
        // started.
        Screens.longPressAndPick(((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(2), R.string.photo_context_menu_share);
        assertNull(shadowOf(index).getNextStartedActivity());

        Photogallery_1596282555_310791277c_Content detail = Screens.detail(new Intent().putExtra("index_position", 2)).get();
        shadowOf(detail).clickMenuItem(R.id.share);
        // The detail screen opened at that photo must also start nothing on share.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void grantedPermissionOffersPhotoToAttachChooserOnBothScreens() throws Exception {
        // With the storage permission granted, both screens must go straight to the attach
        // chooser.
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContentResolver media = Screens.app().getContentResolver();
        Photogallery_1596282555_310791277c index = indexMenu(R.string.photo_context_menu_wallpaper);
        Intent attach = chosen(index, Intent.ACTION_ATTACH_DATA);
        // The attach data URI must open through the content resolver and return the same bytes as
        // the asset.
        assertArrayEquals(Screens.asset("red_square.jpg"), Screens.read(media.openInputStream(attach.getData())));

        Photogallery_1596282555_310791277c_Content detail = detail();
        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        attach = chosen(detail, Intent.ACTION_ATTACH_DATA);
        // The detail screen's attach intent also grants write access to its URI.
        assertTrue((attach.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        assertArrayEquals(Screens.asset("green_circle.jpg"), Screens.read(media.openInputStream(attach.getData())));
    }

    @Test
    public void rationaleAsksAgainOnlyFromItsPositiveButton() {
        // Makes the screens show a rationale dialog before asking for the permission.
        shadowOf(Screens.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Photogallery_1596282555_310791277c_Content detail = detail();
        // Dismissing the rationale with its negative button must not request the permission.
        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertNull(shadowOf(detail).getLastRequestedPermission());

        // On the index, the rationale's positive button is what requests the permission, with
        // request code 2.
        Photogallery_1596282555_310791277c index = indexMenu(R.string.photo_context_menu_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    }

    @Test
    public void deniedOrEmptyResultDoesNothing() {
        Photogallery_1596282555_310791277c_Content detail = detail();
        // Request code 2 with a denial, then with empty arrays as after an interrupted request,
        // must start nothing and must not fail on the empty arrays.
        detail.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        detail.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void withNoAppForChooserWallpaperIsSetFromAssetAndOnlyOurChangeToasts() throws Exception {
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Makes startActivity throw ActivityNotFoundException when no activity resolves the
        // intent, so the chooser finds no taker.
        shadowOf(Screens.app()).checkActivities(true);
        Photogallery_1596282555_310791277c_Content detail = detail();
        // A wallpaper change the app did not make must not show a toast.
        Screens.app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        assertEquals(0, ShadowToast.shownToastCount());

        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        // The screen set the wallpaper itself from the asset, so the system wallpaper bitmap is
        // present.
        assertNotNull(shadowOf(WallpaperManager.getInstance(detail)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        Screens.app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two change broadcasts after a single set must yield exactly one toast.
        Screens.app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(detail.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
