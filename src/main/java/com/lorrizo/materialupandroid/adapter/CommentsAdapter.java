/*
 * Backs a ListView with the comment list given to the constructor, which it keeps by reference, so
 * later changes to that list show once the adapter is notified. Rows are inflated from
 * item_comment only when the list offers no view to recycle. Every row, new or reused, has its
 * author and body set again for its position.
 */
package com.lorrizo.materialupandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrizo.materialupandroid.R;
import com.lorrizo.materialupandroid.service.CommentsEntity;

import java.util.List;

/**
 * List adapter showing each comment's author and text.
 */
public class CommentsAdapter extends BaseAdapter {

    private Context mContext;
    private List<CommentsEntity> mCommentsEntities;

    public CommentsAdapter(Context context, List<CommentsEntity> commentsEntities) {
        mContext = context;
        mCommentsEntities = commentsEntities;
    }

    @Override
    public int getCount() {
        return mCommentsEntities.size();
    }

    @Override
    public CommentsEntity getItem(int position) {
        return mCommentsEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflate with attachToRoot false so the ListView adds the row itself and the parent's
        // layout params still apply.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false);
        }

        // Each comment needs a user, because the author line reads its full name directly.
        CommentsEntity comment = getItem(position);
        ((TextView) view.findViewById(R.id.author)).setText(comment.getUser().getFullName());
        ((TextView) view.findViewById(R.id.comment)).setText(comment.getBody());
        return view;
    }
}
