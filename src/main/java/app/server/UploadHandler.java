package app.server;

import android.text.TextUtils;

import app.router.Router;
import app.upload.UploadParser;

import com.magic.common.files.FileNames;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.nanohttpd.protocols.http.IHTTPSession;
import org.nanohttpd.protocols.http.response.Response;

public class UploadHandler extends AirBaseHandler {
    @Override
    public Response handle(Router.UriResource session, Map<String, String> uriResource, IHTTPSession mHttpSession) {
        String path = mHttpSession.getParms().get("path");
        String key = mHttpSession.getParms().get("key");
        if (UploadParser.isMultipart(mHttpSession) && !TextUtils.isEmpty(key)) {
            try {
                UploadParser uploader = UploadManager.getInstance().getUploader();
                List<String> files = new LinkedList<>();
                List<FileItem> fileItems = uploader.parseFiles(mHttpSession);
                File targetFolder = MediaPaths.toFile(key);
                if (!targetFolder.exists()) {
                    targetFolder.mkdir();
                }
                for (FileItem fileItem : fileItems) {
                    try {
                        if (fileItem instanceof UploadManager.UploadItem) {
                            UploadManager.UploadItem item = (UploadManager.UploadItem) fileItem;
                            if (!TextUtils.isEmpty(fileItem.getName())) {
                                String targetFileName = FileNames.resolveName(targetFolder.getPath(), fileItem.getName());
                                item.getFile().renameTo(new File(targetFileName));
                                files.add(targetFileName);
                            } else {
                                item.getFile().delete();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!files.isEmpty()) {
                    waitForMediaScan(files);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return errorResponse(400);
            }
        }
        return errorResponse(200);
    }
}
