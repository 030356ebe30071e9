package com.cydalin.airserver.bean;

public class AudioItemBean {
    public String path;
    public String name;
    public String artist;
    public String album;
    public long duration;
    public long data_len;
    public long create_modified;
}
