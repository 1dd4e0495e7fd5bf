/*
 * Covers ViewingActivity, which shows one post passed as JSON in the "serviceEntity" extra, and
 * the ImageViewingActivity and WebViewActivity it opens. open() feeds a post file from the local
 * API's data and waits until the image has loaded and the action icons are visible, so each test
 * starts from a loaded screen. Tests cover phone and tablet layouts, comments, favouriting, saving
 * PNGs and GIFs, GIF playback, pinch zoom, share, open-in-page and missing extras. Tests that stop
 * the server restart it in finally on the same port.
 */
package com.lorrizo.materialupandroid;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.lorrizo.materialupandroid.datastore.DatastoreFactory;
import com.lorrizo.materialupandroid.dialog.DiscussionDialog;
import com.lorrizo.materialupandroid.helper.FileStorageHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import api.PostsApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewingActivityTest extends AppTestCase {

    private ViewingActivity open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewingActivity.class);
        // The JSON is the post file with {base} pointing at the local API, as the feed passes it.
        intent.putExtra("serviceEntity", postJson(id));
        final ViewingActivity activity = Robolectric.buildActivity(ViewingActivity.class, intent).setup().get();
        // the image has loaded and the action icons have faded in
        waitUntil(() -> activity.findViewById(R.id.fabExpand).isEnabled()
                && activity.findViewById(R.id.favourite).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(ViewingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensPostWithDetailsImageAndActions() throws Exception {
        ViewingActivity activity = open("2");

        // The action bar takes its title from the post's name.
        assertEquals("Music Player", activity.getSupportActionBar().getTitle());
        assertEquals("Concept", text(activity, R.id.type));
        assertEquals("iOS", text(activity, R.id.platform));
        assertEquals("1024", text(activity, R.id.viewCount));
        // On a phone the makers are joined with ", " and have no heading.
        assertEquals("Bo Chen, Cy Okafor", text(activity, R.id.makers));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutInfo).getVisibility());
        assertTrue(((ImageView) activity.findViewById(R.id.imageView)).getDrawable() != null);
        int background = ((ColorDrawable) activity.findViewById(R.id.actionsContainer).getBackground()).getColor();
        // The actions bar gets a colour other than opaque white once the image is in.
        assertTrue(background != 0xFFFFFFFF);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.save).getVisibility());
        // Post 2 is not a GIF, so the save icon shows and the GIF activator stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.gifActivator).getVisibility());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletShowsAuthorAndCreators() throws Exception {
        ViewingActivity activity = open("2");

        assertEquals("Bo Chen", text(activity, R.id.author));
        assertEquals("Music Player", text(activity, R.id.title));
        // On a tablet the makers text gets a "Creators" heading on its own line.
        assertEquals("Creators\nBo Chen, Cy Okafor", text(activity, R.id.makers));
    }

    @Test
    public void discussionDialogListsTheComments() throws Exception {
        ViewingActivity activity = open("1");
        // The discussion icon appears only after the comments have loaded.
        waitUntil(() -> activity.findViewById(R.id.discussion).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.discussion).performClick();
        DiscussionDialog dialog = (DiscussionDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.discussionList);
        // Post 1 has two comments. The second row is built with a null convertView, so it is
        // freshly inflated.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Dee Novak", ((TextView) row.findViewById(R.id.author)).getText().toString());
        assertEquals("How did you draw the clouds?", ((TextView) row.findViewById(R.id.comment)).getText().toString());
    }

    @Test
    public void noCommentsHidesTheDiscussionIcon() throws Exception {
        ViewingActivity activity = open("3");
        // Post 3 has no comments, so the icon ends up hidden.
        waitUntil(() -> activity.findViewById(R.id.discussion).getVisibility() == View.GONE);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletListsCommentsInline() throws Exception {
        ViewingActivity activity = open("1");
        ListView list = activity.findViewById(R.id.commentsListView);

        // On a tablet the comments appear in an inline list instead of behind an icon.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletWithoutCommentsShowsNoData() throws Exception {
        ViewingActivity activity = open("3");

        // The empty view shows and the progress view is hidden once the empty comment list
        // arrives.
        waitUntil(() -> activity.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.commentsProgress).getVisibility() == View.GONE);
    }

    @Test
    public void favouriteTogglesTheStoreTheIconAndTheFavouritesList() throws Exception {
        // MainActivity is built and then stopped, so it sits in the background while the post is
        // toggled and refreshes its favourites list on restart.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView favourites = (RecyclerView) ((View) main.get().findViewById(R.id.noDataLayout).getParent())
                .findViewById(R.id.contentRecyclerView);
        main.pause().stop();
        ViewingActivity activity = open("1");
        ImageView favourite = activity.findViewById(R.id.favourite);
        // The shadow drawable records the resource it came from, which tells the outlined and
        // filled icons apart.
        int outlined = shadowOf(favourite.getDrawable()).getCreatedFromResId();

        favourite.performClick();
        assertTrue(DatastoreFactory.makeSqliteDataStore(activity).favouriteExists("1"));
        int filled = shadowOf(favourite.getDrawable()).getCreatedFromResId();
        // Either the black or the white variant of each icon is accepted.
        assertTrue(filled == R.drawable.ic_favorite_black_48dp || filled == R.drawable.ic_favorite_white_48dp);
        assertTrue(outlined == R.drawable.ic_favorite_border_black_48dp || outlined == R.drawable.ic_favorite_border_white_48dp);
        main.restart().resume();
        // The restarted activity's favourites list now holds the post.
        assertEquals(1, favourites.getAdapter().getItemCount());

        main.pause().stop();
        favourite.performClick();
        assertFalse(DatastoreFactory.makeSqliteDataStore(activity).favouriteExists("1"));
        // Unfavouriting brings back exactly the outlined drawable shown before.
        assertEquals(outlined, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        main.restart().resume();
        assertEquals(0, favourites.getAdapter().getItemCount());
    }

    @Test
    public void saveAsksPermissionThenWritesThePng() throws Exception {
        ViewingActivity activity = open("1");
        // Without the storage permission the first click only requests it and saves nothing.
        activity.findViewById(R.id.save).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.save).performClick();
        // With the permission granted, a second click writes the PNG under the materialup folder
        // of external storage.
        File png = new File(Environment.getExternalStorageDirectory(), "materialup/Ana_Lima_1.png");
        waitUntil(png::exists);
        byte[] head = Arrays.copyOf(Files.readAllBytes(png.toPath()), 4);
        // The first four bytes of the PNG file signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);

        AtomicReference<Boolean> saved = new AtomicReference<Boolean>();
        // An image the API does not have makes the save callback report false.
        new FileStorageHelper().saveImageToFile(activity, "missing", "http://localhost:8089/images/missing.png", saved::set);
        waitUntil(() -> saved.get() != null);
        assertFalse(saved.get());
    }

    @Test
    public void saveOfAGifPostKeepsTheGif() throws Exception {
        // The permission is granted up front, so a single click saves.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewingActivity activity = open("3");

        activity.findViewById(R.id.save).performClick();
        File gif = new File(Environment.getExternalStorageDirectory(), "materialup/Dee_Novak_3.gif");
        waitUntil(gif::exists);
        // A GIF post is saved as a .gif with the served bytes unchanged.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/images/spinner.gif")), Files.readAllBytes(gif.toPath()));
    }

    @Test
    public void gifActivatorPlaysTheGif() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // First the GIF is requested while the server is down, and the progress view must hide
        // again after the failure.
        ViewingActivity failed = open("3");
        sApi.stop(0);
        try {
            failed.findViewById(R.id.gifActivator).performClick();
            waitUntil(() -> failed.findViewById(R.id.gifLoadingProgress).getVisibility() == View.GONE);
        } finally {
            sApi = PostsApi.start(8089);
        }

        ViewingActivity activity = open("3");
        // A GIF post shows the activator.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gifActivator).getVisibility());

        activity.findViewById(R.id.gifActivator).performClick();
        ImageView image = activity.findViewById(R.id.imageView);
        waitUntil(() -> image.getDrawable() instanceof GifDrawable
                && activity.findViewById(R.id.gifLoadingProgress).getVisibility() == View.GONE);
        // After the click the image view holds a running GifDrawable.
        assertTrue(((GifDrawable) image.getDrawable()).isRunning());


        // opened again, the post finds its GIF in the memory cache
        ViewingActivity again = open("3");
        // Opened again, the post's GIF is found in the memory cache and the progress view hides.
        again.findViewById(R.id.gifActivator).performClick();
        waitUntil(() -> again.findViewById(R.id.gifLoadingProgress).getVisibility() == View.GONE);
    }

    @Test
    public void expandOpensTheFullScreenImage() throws Exception {
        ViewingActivity activity = open("2");

        // The expand button starts ImageViewingActivity.
        activity.findViewById(R.id.fabExpand).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewingActivity.class.getName(), intent.getComponent().getClassName());

        ImageViewingActivity image = Robolectric.buildActivity(ImageViewingActivity.class, intent).setup().get();
        ImageView view = image.findViewById(R.id.imageView);
        waitUntil(() -> view.getDrawable() != null);
        // The full-screen background is a colour other than opaque white.
        assertTrue(((ColorDrawable) view.getBackground()).getColor() != 0xFFFFFFFF);

        // a two-finger pinch that spreads the fingers zooms in
        view.layout(0, 0, 480, 800);
        // values[0] of the image matrix is its x scale.
        float before = scale(view);
        // One finger goes down at x = 240 - 50 = 190.
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_DOWN, 1, 50));
        // The second finger's down carries pointer index 1 in the action bits, with fingers at 190
        // and 290, 100 apart.
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 50));
        // Five moves at spreads of 80, 110, 140, 170 and 200, ending with fingers at 40 and 440,
        // 400 apart.
        for (int spread = 80; spread <= 200; spread += 30) {
            view.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 2, spread));
        }
        // Pointer index 1 is encoded in the action bits so the second finger lifts first, then the
        // first finger.
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 200));
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_UP, 1, 200));
        assertTrue(scale(view) > before);
    }

    private static float scale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[0];
    }

    /**
     * A touch event of one or two fingers, spread apart by twice the given distance around the middle.
     */
    private static MotionEvent pinch(int action, int fingers, int spread) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Finger 0 sits spread to the left of x = 240 and finger 1 spread to the right, both
            // at y = 400. For example, spread 50 gives 190 and 290.
            coords[i].x = 240 + (i == 0 ? -spread : spread);
            coords[i].y = 400;
        }
        // Both times are 0, pointer ids are 0 upward, both precisions are 1, and the remaining int
        // arguments are 0.
        return MotionEvent.obtain(0, 0, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void fullScreenImageWithoutExtrasFinishes() {
        ImageViewingActivity image = Robolectric.buildActivity(ImageViewingActivity.class).setup().get();

        // Without extras the activity toasts and finishes itself.
        assertTrue(image.isFinishing());
        assertEquals("Could not load image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsNameAndUrl() throws Exception {
        ViewingActivity activity = open("1");

        shadowOf(activity).clickMenuItem(R.id.action_share);
        // Share wraps an ACTION_SEND in a chooser, carrying the post name as subject and its URL
        // as text.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Weather Dashboard", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://design.example/posts/1-weather-dashboard", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void openLoadsThePageInAWebView() throws Exception {
        ViewingActivity activity = open("1");

        shadowOf(activity).clickMenuItem(R.id.action_open);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The intent that Open started is fed to WebViewActivity, which takes its title and page
        // from it.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Weather Dashboard", page.getSupportActionBar().getTitle());
        assertEquals("https://design.example/posts/1-weather-dashboard",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void withoutExtrasNothingIsLoaded() {
        ViewingActivity activity = Robolectric.buildActivity(ViewingActivity.class).setup().get();

        // Without a post the default title stays and share starts nothing.
        assertEquals("Showcase", activity.getSupportActionBar().getTitle());
        shadowOf(activity).clickMenuItem(R.id.action_share);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
