/*
 * A plain holder whose string fields are filled through setters. The categoryimages extra in
 * CtegoryDetailActivityTest carries a "name" key that matches the field here, so renaming a field
 * can change what other screens receive.
 */
package com.prisanex.hdbakground.cartoon.comica.model;

/**
 * One wallpaper of a category, as read from the images collection.
 */
public class CategoryListImageModel {
    /**
     * Like every field in this class, it is stored as text rather than as a number.
     */
    private String price;
    private String name;
    private String preview;
    private String dpreview;
    private String videoUrl;
    private String downurl;
    private String tagid;

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setDpreview(String dpreview) {
        this.dpreview = dpreview;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }
}
