package com.cydalin.airserver.bean;

import java.util.List;

/** A folder and the files in it. */
public class FileListBean {
    public String path;
    public List<FileInfo> fileInfos;

    /** One entry of a folder. */
    public static class FileInfo {
        public String path;
        public String name;
        public boolean isDir;
        public long data_len;
        public long create_modified;
    }
}
