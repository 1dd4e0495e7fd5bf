/*
 * Collects free-text feedback in a dialog with no title and a transparent background, and hands
 * the typed text to WebHelper.sendEmail when the submit button is pressed. A non-empty message is
 * sent, acknowledged with a long toast, and the dialog closes. An empty one only shows a reminder
 * toast and leaves the dialog open so the user can type again.
 */
package com.lorrizo.materialupandroid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrizo.materialupandroid.R;
import com.lorrizo.materialupandroid.net.WebHelper;

public class SendFeedbackDialog extends Dialog {

    public SendFeedbackDialog(Context context) {
        super(context);

        // 设置样式为默认，无标题，
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置窗口背景为透明
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // 设置窗口的布局
        setContentView(R.layout.dialog_feedback);

        initializeDialog();
    }

    private void initializeDialog()
    {
        findViewById(R.id.submitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is read at click time rather than once at setup, so each press sends
                // whatever is typed at that moment.
                TextView input = (TextView)findViewById(R.id.feedbackInput);
                String message = input.getText().toString();

                // Any text of length one or more passes, so input made only of spaces is sent as
                // well.
                if(message != null && message.length() > 0) {

                    WebHelper.sendEmail(getContext(), message);

                    Toast.makeText(
                            getContext(),
                            "Thank you for your feedback, we will get back to you as soon as possible!",
                            Toast.LENGTH_LONG).show();

                    dismiss();
                }
                else
                {
                    Toast.makeText(
                            getContext(),
                            "Please complete the input field before sending",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}
