package com.cydalin.airserver.bean;

public class AppInfoBean {
    public String name;
    public String path;
    public String package_name;
    public String version;
    public long size;
    public long install_time;
    public long last_update_time;
}
