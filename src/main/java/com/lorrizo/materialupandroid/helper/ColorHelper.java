package com.lorrizo.materialupandroid.helper;

import android.graphics.Color;

public class ColorHelper {

    /**
     * White text on a dark colour, black text on a light one. The offset is added to the colour's
     * perceived brightness (0 to 255) before it is compared with the midpoint; 0 leaves it as is.
     */
    public static int getOptimizedTextColor(int color, int brightnessOffset) {
        int brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return brightness + brightnessOffset < 128 ? Color.WHITE : Color.BLACK;
    }
}
