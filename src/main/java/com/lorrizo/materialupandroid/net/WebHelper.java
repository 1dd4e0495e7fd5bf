/*
 * Starts other screens: an in-app WebViewActivity for a URL, or a chooser of email apps for
 * sending feedback.
 */
package com.lorrizo.materialupandroid.net;

import android.content.Context;
import android.content.Intent;

import com.lorrizo.materialupandroid.WebViewActivity;

public class WebHelper {
    public static void openWebURL(Context activity, String url, String name) {
        Intent browse = new Intent(activity, WebViewActivity.class);
        browse.putExtra("url", url);
        browse.putExtra("name", name);
        activity.startActivity(browse);
    }

    public static void sendEmail(Context activity, String message) {
        Intent send = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the matches to apps that handle email, and the chooser
        // asks the user to pick one each time.
        send.setType("message/rfc822");
        send.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        send.putExtra(Intent.EXTRA_SUBJECT, "MaterialUp Feedback");
        send.putExtra(Intent.EXTRA_TEXT, message);

        activity.startActivity(Intent.createChooser(send, "Send Feedback Email"));
    }

}
