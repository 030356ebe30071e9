package com.cydalin.airserver.bean;

import java.util.List;

public class ImageRemoveBean {
    public List<String> keys;
}
