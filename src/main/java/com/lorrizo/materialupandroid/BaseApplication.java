/*
 * Creates one PostUpdatedObservable when the application starts and hands it out through a getter,
 * so components reaching this Application share a single instance.
 */
package com.lorrizo.materialupandroid;

import android.app.Application;

import com.lorrizo.materialupandroid.observables.PostUpdatedObservable;

public class BaseApplication extends Application{

    private PostUpdatedObservable mPostUpdatedObservable;

    @Override
    public void onCreate() {
        super.onCreate();

        // Add global observables here

        mPostUpdatedObservable = new PostUpdatedObservable();
    }

    public PostUpdatedObservable getPostUpdatedObservable() {
        return  mPostUpdatedObservable;
    }
}
