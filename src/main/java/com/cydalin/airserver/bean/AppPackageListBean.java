package com.cydalin.airserver.bean;

import java.util.List;

public class AppPackageListBean {
    public List<String> package_names;
}
