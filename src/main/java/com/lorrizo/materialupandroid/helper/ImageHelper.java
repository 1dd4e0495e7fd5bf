/*
 * Wraps Glide loads into either a Bitmap target or an ImageView, and fetches GIFs to a file
 * through DownloadHelper. Each method does nothing when its URL fails
 * StringValidationHelper.isNotNull, and in that case the caller gets no callback.
 */
package com.lorrizo.materialupandroid.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

public class ImageHelper {

    public static void loadImage(final String imageUrl, final Context context, final SimpleTarget<Bitmap> simpleTarget) {
        if (StringValidationHelper.isNotNull(imageUrl)) {
            Glide.with(context)
                    .load(imageUrl)
                    .asBitmap()
                    .into(simpleTarget);
        }
    }

    public static void loadImage(final String imageUrl, final Context context, final ImageView imageView) {
        if (StringValidationHelper.isNotNull(imageUrl)) {
            Glide.with(context)
                    .load(imageUrl)
                    .into(imageView);
        }
    }

    public static void loadGif(String fileName, String imageUrl, final GifLoadedCallback gifLoadedCallback) {
        // The null check comes first so contains is never called on null; a URL without ".gif"
        // anywhere is ignored, and gifLoadedCallback never fires.
        boolean containsGif = StringValidationHelper.isNotNull(imageUrl) && imageUrl.contains(".gif");
        if (containsGif) {
            // String.valueOf turns a null fileName into the text "null".
            new DownloadHelper().downloadGif(String.valueOf(fileName), imageUrl, new DownloadHelper.DownloadCallback() {
                @Override
                public void onDownloadComplete(File fileUrl) {
                    gifLoadedCallback.onGifLoaded(fileUrl);
                }
            });
        }
    }

    public interface GifLoadedCallback {
        public void onGifLoaded(File file);
    }
}
