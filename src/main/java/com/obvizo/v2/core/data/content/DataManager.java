package com.obvizo.v2.core.data.content;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the files that the settings and the content name (images, fonts) in the app's cache dir:
 * a file not yet cached is fetched in the background.
 */
public class DataManager implements IDataManager {

    private static final String TAG = DataManager.class.getSimpleName();

    private static DataManager sInstance;

    /**
     * One thread runs every download and request in turn. fetchAll relies on that order.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Results are posted through this handler so that listeners run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized DataManager instance() {
        if (sInstance == null) {
            sInstance = new DataManager();
        }
        return sInstance;
    }

    /** A raw resource's text, "" when it can't be read. */
    public String getStringFromResources(int rawId) {
        try (InputStream in = GBApplication.getAppResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Utils.copyStream(in, out);
            return out.toString("UTF-8");
        } catch (Exception e) {
            GBLog.e(TAG, "raw resource " + rawId + " can't be read: " + e);
            return "";
        }
    }

    /** The local path of url's cached copy, cached or not yet; null for no url. */
    @Override
    public String getItemsAbsoluteUrl(String url) {
        if (!Utils.isStringValid(url)) {
            return null;
        }
        try {
            StringBuilder name = new StringBuilder();
            // The url's SHA-1 in hex is 40 characters. Each url always maps to the same file name,
            // whatever characters it holds.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8))) {
                name.append(String.format("%02x", b));
            }
            return new File(GBApplication.getAppContext().getCacheDir(), name.toString()).getAbsolutePath();
        } catch (Exception e) {
            // Every Java platform must provide SHA-1, so this is not expected.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void getImage(final String imageId, final String url, final ImageListener listener) {
        // The listener gets the local path, not the image, and only once the file exists. A failed
        // fetch never calls it.
        fetch(url, new Runnable() {
            @Override
            public void run() {
                listener.imageRetrieved(imageId, getItemsAbsoluteUrl(url));
            }
        });
    }

    /**
     * The image of the settings at url: its cached copy, else an empty drawable while it is
     * fetched for next time.
     */
    public Drawable getSettingsDrawable(String url) {
        // The file is decoded on the calling thread, again on every call.
        Bitmap bitmap = cachedBitmap(url);
        if (bitmap == null) {
            fetch(url, null);
            return new ColorDrawable(Color.TRANSPARENT);
        }
        return new BitmapDrawable(GBApplication.getAppResources(), bitmap);
    }

