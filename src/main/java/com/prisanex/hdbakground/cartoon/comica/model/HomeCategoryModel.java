/*
 * Holds one category with getters and setters for all four fields. CtegoryDetailActivityTest sends
 * JSON with exactly these keys, and HomeTest decodes a list of this class from the extra, so the
 * field names are the JSON format.
 */
package com.prisanex.hdbakground.cartoon.comica.model;

/**
 * One home category, as read from the category collection.
 */
public class HomeCategoryModel {
    /**
     * A plain int, so a JSON entry without moduleId reads 0.
     */
    private int moduleId;
    private String moduleName;
    private String pic;
    /**
     * Comma-joined tag ids such as "1,3"; an entry may omit the key, as the first one in
     * CtegoryDetailActivityTest does, leaving it null.
     */
    private String tagid;

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTagid() {
        return tagid;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }
}
