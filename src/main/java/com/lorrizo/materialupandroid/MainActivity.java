/*
 * Builds the launcher screen from a toolbar, a two-page ViewPager tied to a TabLayout, and an
 * options menu whose feedback entry opens a dialog. The pager's adapter takes its page count and
 * tab labels from the titles array, and getItem picks the fragment by position, so adding a tab
 * means extending both the array and getItem. Each onCreate also starts SyncService. Menu
 * selection is handled in onOptionsItemSelected, where only the feedback item is consumed here.
 */
package com.lorrizo.materialupandroid;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.lorrizo.materialupandroid.dialog.SendFeedbackDialog;
import com.lorrizo.materialupandroid.fragment.ContentFragment;
import com.lorrizo.materialupandroid.fragment.FavouritesFragment;

/**
 * The launcher: the feed and the favourites in two tabs. It starts the favourites sync.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Final so the anonymous adapter can read it. Its length is the page count and its entries
        // are string resource ids, turned into tab text by getPageTitle.
        final int[] titles = {R.string.tab_feed, R.string.tab_favourites};
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the feed, and any other position gets favourites. With two titles
                // that other position can only be 1.
                return position == 0 ? new ContentFragment() : new FavouritesFragment();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        // This runs on every onCreate, so a recreated activity asks for the service again.
        startService(new Intent(this, SyncService.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.start, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_feedback) {
            new SendFeedbackDialog(this).show();
            return true;
        }
        // Items other than feedback fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
