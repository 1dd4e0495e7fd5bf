/*
 * Shows a list of comment entries in a dialog with no title and a transparent window background,
 * binding the given list to the layout's ListView through a CommentsAdapter.
 */
package com.lorrizo.materialupandroid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ListView;

import com.lorrizo.materialupandroid.R;
import com.lorrizo.materialupandroid.adapter.CommentsAdapter;
import com.lorrizo.materialupandroid.service.CommentsEntity;

import java.util.List;

public class DiscussionDialog extends Dialog {

    public DiscussionDialog(Context context, List<CommentsEntity> commentsEntities) {
        // The no-title feature has to be requested before any content is set, so it comes ahead of
        // setContentView.
        super(context);
        // 设置样式为默认，无标题，
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置窗口背景为透明
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // 设置窗口的布局
        setContentView(R.layout.dialog_discussion);

        // Must follow setContentView, because findViewById in initializeDialog only finds views of
        // the layout inflated there.
        initializeDialog(commentsEntities);
    }

    private void initializeDialog(List<CommentsEntity> commentsEntities)
    {
        CommentsAdapter adapter = new CommentsAdapter(getContext(), commentsEntities);

        ListView list = (ListView)findViewById(R.id.discussionList);
        list.setAdapter(adapter);
    }
}
