/*
 * HTTP server that saves uploads into the MobileHub folder on primary external storage.
 * NanoFileUpload parses multipart requests with UploadFileFactory, which writes each part with
 * content to a temporary file in that folder; serve then renames each part's file to a name from
 * FileNames.uniqueName and answers with JSON mapping each original file name to its saved path. A
 * parse failure returns 500 with a TransferErrorInfo body. Details of the latest request are
 * stored in public fields that each request overwrites.
 */
package com.cydalin.transfer;

import com.google.gson.Gson;
import com.magic.common.files.FileNames;
import com.cydalin.transfer.bean.TransferErrorInfo;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoFileUpload;
import fi.iki.elonen.NanoHTTPD;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

public class UploadServer extends NanoHTTPD {

    final String       TAG = UploadServer.class.getSimpleName();
    public Response    response = newFixedLengthResponse("");
    public Map<String, List<FileItem>> uploadedFiles;
    public String uri;
    public String body;
    public Method method;
    public Map<String, String>   headers;
    public Map<String, String>   params;
    public Map<String, List<String>> queryParams;
    public Map<String,List<String>> bodyParams;
    File   uploadDir;
    NanoFileUpload uploadParser;

    public UploadServer(final int port) {
        super(port);
        uploadDir = new File(Environment.getExternalStorageDirectory(), "MobileHub");
        if(!uploadDir.exists()){
            // mkdir creates only the MobileHub level itself, so the external storage root must
            // already exist.
            uploadDir.mkdir();
        }

        uploadParser = new NanoFileUpload(new UploadFileFactory(10*1024,uploadDir));
    }

    class UploadFileItem extends DiskFileItem {
        public UploadFileItem(String fieldName, String contentType, boolean isFormField,
                                    String fileName, int sizeThreshold, File repository)
        {
            super(fieldName, contentType, isFormField, fileName, sizeThreshold, repository);
        }

        /**
         * Empty so that garbage collection does not delete the item's temporary file, which
         * DiskFileItem's own finalize would do.
         */
        @Override
        protected void finalize() {}

        @Override
        public File getStoreLocation() {
            return super.getStoreLocation();
        }
    }

    class UploadFileFactory extends DiskFileItemFactory {
        private int  sizeThreshold;
        private File repository;

        public UploadFileFactory(int sizeThreshold, File repository) {
            this.sizeThreshold = sizeThreshold;
            this.repository    = repository;
        }

        @Override
        public FileItem createItem(String fieldname, String contentType, boolean isFormField, String filename) {
            // A size threshold of 0 means any part with content is written to a temporary file in
            // the repository folder, not kept in memory.
            DiskFileItem item = new UploadFileItem(
                    fieldname, contentType, isFormField, filename, 0, repository
            );
            // Text parts with no charset of their own are decoded as ISO-8859-1.
            item.setDefaultCharset("ISO-8859-1");
            getFileCleaningTracker();
            return item;
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        Response response = newFixedLengthResponse("");
        this.uri = session.getUri();
        this.method = session.getMethod();
        this.headers = session.getHeaders();
        this.params = session.getParms();
        Map<String, String> uploadFiles = new HashMap<>();
        if(NanoFileUpload.isMultipartContent(session)){
            try {
                //-------- files  --------
                uploadDir = new File(Environment.getExternalStorageDirectory(), "MobileHub");
                if (!uploadDir.exists()) uploadDir.mkdir();
                uploadedFiles = new HashMap<>();
                List<FileItem> list = uploadParser.parseRequest(session);
                for (FileItem item : list) {

                    try {
                        // The factory creates every part, so each one, form fields included, takes
                        // this path; a failure on one part is printed and the loop moves on.
                        if (item instanceof UploadFileItem) {
                            UploadFileItem fileItem = (UploadFileItem) item;
                            String newFile = FileNames.uniqueName(uploadDir.getPath(),item.getName());
                            File file = fileItem.getStoreLocation();

                            file.renameTo(new File(newFile));
                            // A later part with the same file name replaces the earlier entry: two
                            // parts named "a.jpg" leave only the last saved path in the response.
                            uploadFiles.put(item.getName(), newFile);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // An empty part list makes get(0) throw, and the catch below turns that into a
                // 500.
                uploadedFiles.put(list.get(0).getFieldName(),list);
            }catch (Throwable e){
                e.printStackTrace();
                // The status is set on the local response only so it can be read back for the
                // error reply.
                response.setStatus(Response.Status.INTERNAL_ERROR);

                TransferErrorInfo error = new TransferErrorInfo(e);
                return newFixedLengthResponse(response.getStatus(), "application/json", new Gson().toJson(error));
            }
        }

        //-------- params  ---------
        this.body  = session.getQueryParameterString();
        this.bodyParams       = NanoHTTPD.decodeParameters(this.body);
        this.queryParams      = NanoHTTPD.decodeParameters(session.getQueryParameterString());


        // A request that is not multipart gets "{}" with status 200; one upload of "a.jpg" gets
        // {"a.jpg": its saved path}.
        byte[] buff = new Gson().toJson(uploadFiles).getBytes();
        ByteArrayInputStream contentInput = new ByteArrayInputStream(buff);
        return newFixedLengthResponse(response.getStatus(), "application/json", contentInput, buff.length);
    }
}
