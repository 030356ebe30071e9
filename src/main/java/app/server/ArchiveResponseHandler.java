/*
 * Streams a zip of the requested media to the client while the archive is still being written.
 * Each call resolves the keys to files through MediaPaths, creates an empty archive in the
 * external cache, opens a GrowingFileInputStream on it and starts a ZipWriter on a background
 * thread. The chunked response reads from that stream, which waits at the end of the data until
 * the writer thread calls stop().
 */
package app.server;

import androidx.annotation.Nullable;

import core.AppContext;
import logging.Logger2;

import com.cydalin.common.util.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

/**
 * Base Archive(Zip) response handler
 */
public abstract class ArchiveResponseHandler extends AirBaseHandler {

    /**
     * The stream is sent as a chunked download, so no length is needed up front; the filename is
     * URL-encoded, so a name such as "a b.zip" goes out as "a+b.zip".
     */
    protected Response buildFileResponse(File file, FileInputStream fi) throws Exception {
        Logger2.debug("path：" + file.getAbsolutePath());
        String name = file.getName();
        Response response = NanoHTTPD.newChunkedResponse(Status.OK, "application/octet-stream", fi);
        response.addHeader("Content-Disposition", "attachment; filename=\""
                + URLEncoder.encode(name, "utf-8")
                + "\"");
        return response;
    }

    @Nullable
    public Response zipResponse(List<String> keys) {
        ZipWriter zipWriter = new ZipWriter();
        List<File> list = new LinkedList<>();
        for (String key : keys) {
            list.add(MediaPaths.toFile(key));
        }
        String name = System.currentTimeMillis() + ".zip";
        File zipFile = new File(AppContext.context.getExternalCacheDir(), name);
        String cacheZip = zipFile.getAbsolutePath();
        Logger2.info("cacheZip=" + cacheZip);
        try {
            File file = new File(cacheZip);
            // The file must exist before the stream opens it, because FileInputStream fails on a
            // missing file; it starts empty and grows as the writer appends.
            file.createNewFile();

            GrowingFileInputStream fi = new GrowingFileInputStream(file);
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        zipWriter.zipFiles(zipFile, list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // stop() runs whether the writer succeeded or threw, because otherwise the
                    // reader would keep waiting at the end of the data; after it, reads return -1
                    // and the download ends.
                    fi.stop();
                    // the reader holds the file open: it reads on after the name is gone
                    Logger2.info("deleteResult=" + zipFile.delete());
                }
            });

            return buildFileResponse(file, fi);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Follows the same flow as zipResponse, but each entry takes its name from names at the same
     * index as its key, so names needs at least as many elements as keys.
     */
    @Nullable
    public Response zipResponseWithNames(List<String> keys, List<String> names) {
        ZipWriter zipWriter = new ZipWriter();
        List<File> list = new LinkedList<>();
        for (String key : keys) {
            list.add(MediaPaths.toFile(key));
        }
        String name = System.currentTimeMillis() + ".zip";
        File zipFile = new File(AppContext.context.getExternalCacheDir(), name);
        String cacheZip = zipFile.getAbsolutePath();
        Logger2.info("cacheZip=" + cacheZip);
        try {
            File file = new File(cacheZip);
            file.createNewFile();

            GrowingFileInputStream fi = new GrowingFileInputStream(file);
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        zipWriter.zipFilesWithNames(zipFile, list,names);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fi.stop();
                    Logger2.info("deleteResult=" + zipFile.delete());
                }
            });

            return buildFileResponse(file,fi);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
