package com.lorrizo.materialupandroid;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrizo.materialupandroid.dialog.SendFeedbackDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives MainActivity through Robolectric against the local posts API. It covers the tabs and the
 * start of the sync, the feed's contents and images, the tablet grid, the offline and server-down
 * states, and the feedback dialog. start() builds a fresh activity for each test, and feed()
 * reaches the feed list by searching from the pager.
 */
public class MainActivityTest extends AppTestCase {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private RecyclerView feed(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.pager).findViewById(R.id.contentRecyclerView);
    }

    @Test
    public void startShowsFeedAndFavouritesTabsAndStartsSync() throws Exception {
        MainActivity activity = start();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        // One tab per entry of the activity's titles array, labelled from its strings.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Feed", tabs.getTabAt(0).getText());
        assertEquals("Favourites", tabs.getTabAt(1).getText());
        // With nothing stored, selecting the favourites tab shows its empty view once it loads.
        tabs.getTabAt(1).select();
        waitUntil(() -> activity.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE);

        // The shadow application records the started service without running it.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SyncService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void feedListsThePostsOfTheApi() throws Exception {
        MainActivity activity = start();
        RecyclerView list = feed(activity);

        // The adapter may be set only after the response arrives, so both conditions are polled.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // The API serves three posts.
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Weather Dashboard", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("ana", ((TextView) row.findViewById(R.id.author)).getText().toString());
        assertEquals("128", ((TextView) row.findViewById(R.id.upvotes)).getText().toString());
        // The progress view is hidden once the feed has loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.mainProgress).getVisibility());
        waitUntil(() -> ((android.widget.ImageView) row.findViewById(R.id.imageView)).getDrawable() != null);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletFeedIsAGrid() throws Exception {
        // The sw600dp qualifier selects tablet resources, where the feed is laid out as a grid.
        RecyclerView list = feed(start());

        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void offlineFeedShowsNoConnection() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Without an active network, the feed shows its offline state without sending any request.
        shadowOf(manager).setActiveNetworkInfo(null);

        MainActivity activity = start();

        // Checked right after start with no waiting, since the offline layout is chosen during
        // start-up.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noConnectionLayout).getVisibility());
        assertEquals(View.GONE, feed(activity).getVisibility());
    }

    @Test
    public void feedToastsWhenTheServerIsGone() throws Exception {
        // With the server stopped, connections are refused and the feed ends in an error toast.
        sApi.stop(0);
        try {
            RecyclerView list = feed(start());

            waitUntil(() -> "Could not connect to server, please try again later".equals(ShadowToast.getTextOfLatestToast()));
            // The adapter exists but holds no posts.
            assertEquals(0, list.getAdapter().getItemCount());
        } finally {
            // Restarted in finally on the same port, so later tests still reach the API.
            startApi();
        }
    }

    @Test
    public void feedbackIsSentByEmailAndNeedsText() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_feedback);
        SendFeedbackDialog dialog = (SendFeedbackDialog) ShadowDialog.getLatestDialog();

        // Submitting empty input only toasts, and the dialog stays open.
        dialog.findViewById(R.id.submitButton).performClick();
        assertEquals("Please complete the input field before sending", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((TextView) dialog.findViewById(R.id.feedbackInput)).setText("More dark themes");
        dialog.findViewById(R.id.submitButton).performClick();
        // The chooser wraps the email intent as its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("message/rfc822", email.getType());
        assertEquals("More dark themes", email.getStringExtra(Intent.EXTRA_TEXT));
        // A successful submit dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
