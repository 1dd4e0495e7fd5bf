/*
 * Resolves the launch intent from the package manager instead of naming MainActivity, then waits
 * until the first feed row shows its image. It then draws the window's decor view into a bitmap,
 * writes it as a PNG, and prints the title of each feed row that is on screen. Native graphics
 * mode makes the drawing produce real pixels.
 */
package com.lorrizo.materialupandroid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: mvn -q test -Dtest=LaunchApp. Starts the launcher activity under
 * Robolectric against the posts API stand-in, then writes a screenshot and prints the feed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTestCase {

    @Test
    public void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws unless the launcher activity is MainActivity or a subclass of it.
        MainActivity activity = (MainActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(MainActivity.class), intent).setup().get();
        RecyclerView feed = activity.findViewById(R.id.pager).findViewById(R.id.contentRecyclerView);
        // Waiting for the first row's image means the screenshot shows a loaded row, not a
        // placeholder.
        waitUntil(() -> feed.getChildCount() > 0
                && ((ImageView) feed.getChildAt(0).findViewById(R.id.imageView)).getDrawable() != null);

        View screen = activity.getWindow().getDecorView();
        // Sized to the decor view's laid-out width and height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        System.out.println("Screenshot: " + png);
        // Only rows that currently exist as child views are printed, not every adapter item.
        for (int i = 0; i < feed.getChildCount(); i++) {
            System.out.println("Feed: " + ((TextView) feed.getChildAt(i).findViewById(R.id.title)).getText());
        }
    }
}
