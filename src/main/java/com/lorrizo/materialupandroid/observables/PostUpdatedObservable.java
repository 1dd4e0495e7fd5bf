/*
 * Broadcasts a change to one Post to java.util.Observer listeners, along with a flag saying
 * whether it was added.
 */
package com.lorrizo.materialupandroid.observables;

import com.lorrizo.materialupandroid.service.Post;

import java.util.Observable;

public class PostUpdatedObservable extends Observable {

    private Post mPost;
    private boolean mAdded;

    public Post getServiceEntity() {
        return mPost;
    }

    public void setServiceEntity(Post entity, boolean added) {
        mPost = entity;
        mAdded = added;
        // setChanged must come first or notifyObservers sends nothing; observers run synchronously
        // on this thread and read the post and the flag through the getters.
        setChanged();
        notifyObservers();
    }

    public boolean isAdded() {
        return mAdded;
    }
}
