/*
 * Singleton that makes small thumbnails for images, videos and .apk files on a fixed pool of five
 * worker threads, caching decoded bitmaps by absolute path. load shows a cached bitmap at once. On
 * a miss it clears the view and submits a BitmapLoader paired with a ThumbnailHandler for that
 * view. loadThumbnail decodes according to the file type and fills the cache. viewPaths records
 * the latest path requested for each view.
 */
package com.belneren.filemanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum ThumbnailLoader {
    INSTANCE;
    
    /**
     * Gains one entry per distinct path that decodes; null results are never stored.
     */
    final ConcurrentMap<String, Bitmap> bitmapCache;
    private final ExecutorService executor;
    /**
     * Target edge in pixels, used both for image subsampling and for drawing app icons that are
     * not bitmaps.
     */
    static int thumbnailSize;
    /**
     * Static and reset by each three-argument load; loadThumbnail reads it for .apk files.
     */
    static PackageManager packageManager;
    /**
     * A later request for the same view overwrites the path recorded for it by an earlier one.
     */
    Map<ImageView, String> viewPaths;

    static {
        thumbnailSize = 64;
    }

    private ThumbnailLoader() {
        this.viewPaths = Collections.synchronizedMap(new ConcurrentHashMap<ImageView, String>());
        this.bitmapCache = new ConcurrentHashMap<String, Bitmap>();
        // At most five thumbnails decode at once; further requests wait in the pool's unbounded
        // queue.
        this.executor = Executors.newFixedThreadPool(5);
    }

    // No placeholder image is provided.
    static Bitmap getPlaceholderBitmap(ThumbnailLoader loader) {
        return null;
    }

    private void submitLoad(File f, ImageView iconView) {
        ThumbnailHandler handler = new ThumbnailHandler(this, iconView, f);
        this.executor.submit(new BitmapLoader(this, f, handler));
    }

    // Decodes an image, video frame or APK icon for the file and stores it in the cache.
    static Bitmap loadThumbnail(ThumbnailLoader loader, File f) {
        boolean isImage = FileTypes.isImage(f);
        boolean isVideo = FileTypes.isVideo(f);
        boolean isApp = f.getName().endsWith(".apk");
        String filepath = f.getAbsolutePath();
        Bitmap bitmap;
        if (isImage) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Two passes: the first reads only the dimensions, and the second decodes with a
            // sample size from the shorter side. For example, 4000x3000 gives 3000/64 = 46, which
            // the decoder rounds down to 32, for about 125x93. A shorter side under 64 gives 0,
            // which is treated as 1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filepath, options);
            options.inJustDecodeBounds = false;
            // When the bounds cannot be read, both values are -1 and the second decode runs
            // without subsampling.
            if (options.outWidth != -1 && options.outHeight != -1) {
                options.inSampleSize = (options.outHeight > options.outWidth ? options.outWidth : options.outHeight)
                        / thumbnailSize;
            }
            bitmap = BitmapFactory.decodeFile(filepath, options);
            // A ConcurrentHashMap takes no null, which a file that does not decode gives.
            if (bitmap != null) loader.bitmapCache.put(filepath, bitmap);
        } else if (isVideo) {
            bitmap = ThumbnailUtils.createVideoThumbnail(filepath, MediaStore.Video.Thumbnails.MICRO_KIND);
            if (bitmap != null) loader.bitmapCache.put(filepath, bitmap);
        } else if (isApp) {
            // Requires packageManager set by the three-argument load.
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filepath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                if (appInfo != null) {
                    // Pointing both source paths at the archive lets loadIcon read resources from
                    // the uninstalled .apk.
                    appInfo.sourceDir = filepath;
                    appInfo.publicSourceDir = filepath;
                    Drawable icon = appInfo.loadIcon(packageManager);
                    if (icon instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) icon).getBitmap();
                    } else if (icon != null) {
                        // An adaptive or vector icon is drawn at the thumbnail size.
                        bitmap = Bitmap.createBitmap(thumbnailSize, thumbnailSize, Bitmap.Config.ARGB_8888);
                        icon.setBounds(0, 0, thumbnailSize, thumbnailSize);
                        icon.draw(new Canvas(bitmap));
                    } else {
                        bitmap = null;
                    }
                } else {
                    bitmap = null;
                }
            } else {
                bitmap = null;
            }
            if (bitmap != null) loader.bitmapCache.put(filepath, bitmap);
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    private Bitmap getCached(String path) {
        return this.bitmapCache.containsKey(path) ? this.bitmapCache.get(path) : null;
    }

    /**
     * Sets the image directly, so it must run on the UI thread. A cache miss clears the view
     * first, so a recycled row does not keep another file's thumbnail while the new one loads.
     */
    public final void load(File f, ImageView iconView) {
        String filepath = f.getAbsolutePath();
        this.viewPaths.put(iconView, filepath);
        Bitmap cached = getCached(filepath);
        if (cached != null) {
            iconView.setImageBitmap(cached);
            return;
        }
        iconView.setImageBitmap(null);
        submitLoad(f, iconView);
    }

    /**
     * Same as the two-argument load, but first replaces the static packageManager with the one
     * from context, which .apk decoding requires.
     */
    public final void load(File f, ImageView iconView, Context context) {
        packageManager = context.getPackageManager();
        String filepath = f.getAbsolutePath();
        this.viewPaths.put(iconView, filepath);
        Bitmap cached = getCached(filepath);
        if (cached != null) {
            iconView.setImageBitmap(cached);
            return;
        }
        iconView.setImageBitmap(null);
        submitLoad(f, iconView);
    }
}
