package com.cydalin.airserver.bean;

import java.util.ArrayList;
import java.util.List;

public class AudioListBean {
    public String path;
    public List<AudioItemBean> fileInfos = new ArrayList<>();
}
