/*
 * Holds a person's nickname, full name and profile URL as decoded by Gson from snake_case JSON
 * keys; any absent key leaves its field null.
 */
package com.lorrizo.materialupandroid.service;

import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("nickname")
    private String nickname;

    @SerializedName("full_name")
    private String fullName;

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFullName() {
        return fullName;
    }
}
