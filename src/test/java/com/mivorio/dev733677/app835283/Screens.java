/*
 * Shared test helpers that start the two screens through Robolectric, drain the main looper, press
 * and pick from context menus, and read asset bytes. Every helper that touches the app goes
 * through app(), which first makes AsyncTask work run on the calling thread.
 */
package com.mivorio.dev733677.app835283;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;

/** Starts the screens as the app does and acts on them as a user would. */
final class Screens {
    static final String GALLERY = "Photogallery_1596282555_310791277c/gallery_0/";

    /**
     * Called first by every helper that needs the app, so the executor override is in place before
     * any screen starts a load.
     */
    static Application app() {
        // Thumbnail loads run at once; their results still arrive through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher activity that the manifest names, started from its MAIN/LAUNCHER intent. */
    static Photogallery_1596282555_310791277c index() {
        // Resolving the MAIN/LAUNCHER intent ties the test to the manifest: if it names another
        // launcher class, the cast below throws.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        Intent intent = launcher.setComponent(app().getPackageManager().resolveActivity(launcher, 0).activityInfo.getComponentName());
        // setup() takes the activity through create, start, resume and becoming visible.
        return (Photogallery_1596282555_310791277c) Robolectric.buildActivity(Photogallery_1596282555_310791277c.class, intent).setup().get();
    }

    static ActivityController<Photogallery_1596282555_310791277c_Content> detail(Intent intent) {
        // Called only for the executor override its body sets.
        app();
        return Robolectric.buildActivity(Photogallery_1596282555_310791277c_Content.class, intent).setup();
    }

    static void idle() {
        // Advances the paused main looper's clock by two seconds, running posted work and letting
        // fades finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Long-presses the view and picks the context menu's item with that title. */
    static void longPressAndPick(View view, int titleId) {
        // Fails at once if no long-click listener consumed the press.
        assertTrue(view.performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        String title = app().getString(titleId);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Matches each item's displayed text against the resource string, such as the share
            // title.
            if (title.equals(items.getAdapter().getItem(i).toString())) {
                shadowOf(items).performItemClick(i);
                idle();
                return;
            }
        }
        // Reached only when no item's text matches.
        throw new AssertionError("no menu item " + title);
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies up to 4096 bytes at a time until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // Closes the stream for the caller, who must not use it afterwards.
        in.close();
        return out.toByteArray();
    }

    static byte[] asset(String name) throws Exception {
        // Names are relative to GALLERY, such as red_square.jpg.
        return read(app().getAssets().open(GALLERY + name));
    }
}
