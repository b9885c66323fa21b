/*
 * Stores bitmaps as compressed files in a DiskLruCache with one value per entry, capped at 20 MB.
 * The cache lives in a folder under the external cache directory when that is available and the
 * internal one otherwise. put opens an editor for the key, compresses the bitmap into stream 0,
 * then commits or aborts. getBitmap and containsKey each open a snapshot and close it in finally.
 * The constructor opens the cache, so an I/O failure there prevents the object from being created.
 */
package za.co.calvenia.baywest.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Caches images to disk
 */
public class DiskImageCache {

    /**
     * Passed to DiskLruCache.open, which discards existing entries when this value changes.
     */
    static private final int APP_VERSION = 1;
    /**
     * One stream per entry, so index 0 is the only index used in put and getBitmap.
     */
    static private final int VALUE_COUNT = 1;
    /**
     * PNG is lossless and ignores this quality value.
     */
    static private final int COMPRESS_QUALITY = 70;
    static private final String DISK_CACHE_NAME = "BaywestDiskCache";
    /**
     * 2^20 × 20 = 20,971,520 bytes; DiskLruCache evicts least recently used entries beyond this
     * size.
     */
    static private final long CACHE_SIZE = (long) (Math.pow(2, 20) * 20); // 20MB
    static private final String TAG = "DataCache";

    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.PNG;

    @NonNull
    private final DiskLruCache mDiskCache;

    public DiskImageCache(Context context)
            throws IOException {

        // Set up disk cache
        File diskCacheDir = getDiskCacheDir(context, DISK_CACHE_NAME);

        // An IOException here propagates out of the constructor; DataCache catches it and leaves
        // its cache unset.
        mDiskCache = DiskLruCache.open(diskCacheDir, APP_VERSION, VALUE_COUNT, CACHE_SIZE);
    }

    /**
     * Returns compress's result, and the finally block closes the stream whether compression
     * succeeds or throws, pushing buffered bytes into the entry.
     */
    private boolean writeBitmapToFile(Bitmap bitmap, DiskLruCache.Editor editor)
            throws IOException {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(editor.newOutputStream(0));
            return bitmap.compress(mCompressFormat, COMPRESS_QUALITY, out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    public void put(String key, Bitmap data) {
        DiskLruCache.Editor editor = null;
        try {
            editor = mDiskCache.edit(key);
            // edit returns null while another edit is open for the same key, so this write is
            // skipped.
            if (editor == null) {
                return;
            }
            if (writeBitmapToFile(data, editor)) {
                mDiskCache.flush();
                editor.commit();
                Log.d(TAG, "image put on disk cache: key=" + key);
            } else {
                Log.e(TAG, "writeBitmapToFile failed: key=" + key);
                // Aborting releases the editor so the key can be edited again, and any earlier
                // value for the key stays in place.
                editor.abort();
            }
        } catch (IOException e) {
            Log.e(TAG, "Cache editing failed: key=" + key, e);
            // editor is non-null only if edit succeeded, so abort runs only for an opened edit.
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException ioe) {
                    Log.wtf(TAG, "Cache editor abort failed: key=" + key, ioe);
                }
            }
        }
    }

    public Bitmap getBitmap(String key) {
        Bitmap bitmap = null;
        DiskLruCache.Snapshot snapshot = null;
        try {
            // get returns null when no readable entry exists for the key.
            snapshot = mDiskCache.get(key);
            if (snapshot == null) {
                return null;
            }
            final InputStream in = snapshot.getInputStream(0);
            if (in != null) {
                final BufferedInputStream buffIn =
                        new BufferedInputStream(in);
                // decodeStream returns null for undecodable data, which callers treat like a miss.
                bitmap = BitmapFactory.decodeStream(buffIn);
            }
        } catch (IOException e){
            Log.e(TAG, "Error getting bitmap, ", e);
        } finally {
            if (snapshot != null) {
                // The snapshot holds open file streams, so it is closed on every path, after
                // decoding has finished.
                snapshot.close();
            }
        }

        if (bitmap != null){
            Log.d(TAG, "image read from disk " + key);
        }

        return bitmap;
    }

    /**
     * Opens and closes a snapshot just to test presence; an I/O error reports false.
     */
    public boolean containsKey(String key) {
        boolean contained = false;
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = mDiskCache.get(key);
            contained = snapshot != null;
        } catch (IOException e) {
            Log.e(TAG, "Error checking key", e);
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
        return contained;

    }

    public void clearCache() {
        try {
            // delete closes the cache and removes its directory, so this object can no longer read
            // or write entries afterwards.
            mDiskCache.delete();
            Log.d(TAG, "disk cache CLEARED");
        } catch (IOException e) {
            Log.e(TAG, "Error clearing cache", e);
        }
    }

    public File getCacheFolder() {
        return mDiskCache.getDirectory();
    }

    // Creates a unique subdirectory of the designated app cache directory. Tries to use external
    // but if not mounted or unavailable, falls back on internal storage.
    private static File getDiskCacheDir(Context context, String uniqueName) {
        // Check if media is mounted or storage is built-in, if so, try and use external cache dir
        // otherwise use internal cache dir
        final String cachePath =
                (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                        !isExternalStorageRemovable()) && getExternalCacheDir(context) != null
                        ? getExternalCacheDir(context).getPath() :
                        context.getCacheDir().getPath();

        // The folder name is appended with the platform separator, for example giving <cache
        // dir>/BaywestDiskCache.
        return new File(cachePath + File.separator + uniqueName);
    }

    private static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    private static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }
}
