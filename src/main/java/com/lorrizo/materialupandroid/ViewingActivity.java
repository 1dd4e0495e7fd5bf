/*
 * Shows one post passed as JSON in the launching intent: its preview image, details, makers and
 * comments, with actions to favourite, save, share, open in a web view, play as a GIF and view the
 * image full size. onCreate picks a phone or tablet layout, then initialize builds the toolbar,
 * fills the views and attaches click handlers, while comments and the preview bitmap arrive later
 * through asynchronous callbacks. When the bitmap arrives, its palette colors the views and picks
 * white or black icons, and the favourite icon reads that choice through mDarkColor. Saving and
 * GIF loading first ask for external storage write permission and are run again from
 * onRequestPermissionsResult once it is granted.
 */
package com.lorrizo.materialupandroid;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.lorrizo.materialupandroid.adapter.CommentsAdapter;
import com.lorrizo.materialupandroid.datastore.DataStore;
import com.lorrizo.materialupandroid.datastore.DatastoreFactory;
import com.lorrizo.materialupandroid.dialog.DiscussionDialog;
import com.lorrizo.materialupandroid.helper.AnimationHelper;
import com.lorrizo.materialupandroid.helper.ColorHelper;
import com.lorrizo.materialupandroid.helper.FileStorageHelper;
import com.lorrizo.materialupandroid.helper.ImageHelper;
import com.lorrizo.materialupandroid.helper.StringValidationHelper;
import com.lorrizo.materialupandroid.service.CommentsEntity;
import com.lorrizo.materialupandroid.service.Post;
import com.lorrizo.materialupandroid.service.ServiceCallback;
import com.lorrizo.materialupandroid.service.ServiceFacade;
import com.lorrizo.materialupandroid.service.User;

import java.util.List;

