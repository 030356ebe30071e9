/*
 * Saves the files of a multipart upload into the folder named by the key parameter, then waits for
 * them to be media-scanned. Requests that are not multipart or have no key are answered with 200
 * and nothing is done.
 */
package app.server;

import android.text.TextUtils;

import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;
import fi.iki.elonen.NanoFileUpload;

import com.magic.common.files.FileNames;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

public class UploadHandler extends AirBaseHandler {
    @Override
    public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession httpSession) {
        String key = httpSession.getParms().get("key");
        if (NanoFileUpload.isMultipartContent(httpSession) && !TextUtils.isEmpty(key)) {
            try {
                NanoFileUpload uploader = UploadManager.getInstance().getUploader();
                List<String> files = new LinkedList<>();
                List<FileItem> fileItems = uploader.parseRequest(httpSession);
                File targetFolder = MediaPaths.toFile(key);
                if (!targetFolder.exists()) {
                    // mkdir creates only the last level of the folder path.
                    targetFolder.mkdir();
                }
                for (FileItem fileItem : fileItems) {
                    try {
                        // Only UploadManager.UploadItem parts are saved; a part with no file name
                        // has its stored temporary data removed.
                        if (fileItem instanceof UploadManager.UploadItem) {
                            UploadManager.UploadItem item = (UploadManager.UploadItem) fileItem;
                            if (!TextUtils.isEmpty(fileItem.getName())) {
                                // The path returned by uniqueName is used both as the write target
                                // and as the path passed to the media scan.
                                String targetFileName = FileNames.uniqueName(targetFolder.getPath(), fileItem.getName());
                                item.write(new File(targetFileName));
                                files.add(targetFileName);
                            } else {
                                item.getStoreLocation().delete();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failing item has its temporary data deleted, and the loop goes on with
                        // the remaining items.
                        fileItem.delete();
                    }
                }
                if (!files.isEmpty()) {
                    waitForMediaScan(files);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // Any throwable from parsing or scanning turns the whole request into a 400.
                return errorResponse(400);
            }
        }
        // errorResponse(200) serves as the success reply.
        return errorResponse(200);
    }
}
