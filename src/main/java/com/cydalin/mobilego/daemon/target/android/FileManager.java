package com.cydalin.mobilego.daemon.target.android;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The file operations of the file namespace. pathList holds the temporary files made for the
 * desktop, deleted when the command server stops.
 */
public class FileManager {

    public static List<File> pathList = new ArrayList<File>();
}
