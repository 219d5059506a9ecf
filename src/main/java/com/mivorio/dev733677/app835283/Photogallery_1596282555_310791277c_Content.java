/*
 * Shows a fixed set of bundled asset images in a swipeable pager, one fragment per entry of a
 * string-array resource, and lets the user toggle captions, share the current image or set it as
 * wallpaper. The caption flag lives in the activity, survives recreation through the saved-state
 * bundle, and is pushed to fragments on scroll, on selection and on toggle. Sharing copies the
 * asset into private storage and exposes it through a FileProvider URI. Setting a wallpaper first
 * asks for storage permission. It then either streams the asset to WallpaperManager or exports it
 * to public Pictures and offers an attach-data chooser, and a broadcast receiver confirms changes
 * started here.
 */
package com.mivorio.dev733677.app835283;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own pager so that pages scrolling into view get the current caption state.
 */
public class Photogallery_1596282555_310791277c_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    
    /**
     * Created in onCreate; the caption toggle also reads its fragmentCache to reach pages that are
     * already built.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int currentPosition = -1;
    /**
     * Set to 2 by startSetWallpaper; onRequestPermissionsResult only acts on request code 2.
     */
    private int permissionRequestCode;

    /**
     * When true, onCreate opens the pager at the "index_position" extra instead of the first page.
     */
    private boolean useIntentIndex = true;
    /**
     * Read once when the activity is constructed; gates the wallpaper menu entries and both
     * wallpaper methods.
     */
    private boolean wallpaperSupported = !FeatureChecker.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * When false, onCreateOptionsMenu removes the captions item.
     */
    private boolean captionsAvailable = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so each activity instance holds
     * exactly one registration.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before the wallpaper stream is written and cleared on failure or by the receiver,
     * so the success toast appears only for changes this screen started.
     */
    private boolean wallpaperChangePending = false;
    /**
     * Starts from captionsAvailable, and onCreate then replaces it with the saved value when a
     * state bundle exists.
     */
    private boolean captionsVisible = captionsAvailable;
    /**
     * Obtained in onCreate and handed to every fragment the adapter builds.
     */
    private ImageCache imageCache = null;
    
    /**
     * Static, so all instances of this screen share one settings object.
     */
    private static AdSettings adSettings = new AdSettings();
    
    @Override
    protected final boolean isAdEnabled() {
        return adSettings.isEnabled(this, "none");
    }
    
    @Override
    protected final int getActivityTheme() {
        // Swaps the two unpinned detail themes for their pinned counterparts; any other theme from
        // the base class passes through unchanged.
        int theme = super.getActivityTheme();
        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (theme == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        } else {
            return theme;
        }
    }
    
    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected final boolean isHomeEnabled() {
        return true;
    }
    
    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Photogallery_1596282555_310791277c_activity_title);
    }
    
    @Override
    protected final String getScreenName() {
        return "Photo";
    }
    
    @Override
    protected final void initLayout() {
        setContentView(R.layout.photo_main);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.Photogallery_1596282555_310791277c_activity_title);
        
        // Restore any previous view state.
        if (savedInstanceState != null) {
            // Falls back to true when the bundle has no "CaptionState" key.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsAvailable;
        }
        
        // Initialize image cache helper
        imageCache = ImageCache.getInstance(this);
        // Register for wallpaper changes
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);
        
        // Init viewer
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // Converts 16dp to pixels for the current density; at density 2.0 this gives a 32px gap
        // between pages.
        int marginPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(marginPixels);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        
        // Check for target image index
        if (useIntentIndex) {
            // An absent extras bundle or missing key leaves -1, which means keep the default first
            // page.
            Bundle extras = getIntent().getExtras();
            int imageIndex = -1;
            if (extras != null) {
                imageIndex = extras.getInt("index_position", -1);
            }
            if (imageIndex != -1) {
                // Passing false jumps straight to the page without a scroll animation.
                viewPager.setCurrentItem(imageIndex, false);
            }
        }
        
        // Set ads layout
        ImageLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(wallpaperReceiver);
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public final void refreshAds() {
        super.refreshAds();
        // Reloads the content ad slot after the base class refreshes its own ads.
        ImageLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
    }

    /**
     * Returns null when sharing is off, when the position has no asset file, or when the copy
     * fails, so callers start nothing. Otherwise the asset is copied into the private files
     * directory under a millisecond-timestamp name that keeps the original extension, e.g. "a.jpg"
     * becomes "<millis>.jpg".
     */
    private Intent createShareIntent(final int position) {
        if (!shareEnabled) {
            return null;
        }

        final Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");

        String assetPath = getPhotoAssetPath(position);
        if (assetPath != "") {
            String extension = assetPath.substring(assetPath.lastIndexOf("."));
            String tempFilename = System.currentTimeMillis() + extension;
            File tempFile = new File(getFilesDir(), tempFilename);
            InputStream source = null;
            FileOutputStream destination = null;
            try {
                source = getAssets().open(assetPath);
                byte[] buffer = new byte[1024];
                int size;
                destination = new FileOutputStream(tempFile);
                // Copies in 1KB chunks until read returns no more bytes.
                while ((size = source.read(buffer, 0, buffer.length)) > 0) {
                    destination.write(buffer, 0, size);
                }
                // The streams are closed before the URI is built, so the file is fully written
                // when another app opens it.
                destination.close();
                source.close();

                // The authority is the package name plus ".provider" and must match the
                // FileProvider declared for this app.
                Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", tempFile);

                // Lets the receiving app read the content URI without holding any storage
                // permission of its own.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, contentUri);

                return share;
            } catch (Exception e) {
                // Closes whichever stream was opened, ignores close errors, and reports failure as
                // null.
                try {
                    if (destination != null) {
                        destination.close();
                    }
                    if (source != null) {
                        source.close();
                    }
                } catch (IOException ignored) {
                }
                return null;
            }
        }

        return null;
    }

    /**
     * Wraps the share intent in a system chooser; a null share intent is passed through as null.
     */
    private Intent createShareChooser(final int position) {
        if (shareEnabled) {
            Intent share = createShareIntent(position);
            if (share != null) {
                return Intent.createChooser(share, getString(R.string.share_using));
            }
        }
        return null;
    }
    
    /**
     * Maps a page index to its asset path under the gallery folder. Returns "" for an index
     * outside the array or a blank entry, e.g. position 3 with three files gives "", and callers
     * treat "" as no image.
     */
    private String getPhotoAssetPath(int position) {
        final String basePath = "Photogallery_1596282555_310791277c/gallery_0/";
        final String[] files = getResources().getStringArray(R.array.Photogallery_1596282555_310791277c_photo_files);
        
        if (position >= 0 && position < files.length && !"".equals(files[position])) {
            return basePath + files[position];
        } else {
            return "";
        }
    }
    
    /**
     * instantiateItem returns the page's existing fragment or creates one. The bounds check lets
     * callers pass position + 1 on the last page without error.
     */
    private void applyFragmentState(int position, boolean showCaptions, boolean animateFade) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(showCaptions, animateFade);
            }
        }
    }
    
    @Override
    public final void onPageScrollStateChanged(int state) {
    }
    
    /**
     * position is the page on the left of the scroll, so updating position + 1 as well gives the
     * incoming page the right caption state before it settles; no fade is used while dragging.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Update both the current and next page
        applyFragmentState(position, captionsVisible, false);
        applyFragmentState(position + 1, captionsVisible, false);
    }
    
    @Override
    public final void onPageSelected(int position) {
        viewPager.activeView = null;
        applyFragmentState(position, captionsVisible, false);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperSupported) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
       	// The share item is added in code, not in the menu resource, so it exists only when
       	// sharing is enabled and is always shown as an action button.
       	if (shareEnabled) {
            // Add a share action button.
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        // The base class runs last so it can add or adjust its own items after these.
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // Flips the shared flag, fades captions on the visible page, then updates every
                // other cached page without animation.
                captionsVisible = !captionsVisible;
                int currentPos = viewPager.getCurrentItem();
                applyFragmentState(currentPos, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment cached = null;
                    // Pages that were destroyed or garbage-collected give a null fragment and are
                    // skipped; pages built later receive the new flag through getItem instead.
                    WeakReference<Fragment> cachedReference = pagerAdapter.fragmentCache.get(i);
                    if (cachedReference != null) {
                        cached = cachedReference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if (i != currentPos && fragment != null) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                startSetWallpaper();
                return true;
            case R.id.share:
                {
                    // A null chooser, from sharing being off or a failed copy, means nothing is
                    // launched.
                    Intent shareIntent = createShareChooser(viewPager.getCurrentItem());
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
            default:
                // Other items, such as home, go to the base activity.
                return super
                        .onOptionsItemSelected(item);
        }
    }

    /**
     * Takes one of three paths. If write-storage permission is already granted it sets the
     * wallpaper at once. If the user denied it before, a rationale dialog is shown first.
     * Otherwise the permission is requested directly. Both request paths use code 2, and the
     * result returns through onRequestPermissionsResult.
     */
    private void startSetWallpaper() {
        permissionRequestCode = 2;

        // First step - check to see if this permission has been disabled/disallowed.
        int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Second step - since permission is not granted, we may need to show a message
            //  specifying permission requirement, if it has previously been denied
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Create/Show an AlertDialog stating why the permission is required
                String message = getString(R.string.file_save_permission_request);
                showPermissionRationale(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Both dialog buttons share this listener; only OK triggers a new request,
                        // and Cancel ends the flow with nothing set.
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            // If the user accepts to try to grant the permission again this time,
                            //  then request the permission again
                            ActivityCompat.requestPermissions(Photogallery_1596282555_310791277c_Content.this,
                                    new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                        }
                    }
                });
            }
            else {
                // No rationale needed, so request the permission directly
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        else {
            // the user has previously granted the permission
            setWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * Shows a message to the user stating why this particular permission must be requested,
     *  and behave according to a provided listener
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {

        // The same listener serves both buttons, so it must check which one was pressed.
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create();

        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Response to user request for the WRITE_EXTERNAL_STORAGE permission
            case 2:
                // An empty result array, as when the request is interrupted, or a denial leaves
                // the wallpaper unchanged with no message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission has been granted
                    setWallpaper(viewPager.getCurrentItem());
                }
                break;
            default:
                // Other request codes go to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view,
            ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperSupported) {
            // Items are told apart by group id, 1 for wallpaper and 3 for share, and
            // onContextItemSelected switches on getGroupId, not on item id.
            contextMenu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            contextMenu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // This local hides the field of the same name; a -1 here hands the item to the base class
        // unhandled.
        int currentPosition = viewPager.getCurrentItem();
        if (currentPosition == -1) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
            case 1:
                if (wallpaperSupported) {
                    startSetWallpaper();
                }
                return true;
            // Group 2 is never added by onCreateContextMenu but is still consumed here without any
            // action.
            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    Intent shareIntent = createShareChooser(currentPosition);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
            default:
                return super
                        .onContextItemSelected(menuItem);
            
        }
    }
    
    /**
     * Streams the asset straight to WallpaperManager only below Gingerbread when the helper
     * reports no attach-intent support; every other case goes through attachAsWallpaper.
     */
    private void setWallpaper(int position) {
        if (!wallpaperSupported) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsAttachIntent()) {
            // Older devices set the wallpaper directly from the asset stream.
            String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
                try {
                    // Set before setStream so the wallpaper-changed broadcast finds it true; an
                    // IOException resets it and shows a failure toast.
                    wallpaperChangePending = true;
                    // try-with-resources closes the asset stream whether or not setStream
                    // succeeds.
                    try (InputStream bis = getResources().getAssets().open(assetPath)) {
                        WallpaperManager.getInstance(this).setStream(bis);
                    }
                } catch (IOException ex) {
                    wallpaperChangePending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            attachAsWallpaper(position);
        }
    }

    /**
     * Exports the asset to public Pictures, resolves its media-store URI and offers an attach-data
     * chooser that grants read and write access to the chosen app. If no app can handle the
     * chooser, the helper's fallback is opened when one exists; otherwise the asset is streamed to
     * WallpaperManager as in setWallpaper.
     */
    private void attachAsWallpaper(int position) {
        if (!wallpaperSupported) {
            return;
        }
        final String assetPath = getPhotoAssetPath(position);
        if (assetPath != "") {
            // wallpaperSupported is always true at this point, so the exported file is named
            // "wallpaper" plus the asset's extension.
            Uri pictureUri = exportImageToPictures(position, wallpaperSupported);
            Uri mediaUri = findOrInsertMediaUri(this, new File(pictureUri.getPath()));
            if (mediaUri != null) {
                Intent attachWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);

                attachWallpaperIntent.setDataAndType(mediaUri, "image/*");
                // Carries the MIME type again as an extra for receivers that read it there.
                attachWallpaperIntent.putExtra("mimeType", "image/*");
                attachWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Intent chooserIntent = Intent.createChooser(attachWallpaperIntent, getString(R.string.set_as_chooser_title));
                // NEW_TASK lets the chooser start even when launched outside a normal activity
                // task.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException ex) {
                    if (WallpaperHelper.hasFallback()) {
                        WallpaperHelper.openFallback(this);
                    } else {
                        // No app can take the image, so set the wallpaper directly.
                        try {
                            if (assetPath != "") {
                                try {
                                    wallpaperChangePending = true;
                                    try (InputStream bis = getResources().getAssets().open(assetPath)) {
                                        WallpaperManager.getInstance(Photogallery_1596282555_310791277c_Content.this).setStream(bis);
                                    }
                                } catch (IOException e1) {
                                    wallpaperChangePending = false;
                                    Toast.makeText(Photogallery_1596282555_310791277c_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        catch (NullPointerException e){
                            // Nothing more to try.
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up a media store row by its _data path and returns its content URI, e.g.
     * ".../images/media/42". If there is no row but the file exists, a new row is inserted: below
     * SDK 29 with that path, from SDK 29 (which refuses _data) under the file's name, holding its
     * bytes. Otherwise, or when the bytes cannot be written, returns null.
     */
    private static Uri findOrInsertMediaUri(Context context, File imageFile) {
        String imagePath = imageFile.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        // Matches rows whose _data column equals the file's absolute path exactly.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { "_id" }, "_data=? ",
                new String[] { imagePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Only the first matching row is used if several rows share the path.
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        // Closes a cursor that had no rows before trying an insert.
        if (cursor != null) {
            cursor.close();
        }
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                values.put("_data", imagePath);
                return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.getName());
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream os = resolver.openOutputStream(uri)) {
                java.nio.file.Files.copy(imageFile.toPath(), os);
                return uri;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
    
    private Uri exportImageToPictures(int position, boolean wallpaper) {
        String assetPath = getPhotoAssetPath(position);
        if (assetPath != "") {
            Uri parsed_uri = Uri.parse(assetPath);
            if (parsed_uri != null) {
                File dest = null;
                
                // Determine the default filename
                String name = parsed_uri.getLastPathSegment();
                // The extension keeps its dot: a last segment "x.png" gives ".png", and with
                // wallpaper set the file becomes "wallpaper.png".
                String extension = name.substring(name.lastIndexOf("."));
                if (wallpaper) {
                    if (name != null && !"".equals(name)) {
                        extension = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    } else {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (name == null || "".equals(name)) {
                    name = "image";
                    extension = ".jpg";
                }
             
                // Determine the target directory
                File dir = null;
                // From Froyo the public Pictures directory comes from the platform API; older
                // builds build the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Yellow Wallpapers HD");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Yellow Wallpapers HD");
                }
                if (!dir.exists()) {
                    // Creates any missing parent folders before the unique-name search.
                    dir.mkdirs();
                }
                String path = dir.getAbsolutePath();
             
                if (path != null) {
                    // If "wallpaper.png" already exists this yields "wallpaper1.png", then
                    // "wallpaper2.png", and so on.
                    path = uniqueFileUri(path, name, extension);
                }
                dest = path != null ? new File(Uri.parse(path).getPath()) : null;
                if (dest != null) {
                    try {
                        copyStream(getResources().getAssets().openFd(assetPath), dest);
                        // Asks the media scanner to index the new file so gallery apps can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse(path)));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so no media row is made for it.
                        dest.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                    dest = new File(Uri.parse(path).getPath());
                }
                if (dest != null) {
                    return Uri.parse(path);
                }
            }
        }
        return null;
    }
    
    private static String uniqueFileUri(String path, String name, String ext) {
        String filename = name + ext;
        File check = new File(path, filename);
        int index = 0;
        while (check.exists()) {
            index++;
            filename = name + index + ext;
            check = new File(path, filename);
        }
        return "file://" + path + File.separator + filename;
    }
    
    /**
     * Copies the asset through 8KB buffers until end of stream. Read or write errors are logged
     * and rethrown to the caller. Both streams are closed in finally, and the AssetFileDescriptor
     * itself is left to the caller.
     */
    private static void copyStream(AssetFileDescriptor input, File output) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        
        try {
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(input.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(output));
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Written after the base class saves its state, under the same key that onCreate and
        // onRestoreInstanceState read.
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Repeats onCreate's restore with the same key and the same default of true.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    /**
     * Reads and clears the outer activity's pending flag, so wallpaper changes made by other apps
     * produce no toast.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperChangePending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperChangePending = false;
            }
        }
    }
    /**
     * Builds one viewer fragment per entry of the files array, taking the title and caption at the
     * same index from parallel arrays. fragmentCache maps each position to a weak reference to its
     * last instantiated fragment, so the caption toggle can reach live pages without keeping them
     * in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentCache;
        
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();
        }
        
        @Override
        public final int getCount() {
            Resources resources = getResources();
            // The array is read again on every call, so the page count always equals the number of
            // file entries.
            String[] files = resources.getStringArray(R.array.Photogallery_1596282555_310791277c_photo_files);
            return files.length;
        }
        
        @Override
        public final Fragment getItem(int position) {
            String imageUri = null;
            String title = null;
            String caption = null;
            Resources resources = getResources();
            
            if (resources != null) {
                // Build the asset path, title and caption for this page.
                String basePath = "Photogallery_1596282555_310791277c/gallery_0/";
                String[] files = resources.getStringArray(R.array.Photogallery_1596282555_310791277c_photo_files);
                String[] titles = resources.getStringArray(R.array.Photogallery_1596282555_310791277c_photo_titles);
                String[] captions = resources.getStringArray(R.array.Photogallery_1596282555_310791277c_photo_captions);
                // titles and captions are indexed by the same position, so both arrays must be at
                // least as long as files.
                if (files != null && titles != null && captions != null) {
                    imageUri = basePath + files[position];
                    title = titles[position];
                    caption = captions[position];
                    // The flag is captured at creation, so a page built after a toggle starts in
                    // the new state.
                    return PhotoViewerFragment.newInstance(imageUri, title, caption, captionsVisible, imageCache);
                }
            }
            
            return null;
        }
        
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the weak reference but keeps the map entry; the caption toggle then reads
            // null and skips that page.
            WeakReference<Fragment> cachedReference = fragmentCache.get(position);
            if (cachedReference != null) {
                cachedReference.clear();
            }
        }
        
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the retained fragment for this position or builds one through
            // getItem; any older reference is cleared before the new one is stored.
            Object result = super.instantiateItem(container, position);
            if (result != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) result;
                WeakReference<Fragment> cachedReference = fragmentCache.get(position);
                if (cachedReference != null) {
                    cachedReference.clear();
                }
                fragmentCache.put(position, new WeakReference<Fragment>(fragment));
            }
            return result;
        }
    }
}
