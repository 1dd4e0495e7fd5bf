/*
 * Copies the bytes at a URL into a .gif file on a background AsyncTask and reports the result
 * through DownloadCallback. downloadGif creates a new task for each call, because an AsyncTask
 * instance can run only once. doInBackground does the copy, and onPostExecute hands the file, or
 * null on failure, to the callback on the UI thread.
 */
package com.lorrizo.materialupandroid.helper;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class DownloadHelper {

    private static final String TAG = DownloadHelper.class.getSimpleName();

    /**
     * Downloads the GIF off the UI thread into the same materialup folder that FileStorageHelper
     * saves PNGs to. The callback runs on the UI thread with the file, or null when it failed.
     */
    public void downloadGif(String fileName, String url, DownloadCallback downloadCallback) {
        new DownloadTask(fileName, downloadCallback).execute(url);
    }

    private class DownloadTask extends AsyncTask<String, Void, File> {

        private String mFileName;
        private DownloadCallback mDownloadCallback;

        public DownloadTask(String fileName, DownloadCallback downloadCallback) {
            mFileName = fileName;
            mDownloadCallback = downloadCallback;
        }

        @Override
        protected File doInBackground(String... urls) {
            // The name gets a .gif suffix. FileOutputStream truncates any existing file of that
            // name.
            File file = new File(FileStorageHelper.getStorageDir(), String.format("%s.gif", mFileName));
            // try-with-resources closes both streams even when the read or write throws.
            try (InputStream in = new URL(urls[0]).openStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at end of stream. Only the first read bytes are written, since
                // the last chunk is usually shorter than 8192.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                Log.e(TAG, "Download failed", e);
                // Null is the failure signal that reaches the callback.
                return null;
            }

            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            // onPostExecute runs on the UI thread, so the callback may touch views.
            mDownloadCallback.onDownloadComplete(file);
        }
    }

    public interface DownloadCallback {
        public void onDownloadComplete(File file);
    }
}
