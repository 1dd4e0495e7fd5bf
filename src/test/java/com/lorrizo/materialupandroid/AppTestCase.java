package com.lorrizo.materialupandroid;

import android.Manifest;
import android.os.Looper;

import com.bumptech.glide.GlideReset;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import api.PostsApi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the posts API stand-in on the port that the app's strings name, with the
 * network permissions that a device's installer grants.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static HttpServer sApi;

    @BeforeClass
    public static void startApi() throws IOException {
        sApi = PostsApi.start(8089);
    }

    @AfterClass
    public static void stopApi() {
        if (sApi != null) {
            sApi.stop(0);
        }
    }

    @Before
    public void grantNetwork() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    @After
    public void resetGlide() {
        GlideReset.tearDown();
    }

    /**
     * Runs the main looper, moving its clock on, until the condition holds or 20 s have passed.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * A post of the stand-in's data, as the feed hands it to ViewingActivity.
     */
    protected static String postJson(String id) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/data/posts/" + id + ".json")), StandardCharsets.UTF_8)
                .replace("{base}", "http://localhost:8089");
    }
}
