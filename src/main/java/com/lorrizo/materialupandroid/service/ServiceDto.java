/*
 * Holds the fields of one feed item, parsing its date text into a Date when the object is built.
 */
package com.lorrizo.materialupandroid.service;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ServiceDto {
    private static final String TAG = ServiceDto.class.getSimpleName();

    private String title;
    private String author;
    private String url;
    private Date pubDate;
    private String link;
    private String guid;

    public ServiceDto(String title, String author, String imageUrl, String pubDate, String link, String guid) {
        this.title = title;
        this.author = author;
        // The imageUrl argument is stored as url and read back through getImageUrl.
        this.url = imageUrl;
        this.pubDate = getDate(pubDate);
        this.link = link;
        this.guid = guid;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getImageUrl() {
        return url;
    }

    public Date getPubDate() {
        return pubDate;
    }

    public String getLink() {
        return link;
    }

    public String getGuid() {
        return guid;
    }

    private Date getDate(String dateString) {
        Date date;
        try {
            // Feeds carry English day and month names, whatever the device's locale.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
            // A null dateString makes parse throw NullPointerException, which the ParseException
            // catch does not handle.
            date = sdf.parse(dateString);
        } catch (ParseException ex) {
            Log.e(TAG, "Error parsing date", ex);
            // A date that fails to parse falls back to the current time, so a bad date reads as
            // now rather than null.
            date = new Date();
        }

        return date;
    }
}
