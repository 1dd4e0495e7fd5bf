/*
 * Shows one image whose URL arrives in the launching intent's extras under "imageUrl". It loads
 * the image through ImageHelper, then tints the view's background with a colour picked from the
 * loaded bitmap. Without extras, it reports the failure and closes immediately.
 */
package com.lorrizo.materialupandroid;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorrizo.materialupandroid.helper.ImageHelper;
import com.lorrizo.materialupandroid.helper.StringValidationHelper;

public class ImageViewingActivity extends AppCompatActivity {

    public static final String TAG = ImageViewingActivity.class.getSimpleName();

    /**
     * Set to true once extras are found, and back to false in onDestroy.
     */
    private volatile boolean mRunning = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        initializeIfNecessary();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRunning = false;
    }

    /**
     * Extras whose url fails StringValidationHelper.isNotNull leave the activity open with an
     * empty view and no message; only absent extras trigger the error toast and finish.
     */
    private void initializeIfNecessary() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            mRunning = true;

            String url = bundle.getString("imageUrl");

            final ImageView imageView = (ImageView) findViewById(R.id.imageView);
            if (StringValidationHelper.isNotNull(url)){
                ImageHelper.loadImage(url, this, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        imageView.setImageBitmap(bitmap);
                        setPaletteColor(bitmap, imageView);
                    }
                });
                // Shown as soon as the load has been started, before the bitmap has arrived.
                Toast.makeText(this,"Pinch to zoom the image", Toast.LENGTH_LONG).show();
            }
        }
        else{
            Toast.makeText(this,"Could not load image", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void setPaletteColor(Bitmap bitmap, ImageView imageView) {
        int color;
        // generate() computes the palette synchronously on the calling thread.
        Palette palette = Palette.from(bitmap).generate();
        // Falls back to the white resource colour when the palette has no dark vibrant swatch.
        color = palette.getDarkVibrantColor(getResources().getColor(R.color.white));
        imageView.setBackgroundColor(color);
    }
}
