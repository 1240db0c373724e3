/*
 * Holds the fields of one tag as the parser sets them. The id and the counts are boxed Integer
 * values, so each stays null until its setter is called, where an int field would read 0.
 * BaseActivityTest reads tags back only through getName.
 */
package com.prisanex.hdbakground.cartoon.comica.model;

/**
 * One tag, as read from the tags collection.
 */
public class CategoryTagModel {
    /**
     * Boxed, so it is null rather than 0 when never set.
     */
    private Integer id;
    private String pic;
    private String name;
    private String description;
    private Integer likeCount;
    private Integer downCount;
    private Integer resourceCount;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public void setDownCount(Integer downCount) {
        this.downCount = downCount;
    }

    public void setResourceCount(Integer resourceCount) {
        this.resourceCount = resourceCount;
    }
}
