/*
 * Exercises favourites against the SQLite DataStore that the app itself uses. It covers
 * MainActivity's favourites tab, SyncService refreshing stored posts from the local posts API on
 * port 8089, the store's ordering and delete rules, and ShowcaseRecyclerAdapter's add, remove and
 * image rebinding. Each test writes through a store built from the Robolectric application, so the
 * activities and service read the same rows. Posts come either from small id-and-name JSON strings
 * or from the post files that the API serves.
 */
package com.lorrizo.materialupandroid;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import com.google.gson.Gson;
import com.lorrizo.materialupandroid.adapter.ShowcaseRecyclerAdapter;
import com.lorrizo.materialupandroid.datastore.DataStore;
import com.lorrizo.materialupandroid.datastore.DatastoreFactory;
import com.lorrizo.materialupandroid.helper.ImageHelper;
import com.lorrizo.materialupandroid.observables.PostUpdatedObservable;
import com.lorrizo.materialupandroid.service.Post;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import api.PostsApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class FavouritesTest extends AppTestCase {

    /**
     * Built on the same application the activities and service use, so rows written here are what
     * the screens and the sync load.
     */
    private final DataStore mStore = DatastoreFactory.makeSqliteDataStore(RuntimeEnvironment.getApplication());

    private static Post post(String id, String name) {
        // Only id and name are set. Gson leaves every other field at its default.
        return new Gson().fromJson(String.format("{\"id\": \"%s\", \"name\": \"%s\"}", id, name), Post.class);
    }

    @Test
    public void favouritesTabListsStoredPosts() throws Exception {
        // Stored before the activity starts, so the favourites tab's first load finds it.
        mStore.favouriteEntity(new Gson().fromJson(postJson("2"), Post.class));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The favourites tab is reached through its noDataLayout's parent, because the feed tab's
        // list has the same contentRecyclerView id.
        View tab = (View) main.get().findViewById(R.id.noDataLayout).getParent();
        RecyclerView list = tab.findViewById(R.id.contentRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        // With one favourite stored, the empty view stays hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.noDataLayout).getVisibility());

        // two favourites added on another screen both show on return
        main.pause().stop();
        // The application's observable carries favourite changes to open screens. The test writes
        // the store and then notifies, in that order, as a detail screen would.
        PostUpdatedObservable observable = ((BaseApplication) main.get().getApplication()).getPostUpdatedObservable();
        for (String id : new String[]{"1", "3"}) {
            Post post = new Gson().fromJson(postJson(id), Post.class);
            mStore.favouriteEntity(post);
            // Passing true marks the post as favourited. Both notices arrive while the activity is
            // stopped, and the list must hold them after the restart: 1 stored earlier plus 2 now
            // gives 3.
            observable.setServiceEntity(post, true);
        }
        main.restart().resume();
        assertEquals(3, list.getAdapter().getItemCount());

        main.pause().stop().destroy();
        // Destroying the activity must unregister it, so no observers remain.
        assertEquals(0, observable.countObservers());
    }

    @Test
    public void syncServiceReplacesFavouritesWithFreshDetails() throws Exception {
        // Stale names, so the sync's rewrite is visible in the names the test polls for.
        mStore.favouriteEntity(post("1", "Old name"));
        mStore.favouriteEntity(post("3", "Old name"));

        // create() alone starts the sync. The wait polls until both names match the posts the API
        // serves.
        Robolectric.buildService(SyncService.class).create();
        waitUntil(() -> "Weather Dashboard".equals(mStore.getFavourite("1").getName())
                && "Loading Spinner".equals(mStore.getFavourite("3").getName()));
        // The sync replaces the two rows rather than adding more.
        assertEquals(2, mStore.loadFavourites().size());
    }

    @Test
    public void syncServiceKeepsFavouritesWhenTheApiIsGone() throws Exception {
        mStore.favouriteEntity(post("1", "Old name"));
        // With the server stopped, every request of the sync fails.
        sApi.stop(0);
        try {
            Robolectric.buildService(SyncService.class).create();
            // the toast and the empty response come after ServiceConnection's last retry
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // Restarted in finally, so later tests in this class still have the API even when the
            // wait fails.
            sApi = PostsApi.start(8089);
        }
        // A failed sync leaves the stored details untouched.
        assertEquals("Old name", mStore.getFavourite("1").getName());
    }

    @Test
    public void storeKeysFavouritesByIdAndSortsThemDescending() throws Exception {
        // Inserted out of order, as 1, 3, 2.
        mStore.favouriteEntity(post("1", "One"));
        mStore.favouriteEntity(post("3", "Three"));
        mStore.favouriteEntity(post("2", "Two"));

        List<Post> favourites = mStore.loadFavourites();
        // Loaded descending by id, so 3 comes first and 1 comes last.
        assertEquals("3", favourites.get(0).getId());
        assertEquals("1", favourites.get(2).getId());

        // Updating a stored favourite rewrites its name in place.
        mStore.updateFavouritedEntity(post("2", "Two again"));
        assertEquals("Two again", mStore.getFavourite("2").getName());
        mStore.favouriteEntity(post("2", "Two again"));
        // delete reports true when it removed something and false on the second call, when nothing
        // is left.
        assertTrue(mStore.deleteFavourite("2"));
        assertFalse(mStore.favouriteExists("2"));
        assertFalse(mStore.deleteFavourite("2"));
        // A missing favourite comes back as a post with a null id, not as null.
        assertEquals(null, mStore.getFavourite("2").getId());
    }

    @Test
    public void updateIgnoresPostsThatAreNotFavourites() throws Exception {
        // Updating a post that is not a favourite must not insert it.
        mStore.updateFavouritedEntity(post("1", "One"));

        assertFalse(mStore.favouriteExists("1"));
        assertTrue(mStore.loadFavourites().isEmpty());
    }

    @Test
    public void adapterRemovesOnlyPostsItHolds() throws Exception {
        List<Post> posts = new ArrayList<Post>();
        // The adapter is handed this list, and the asserts below read it directly, so refresh,
        // addItem and removeItem work on the caller's list.
        ShowcaseRecyclerAdapter adapter = new ShowcaseRecyclerAdapter(RuntimeEnvironment.getApplication(), posts);
        adapter.refresh(java.util.Arrays.asList(post("1", "One"), post("2", "Two")));
        // addItem puts the new post at the front: after refresh gives [1, 2], the list is [3, 1,
        // 2].
        adapter.addItem(post("3", "Three"));

        // Post 9 is not held, so the count stays 3. A separately built post with id 1 does get
        // removed, leaving [3, 2].
        adapter.removeItem(post("9", "Nine"));
        assertEquals(3, adapter.getItemCount());
        adapter.removeItem(post("1", "One"));
        assertEquals(2, posts.size());
        assertEquals("3", posts.get(0).getId());
        assertEquals("2", posts.get(1).getId());

        // a holder rebound before its first image arrives keeps the image of the post it shows now
        Post first = new Gson().fromJson(postJson("1"), Post.class);
        Post second = new Gson().fromJson(postJson("2"), Post.class);
        AtomicReference<Bitmap> secondImage = new AtomicReference<Bitmap>();
        // The second post's preview is loaded first and kept, so the bitmap the holder should end
        // on is known.
        ImageHelper.loadImage(second.getThumbnails().getPreviewUrl(), RuntimeEnvironment.getApplication(), target(secondImage));
        waitUntil(() -> secondImage.get() != null);
        adapter.refresh(java.util.Arrays.asList(first, second));
        ShowcaseRecyclerAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        // The same holder is rebound to the second post before the first post's image has arrived.
        adapter.onBindViewHolder(holder, 1);
        AtomicReference<Bitmap> firstImage = new AtomicReference<Bitmap>();
        // Loading the first image to completion gives any request still pending from the first
        // bind time to land.
        ImageHelper.loadImage(first.getThumbnails().getPreviewUrl(), RuntimeEnvironment.getApplication(), target(firstImage));
        waitUntil(() -> firstImage.get() != null);
        // The holder must still show the second post's bitmap, the very object loaded above.
        assertSame(secondImage.get(), ((BitmapDrawable) holder.image.getDrawable()).getBitmap());
    }

    private static SimpleTarget<Bitmap> target(final AtomicReference<Bitmap> image) {
        // A target that only records the delivered bitmap, so the waits can poll the reference.
        return new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                image.set(resource);
            }
        };
    }
}
