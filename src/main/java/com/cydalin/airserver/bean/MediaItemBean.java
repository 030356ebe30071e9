package com.cydalin.airserver.bean;

public class MediaItemBean {
    public String key;
    public String name;
    public String type;
    public long width;
    public long height;
    public long duration;
    public long data_len;
    public long create_modified;
    public boolean isLive;
}