    /**
     * The image at url scaled to width x height, or when it is not cached (it is then fetched) or
     * smaller than minWidth x minHeight, a plain drawable of color and of that size.
     */
    public static Drawable getDefaultDrawableResized(String url, int color, int minWidth, int minHeight, int width, int height) {
        Bitmap bitmap = instance().cachedBitmap(url);
        if (bitmap == null) {
            instance().fetch(url, null);
        } else if (bitmap.getWidth() >= minWidth && bitmap.getHeight() >= minHeight) {
            return new BitmapDrawable(GBApplication.getAppResources(), Bitmap.createScaledBitmap(bitmap, width, height, true));
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // setSize gives the plain drawable the same intrinsic size the scaled image would have.
        drawable.setSize(width, height);
        return drawable;
    }

    /** A new, mutable copy of a drawable resource, which may be tinted alone. */
    public Drawable getDrawableFromResources(int id) {
        // mutate gives this drawable its own state, so tinting it leaves other users of the
        // resource alone.
        return ContextCompat.getDrawable(GBApplication.getAppContext(), id).mutate();
    }

    /** The font at url when it is cached, else the default one while it is fetched. */
    public Typeface getTypeface(String url) {
        String path = getItemsAbsoluteUrl(url);
        if (path == null) {
            return Typeface.DEFAULT;
        }
        if (new File(path).isFile()) {
            try {
                return Typeface.createFromFile(path);
            } catch (RuntimeException e) {
                GBLog.w(TAG, "font " + url + " can't be read: " + e);
                return Typeface.DEFAULT;
            }
        }
        fetch(url, null);
        return Typeface.DEFAULT;
    }

    private Bitmap cachedBitmap(String url) {
        String path = getItemsAbsoluteUrl(url);
        return path != null && new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
    }

    /**
     * Runs done on the main thread once url is cached: at once when it is, else after a
     * background download. A failed download runs nothing.
     */
    private void fetch(final String url, final Runnable done) {
        final String path = getItemsAbsoluteUrl(url);
        if (path == null) {
            return;
        }
        // When the file is already cached, done runs at once on the calling thread rather than
        // being posted.
        if (new File(path).isFile()) {
            if (done != null) {
                done.run();
            }
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // An earlier task of the queue may have fetched it already.
                File file = new File(path);
                if (!file.isFile()) {
                    try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                        Utils.copyStream(in, out);
                    } catch (Exception e) {
                        GBLog.w(TAG, url + " can't be fetched: " + e);
                        // The partial file is removed so a later call fetches again instead of
                        // taking it as cached.
                        file.delete();
                    }
                }
                // The file is checked again because the download above may have failed.
                if (file.isFile() && done != null) {
                    mMainHandler.post(done);
                }
            }
        });
    }

    /**
     * Fetches the urls that are not cached yet, then runs done on the main thread, whether they
     * came or not: the single background thread takes done after their downloads.
     */
    public void fetchAll(List<String> urls, final Runnable done) {
        for (String url : urls) {
            fetch(url, null);
        }
        // Cached urls add no task, and an empty list still runs done. This task is queued after
        // the downloads, so it runs once they end.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mMainHandler.post(done);
            }
        });
    }

    /** The JSON list that the server gives at url. */
    private static JSONArray readJsonArray(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Utils.copyStream(in, out);
            return new JSONArray(out.toString("UTF-8"));
        }
    }

    /** Told on the main thread of a section's items. */
    public interface SectionItemsListener {
        void sectionItemsRetrieved(List<GBItem> items);
    }

    /**
     * Gets the section's items from <apiurl>/sections/<id>/items in the background and hands them
     * to listener on the main thread, each as the model of its "type". A failed request hands
     * nothing.
     */
    public void getSectionItems(final String sectionId, final SectionItemsListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The api url is read when the task runs, not when the request is queued.
                String url = Settings.getGbsettingsAppApiurl() + "/sections/" + sectionId + "/items";
                try {
                    JSONArray json = readJsonArray(url);
                    final List<GBItem> items = new ArrayList<GBItem>();
                    for (int i = 0; i < json.length(); i++) {
                        // One object that can't be read fails the whole list, and the listener is
                        // not called.
                        items.add(createItem(json.getJSONObject(i)));
                    }
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.sectionItemsRetrieved(items);
                        }
                    });
                } catch (Exception e) {
                    GBLog.w(TAG, url + " can't be read: " + e);
                }
            }
        });
    }

    /** Told on the main thread of the users that getUsers found. */
    public interface UsersListener {
        void usersRetrieved(ArrayList<GBItem> users);
    }

    /**
     * Fetches in the background, from the app's server, the section's users of category ("" for
     * all) whose name holds query, sorted by the sort field; none when the server can't be read.
     */
    public void getUsers(String sectionId, String category, String sort, String query, final UsersListener listener) {
        final String url = Settings.getGbsettingsAppApiurl() + "/sections/" + encode(sectionId)
                + "/users?category=" + encode(category) + "&sort=" + encode(sort) + "&q=" + encode(query);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Unlike getSectionItems, the listener is always called. A read that fails partway
                // hands on the users read before the failure, or none.
                final ArrayList<GBItem> users = new ArrayList<>();
                try {
                    JSONArray array = readJsonArray(url);
                    for (int i = 0; i < array.length(); i++) {
                        users.add(new GBItem(array.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    GBLog.w(TAG, url + " can't be read: " + e);
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.usersRetrieved(users);
                    }
                });
            }
        });
    }

    /** The model of the item's type, the name of its section's type in lower case. */
    private static GBItem createItem(JSONObject json) {
        // optString gives "" for a missing type, so a missing or unknown type makes a plain
        // GBItem.
        switch (json.optString("type")) {
            case "article":
                return new GBArticle(json);
            case "event":
                return new GBEvent(json);
            case "maps":
                return new GBMaps(json);
            case "photo":
                return new GBPhoto(json);
            case "video":
                return new GBVideo(json);
            case "sound":
                return new GBSound(json);
            default:
                return new GBItem(json);
        }
    }

    private static String encode(String value) {
        try {
            // null is sent as an empty parameter. URLEncoder turns spaces into "+".
            return java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected.
            throw new IllegalStateException(e);
        }
    }
}
