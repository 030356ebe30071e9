package service;

import app.file.FileTarget;
import batch.BatchCallback;

/**
 * The file operations of the file namespace (the registry's file manager). Methods that change
 * files return 0 or an error code that getErrorMsg describes.
 */
public interface FileOperator {

    /** The entries of the folder path that pass filter ("all", "dir", or extensions such as "jpg,png"). */
    FileTarget[] getOptionFiles(String path, boolean withChildFlag, String filter);

    /** getOptionFiles in pages. */
    void getOptionFilesForCut(String path, boolean withChildFlag, String filter, BatchCallback callback);

    /** The files and folders under path whose names contain value, in pages. */
    void searchFile(String path, String value, BatchCallback callback);

    FileTarget getFileProp(String path);

    FileTarget getSearchFileProp(String path);

    String getFileMd5(String path);

    boolean hasEnoughSpace(String path, long size);

    int createFile(String path, boolean isDir);

    int delFile(String path);

    int renameFileTo(String path, String newName);

    int wipeData();

    int updateFileId(String path, String uid);

    String getErrorMsg(int code);
}
