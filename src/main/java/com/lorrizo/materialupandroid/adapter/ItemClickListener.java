/*
 * Receives a clicked item view together with the post bound to it.
 */
package com.lorrizo.materialupandroid.adapter;

import android.view.View;

import com.lorrizo.materialupandroid.service.Post;

public interface ItemClickListener {

    void onClick(View view, Post post);


}
