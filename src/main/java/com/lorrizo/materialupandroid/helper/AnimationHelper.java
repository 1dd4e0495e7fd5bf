/*
 * Shows and hides views with view animations loaded from resource ids, changing visibility so the
 * view ends up visible or gone. Showing can be delayed through a Handler, and hiding waits for the
 * animation to end before the view is set to GONE.
 */
package com.lorrizo.materialupandroid.helper;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationHelper {
    public static void showAnimation(final Context context, final View view, final int animationResource) {
        showAnimation(context, view, animationResource, 0);
    }

    public static void showAnimation(final Context context, final View view, final int animationResource, int delayMillis) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the main thread; the runnable runs there after
        // delayMillis.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check runs when the delay ends, not at call time, so a view made visible in
                // the meantime is left alone and no animation starts.
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                    view.startAnimation(AnimationUtils.loadAnimation(context, animationResource));
                }
            }
        }, delayMillis);
    }

    public static void hideAnimation(Context context, final View view, int animation_resource) {
        // Only a visible view is animated; an INVISIBLE view is left INVISIBLE rather than turned
        // GONE.
        if (view.getVisibility() != View.GONE && view.getVisibility() != View.INVISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(context, animation_resource);
            anim.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                // Visibility changes only at the end so the animation stays on screen; after that
                // the view takes no layout space.
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }
            });
            view.startAnimation(anim);
        }
    }
}
