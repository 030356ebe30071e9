package com.cydalin.transfer;

import com.google.gson.Gson;
import com.magic.common.files.FileNames;
import com.cydalin.transfer.bean.TransferErrorInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fileitem.StoredFileItem;
import fileitem.StoredFileItemFactory;
import org.apache.commons.fileupload.FileItem;
import org.nanohttpd.protocols.http.IHTTPSession;
import org.nanohttpd.protocols.http.NanoHTTPD;
import org.nanohttpd.protocols.http.request.Method;
import org.nanohttpd.protocols.http.response.Response;
import org.nanohttpd.protocols.http.response.Status;
import upload.UploadParser;

public class UploadServer extends NanoHTTPD {

    final String       TAG = UploadServer.class.getSimpleName();
    public Response    response = Response.k("");
    public Map<String, List<FileItem>> uploadedFiles;
    public String uri;
    public String body;
    public Method method;
    public Map<String, String>   headers;
    public Map<String, String>   params;
    public Map<String, List<String>> queryParams;
    public Map<String,List<String>> bodyParams;
    File   uploadDir;
    UploadParser uploadParser;

    public UploadServer(final int port) {
        super(port);
        uploadDir = new File("/sdcard/MobileHub/");
        if(!uploadDir.exists()){
            uploadDir.mkdir();
        }

        uploadParser = new UploadParser(new UploadFileFactory(10*1024,uploadDir));
    }

    class UploadFileItem extends StoredFileItem {
        public UploadFileItem(String fieldName, String contentType, boolean isFormField,
                                    String fileName, int sizeThreshold, File repository)
        {
            super(fieldName, contentType, isFormField, fileName, sizeThreshold, repository);
        }

        @Override
        protected void finalize() {}

        @Override
        public File getFile() {
            return super.getFile();
        }
    }

    class UploadFileFactory extends StoredFileItemFactory {
        private int  sizeThreshold;
        private File repository;

        public UploadFileFactory(int sizeThreshold, File repository) {
            this.sizeThreshold = sizeThreshold;
            this.repository    = repository;
        }

        @Override
        public FileItem createItem(String fieldname, String contentType, boolean isFormField, String filename) {
            StoredFileItem item = new UploadFileItem(
                    fieldname, contentType, isFormField, filename, 0, repository
            );
            item.setCharset("ISO-8859-1");
            prepareItem();
            return item;
        }
    }

    @Override
    public Response o(IHTTPSession session) {
        this.uri = session.h();
        this.method = session.b();
        this.headers = session.a();
        this.params = session.e();
        Map<String, String> uploadFiles = new HashMap<>();
        if(UploadParser.isMultipartContent(session)){
            try {
                //-------- files  --------
                uploadDir = new File("/sdcard/MobileHub/");
                if (!uploadDir.exists()) uploadDir.mkdir();
                uploadedFiles = new HashMap<>();
                List<FileItem> list = uploadParser.parseRequest(session);
                for (FileItem item : list) {

                    try {
                        if (item instanceof UploadFileItem) {
                            UploadFileItem fileItem = (UploadFileItem) item;
                            String newFile = FileNames.uniqueName(uploadDir.getPath(),item.d());
                            File file = fileItem.getFile();

                            file.renameTo(new File(newFile));
                            uploadFiles.put(item.d(), newFile);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                uploadedFiles.put(list.get(0).d(),list);
            }catch (Throwable e){
                e.printStackTrace();
                response.x(Status.INTERNAL_ERROR);

                TransferErrorInfo error = new TransferErrorInfo(e);
                return Response.m(response.f(), "application/json", new Gson().toJson(error));
            }
        }

        //-------- params  ---------
        this.body  = session.g();
        this.bodyParams       = NanoHTTPD.d(this.body);
        this.queryParams      = NanoHTTPD.d(session.g());


        byte[] buff = new Gson().toJson(uploadFiles).getBytes();
        ByteArrayInputStream contentInput = new ByteArrayInputStream(buff);
        return Response.l(response.f(), "application/json", contentInput, buff.length);
    }
}
