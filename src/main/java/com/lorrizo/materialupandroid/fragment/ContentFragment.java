/*
 * Loads the showcased posts and shows them in a RecyclerView, as a grid on tablets and as a list
 * on phones, with the column count following the screen orientation. Once the host activity is
 * created it builds a ServiceFacade, makes sure the INTERNET permission is held (asking for it
 * when it is not), checks for a network connection and then requests the posts asynchronously. The
 * callback stores the posts and binds them to a ShowcaseRecyclerAdapter, then the progress view is
 * hidden. Tapping an item opens ViewingActivity with the post serialised to JSON.
 */
package com.lorrizo.materialupandroid.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorrizo.materialupandroid.R;
import com.lorrizo.materialupandroid.ViewingActivity;
import com.lorrizo.materialupandroid.adapter.OnAdapterItemClickListener;
import com.lorrizo.materialupandroid.adapter.ShowcaseRecyclerAdapter;
import com.lorrizo.materialupandroid.helper.ConnectionHelper;
import com.lorrizo.materialupandroid.service.Post;
import com.lorrizo.materialupandroid.service.ServiceCallback;
import com.lorrizo.materialupandroid.service.ServiceFacade;

import java.util.List;

/**
 * 展示RSS订阅源中的图片
 */
public class ContentFragment extends Fragment {

    /**
     * Request code that ties the permission request in setupGridAdapter to its result in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_NETWORK = 1;
    private static final String TAG = ContentFragment.class.getSimpleName();
    private ServiceFacade mServiceFacade;
    /**
     * Latest posts delivered by the service; populateEntities reads this field when it builds the
     * adapter.
     */
    private List<Post> mPostList;
    private ShowcaseRecyclerAdapter mRecyclerAdapter;

    private View root;
    private RecyclerView mRecyclerView;

    /**
     * 当View创建时调用
     *
     * @param inflater           The LayoutInflater object
     * @param container          a ViewGroup
     * @param savedInstanceState The saved state Bundle
     * @return The inflated View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself. The view is kept in root for the later findViewById lookups.
        root = inflater.inflate(R.layout.fragment_content,
                container, false);
        return root;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //授予网络权限后加载内容，否则提示用户
        if (requestCode == REQUEST_CODE_NETWORK) {
            // Content loads only when exactly one permission came back and it is INTERNET and
            // granted. A cancelled request gives empty arrays and falls through to the toast,
            // because the length check stops before grantResults[0] is read.
            if (permissions.length == 1 &&
                    permissions[0].equals(Manifest.permission.INTERNET) &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setupGridAdapter();
            } else {
                Toast.makeText(getActivity(),
                        "Internet permission denied,request cannot be made" +
                                " to the RSS feed",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 当Activity所在的<code>onCreate</code>方法执行完毕后调用
     *
     * @param onSavedInstanceState <code>savedInstanceState</code> from the parent Activity
     */
    @Override
    public void onActivityCreated(Bundle onSavedInstanceState) {
        super.onActivityCreated(onSavedInstanceState);
        // Runs after onCreateView, so root is already set when setupShowcase or the populate
        // methods look up views.
        initialize();
    }

    private void initialize() {
        mServiceFacade = new ServiceFacade(getActivity());
        setupGridAdapter();
    }

