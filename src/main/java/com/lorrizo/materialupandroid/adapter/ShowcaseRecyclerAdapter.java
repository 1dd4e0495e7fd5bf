/*
 * Binds a list of posts to grid item views in a RecyclerView. Each bind fills the text fields and
 * starts an asynchronous preview image load, and the arriving bitmap both fills the image and
 * tints the holder's backgrounds from its palette. Clicks travel from each ViewHolder to the
 * adapter, which acts as their ItemClickListener, and then on to the optional
 * OnAdapterItemClickListener. The adapter keeps the caller's list reference, and refresh, addItem
 * and removeItem change that list in place before notifying the RecyclerView. mLoadedUrls makes
 * the fade-in animation play only the first time a given URL arrives during the adapter's
 * lifetime.
 */
package com.lorrizo.materialupandroid.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorrizo.materialupandroid.R;
import com.lorrizo.materialupandroid.helper.ImageHelper;
import com.lorrizo.materialupandroid.service.Post;

import java.util.ArrayList;
import java.util.List;

public class ShowcaseRecyclerAdapter extends RecyclerView.Adapter<ShowcaseRecyclerAdapter.ViewHolder> implements ItemClickListener {

    private static final String TAG = ShowcaseRecyclerAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * Backing list shared with the caller, so the mutating methods below also change the list the
     * caller passed in.
     */
    private List<Post> mPostArray;
    /**
     * URLs whose image has already been shown once. Entries are only ever added, so a URL that
     * loads again after scrolling appears without the fade.
     */
    private List<String> mLoadedUrls;
    /**
     * May be null, in which case onClick drops the click.
     */
    private OnAdapterItemClickListener mOnAdapterItemClickListener;


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout gridItem;
        public TextView title;
        public TextView author;
        public TextView upvotes;
        public ImageView image;
        /**
         * Post currently bound to this holder, set in onBindViewHolder. It is read at click time
         * and when an image arrives, so both always see the latest binding.
         */
        public Post post;
        public LinearLayout detailsContainer;
        public RelativeLayout upvotesContainer;

        /**
         * Receives this holder's clicks; the adapter passes itself here in onCreateViewHolder.
         */
        private ItemClickListener clickListener;


        public ViewHolder(View v, ItemClickListener listener) {
            super(v);
            clickListener = listener;
            gridItem = (LinearLayout) v.findViewById(R.id.gridItem);
            title = (TextView) v.findViewById(R.id.title);
            author = (TextView) v.findViewById(R.id.author);
            upvotes = (TextView) v.findViewById(R.id.upvotes);
            image = (ImageView) v.findViewById(R.id.imageView);
            detailsContainer = (LinearLayout) v.findViewById(R.id.detailsContainer);
            upvotesContainer = (RelativeLayout) v.findViewById(R.id.upvotesContainer);


            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads post when the click happens, not when the holder was created, so a
                    // recycled holder reports the post it shows now.
                    clickListener.onClick(v, post);
                }
            });
        }

    }

    public ShowcaseRecyclerAdapter(Context context, List<Post> postArray) {
        this.mPostArray = postArray;
        this.mContext = context;
        mLoadedUrls = new ArrayList<String>();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item, parent, false);
        // The adapter itself is the holder's listener and forwards clicks in onClick.
        ViewHolder vh = new ViewHolder(v, this);
        return vh;
    }

    @Override
    public void onClick(View v, Post post) {
        if (mOnAdapterItemClickListener != null) {
            mOnAdapterItemClickListener.onItemClick(v, post);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Removes the previous post's bitmap so a recycled holder does not show it while the new
        // image loads.
        holder.image.setImageDrawable(null);

        holder.post = mPostArray.get(position);
        // Records on the post where it currently sits in the list; notifyItemRangeChanged in
        // removeItem rebinds later items so these positions get refreshed.
        holder.post.setAdapterPosition(position);
        holder.title.setText(mPostArray.get(position).getName());
        holder.author.setText(String.format("%s", mPostArray.get(position).getSubmitter().getNickname()));
        holder.upvotes.setText(mPostArray.get(position).getUpvotesCount());

        loadImage(holder, mPostArray.get(position).getThumbnails().getPreviewUrl());
    }

    public void setOnItemClickListener(OnAdapterItemClickListener onAdapterItemClickListener) {

        this.mOnAdapterItemClickListener = onAdapterItemClickListener;
    }

    /**
     * Empties the shared list, copies in the new entries, and redraws every item.
     */
    public void refresh(List<Post> serviceEntities) {
        mPostArray.clear();
        mPostArray.addAll(serviceEntities);
        notifyDataSetChanged();
    }


    public void removeItem(Post post) {
        int index = findIndex(post);

        // findIndex returns the list size when no id matches, so this check turns a missing post
        // into a no-op. For example, with 3 posts and no match, index is 3 and 3 > 3 is false.
        if (mPostArray.size() > index) {
            mPostArray.remove(index);
            notifyItemRemoved(index);
            // Rebinds the items after the removed one so their stored adapter positions shift down
            // by one.
            notifyItemRangeChanged(index, mPostArray.size());
        }

    }


    /**
     * Inserts at the top and animates only that insertion.
     */
    public void addItem(Post post) {
        this.mPostArray.add(0, post);
        notifyItemInserted(0);
    }

    /**
     * Linear scan comparing ids with equals. It stops at the first match and returns its position,
     * or the list size if nothing matches.
     */
    private int findIndex(Post post) {

        int index = 0;

        for (Post postItem : mPostArray)
            if (postItem.getId().equals(post.getId()))
                break;
            else
                index++;

        return index;
    }


    private void setPaletteColor(final ViewHolder viewHolder, Bitmap resource) {

        // A null bitmap leaves the holder's previous background colours unchanged.
        if (resource != null) {

            Palette p = Palette.from(resource).generate();

            // Fallback colour used when the palette finds no vibrant or dark vibrant swatch.
            int defaultColor = mContext.getResources().getColor(R.color.colorPrimaryLight);

            viewHolder.image.setBackgroundColor(p.getVibrantColor(defaultColor));
            // Details and upvote areas share the dark vibrant colour, while the image background
            // takes the lighter vibrant one.
            viewHolder.detailsContainer.setBackgroundColor(p.getDarkVibrantColor(defaultColor));
            viewHolder.upvotesContainer.setBackgroundColor(p.getDarkVibrantColor(defaultColor));
        }
    }

    private void loadImage(final ViewHolder viewHolder, final String url) {

        // Cleared again here so any direct caller of loadImage also starts from an empty image.
        viewHolder.image.setImageDrawable(null);
        ImageHelper.loadImage(url, mContext, new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                // A holder rebound to another post before this image arrived keeps that post's
                // image.
                if (!TextUtils.equals(url, viewHolder.post.getThumbnails().getPreviewUrl())) {
                    return;
                }
                viewHolder.image.setImageBitmap(resource);
                setPaletteColor(viewHolder, resource);

                // Fades in only on the first arrival of this URL; later loads of the same URL show
                // instantly.
                if (!mLoadedUrls.contains(url)) {

                    viewHolder.image.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
                    mLoadedUrls.add(url);
                }

            }

        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items.
        return mPostArray != null ? mPostArray.size() : 0;
    }
}
