package com.lorrizo.materialupandroid.cache;

/**
 * Cache factory registers available methods of cache creation
 */
public class CacheFactory {

    /**
     * Each call builds a new instance, and nothing is shared between callers.
     */
    public static Cache makeBitmapLruCache() {

        return new BitmapLruCache();
    }
}
