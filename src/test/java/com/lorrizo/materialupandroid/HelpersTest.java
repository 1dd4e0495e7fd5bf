/*
 * Checks the helper classes. PreferenceHelper must round-trip values, and ImageHelper must fill an
 * ImageView and download GIFs from the local posts API. The bitmap LRU cache must count sizes in
 * bytes and evict, and ServiceDto must keep its fields and parse dates. Tests that fetch over the
 * network poll with waitUntil until their callbacks or drawables arrive.
 */
package com.lorrizo.materialupandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lorrizo.materialupandroid.cache.BitmapLruCache;
import com.lorrizo.materialupandroid.cache.CacheFactory;
import com.lorrizo.materialupandroid.helper.ImageHelper;
import com.lorrizo.materialupandroid.helper.PreferenceHelper;
import com.lorrizo.materialupandroid.service.ServiceDto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class HelpersTest extends AppTestCase {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesAreSavedAndReadBack() {
        PreferenceHelper preferences = new PreferenceHelper(mContext);
        preferences.saveStringPreference("name", "ana");
        preferences.saveIntPreference("count", 7);
        preferences.saveBoolPreference("seen", true);

        // A second helper reads the values back, so they must be persisted rather than kept in the
        // first instance.
        PreferenceHelper again = new PreferenceHelper(mContext);
        assertEquals("ana", again.loadStringPreference("name"));
        assertEquals(7, again.loadIntPreference("count"));
        assertTrue(again.loadBoolPreference("seen"));
        // A missing string key yields the empty string rather than null.
        assertEquals("", again.loadStringPreference("missing"));
    }

    @Test
    public void imageHelperShowsImagesAndHandsOverGifFiles() throws Exception {
        ImageView view = new ImageView(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The view is given a size so the image request has dimensions to load at.
        view.layout(0, 0, 96, 72);
        ImageHelper.loadImage("http://localhost:8089/images/weather.png", mContext, view);

        final List<File> files = new ArrayList<File>();
        ImageHelper.loadGif("spinner", "http://localhost:8089/images/spinner.gif", files::add);
        ImageHelper.loadGif("weather", "http://localhost:8089/images/weather.png", files::add);
        // Of the two loadGif calls only one file is expected, and it must hold the spinner GIF's
        // bytes unchanged.
        waitUntil(() -> view.getDrawable() != null && files.size() == 1);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/images/spinner.gif")), Files.readAllBytes(files.get(0).toPath()));
    }

    @Test
    public void gifDownloadFailureHandsOverNull() throws Exception {
        final List<File> files = new ArrayList<File>();
        ImageHelper.loadGif("gone", "http://localhost:8089/images/gone.gif", files::add);

        waitUntil(() -> files.size() == 1);
        assertNull(files.get(0));
    }

    @Test
    public void bitmapCacheIsAnLruCacheOfBitmaps() {
        // CacheFactory returns the Cache interface, so the cast is needed for the LruCache
        // methods.
        BitmapLruCache cache = (BitmapLruCache) CacheFactory.makeBitmapLruCache();
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);

        cache.put("a", bitmap);
        assertSame(bitmap, cache.get("a"));
        // Size is counted through sizeOf in bytes: a 10 by 10 ARGB_8888 bitmap is 10 * 10 * 4 =
        // 400.
        assertEquals(bitmap.getByteCount(), cache.size());
        // Shrinking the cap to exactly one bitmap's 400 bytes makes the next put evict "a", the
        // least recently used entry.
        cache.resize(bitmap.getByteCount());
        cache.put("b", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        assertNull(cache.get("a"));
    }

    @Test
    @Config(qualifiers = "fr")
    public void rssItemKeepsItsFieldsAndParsesTheDate() {
        // Run under a French locale, the English day and month names must still parse.
        ServiceDto item = new ServiceDto("Title", "ana", "http://img/1.png",
                "Tue, 03 Nov 2026 10:00:00 +0000", "http://link/1", "guid-1");

        assertEquals("Title", item.getTitle());
        assertEquals("ana", item.getAuthor());
        assertEquals("http://img/1.png", item.getImageUrl());
        assertEquals("http://link/1", item.getLink());
        assertEquals("guid-1", item.getGuid());
        // The expected epoch milliseconds for the date string above.
        assertEquals(1793700000000L, item.getPubDate().getTime());

        long before = System.currentTimeMillis();
        // An unparseable date falls back to a time no earlier than the call, checked against a
        // clock reading taken just before it.
        Date now = new ServiceDto("T", "a", "u", "yesterday", "l", "g").getPubDate();
        assertTrue(now.getTime() >= before);
    }
}
