/*
 * Background service that refreshes each stored favourite post from the remote service, once per
 * service instance. onCreate loads the favourites from the SQLite store and hands them to an
 * AsyncTask, which requests details for each post; any post returned overwrites the stored copy.
 * If issuing the requests throws, a Timer reruns the whole cycle after a delay that doubles with
 * each failure. Once a pass completes, the service stops itself.
 */
package com.lorrizo.materialupandroid;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lorrizo.materialupandroid.datastore.DataStore;
import com.lorrizo.materialupandroid.datastore.DatastoreFactory;
import com.lorrizo.materialupandroid.service.Post;
import com.lorrizo.materialupandroid.service.ServiceCallback;
import com.lorrizo.materialupandroid.service.ServiceFacade;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SyncService extends Service {

    private static final String TAG = SyncService.class.getSimpleName();

    /**
     * Retry delay in milliseconds. It persists across the retries of one service instance, so
     * successive waits are 10000, 20000 and 40000.
     */
    private int mFallback = 10000;

    private Timer mRetryTimer;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        startUpdateEntities();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The sync is driven from onCreate, not from here; START_NOT_STICKY keeps the system from
        // recreating the service after it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRetryTimer != null) {
            mRetryTimer.cancel();
        }
    }


    private void startUpdateEntities() {
        Log.d(TAG, "Starting Sync");

        DataStore ds = DatastoreFactory.makeSqliteDataStore(this);
        ServiceFacade service = new ServiceFacade(this);
        // Runs on whichever thread called this method: the main thread from onCreate, or the timer
        // thread on a retry.
        List<Post> updatableList = ds.loadFavourites();

        // update the favourites in the background
        new UpdateTask(service, ds).execute(updatableList);
    }

    private void updateEntities(final DataStore ds, ServiceFacade service, Post entity) {

        service.getShowcasedPostDetails(entity.getId(),
            new ServiceCallback<Post>() {
                @Override
                public void hasResponse(Post entity) {
                    // update favourite; a failed request (null) leaves it as stored
                    if (entity != null) {
                        ds.updateFavouritedEntity(entity);
                    }
                }
            });
    }

    private class UpdateTask extends AsyncTask<List<Post>, Boolean, Boolean> {

        private DataStore mDataStore;

        private ServiceFacade mService;

        public UpdateTask(ServiceFacade service, DataStore ds) {
            mDataStore = ds;
            mService = service;
        }

        /**
         * True only means that every getShowcasedPostDetails call returned without throwing; the
         * responses reach the callback in updateEntities, not this method.
         */
        @Override
        protected Boolean doInBackground(List<Post>... params) {

            try {
                for (Post entity : params[0]) {
                    updateEntities(mDataStore, mService, entity);
                }
            } catch (Exception e) {
                Log.e(TAG, "Update failed", e);
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                Log.d(TAG, "Sync Complete");
                stopSelf();
            } else {
                // in case update fails, the fallback time doubles and retries again
                Log.d(TAG, String.format("Retry in %s milliseconds", mFallback));
                // The timer fires on its own thread after mFallback ms and restarts the whole
                // load-and-update cycle. Its thread ends after that one run or when the service is
                // destroyed.
                mRetryTimer = new Timer();
                mRetryTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Cancelling from inside the task ends this Timer's thread after its
                        // single run.
                        mRetryTimer.cancel();
                        startUpdateEntities();
                    }
                }, mFallback);

                // Doubled after scheduling, so the pending retry uses the old value: the first
                // failure waits 10000 ms, the second 20000 ms.
                mFallback = mFallback * 2;
            }
        }

    }

}
