/*
 * Holds one post as decoded by Gson from JSON, with each field mapped from its snake_case key by
 * @SerializedName. The nested Thumbnails, Source and Category objects, and the User entries for
 * submitter and makers, are filled the same way. Only adapterPosition has a setter; every other
 * field is read through getters and stays null when its key is absent.
 */
package com.lorrizo.materialupandroid.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Post {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("slug")
    private String slug;

    @SerializedName("url")
    private String url;

    @SerializedName("label")
    private String label;

    @SerializedName("redirect_url")
    private String redirectUrl;

    @SerializedName("thumbnails")
    private Thumbnails thumbnails;

    /**
     * The counts are kept as strings exactly as decoded, and Gson reads a JSON number into a
     * String field, so callers must parse them before doing arithmetic.
     */
    @SerializedName("upvotes_count")
    private String upvotesCount;

    @SerializedName("comments_count")
    private String commentsCount;

    @SerializedName("view_count")
    private String viewCount;

    @SerializedName("platform")
    private String platform;

    @SerializedName("source")
    private Source source;

    /**
     * Kept as raw text; no date parsing happens here.
     */
    @SerializedName("published_at")
    private String publishedAt;

    @SerializedName("submitter")
    private User submitter;

    /**
     * Null, not an empty list, when the JSON has no makers key.
     */
    @SerializedName("makers")
    private List<User> makers;

    @SerializedName("category")
    private Category category;

    private int adapterPosition;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getSlug() {
        return slug;
    }

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return label;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }

    public String getUpvotesCount() {
        return upvotesCount;
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getPlatform() {
        return platform;
    }

    public Source getSource() {
        return source;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public User getSubmitter() {
        return submitter;
    }

    public List<User> getMakers() {
        return makers;
    }

    public Category getCategory() {
        return category;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    public class Thumbnails {
        @SerializedName("teaser_url")
        private String teaserUrl;

        @SerializedName("preview_url")
        private String previewUrl;

        public String getTeaserUrl() {
            return teaserUrl;
        }

        public String getPreviewUrl() {
            return previewUrl;
        }
    }

    public class Category {
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }
    }

    public class Source {
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }
    }
}
