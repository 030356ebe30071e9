package com.cydalin.airserver.bean;

import java.util.List;

public class FileRemoveBean {
    public List<String> paths;
}
