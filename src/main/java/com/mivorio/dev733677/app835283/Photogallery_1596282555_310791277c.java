/*
 * Shows bundled photo assets as a grid (or list) of thumbnails, opens a detail screen on tap, and
 * offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes the columns
 * from the display and wires PhotoAdapter, whose view holders report taps through openPhotoDetail
 * and build the context menu that onContextItemSelected dispatches by group id. Setting a
 * wallpaper first checks the storage write permission, with onRequestPermissionsResult resuming
 * from pendingPosition. The photo is then copied to a public Pictures folder, registered with
 * MediaStore and handed to an attach-data chooser, or streamed straight to WallpaperManager, where
 * wallpaperPending links the call to the receiver's success toast.
 */
package com.mivorio.dev733677.app835283;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Photogallery_1596282555_310791277c extends MivorioActivity implements OnPhotoClickListener {
    /**
     * Request code used by the rationale dialog; it is set to 2 just before asking, which is the
     * case onRequestPermissionsResult handles.
     */
    int permissionRequestCode;
    /**
     * Adapter position waiting to become the wallpaper, kept in a field because the permission
     * answer arrives later in a separate callback.
     */
    private int pendingPosition;
    /**
     * -1 means not yet set; onCreate then fills it from GalleryConfig.
     */
    int galleryIndex = -1;

    private int lastPosition = -1;
    /**
     * Set true just before a photo is streamed to WallpaperManager and cleared on failure or by
     * the receiver after it toasts, so only a change this screen started produces the success
     * message.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * Read only in onCreate, where it picks the layout manager and whether grid spacing is added.
     */
    private int layoutMode = 1; // 0: list, 1: grid

	/**
	 * Computed once when the class loads; it gates the context-menu item, the holder's menu
	 * listener and every wallpaper step.
	 */
	private static boolean wallpaperEnabled = !FeatureChecker.isWallpaperDisabled();

    @Override
    protected final boolean isAdEnabled() {
		return adSettings.isEnabled(this, "none");
    }

    @Override
    public final String[] getActivityClasses() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Photogallery_1596282555_310791277c_activity_title);
    }

    @Override
    protected final void initLayout() {
		setContentView(R.layout.photo_index_main);
    }

	/**
	 * Shared by all instances; isAdEnabled asks it under the key "none".
	 */
	private static AdSettings adSettings = new AdSettings();

    @Override
    protected final boolean isHomeEnabled() {
        return false;
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Listening for wallpaper changes lets the receiver confirm a direct set that finishes
        // after setStream returns.
        registerReceiver(wallpaperReceiver, filter);
        if (galleryIndex == -1) {
            galleryIndex = GalleryConfig.getIndex(this);
        }
        setActivityTitle(R.string.Photogallery_1596282555_310791277c_activity_title);
		recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // Column size is a third of the shorter screen side. For 1080x1920: min(360, 640) =
            // 360, spanCount = 1080 / 360 = 3, and columnWidth stays 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            spanCount = display.getWidth() / columnWidth;
            // Rounds the column count up when the width is not an exact multiple. For 1920x1080:
            // columnWidth 360, 1920 / 360 = 5 but 5.33 is larger, so spanCount becomes 6.
            if (spanCount < (((double) (display.getWidth())) / columnWidth)) {
                spanCount += 1;
            }
            // Shrinks the column so spanCount columns fill the width; in the 1920-wide case 1920 /
            // 6 = 320.
            columnWidth = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;

                case 0:
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets columnWidth as the thumbnail side, so each square image matches one
            // grid column, and this activity as its click listener.
            adapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
		// Fills the content ad slot; refreshAds repeats the same call after the base refresh.
		ImageLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
    }

    	@Override
    	public void onDestroy() {
    	    super.onDestroy();
    	    unregisterReceiver(wallpaperReceiver);

    	}

        @Override
        public void onStart() {
            super.onStart();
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
		ImageLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
		// The holder stores the adapter position as the menu item id and the action as the group
		// id: 1 sets a wallpaper, 3 shares, and 2 is consumed without action.
		final int position = item.getItemId();
		if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Code and position are saved before asking, since the dialog and the
                        // permission callback read them later.
                        permissionRequestCode = 2;
                        pendingPosition = position;
                        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // When a rationale is due, the request is made only if the user
                            // presses OK; Cancel leaves the position pending with nothing further
                            // done.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Photogallery_1596282555_310791277c.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, dialogListener)
                                        .setNegativeButton(android.R.string.cancel, dialogListener)
                                        .create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // Permission already held, so the wallpaper is set at once.
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    return true;

                case 2:
                    return true;

                case 3:
                    if (shareEnabled) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        // An empty path means the array entry is blank, and then no intent is
                        // started. Otherwise the asset path is appended to the app's file-asset
                        // provider URI and offered through a chooser as a JPEG stream.
                        String photoFileUri = getPhotoPath(position);
                        if (photoFileUri != "") {
                            Uri relativeUri = Uri.parse("content://com.mivorio.dev733677.app835283.provider.FileAssetProvider/".concat(photoFileUri));
                            intent.putExtra(Intent.EXTRA_STREAM, relativeUri);
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;

                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Case 2 matches the code used by both request calls; only the first result is checked
        // because a single permission is requested.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public final void openPhotoDetail(int position) {
        try {
            // The detail activity is looked up by name at run time; if the class cannot be found
            // the tap does nothing. CLEAR_TOP removes activities above an existing instance, and
            // the tapped position travels as "index_position".
            Class<?> cl = Class.forName("com.mivorio.dev733677.app835283.Photogallery_1596282555_310791277c_Content");
            Intent intent = new Intent(this, cl);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException ignored) {}
    }

    /**
     * The position comes from the adapter, which lists the thumbnail array, but indexes the
     * full-size photo_files array here, so both arrays need the same order and length. A blank
     * entry yields an empty string, which every caller treats as "no photo".
     */
    private String getPhotoPath(final int position) {
        String[] fileNames = getResources().getStringArray(R.array.Photogallery_1596282555_310791277c_photo_files);
        if (!"".equals(fileNames[position])) {
            return "Photogallery_1596282555_310791277c/gallery_0/" + fileNames[position];
        } else {
            return "";
        }
    }

    private void setAsWallpaper(final int position) {
        if (wallpaperEnabled) {
            // From SDK 9, or when WallpaperHelper supports the attach intent, the photo goes
            // through the attach-data chooser; otherwise the asset bytes are streamed straight to
            // WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsAttachIntent()) {
                setPhotoAs(position);
            } else {
                String filePath = getPhotoPath(position);
                if (filePath != "") {
                    try {
                        // Marked before setStream so the wallpaper-changed broadcast finds it set;
                        // an IOException clears it again and shows a failure toast instead.
                        wallpaperPending = true;
                        try (InputStream is = getResources().getAssets().open(filePath)) {
                            WallpaperManager.getInstance(this).setStream(is);
                        }
                    } catch (IOException ex) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private void setPhotoAs(final int position) {
        if (wallpaperEnabled) {
            String filePath = getPhotoPath(position);
            if (filePath != "") {
                // Save the file to Pictures
                Uri pictureUri = savePhotoToPictures(position, wallpaperEnabled);
                // Turns the copied file's path into a MediaStore content URI, reusing an existing
                // row or inserting a new one, so the receiving app gets a URI it can open.
                Uri mediaUri = findOrInsertMediaUri(this, new File(pictureUri.getPath()));
                if (mediaUri != null) {
                    Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setDataAndType(mediaUri, "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    // Read and write grants let the chosen app open the media URI.
                    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException ex) {
                        // No app handles the attach-data intent: the helper's fallback is used if
                        // it has one, otherwise the asset is streamed to WallpaperManager as in
                        // setAsWallpaper.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.openFallback(this);
                        } else {
                            try {
                                if (filePath != "") {
                                    try {
                                        wallpaperPending = true;
                                        try (InputStream is = getResources().getAssets().open(filePath)) {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        }
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ignored) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the MediaStore URI whose DATA column equals this file's absolute path. If there is
     * no such row and the file exists, a new row is inserted: below SDK 29 with that path, from
     * SDK 29 (which refuses DATA) under the file's name, holding its bytes. If the file does not
     * exist, or its bytes cannot be written, it returns null.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String path = file.getAbsolutePath();
        Uri imageUri = null;

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.ImageColumns._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { path },
                null);

        // The first matching row's id is appended to the images collection URI, so id 42 gives the
        // collection URI with "/42" at the end.
        if ((cursor != null) && (cursor.moveToFirst())) {
            int targetId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(targetId));
        } else {
            if (file.exists()) {
                ContentValues values = new ContentValues();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    values.put(MediaStore.Images.Media.DATA, path);
                } else {
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                }

                imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && imageUri != null) {
                    try (OutputStream out = context.getContentResolver().openOutputStream(imageUri)) {
                        java.nio.file.Files.copy(file.toPath(), out);
                    } catch (IOException e) {
                        imageUri = null;
                    }
                }
            }
        }
        // The cursor is closed on both the found and the insert path, after any insert has
        // finished.
        if (cursor != null) {
            cursor.close();
        }
        return imageUri;
    }

    private Uri savePhotoToPictures(final int position, final boolean isWallpaper) {
        String filePath = getPhotoPath(position);
        if (filePath != "") {
            Uri imageUri = Uri.parse(filePath);
            if (imageUri != null) {
                String imageName = imageUri.getLastPathSegment();
                // The extension is taken from the last dot, so "sunset.jpg" gives ".jpg"; for a
                // wallpaper the name becomes "wallpaper", giving "wallpaper.jpg".
                int lastIndexOfDot = imageName.lastIndexOf(".");
                String extension = imageName.substring(lastIndexOfDot);
                if (isWallpaper) {
                    if (imageName == null || "".equals(imageName)) {
                        imageName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = imageName.substring(lastIndexOfDot);
                        imageName = "wallpaper";
                    }
                } else {
                    if (imageName == null || "".equals(imageName)) {
                        imageName = "image";
                        extension = ".jpg";
                    }
                }
                File picturesDir = null;
                // From SDK 8 the platform's public Pictures directory is used; older versions
                // build the same folder by hand under the external storage root. The subfolder is
                // created when missing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Yellow Wallpapers HD");
                } else {
                    picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Yellow Wallpapers HD");
                }
                if (!picturesDir.exists()) {
                    picturesDir.mkdirs();
                }

                // Picks a free name so an earlier copy is never overwritten.
                String uniqueFilePath = makeUniqueFileUri(picturesDir.getAbsolutePath(), imageName, extension);
                File picturesFile = null;
                Uri uri = null;
                if (uniqueFilePath != null) {
                    uri = Uri.parse(uniqueFilePath);
                    if (uri != null) {
                        picturesFile = new File(uri.getPath());
                    }
                }
                if (picturesFile != null) {
                    try {
                        AssetFileDescriptor afd = getResources().getAssets().openFd(filePath);
                        copyAssetToFile(afd, picturesFile);
                        // Asks the media scanner to index the new file so gallery apps can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so no media row is made for it.
                        picturesFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return uri;
            }
        }
        return null;
    }

    private static String makeUniqueFileUri(String filePath, String name, String extension) {
        String fileName = name + extension;
        File file = new File(filePath, fileName);
        int index = 0;
        while (file.exists()) {
            fileName = name + (++index) + extension;
            file = new File(filePath, fileName);
        }
        return "file://" + filePath + File.separator + fileName;
    }

    /**
     * Copies in 8 KiB chunks until read returns -1, closing both streams in finally. Any read,
     * write or close failure is rethrown, and the caller then deletes the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream assetStream = null;
        OutputStream streamOut = null;
        try {
            final byte[] buffer = new byte[8192];
            assetStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            streamOut = new BufferedOutputStream(new FileOutputStream(file));
            int len;
            while ((len = assetStream.read(buffer)) != -1) {
                streamOut.write(buffer, 0, len);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (assetStream != null) {
                    assetStream.close();
                }
                if (streamOut != null) {
                    streamOut.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
    }

    private static boolean shareEnabled = true;

	public static final class PhotoAdapter extends RecyclerView.Adapter {

		/**
		 * Thumbnails come from this index array, each entry joined to the gallery folder prefix in
		 * onBindViewHolder.
		 */
		int filesArrayId = R.array.Photogallery_1596282555_310791277c_photo_index_files;
		String[] fileNames;
		private final LayoutInflater inflater;
		Resources resources;
		private ImageCache imageCache = null;
		private int thumbnailSize;
        private OnPhotoClickListener clickListener;

        public PhotoAdapter(final Context context, int thumbnailSize, OnPhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
			this.imageCache = ImageCache.getInstance(context);
			this.resources = context.getResources();
			this.fileNames = this.resources.getStringArray(this.filesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

		@Override
		public final int getItemCount() {
			// One item per entry in the thumbnail array.
			return fileNames.length;
		}

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder v = (PhotoViewHolder) holder;
			if (v != null && v.thumbnail != null) {
				// The view is tagged with the path it is waiting for before the cache is asked.
				// When the cache returns a drawable at once, it is shown and the tag cleared,
				// since no load is pending.
				final String fileUri = "Photogallery_1596282555_310791277c/gallery_0/" + fileNames[position]; // A file path
				ThumbnailTask task = new ThumbnailTask(v.thumbnail, fileUri);
				v.thumbnail.setTag(fileUri);
				BitmapDrawable drawable = imageCache.loadDrawable(fileUri, task);
				if (drawable != null) {
					v.thumbnail.setImageDrawable(drawable);
					v.thumbnail.setTag(null);
				}
			}
		}

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private OnPhotoClickListener clickListener;

            public PhotoViewHolder(View itemView, int thumbnailSize, OnPhotoClickListener clickListener) {
                super(itemView);

                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its two actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Square thumbnails whose side is the column width computed in onCreate.
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    this.thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // The current adapter position is passed on unchanged, even NO_POSITION while
                    // the item is being removed.
                    final int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group id names the action and item id carries the position;
                    // onContextItemSelected reads both back.
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }

        }
	}

    /**
     * Declared as an inner class so it can read and clear the activity's wallpaperPending flag.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        // Receive notification that the wallpaper changed.
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Toasts only for a change this screen started, then clears the flag so later changes
            // from elsewhere stay silent.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