    private void setupGridAdapter() {
        // Also the re-entry point after a granted request: on that second pass the check succeeds
        // and the showcase is loaded.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.INTERNET)
                == PackageManager.PERMISSION_GRANTED) {
            setupShowcase();
        } else {
            requestPermissions(new String[]
                    {Manifest.permission.INTERNET}, REQUEST_CODE_NETWORK);
        }
    }

    private void setupShowcase() {
        // Without a connection no request is made; the progress view and the list are hidden and
        // the no-connection layout is shown in their place.
        if (ConnectionHelper.isNetworkAvailable(getActivity())) {
            getShowcasedPosts();
        } else {
            root.findViewById(R.id.mainProgress).setVisibility(View.GONE);
            root.findViewById(R.id.contentRecyclerView).setVisibility(View.GONE);
            root.findViewById(R.id.noConnectionLayout).setVisibility(View.VISIBLE);
        }
    }

    private void getShowcasedPosts() {
        mServiceFacade.getShowcasedPosts(new ServiceCallback<List<Post>>() {
            @Override
            public void hasResponse(
                    List<Post> showcasedPosts) {
                // The response arrives asynchronously. If the fragment has been detached in the
                // meantime, populateEntities would call getResources and getActivity on a fragment
                // with no host, so the result is dropped.
                if (ContentFragment.this.isAdded()) {
                    mPostList = showcasedPosts;
                    populateEntities();
                }
            }
        });
    }

    /**
     * 根据设备类型以网格或列表显示订阅列表
     */
    private void populateEntities() {
        // isTablet is a resource value, so the grid or list choice follows the device's resource
        // qualifiers.
        boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
        if (tabletSize) {
            populateGridView(mPostList);
        } else {
            populateListView(mPostList);
        }
    }

    private void populateGridView(List<Post> serviceEntities) {

        mRecyclerAdapter = new ShowcaseRecyclerAdapter(getActivity(),
                serviceEntities);
        mRecyclerView = (RecyclerView)
                root.findViewById(R.id.contentRecyclerView);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //为RecyclerView设置一个Layout
        //支持方向的改变，竖向时2列，横向4列且前4项占2列
        GridLayoutManager layoutManager;
        // Portrait uses two equal columns. Landscape uses four columns, and the lookup gives the
        // first four positions a span of two. With ten posts the rows are 0-1, 2-3, 4-7 and 8-9,
        // so the opening items show twice as wide.
        if(this.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            layoutManager = new GridLayoutManager(
                    this.getActivity(), 2, GridLayoutManager.VERTICAL,
                    false);
        }
        else {
            layoutManager = new GridLayoutManager(
                    this.getActivity(), 4, GridLayoutManager.VERTICAL,
                    false);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position < 4 ? 2 : 1;
                }
            });
        }
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerAdapter.setOnItemClickListener(onRecyclerItemClickListener);
        // The progress view is hidden only after the adapter and layout manager are in place, so
        // it stays visible while the request is pending.
        root.findViewById(R.id.mainProgress).setVisibility(View.GONE);

    }

    private void populateListView(List<Post> serviceEntities) {

        mRecyclerAdapter = new ShowcaseRecyclerAdapter(getActivity(),
                 serviceEntities);
        mRecyclerView = (RecyclerView)
                root.findViewById(R.id.contentRecyclerView);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setHasFixedSize(false);
        //为RecyclerView设置一个Layout
        //支持方向的改变，横向时2列，竖向1列
        if(this.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            // Phones in landscape get a plain two-column grid with no span lookup; in portrait
            // they fall back to a single vertical list.
            mRecyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(),
                    2,GridLayoutManager.VERTICAL,false));
        }
        else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        }


        mRecyclerAdapter.setOnItemClickListener(onRecyclerItemClickListener);
        root.findViewById(R.id.mainProgress).setVisibility(View.GONE);
    }

    /*第一个参数是被点击的视图，第二个参数是该条目对应的Post*/
    private OnAdapterItemClickListener onRecyclerItemClickListener = new OnAdapterItemClickListener() {
        @Override
        public void onItemClick(View view, Post post) {
            itemClicked(view, post);
        }
    };

    private void itemClicked(View view, Post post) {
        // A null post from the adapter is ignored and no activity starts.
        if (post != null) {
            Bundle bundle = new Bundle();
            // The post travels as a JSON string under the key serviceEntity; the receiver has to
            // read that key to rebuild the Post.
            bundle.putString("serviceEntity", new Gson().toJson(post));
            Intent i = new Intent(this.getActivity(), ViewingActivity.class);
            i.putExtras(bundle);
            // Scene transitions exist from Lollipop on. There the tapped row's imageView becomes
            // the shared element under the name image, which the receiving layout must also use
            // for the animation to link up. Older versions start the activity without it.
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
}
