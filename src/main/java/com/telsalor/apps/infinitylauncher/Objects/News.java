/*
 * An immutable holder of one article's six strings. They are set once through the constructor and
 * read back through the getters. Nothing here checks them, so any of them may be null or empty.
 */
package com.telsalor.apps.infinitylauncher.Objects;

/**
 * One article of the news feed, as the news service sends it.
 */
public class News {
    private String source;
    private String title;
    private String description;
    private String url;
    /**
     * Kept exactly as given; getImageRCS returns it unchanged.
     */
    private String imageRCS;
    /**
     * Stays a plain string, and no parsing or formatting of the date happens here.
     */
    private String publishedDate;

    public News(String source, String title, String description, String url, String imageRCS, String publishedDate) {
        this.source = source;
        this.title = title;
        this.description = description;
        this.url = url;
        this.imageRCS = imageRCS;
        this.publishedDate = publishedDate;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getImageRCS() {
        return imageRCS;
    }

    public String getPublishedDate() {
        return publishedDate;
    }
}
