package com.lorrizo.materialupandroid.datastore;

import com.lorrizo.materialupandroid.service.Post;

import java.util.List;

/**
 * Favourites are keyed by post id, the String taken by the lookup, delete and exists methods.
 */
public interface DataStore {

    /**
     * Record product as favorite
     */
    void favouriteEntity(Post entity);

    /**
     * Replace a stored favourite with the given entity, if it exists
     */
    void updateFavouritedEntity(Post entity);

    /**
     * Retrieve a list of favourites
     */
    List<Post> loadFavourites();

    /**
     * Retrieve a specific favourite
     */
    Post getFavourite(String id);

    /**
     * Remove favourite
     */
    boolean deleteFavourite(String id);

    /**
     * Check if favourite exists
     */
    boolean favouriteExists(String id);
}
