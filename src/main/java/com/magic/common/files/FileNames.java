package com.magic.common.files;

import java.io.File;

public final class FileNames {
    private FileNames() {
    }

    /**
     * The path of {@code name} in {@code dir} that no file has yet: the name itself, else
     * "a (1).jpg", "a (2).jpg", ... Only the last path part of {@code name} is used.
     */
    public static String uniqueName(String dir, String name) {
        name = new File(name).getName();
        File file = new File(dir, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + " (" + i + ")" + ext);
        }
        return file.getPath();
    }
}
