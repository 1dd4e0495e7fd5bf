package com.lorrizo.materialupandroid.service;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one comment on a post. Fields missing from the JSON stay null.
 */
public class CommentsEntity {
    @SerializedName("body")
    private String body;

    @SerializedName("user")
    private User user;

    public String getBody() {
        return body;
    }

    public User getUser() {
        return user;
    }
}
