/*
 * Holds the single NanoFileUpload parser that uploads reuse. The parser is built on the first
 * getUploader call with an UploadItemFactory, which stores items under MediaPaths.getCacheDir().
 * The factory creates UploadItem instances, which are DiskFileItems whose temp file the upload
 * handler moves itself via getStoreLocation.
 */
package app.server;

import java.io.File;

import org.apache.commons.fileupload.FileItem;

import fi.iki.elonen.NanoFileUpload;
import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

/**
 * 文件上传管理器
 */

public class UploadManager {

    private NanoFileUpload uploader;

    public NanoFileUpload getUploader() {
        // The parser is built once and then reused, so every upload shares one factory and cache
        // directory.
        if (uploader == null) {
            File cacheDir = MediaPaths.getCacheDir();
            DiskFileItemFactory factory = new UploadItemFactory(10240, cacheDir);
            uploader = new NanoFileUpload(factory);
        }
        return uploader;
    }

    private static UploadManager INSTANCE = new UploadManager();

    public static UploadManager getInstance() {
        return INSTANCE;
    }


    public static class UploadItemFactory extends DiskFileItemFactory {
        private int sizeThreshold;
        private File repository;

        public UploadItemFactory(int sizeThreshold, File repository) {
            this.sizeThreshold = sizeThreshold;
            this.repository = repository;
        }

        @Override
        public FileItem createItem(final String fieldName, final String contentType, final boolean isFormField,
                                   final String fileName) {
            // Each item gets a size threshold of 0 and the repository passed to the factory's
            // constructor.
            final DiskFileItem item = new UploadManager.UploadItem(fieldName, contentType, isFormField, fileName,
                    0, repository);
            // Text read from an item whose content type declares no charset is decoded as
            // ISO-8859-1.
            item.setDefaultCharset("ISO-8859-1");
            getFileCleaningTracker();
            return item;
        }
    }

    public static class UploadItem extends DiskFileItem {
        public UploadItem(String fieldName, String contentType, boolean isFormField, String fileName,
                          int sizeThreshold, File repository) {
            super(fieldName, contentType, isFormField, fileName, sizeThreshold, repository);
        }

        @Override
        protected void finalize() {
            // Intentionally empty: overrides the parent's finalizer.
        }

        @Override
        public File getStoreLocation() {
            return super.getStoreLocation();
        }
    }
}
