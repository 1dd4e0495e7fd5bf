package com.lorrizo.materialupandroid.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps by key, sized by their bytes. It holds up to an eighth of the memory the VM may use and
 * evicts the least recently used bitmaps past that.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements Cache {

    public BitmapLruCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
