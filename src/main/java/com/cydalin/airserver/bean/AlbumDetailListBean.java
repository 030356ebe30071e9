package com.cydalin.airserver.bean;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailListBean {
    public List<MediaItemBean> mediaItems = new ArrayList<>();
}
