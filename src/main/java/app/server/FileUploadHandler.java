/*
 * Saves multipart uploads into the directory given by the path parameter. The directory is created
 * first, and then the shared NanoFileUpload parser writes each part to a temp file. Each named
 * UploadItem is moved to a unique name under that directory, and the saved paths go to
 * waitForMediaScan. The reply maps each client file name to its stored path.
 */
package app.server;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import com.magic.common.files.FileNames;
import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;
import fi.iki.elonen.NanoFileUpload;

public class FileUploadHandler extends AirBaseHandler {
    @Override
    public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession httpRequest) {
        // 目录
        String prefix = httpRequest.getParms().get("path");

        Map<String, String> results = new HashMap<>();

        // 确保目录存在
        MediaPaths.ensureDir(prefix);

        // A request that is not multipart skips all of this and gets an OK reply with an empty
        // map.
        if (NanoFileUpload.isMultipartContent(httpRequest)) {
            try {
                NanoFileUpload uploader = UploadManager.getInstance().getUploader();
                List<FileItem> items = uploader.parseRequest(httpRequest);
                List<String> pathList = new LinkedList<>();
                for (FileItem item : items) {
                    try {
                        if (item instanceof UploadManager.UploadItem) {
                            // Parts with an empty file name are not saved; the else branch deletes
                            // their temp file.
                            if (!TextUtils.isEmpty(item.getName())) {
                                // results is keyed by the client's file name, so two parts with
                                // the same name leave only the later entry.
                                String path = FileNames.uniqueName(prefix, item.getName());
                                // 上传时，TEMP文件显然和文件名并不是同一个文件
                                UploadManager.UploadItem uploadItem = (UploadManager.UploadItem) item;
                                if (uploadItem.getStoreLocation().exists()) {
                                    // moves the temp file (copies it to another volume); throws if it cannot
                                    uploadItem.write(new File(path));
                                    results.put(item.getName(), path);
                                    pathList.add(path);
                                } else {
                                    // A part with no temp file is kept only when it is empty. An
                                    // empty file is created and scanned, but it is not added to
                                    // results.
                                    if (item.getSize() == 0L) {
                                        new File(path).createNewFile();
                                        pathList.add(path);
                                    }
                                }
                            } else {
                                ((UploadManager.UploadItem) item).getStoreLocation().delete();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failing part is logged and its storage deleted, and the loop goes on
                        // with the next part.
                        item.delete();
                    }
                }
                if (!pathList.isEmpty()) {
                    // 刷新媒体库
                    waitForMediaScan(pathList);
                }
            } catch (Throwable e) {
                // Errors outside the per-part handling, such as a failed parse, answer with
                // errorResponse(400).
                e.printStackTrace();
                return errorResponse(400);
            }
        }

        return okResponse(results);
    }

}
