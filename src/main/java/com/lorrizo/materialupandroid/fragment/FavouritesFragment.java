/*
 * Lists the posts saved as favourites in a RecyclerView and keeps the list in step with changes
 * reported through the application-wide PostUpdatedObservable. After the activity is created it
 * registers as an observer, loads the favourites from the SQLite data store and binds them to a
 * ShowcaseRecyclerAdapter, as a four-column grid on tablets or a list on phones. A notification
 * only records the observable. The next resume applies the pending change: it adds or removes the
 * post, reloads the stored list and clears the marker. The observer is removed in onDestroy.
 */
package com.lorrizo.materialupandroid.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lorrizo.materialupandroid.BaseApplication;
import com.lorrizo.materialupandroid.R;
import com.lorrizo.materialupandroid.ViewingActivity;
import com.lorrizo.materialupandroid.adapter.OnAdapterItemClickListener;
import com.lorrizo.materialupandroid.adapter.ShowcaseRecyclerAdapter;
import com.lorrizo.materialupandroid.datastore.DataStore;
import com.lorrizo.materialupandroid.datastore.DatastoreFactory;
import com.lorrizo.materialupandroid.helper.AnimationHelper;
import com.lorrizo.materialupandroid.observables.PostUpdatedObservable;
import com.lorrizo.materialupandroid.service.Post;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 显示收藏订阅信息的Fragment
 */
public class FavouritesFragment extends Fragment implements Observer {

    /**
     * Set by update and cleared by updateAdapter. A non-null value means a change arrived that the
     * list has not yet shown.
     */
    private PostUpdatedObservable mPostUpdatedObservable;
    private ShowcaseRecyclerAdapter mRecyclerAdapter;
    private BaseApplication mBaseApplication;

    private View mRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_favourites, container, false);
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle onSavedInstanceState) {
        super.onActivityCreated(onSavedInstanceState);
        // The application is cast to BaseApplication to reach the shared observable. Registering
        // before initialize means a change reported while the list loads still leaves a pending
        // update.
        mBaseApplication = (BaseApplication) getActivity().getApplication();
        mBaseApplication.getPostUpdatedObservable().addObserver(this);
        initialize();
    }

    /**
     * 更新收藏列表
     */
    @Override
    public void onResume() {
        super.onResume();
        // When no notification has come since the last resume, the marker is null and the list is
        // left as it is.
        if (mPostUpdatedObservable != null) { //如果有更新
            updateAdapter();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters what onActivityCreated registered, so the application-wide observable stops
        // holding and notifying this fragment.
        mBaseApplication.getPostUpdatedObservable().deleteObserver(this);
    }

    private void initialize() {
        DataStore dataStore = DatastoreFactory.makeSqliteDataStore(getActivity());
        List<Post> favourites = dataStore.loadFavourites();
        setupGridAdapter(favourites);
    }

    private void setupGridAdapter(List<Post> posts) {

        // Runs on the same list the adapter is built from, so the empty-state layout matches what
        // is shown.
        checkForData(posts);

        boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
        if (tabletSize) {
            populateGridView(posts);
        } else {
            populateListView(posts);
        }
    }

    private void populateGridView(List<Post> serviceEntities) {
        mRecyclerAdapter = new ShowcaseRecyclerAdapter(getActivity(),
                serviceEntities);
        RecyclerView recyclerView = (RecyclerView)
                mRoot.findViewById(R.id.contentRecyclerView);
        recyclerView.setAdapter(mRecyclerAdapter);
        recyclerView.setHasFixedSize(true);
        //We set a Layout for the RecyclerView
        GridLayoutManager layoutManager = new GridLayoutManager(
                this.getActivity(), 4);
        // Tablets get four equal columns whatever the orientation.
        recyclerView.setLayoutManager(layoutManager);
        mRecyclerAdapter.setOnItemClickListener(onRecyclerItemClickListener);
        mRoot.findViewById(R.id.mainProgress).setVisibility(View.GONE);
    }

    private void populateListView(List<Post> serviceEntities) {
        mRecyclerAdapter = new ShowcaseRecyclerAdapter(getActivity(),
                  serviceEntities);
        RecyclerView recyclerView = (RecyclerView)
                mRoot.findViewById(R.id.contentRecyclerView);
        recyclerView.setAdapter(mRecyclerAdapter);
        recyclerView.setHasFixedSize(true);
        //横向时2列显示
        if(this.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            // Phones in landscape use two columns; in portrait they use a single vertical list.
            recyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(),2));
        }
        else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        }
        mRecyclerAdapter.setOnItemClickListener(onRecyclerItemClickListener);
        mRoot.findViewById(R.id.mainProgress).setVisibility(View.GONE);
    }

    /*检查数据并显示动画相应地*/
    private void checkForData(List<Post> serviceEntities) {
        // A non-empty list fades the no-data layout out and an empty one fades it in. This runs at
        // load and after each applied change, so removing the last favourite brings the empty view
        // back.
        if (!serviceEntities.isEmpty()) {
            AnimationHelper.hideAnimation(getActivity(),
                    mRoot.findViewById(R.id.noDataLayout), R.anim.fade_out);
        } else {
            AnimationHelper.showAnimation(getActivity(),
                    mRoot.findViewById(R.id.noDataLayout), R.anim.fade_in);
        }
    }

    private OnAdapterItemClickListener onRecyclerItemClickListener = new OnAdapterItemClickListener() {
        @Override
        public void onItemClick(View view, Post post) {
            itemClicked(view, post);
        }
    };

    private void itemClicked(View view, Post post) {
        // Same launch path as the showcase list: the post is sent as JSON under serviceEntity,
        // with a shared-image transition from Lollipop on. A null post does nothing.
        if (post != null) {
            Bundle bundle = new Bundle();
            bundle.putString("serviceEntity", new Gson().toJson(post));
            Intent i = new Intent(this.getActivity(), ViewingActivity.class);
            i.putExtras(bundle);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imageView,
                                "image");
                getActivity().startActivity(i, options.toBundle());
            } else {
                startActivity(i);
            }

        }
    }

    /*将条目动态添加到RecyclerView中或将其从RecyclerView中移除*/
    private void updateAdapter() {
        Post post = mPostUpdatedObservable.getServiceEntity();
        // Here isAdded is the observable's flag saying whether the post was added to or removed
        // from favourites, not the fragment's own isAdded.
        if (mPostUpdatedObservable.isAdded()) {
            mRecyclerAdapter.addItem(post);
        } else {
            mRecyclerAdapter.removeItem(post);
        }
        /*重新检测列表，以显示空白*/
        DataStore dataStore = DatastoreFactory.makeSqliteDataStore(getActivity());
        // After the single add or remove, reloading from the store makes the stored favourites the
        // final contents, and the empty check uses that same list.
        List<Post> favourites = dataStore.loadFavourites();
        // The stored list also brings in the earlier of several updates before one resume, which
        // the observable no longer holds.
        mRecyclerAdapter.refresh(favourites);
        checkForData(favourites);
        // Clearing consumes the change so the next resume does not apply it again.
        mPostUpdatedObservable = null;
    }

    @Override
    public void update(Observable observable, Object obj) {
        // Both arguments are ignored and only the application's observable is remembered, so
        // several notifications before one resume collapse into a single pending change.
        mPostUpdatedObservable = mBaseApplication.getPostUpdatedObservable();
    }
}
