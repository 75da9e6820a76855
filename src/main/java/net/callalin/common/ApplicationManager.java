/*
 * Runs once when the app process starts: enables WebView cookies, marks the app visible and
 * configures the single ImageLoader instance exposed through getImageLoader. The rest is
 * process-wide state kept in static fields (session cookie, user name, image id, user id, header
 * counters, a visibility flag and a notification-task counter), read and written through static
 * accessors from anywhere. clearAll resets that session state and removes all WebView cookies.
 * getContext is null until onCreate has run, so a class that reads it during its own static setup,
 * such as SharedPreferencesManager, must not be loaded before then.
 */
package net.callalin.common;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.File;

import net.callalin.R;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import net.callalin.util.Logger;

import org.apache.http.cookie.Cookie;

public class ApplicationManager extends Application {

    /**
     * Set from getApplicationContext() in onCreate; the application context lives as long as the
     * process, unlike an activity.
     */
    private static Context context;
    private static Cookie cookie;
    private static boolean activityVisible;
    private static int headerNotificationCount;
    private static int headerMessageCount;
    private static int headerFriendRequestCount;
    private static String username;
    private static String imageId;
    private static long id;
    /**
     * Public and mutable, and not reset by clearAll.
     */
    public static int NOTIFICATION_COUNT = 0;
    public static final int VIEW_FRIENDS_REQUEST_CODE = 1;
    public static final int UPLOAD_PHOTO_REQUEST_CODE = 2;

    private static int numberOfCallNotificationTask = 0;
    private static ImageLoader imageLoader;

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            context = getApplicationContext();
            // The CookieSyncManager singleton is created before CookieManager is used to accept
            // cookies.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            setActivityVisible(true);

            // The disk cache lives on external storage under CallaLin/cache, and its least recently
            // used files are removed past 50 MB.
            File cacheDir = new File(Environment.getExternalStorageDirectory(), "CallaLin/cache");
            // Defaults for every display call: the placeholder drawable while loading and for
            // empty URIs, caching in memory and on disk, exact scaling to the target size, and
            // RGB_565 bitmaps at 2 bytes per pixel instead of 4 for ARGB_8888.
            DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.pic_placeholder)
                    .showImageForEmptyUri(R.drawable.pic_placeholder)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            // Three loader threads at priority NORM_PRIORITY - 2, which is 3. Memory size is set
            // twice, 1,500,000 then 2 * 1024 * 1024 = 2,097,152 bytes, alongside an LruMemoryCache
            // of the same 2,097,152 bytes; the disk limit is 50 * 1024 * 1024 = 52,428,800 bytes,
            // discCacheFileCount is 100, and cached files are named by MD5 hashes.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .threadPoolSize(3)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .memoryCacheSize(1500000)
                    .discCacheSize(50 * 1024 * 1024)
                    .discCacheFileCount(100)
                    .discCache(new TotalSizeLimitedDiscCache(cacheDir, 50 * 1024 * 1024))
                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())
                    .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                    .memoryCacheSize(2 * 1024 * 1024)
                    .defaultDisplayImageOptions(displayImageOptions)
                    .build();
            // ImageLoader must be initialized before any displayImage call; if anything before
            // this line throws, the error is logged and imageLoader stays null.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        } catch (Throwable ex) {
            Logger.error(ex);
        }
    }



    public static String getUsername() {
        return username;
    }

    public static void setUsername(String username) {
        ApplicationManager.username = username;
    }

    public static String getImageId() {
        return imageId;
    }

    public static void setImageId(String imageId) {
        ApplicationManager.imageId = imageId;
    }

    public static long getId() {
        return id;
    }

    public static void setId(long id) {
        ApplicationManager.id = id;
    }

    public static Context getContext() {
        return context;
    }

    public static Cookie getCookie() {
        return cookie;
    }

    public static void setCookie(Cookie cookie) {
        ApplicationManager.cookie = cookie;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void setActivityVisible(boolean activityVisible) {
        ApplicationManager.activityVisible = activityVisible;
    }

    /**
     * activityResumed and activityPaused flip the same flag that setActivityVisible sets; it
     * starts true from onCreate.
     */
    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public static int getHeaderNotificationCount() {
        return headerNotificationCount;
    }

    public static void setHeaderNotificationCount(int headerNotificationCount) {
        ApplicationManager.headerNotificationCount = headerNotificationCount;
    }

    public static int getHeaderMessageCount() {
        return headerMessageCount;
    }

    public static void setHeaderMessageCount(int headerMessageCount) {
        ApplicationManager.headerMessageCount = headerMessageCount;
    }

    public static int getHeaderFriendRequestCount() {
        return headerFriendRequestCount;
    }

    public static void setHeaderFriendRequestCount(int headerFriendRequestCount) {
        ApplicationManager.headerFriendRequestCount = headerFriendRequestCount;
    }

    public static void clearAll() {
        try {
            // Sets the visibility flag to its own current value, so logging out leaves it
            // unchanged.
            ApplicationManager.setActivityVisible(ApplicationManager.isActivityVisible());
            ApplicationManager.setCookie(null);
            ApplicationManager.setHeaderFriendRequestCount(0);
            ApplicationManager.setHeaderMessageCount(0);
            ApplicationManager.setHeaderNotificationCount(0);
            ApplicationManager.setId(0);
            ApplicationManager.setImageId(null);
            ApplicationManager.setUsername(null);
            ApplicationManager.setNumberOfCallNotificationTask(0);
            // removeAllCookie clears cookies held by the WebView cookie store, separate from the
            // Apache Cookie field nulled above.
            CookieManager.getInstance().removeAllCookie();
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    public static int getNumberOfCallNotificationTask() {
        return numberOfCallNotificationTask;
    }

    public static void setNumberOfCallNotificationTask(int numberOfCallNotificationTask) {
        ApplicationManager.numberOfCallNotificationTask = numberOfCallNotificationTask;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static void setImageLoader(ImageLoader imageLoader) {
        ApplicationManager.imageLoader = imageLoader;
    }
}
