package com.lorrizo.materialupandroid;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.lorrizo.materialupandroid.adapter.ShowcaseRecyclerAdapter;
import com.lorrizo.materialupandroid.datastore.DataStore;
import com.lorrizo.materialupandroid.datastore.DatastoreFactory;
import com.lorrizo.materialupandroid.service.Post;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import api.PostsApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FavouritesTest extends AppTestCase {

    private final DataStore mStore = DatastoreFactory.makeSqliteDataStore(RuntimeEnvironment.getApplication());

    private static Post post(String id, String name) {
        return new Gson().fromJson(String.format("{\"id\": \"%s\", \"name\": \"%s\"}", id, name), Post.class);
    }

    @Test
    public void favouritesTabListsStoredPosts() throws Exception {
        mStore.favouriteEntity(new Gson().fromJson(postJson("2"), Post.class));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = (View) activity.findViewById(R.id.noDataLayout).getParent();
        RecyclerView list = tab.findViewById(R.id.contentRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, tab.findViewById(R.id.noDataLayout).getVisibility());
    }

    @Test
    public void syncServiceReplacesFavouritesWithFreshDetails() throws Exception {
        mStore.favouriteEntity(post("1", "Old name"));
        mStore.favouriteEntity(post("3", "Old name"));

        Robolectric.buildService(SyncService.class).create();
        waitUntil(() -> "Weather Dashboard".equals(mStore.getFavourite("1").getName())
                && "Loading Spinner".equals(mStore.getFavourite("3").getName()));
        assertEquals(2, mStore.loadFavourites().size());
    }

    @Test
    public void syncServiceKeepsFavouritesWhenTheApiIsGone() throws Exception {
        mStore.favouriteEntity(post("1", "Old name"));
        sApi.stop(0);
        try {
            Robolectric.buildService(SyncService.class).create();
            // the toast and the empty response come after ServiceConnection's last retry
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            sApi = PostsApi.start(8089);
        }
        assertEquals("Old name", mStore.getFavourite("1").getName());
    }

    @Test
    public void storeKeysFavouritesByIdAndSortsThemDescending() throws Exception {
        mStore.favouriteEntity(post("1", "One"));
        mStore.favouriteEntity(post("3", "Three"));
        mStore.favouriteEntity(post("2", "Two"));

        List<Post> favourites = mStore.loadFavourites();
        assertEquals("3", favourites.get(0).getId());
        assertEquals("1", favourites.get(2).getId());

        mStore.updateFavouritedEntity(post("2", "Two again"));
        assertEquals("Two again", mStore.getFavourite("2").getName());
        mStore.favouriteEntity(post("2", "Two again"));
        assertTrue(mStore.deleteFavourite("2"));
        assertFalse(mStore.favouriteExists("2"));
        assertFalse(mStore.deleteFavourite("2"));
        assertEquals(null, mStore.getFavourite("2").getId());
    }

    @Test
    public void updateIgnoresPostsThatAreNotFavourites() throws Exception {
        mStore.updateFavouritedEntity(post("1", "One"));

        assertFalse(mStore.favouriteExists("1"));
        assertTrue(mStore.loadFavourites().isEmpty());
    }

    @Test
    public void adapterRemovesOnlyPostsItHolds() {
        List<Post> posts = new ArrayList<Post>();
        ShowcaseRecyclerAdapter adapter = new ShowcaseRecyclerAdapter(RuntimeEnvironment.getApplication(), posts);
        adapter.refresh(java.util.Arrays.asList(post("1", "One"), post("2", "Two")));
        adapter.addItem(post("3", "Three"));

        adapter.removeItem(post("9", "Nine"));
        assertEquals(3, adapter.getItemCount());
        adapter.removeItem(post("1", "One"));
        assertEquals(2, posts.size());
        assertEquals("3", posts.get(0).getId());
        assertEquals("2", posts.get(1).getId());
    }
}