public class ViewingActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String TAG = ViewingActivity.class.getSimpleName();

    /**
     * The two request codes tell onRequestPermissionsResult which action to resume after the user
     * grants the permission: 1 re-runs saveImage, 2 re-runs loadGif.
     */
    private static final int REQUEST_CODE_SD_CARD_SAVE = 1;
    private static final int REQUEST_CODE_SD_CARD_LOAD = 2;

    private BaseApplication mBaseApplication;

    private ServiceFacade mServiceFacade;

    /**
     * Set by loadListView when the comments callback answers, before the discussion icon gets its
     * click listener, so the dialog opened from that icon receives the loaded list.
     */
    private List<CommentsEntity> mCommentsEntities;

    /**
     * Built in getImageUrl from the submitter's full name with spaces turned into underscores,
     * then the post id. For example, "First Last" with id "42" gives "First_Last_42". Both
     * scaleImage and saveImage pass it on.
     */
    private String mFileName;

    private boolean mIsTablet = false;
    private boolean mIsScaled = false;
    /**
     * True when setActionColors chose black icons for the dark palette color. checkFavourited
     * reads it to pick the matching favourite icon, so it must be set before that call.
     */
    private boolean mDarkColor = false;

    private Post mPost;

    /**
     * Stays null until the preview image has loaded. saveImage does nothing while it is null.
     */
    private Bitmap mBitmap;

    private ActionBar mActionBar;
    private Toolbar mToolbar;

    /**
     * One listener is shared by all action views and dispatches on the view id. The GIF button
     * only gets it for GIF URLs, and the discussion icon only on phones when comments exist.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            switch (id) {
                case R.id.fabExpand:
                    scaleImage();
                    break;
                case R.id.gifActivator:
                    loadGif();
                    break;
                case R.id.favourite:
                    favouriteItem();
                    break;
                case R.id.save:
                    saveImage();
                    break;
                case R.id.discussion:
                    // The dialog gets the list stored by loadListView. That list is non-empty
                    // here, because the icon is only wired when comments were found.
                    DiscussionDialog discussionDialog = new DiscussionDialog(ViewingActivity.this, mCommentsEntities);
                    discussionDialog.show();
                    break;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBaseApplication = (BaseApplication) getApplication();

        // The isTablet resource picks the layout. Views such as collapsing_toolbar, author, title,
        // commentsListView and discussion are only looked up in the branch of mIsTablet that
        // matches the layout holding them.
        mIsTablet = getResources().getBoolean(R.bool.isTablet);

        if (mIsTablet) {
            setContentView(R.layout.activity_viewing_tablet);
        } else {
            setContentView(R.layout.activity_viewing);
        }

        initialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        boolean result;

        // Both custom items report the click as handled even when no post was loaded. In that case
        // they simply do nothing.
        if (id == R.id.action_share) {
            if (mPost != null) {
                shareContent(mPost.getName(), mPost.getUrl());
            }
            result = true;
        } else if (id == R.id.action_open) {
            if (mPost != null) {
                // The web view screen receives the post URL under "url" and its name under "name".
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", mPost.getUrl());
                intent.putExtra("name", mPost.getName());
                startActivity(intent);
            }
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Check if the only required permission has been granted
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The request code routes back to the action that asked, so the user does not have to
            // tap it again after granting.
            if (requestCode == REQUEST_CODE_SD_CARD_SAVE) {
                saveImage();
            } else if (requestCode == REQUEST_CODE_SD_CARD_LOAD) {
                loadGif();
            }
        } else {
            // Permission has been denied.
            Snackbar.make(findViewById(R.id.layoutInfo),
                    getResources().getString(R.string.action_save),
                    Snackbar.LENGTH_LONG)
                    .setAction("", null).show();

        }
    }

    /**
     * Go back or expand view.
     */
    @Override
    public void onBackPressed() {

        if (mIsScaled) {
            scaleImage();
        } else {
            super.onBackPressed();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The order matters: setupViews calls loadUserDetails, which uses mToolbar and mActionBar, so
     * the toolbar must exist first.
     */
    private void initialize() {

        mServiceFacade = new ServiceFacade(this);

        mToolbar = setupToolbar();

        setupViews();
        setupClickListeners();

    }

    private Toolbar setupToolbar() {
        /*
        Only the phone layout has a collapsing toolbar.
         */
        if (!mIsTablet) {
            // Blank title with a transparent expanded color keeps the collapsing layout from
            // drawing its own title over the image.
            CollapsingToolbarLayout collapsingToolbarLayout
                    = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
            collapsingToolbarLayout.setTitle("");
            collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mActionBar = getSupportActionBar();

        if (mActionBar != null) {
            // A generic title is shown until loadUserDetails replaces it with the post name.
            mActionBar.setTitle(getString(R.string.activity_name));
        }

        return toolbar;
    }

    /**
     * Read the post from the intent extras and load its content.
     */
    private void setupViews() {
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            String serviceEntityJson = extras.getString("serviceEntity");
            // Gson rebuilds the Post from the JSON string under "serviceEntity". Without extras
            // mPost stays null, and only the null checks in the menu, favourite and details code
            // guard against it.
            mPost = new Gson().fromJson(serviceEntityJson, Post.class);
            // Comments are requested first because they load asynchronously, while the other three
            // calls fill views right away, except the image, which arrives through its own
            // callback.
            loadComments(mPost.getId());
            loadUserDetails();
            loadDetails();
            loadImage();
        }
    }

    private void setupClickListeners() {
        findViewById(R.id.save).setOnClickListener(onClickListener);
        findViewById(R.id.favourite).setOnClickListener(onClickListener);
        findViewById(R.id.fabExpand).setOnClickListener(onClickListener);
        // The expand button starts disabled and is enabled in the image callback once a bitmap
        // exists to view full size.
        findViewById(R.id.fabExpand).setEnabled(false);
    }

    /**
     * Load comments for showcased post.
     */
    private void loadComments(String postId) {
        // The service callback delivers the list later, and loadListView decides what the comments
        // area shows.
        mServiceFacade.getShowcasedPostComments(postId, new ServiceCallback<List<CommentsEntity>>() {
            @Override
            public void hasResponse(List<CommentsEntity> commentsEntities) {
                loadListView(commentsEntities);
            }
        });
    }

    /**
     * Load additional product details.
     */
    private void loadDetails() {
        if (mPost != null) {
            ((TextView) findViewById(R.id.type)).setText(String.format("%s", mPost.getCategory().getName()));
            ((TextView) findViewById(R.id.platform)).setText(String.format("%s", mPost.getPlatform()));
            ((TextView) findViewById(R.id.viewCount)).setText(String.format("%s", mPost.getViewCount()));
            // The category, platform and view count are formatted with "%s", so a null value would
            // show as the text "null".
            setMakers(mPost.getMakers());

            AnimationHelper.showAnimation(this, findViewById(R.id.layoutInfo), R.anim.fade_in);

        }
    }

    /**
     * Joins the makers' full names with ", " before every user that is not the first list element.
     * For example, [A, B, C] gives "A, B, C". The tablet layout prefixes a "Creators" line, and a
     * null or empty list shows "unknown".
     */
    private void setMakers(List<User> userList) {
        StringBuilder builder = new StringBuilder();
        if (mIsTablet) {
            builder.append("Creators\n");
        }
        if (userList != null && userList.size() > 0) {
            for (User user : userList) {
                if (user != userList.get(0)) {
                    builder.append(", ");
                }
                builder.append(user.getFullName());
            }

        } else {
            builder.append("unknown");
        }
        ((TextView) findViewById(R.id.makers)).setText(builder.toString());
    }

    private void loadListView(List<CommentsEntity> commentsEntities) {

        mCommentsEntities = commentsEntities;

        ImageView discussionImage = (ImageView) findViewById(R.id.discussion);

        /*
        Check if any comments have appeared.
         */
        if (commentsEntities != null && !(commentsEntities.size() == 0)) {

            if (mIsTablet) {
                // Tablets list the comments inline under the hidden progress view, while phones
                // only reveal an icon that opens the dialog.
                AnimationHelper.hideAnimation(this, findViewById(R.id.commentsProgress), R.anim.fade_out);
                CommentsAdapter commentsAdapter = new CommentsAdapter(this, commentsEntities);
                ListView listView = (ListView) findViewById(R.id.commentsListView);
                listView.setAdapter(commentsAdapter);
            } else {
                AnimationHelper.showAnimation(this, discussionImage, R.anim.fade_in);
                discussionImage.setOnClickListener(onClickListener);
            }

        } else {
            if (mIsTablet) {
                AnimationHelper.hideAnimation(this, findViewById(R.id.commentsProgress), R.anim.fade_out);
                AnimationHelper.showAnimation(this, findViewById(R.id.noDataLayout), R.anim.fade_in);
            } else {
                // On phones with no comments the icon is removed from layout without a listener,
                // so it cannot open an empty dialog.
                discussionImage.setVisibility(View.GONE);
            }

        }


    }

    private void loadUserDetails() {
        // Assumes a submitter is present. The author and title views exist only in the tablet
        // layout, while the action bar title is set on both.
        String author = mPost.getSubmitter().getFullName();
        String title = mPost.getName();

        if (mIsTablet) {
            TextView authorTextView = (TextView) findViewById(R.id.author);
            TextView titleTextView = (TextView) findViewById(R.id.title);
            authorTextView.setText(author);
            titleTextView.setText(title);
        }

        mToolbar.setCollapsible(true);
        mActionBar.setTitle(title);
    }

    private void loadImage() {
        // getImageUrl also sets mFileName as a side effect, which scaleImage and saveImage rely
        // on.
        String url = getImageUrl();

        setupGifActivatorIfNecessary(url);

        final ImageView imageView = (ImageView) findViewById(R.id.imageView);

        // The target stores the bitmap, shows it, enables the expand button and then colors the
        // screen from it. These steps happen only once the load succeeds.
        ImageHelper.loadImage(url, this, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                mBitmap = resource;
                imageView.setImageBitmap(resource);
                findViewById(R.id.fabExpand).setEnabled(true);
                setPaletteColor(resource);
            }
        });
    }

    private void setupGifActivatorIfNecessary(String url) {
        // Any URL containing ".gif" anywhere counts as a GIF. The "Show" tag then marks the
        // activator, and loadAnimations checks that tag to add it to the fade-in sequence.
        if (StringValidationHelper.isNotNull(url) && url.contains(".gif")) {
            findViewById(R.id.gifActivator).setTag("Show");
            findViewById(R.id.gifActivator).setOnClickListener(onClickListener);
        } else {
            ((ImageView) findViewById(R.id.imageView)).setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    private String getImageUrl() {
        String url = mPost.getThumbnails().getPreviewUrl();
        // The file name uses the submitter's name, so a submitter name with characters other than
        // spaces keeps them unchanged.
        mFileName = String.format("%s_%s", mPost.getSubmitter().getFullName().replaceAll(" ", "_"), mPost.getId());
        return url;
    }

    private void setPaletteColor(Bitmap resource) {
        if (resource != null) {
            // Palette is generated synchronously on the calling thread from the loaded bitmap.
            Palette palette = Palette.from(resource).generate();

            // Vibrant and dark vibrant swatches fall back to white when the palette finds none.
            int color = palette.getVibrantColor(getResources().getColor(R.color.white));
            int colorDark = palette.getDarkVibrantColor(getResources().getColor(R.color.white));

            // Order matters: setActionColors sets mDarkColor before checkFavourited reads it, and
            // loadAnimations runs last so the buttons fade in already recolored.
            setFabIconColor(color);
            setActionColors(colorDark);
            setViewColors(color, colorDark);
            checkFavourited();
            loadAnimations();

        }
    }

    private void setViewColors(int color, int colorDark) {
        // The dark color fills the image background and the actions bar, while the lighter vibrant
        // color tints the expand button.
        findViewById(R.id.imageView).setBackgroundColor(colorDark);
        findViewById(R.id.actionsContainer).setBackgroundColor(colorDark);
        ((FloatingActionButton) findViewById(R.id.fabExpand)).setBackgroundTintList(ColorStateList.valueOf(color));
    }

    private void setFabIconColor(int color) {
        // The icon follows ColorHelper's choice for this background: a white icon when it returns
        // white, otherwise a black one.
        if (ColorHelper.getOptimizedTextColor(color, 0) == Color.WHITE) {
            ((FloatingActionButton) findViewById(R.id.fabExpand)).setImageResource(R.drawable.ic_aspect_ratio_white);
        } else {
            ((FloatingActionButton) findViewById(R.id.fabExpand)).setImageResource(R.drawable.ic_aspect_ratio_black);
        }
    }

    private void setActionColors(int color) {
        if (ColorHelper.getOptimizedTextColor(color, 0) == Color.WHITE) {
            ((ImageView) findViewById(R.id.save)).setImageResource(R.drawable.ic_save_white_48dp);
            ((ImageView) findViewById(R.id.gifActivator)).setImageResource(R.drawable.ic_gif_white_48dp);
            // The discussion icon exists only in the phone layout, so it is only recolored there.
            if (!mIsTablet) {
                ((ImageView) findViewById(R.id.discussion)).setImageResource(R.drawable.ic_mode_comment_white_48dp);
            }
            mDarkColor = false;
        } else {
            ((ImageView) findViewById(R.id.save)).setImageResource(R.drawable.ic_save_black_48dp);
            ((ImageView) findViewById(R.id.gifActivator)).setImageResource(R.drawable.ic_gif_black_48dp);
            if (!mIsTablet) {
                ((ImageView) findViewById(R.id.discussion)).setImageResource(R.drawable.ic_mode_comment_black_48dp);
            }
            mDarkColor = true;
        }
    }

    private void loadAnimations() {
        // Staggered offsets reveal the buttons one after another. In both branches the expand
        // button follows the last action button by 600 (1000 to 1600 with the GIF button, 800 to
        // 1400 without).
        AnimationHelper.showAnimation(this, findViewById(R.id.save), R.anim.fade_in, 600);

        if (findViewById(R.id.gifActivator).getTag() != null) {
            AnimationHelper.showAnimation(this, findViewById(R.id.favourite), R.anim.fade_in, 800);
            AnimationHelper.showAnimation(this, findViewById(R.id.gifActivator), R.anim.fade_in, 1000);
            AnimationHelper.showAnimation(this, findViewById(R.id.fabExpand), R.anim.grow_up, 1600);
        } else {
            AnimationHelper.showAnimation(this, findViewById(R.id.favourite), R.anim.fade_in, 800);
            AnimationHelper.showAnimation(this, findViewById(R.id.fabExpand), R.anim.grow_up, 1400);
        }
    }

    private void scaleImage() {
        Intent intent = new Intent(this, ImageViewingActivity.class);
        // The full-size screen gets the preview URL and the derived file name, not the bitmap
        // already loaded.
        intent.putExtra("imageUrl", mPost.getThumbnails().getPreviewUrl());
        intent.putExtra("fileName", mFileName);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImageView image = (ImageView) findViewById(R.id.imageView);
            // The shared-element transition on Lollipop and later animates the image view under
            // the name "image". Older versions start the screen without it.
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(this, image, "image");
            startActivity(intent, options.toBundle());
        } else {
            startActivity(intent);
        }
    }

    private void saveImage() {
        // mBitmap only serves as a readiness check. The saved file comes from FileStorageHelper
        // using the preview URL.
        if (mBitmap != null) {
            // Check for read write SD Card permission
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted, request it.
                ActivityCompat.requestPermissions(
                        this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_SD_CARD_SAVE);
            } else {

                Snackbar.make(findViewById(R.id.layoutInfo),
                        "Starting download",
                        Snackbar.LENGTH_LONG)
                        .setAction("", null).show();

                new FileStorageHelper()
                        .saveImageToFile(this, mFileName,
                                mPost.getThumbnails().getPreviewUrl(),
                                new FileStorageHelper.FileStorageCallback() {
                                    @Override
                                    public void onSaveComplete(boolean success) {
                                        String s;

                                        if (success) {
                                            s = getResources().getString(R.string.action_save_success);
                                        } else {
                                            s = getResources().getString(R.string.action_save_failed);
                                        }

                                        Snackbar.make(findViewById(R.id.layoutInfo),
                                                s,
                                                Snackbar.LENGTH_LONG)
                                                .setAction("", null).show();
                                    }
                                });

            }
        }
    }

    private void checkFavourited() {
        // A fresh SQLite-backed store is made on each call, and its favourite state decides
        // between the filled and the border icon.
        DataStore dataStore = DatastoreFactory.makeSqliteDataStore(this);

        if (mPost != null) {
            ImageView favourite = (ImageView) findViewById(R.id.favourite);
            if (dataStore.favouriteExists(mPost.getId())) {
                // When mDarkColor is true the icon is black, otherwise white, so it matches the
                // other action icons.
                if (mDarkColor) {
                    favourite.setImageResource(R.drawable.ic_favorite_black_48dp);
                } else {
                    favourite.setImageResource(R.drawable.ic_favorite_white_48dp);
                }
            } else {
                if (mDarkColor) {
                    favourite.setImageResource(R.drawable.ic_favorite_border_black_48dp);
                } else {
                    favourite.setImageResource(R.drawable.ic_favorite_border_white_48dp);
                }
            }

            // The grow animation runs on every refresh, so toggling a favourite also animates the
            // icon.
            favourite.startAnimation(AnimationUtils.loadAnimation(this, R.anim.grow_up));
        }
    }

    private void favouriteItem() {
        if (mPost != null) {
            DataStore dataStore = DatastoreFactory.makeSqliteDataStore(this);
            // Clicking toggles the stored state: it adds the post if it is absent, otherwise
            // deletes it. Observers are told the new state, true or false, and the icon is
            // refreshed afterwards.
            if (!dataStore.favouriteExists(mPost.getId())) {
                dataStore.favouriteEntity(mPost);
                /*
                Notify observers about the changed post.
                 */
                mBaseApplication.getPostUpdatedObservable().setServiceEntity(mPost, true);
            } else {
                dataStore.deleteFavourite(mPost.getId());
                mBaseApplication.getPostUpdatedObservable().setServiceEntity(mPost, false);
            }

            checkFavourited();
        }

    }

    private void loadGif() {
        // Loading the GIF needs the same write permission as saving. When it is missing, code 2
        // brings the flow back here after a grant.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted, request it.
            ActivityCompat.requestPermissions(
                    this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_SD_CARD_LOAD);
        } else {
            ImageView imageView = (ImageView) findViewById(R.id.imageView);

            // Shown first, so that its posted fade-in comes before the listener hides it again.
            AnimationHelper.showAnimation(this, findViewById(R.id.gifLoadingProgress), R.anim.fade_in);

            // SOURCE caching stores the downloaded GIF data on disk. The listener hides the
            // progress view, and because it returns false, Glide still puts the result into the
            // image view.
            Glide.with(this)
                    .load(mPost.getThumbnails().getPreviewUrl())
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(requestListener)
                    .into(imageView);

            // The activator fades out once the GIF load has started.
            AnimationHelper.hideAnimation(this, findViewById(R.id.gifActivator), R.anim.fade_out);

            Snackbar.make(findViewById(R.id.imageView),
                    getResources().getString(R.string.action_gif),
                    Snackbar.LENGTH_LONG)
                    .setAction("", null).show();
        }
    }

    /**
     * Kept as a field so loadGif can attach it to each GIF request. Both callbacks hide the
     * progress view, on success and on failure alike.
     */
    private RequestListener<String, GifDrawable> requestListener = new RequestListener<String, GifDrawable>() {
        @Override
        public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
            Log.e(TAG, "Exception", e);
            // This hides the progress view that loadGif showed and tells the user.
            hideGifProgress();
            Snackbar.make(findViewById(R.id.imageView),
                    getResources().getString(R.string.action_gif_failed),
                    Snackbar.LENGTH_LONG)
                    .setAction("", null).show();
            // Returning false lets Glide go on and hand the failure to the ImageView target.
            return false;
        }

        @Override
        public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            // Returning false here lets Glide set the GIF drawable on the image view itself.
            Log.d(TAG, "Resource ready");
            hideGifProgress();
            return false;
        }
    };

    /**
     * Hides the progress view that loadGif showed. It is posted, so that it follows the fade-in
     * also when Glide answers while loadGif runs, as with a GIF from the memory cache.
     */
    private void hideGifProgress() {
        findViewById(R.id.gifLoadingProgress).post(new Runnable() {
            @Override
            public void run() {
                AnimationHelper.hideAnimation(ViewingActivity.this, findViewById(R.id.gifLoadingProgress), R.anim.fade_out);
            }
        });
    }

    /**
     * Shares the post name as the subject and its URL as the body through a plain-text chooser.
     */
    public void shareContent(String subject, String content) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        share.putExtra(Intent.EXTRA_TEXT, content);

        startActivity(Intent.createChooser(share, "Share with"));
    }

}
