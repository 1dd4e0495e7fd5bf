package com.lorrizo.materialupandroid.helper;

public class StringValidationHelper {

    /**
     * False for null and for the empty string, so callers skip empty URLs.
     */
    public static boolean isNotNull(String value) {
        return value != null && value.length() > 0;
    }
}
