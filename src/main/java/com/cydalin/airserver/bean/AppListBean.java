package com.cydalin.airserver.bean;

import java.util.List;

public class AppListBean {
    public List<AppInfoBean> appInfos;
}
