/*
 * Holds one origin path and its converted path; Gson writes the fields under their own names, so
 * renaming them changes the config file's JSON keys.
 */
package com.cydalin.mobilego.convert.bean;

public class PathBean {

    public PathBean(String origin_path, String convert_path) {
        this.origin_path = origin_path;
        this.convert_path = convert_path;
    }

    private String origin_path;
    private String convert_path;

    public String getConvert_path() {
        return convert_path;
    }

    public String getOrigin_path() {
        return origin_path;
    }

    public void setConvert_path(String convert_path) {
        this.convert_path = convert_path;
    }

    public void setOrigin_path(String origin_path) {
        this.origin_path = origin_path;
    }
}
