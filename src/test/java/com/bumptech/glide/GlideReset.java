package com.bumptech.glide;

/**
 * Glide 3 keeps its singleton bound to the first test's Application; tests drop it after each run.
 */
public class GlideReset {
    public static void tearDown() {
        Glide.tearDown();
    }
}
