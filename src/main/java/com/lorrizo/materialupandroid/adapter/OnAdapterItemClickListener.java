package com.lorrizo.materialupandroid.adapter;

import android.view.View;

import com.lorrizo.materialupandroid.service.Post;

/**
 * The adapter's owner sets this. The adapter calls it only when it has been set.
 */
public interface OnAdapterItemClickListener {

    /**
     * Handle on item click delegation from recycler view adapter
     */
    void onItemClick(View view, Post post);

}
