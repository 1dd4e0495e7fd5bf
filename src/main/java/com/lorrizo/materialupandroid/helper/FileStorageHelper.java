/*
 * Saves an image to external storage, either from a Bitmap already in hand or from a URL. A URL
 * containing ".gif" is fetched as a file through DownloadHelper. Any other URL is loaded by Glide
 * as a Bitmap, which a background task then writes as a PNG into the storage folder. Results come
 * back through FileStorageCallback.onSaveComplete.
 */
package com.lorrizo.materialupandroid.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileStorageHelper {

    public void saveImageToFile(String fileName, Bitmap bmp, FileStorageCallback fileStorageCallback) {
        new SaveToStorage(fileName, fileStorageCallback).execute(bmp);
    }

    public void saveImageToFile(Context context, final String fileName, String imageUrl, final FileStorageCallback fileStorageCallback) {

        boolean containsGif = imageUrl.contains(".gif");
        if (containsGif) {
            new DownloadHelper().downloadGif(fileName, imageUrl, new DownloadHelper.DownloadCallback() {
                @Override
                public void onDownloadComplete(File fileUrl) {
                    // A null file from the download counts as a failed save.
                    fileStorageCallback.onSaveComplete(fileUrl != null);
                }
            });
        } else {
            // Only a bitmap that loads reaches the save task. A load that fails reports a failed
            // save.
            ImageHelper.loadImage(imageUrl, context, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    new SaveToStorage(fileName, fileStorageCallback).execute(resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    fileStorageCallback.onSaveComplete(false);
                }
            });
        }
    }

    /**
     * Files go in a materialup folder at the root of external storage. If the folder cannot be
     * created, opening a file in it throws FileNotFoundException.
     */
    static File getStorageDir() {
        // The path is rebuilt from the external storage root on every call, so a root of
        // /storage/emulated/0 gives /storage/emulated/0/materialup.
        File sdCardDir = new File(String.format("%s/materialup", Environment.getExternalStorageDirectory().getAbsolutePath()));

        if (!sdCardDir.exists()) {
            sdCardDir.mkdir();
        }
        return sdCardDir;
    }

    /**
     * Writes one Bitmap off the main thread and returns the outcome to the main thread in
     * onPostExecute. An AsyncTask can be executed only once, so each save creates a new instance
     * holding its own file name and callback.
     */
    private class SaveToStorage extends AsyncTask<Bitmap, Boolean, Boolean> {

        private String mFileName;
        private FileStorageCallback mFileStorageCallback;

        public SaveToStorage(String name, FileStorageCallback fileStorageCallback) {
            mFileName = name;
            mFileStorageCallback = fileStorageCallback;
        }

        @Override
        protected Boolean doInBackground(Bitmap... bitmaps) {

            boolean saved = false;
            File sdCardDir = getStorageDir();

            // The name gets a .png suffix, so "shot" becomes shot.png, and an existing file with
            // that name is overwritten.
            File file = new File(sdCardDir, String.format("%s.png", mFileName));
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Only the first bitmap passed to execute is written; PNG is lossless, so the
                // quality value of 100 has no effect.
                bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                saved = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return saved;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Runs on the main thread, so the callback may touch views.
            mFileStorageCallback.onSaveComplete(aBoolean);
        }
    }

    public interface FileStorageCallback {
        public void onSaveComplete(boolean successful);
    }
}
