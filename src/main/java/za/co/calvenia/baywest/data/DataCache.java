/*
 * Static cache helpers: a map of content ids to names, and image lookup backed by a lazily created
 * DiskImageCache. Images are keyed by a type prefix plus an object id, so TYPE_STORE_LOGO with id
 * 12 gives "store_12". getPackagedDrawable resolves a path to a bundled drawable resource and
 * writes it to disk for positive ids. getDrawable reads the same key back. Both disk paths open
 * the DiskImageCache on first use and log and give up if opening fails.
 */
package za.co.calvenia.baywest.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

public class DataCache {
    protected static HashMap<String, Drawable> drawables;
    protected static HashMap<Integer, String> contentNames;

    private static final String TAG = "DataCache";
    protected static final boolean doMemoryCache = false;
    protected static final boolean doFileCache = true;

    /**
     * Created by getDrawable or fileCacheDrawable; it stays null if opening fails, so the next
     * call tries again.
     */
    @Nullable protected static DiskImageCache diskImageCache;

    /**
     * Prefixes joined with a numeric id to form disk cache keys, such as "brand_5" for a logo and
     * "brand_pic_5" for a picture.
     */
    public static final String TYPE_BRAND_LOGO = "brand_";
    public static final String TYPE_BRAND_PIC = "brand_pic_";
    public static final String TYPE_STORE_LOGO = "store_";
    public static final String TYPE_STORE_PIC = "store_pic_";
    public static final String TYPE_DEAL_LOGO = "deal_logo_";
    public static final String TYPE_DEAL_PIC = "deal_pic_";
    public static final String TYPE_EVENT_LOGO = "event_logo_";
    public static final String TYPE_EVENT_PIC = "event_pic_";
    public static final String TYPE_FRIEND_PIC = "friend_pic_";
    public static final String TYPE_CONTENT_LOGO = "content_logo_";

    public static void setContentName(int id, String name) {
        if(contentNames == null)
            contentNames = new HashMap<>();

        contentNames.put(id, name);
    }

    /**
     * Unknown ids give an empty string rather than null, which Content.getName relies on.
     */
    public static String getContentName(int id) {
        if(contentNames == null)
            contentNames = new HashMap<>();

        return contentNames.containsKey(id) ? contentNames.get(id) : "";
    }

    /**
     * For example, path "img/Summer-Sale.png" with objtype "brand_" becomes filename "summer_sale"
     * and resource name "brand_summer_sale".
     */
    public static Drawable getPackagedDrawable(Context context, String objtype, Resources res, String pkg, String path, int objid) {
        Drawable drawable = null;

        String[] pathParts = path.split("/");
        // split drops trailing empty strings, so a path made only of slashes gives an empty array.
        if(pathParts.length < 1) {
            return null;
        }
        String filename = pathParts[pathParts.length-1];
        filename = filename.toLowerCase();
        // The last four characters are dropped, which removes an extension such as ".png"; shorter
        // names return null.
        int filenameLength = filename.length()-4;
        if(filenameLength < 0)
            return null;
        filename = filename.substring(0, filenameLength).replace("-","_");

        int id = res.getIdentifier(objtype + filename, "drawable", pkg);
        // getIdentifier returns 0 when no such drawable is bundled, which leads to a null result.
        if(id > 0) {
            drawable = res.getDrawable(id);
            // Only positive object ids are written to the disk cache.
            if(objid > 0)
                cacheDrawable(context, objtype, objid, drawable);
        } else
            drawable = null;

        return drawable;
    }

    public static Drawable getDrawable(Context context, String objtype, int id) {
        String key = objtype + id;
        if(diskImageCache == null) {
            try {
                diskImageCache = new DiskImageCache(context);
            } catch(IOException e) {
                Log.e(TAG, "DiskImageCache init failed, aborting: key=" + key, e);
                return null;
            }
        }

        Bitmap b = diskImageCache.getBitmap(key);
        if(b == null)
            return null;
        // Wrapping with the context's resources sets the drawable's density from the device.
        return new BitmapDrawable(context.getResources(), b);
    }

    public static void cacheDrawable(Context context, String objtype, int id, Drawable d) {
        if(drawables == null) {
            drawables = new HashMap<String, Drawable>();
        }
        fileCacheDrawable(context, objtype, id, d);
    }

    /**
     * Builds the same prefix-plus-id key that getDrawable reads.
     */
    protected static void fileCacheDrawable(Context context, String objtype, int id, Drawable d) {
        String key = objtype + id;

        if(diskImageCache == null) {
            try {
                diskImageCache = new DiskImageCache(context);
            } catch(IOException e) {
                Log.e(TAG, "DiskImageCache init failed, aborting: key=" + key, e);
                return;
            }
        }

        // A null drawable is skipped, though the cache is still opened first.
        if(d != null) {
            // d must be a BitmapDrawable, or the cast throws ClassCastException.
            BitmapDrawable bd = (BitmapDrawable)d;
            Bitmap b = bd.getBitmap();
            diskImageCache.put(key, b);
        }
    }
}
