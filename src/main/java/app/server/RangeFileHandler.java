/*
 * Serves a file's bytes for an HTTP Range request, answering 206 with a Content-Range header. A
 * .jpg that carries a motion photo marker has its video part extracted to a cache file first, and
 * that video is served instead. Ranges without an end are cut to about 10 MB per response.
 */
package app.server;

import android.text.TextUtils;

import logging.Logger2;
import app.media.util.MediaUtils;
import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

/**
 * 文件范围读取 handler
 */

public class RangeFileHandler extends AirBaseHandler {

    private Response buildRangeResponse(String path, IHTTPSession session) throws Exception {
        // 10485760 bytes is the largest span returned for a range that has no end.
        final long TEN_MB = (1024 * 1024) * 10;
        long startFrom = 0;
        long endAt = -1;
        Map<String, String> headerMap = session.getHeaders();
        Logger2.debug("headerMap：" + headerMap);
        File file = MediaPaths.toFile(path);
        Logger2.debug("path：" + path);
        // NanoHTTPD stores header names in lower case, so "range" matches a Range header sent in
        // any case.
        String range = headerMap.get("range");
        if (range != null) {
            if (range.startsWith("bytes=")) {
                range = range.substring("bytes=".length());
                // For "bytes=500-", the start parses to 500 and then the empty end throws
                // NumberFormatException, so endAt stays -1 and is filled in below. Any part that
                // cannot be parsed leaves the values set up to that point.
                int minus = range.indexOf('-');
                try {
                    if (minus > 0) {
                        startFrom = Long.parseLong(range.substring(0, minus));
                        endAt = Long.parseLong(range.substring(minus + 1));
                    } else if (minus == 0) {
                        // a suffix range: the last N bytes
                        startFrom = Math.max(0, file.length() - Long.parseLong(range.substring(1)));
                    }
                } catch (NumberFormatException nfe) {
                }
            }
        }

        // get MIME type
        String mime = MimeTypeResolver.INSTANCE.resolve(file);
        if (TextUtils.isEmpty(mime)) {
            mime = "application/octet-stream";
        }

        // Calculate the total length we will report:
        long fileLen = file.length();

        // Content length is the length of the whole resource,
        // or when using ranges content length is the length of the range.
        long contentLength = fileLen;

        // This branch runs only when a range was sent and its start lies inside the file;
        // otherwise the whole file is sent.
        if (range != null && startFrom >= 0 && startFrom < fileLen) {
            if (endAt < 0) {
                // For example, start 0 in a 52428800-byte file gives end 10485760 and a length of
                // 10485761 bytes.
                endAt = startFrom + TEN_MB;
            }
            if (endAt >= fileLen) {
                // Clamps the end to the last byte: for a 100-byte file and "bytes=90-200", the end
                // becomes 99 and the length 10.
                endAt = fileLen - 1;
            }
            contentLength = endAt - startFrom + 1;
            if (contentLength < 0) {
                contentLength = 0;
            }

            final long limit = contentLength;
            // available() reports the range length rather than the number of bytes left in the
            // file.
            FileInputStream fis = new FileInputStream(file) {
                @Override
                public int available() throws IOException {
                    return (int) limit;
                }
            };
            // skip positions the stream at the range start, and the response then sends only
            // contentLength bytes from there.
            long skipped = fis.skip(startFrom);
            Response response = NanoHTTPD.newFixedLengthResponse(
                    Status.PARTIAL_CONTENT,
                    mime,
                    fis,
                    contentLength
            );
            response.addHeader("Content-Length", "" + contentLength);
            response.addHeader("Content-Range", "bytes " + startFrom + "-" + endAt + "/"
                    + fileLen);
            Logger2.debug("skip=" + skipped + " " + response.getHeader("Content-Range"));
            return response;
        }

        // With no usable range, the whole file is still sent as 206, with a Content-Range spanning
        // all of it, such as "bytes 0-99/100" for 100 bytes.
        Response response = NanoHTTPD.newFixedLengthResponse(
                Status.PARTIAL_CONTENT,
                mime,
                new FileInputStream(file),
                file.length()
        );
        long fileLength = file.length();
        response.addHeader("Content-Length", "" + fileLength);
        response.addHeader("Content-Range", "bytes 0-" + (fileLength - 1) + "/" + fileLength);
        return response;

    }

    @Override
    public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession httpSession) {
        String key = httpSession.getParms().get("key");
        String keyOrPath = TextUtils.isEmpty(key) ? httpSession.getParms().get("path") : key;
        File motionVideo = null;
        // Only paths ending in lower-case ".jpg" are checked for a motion photo marker.
        if (keyOrPath != null && keyOrPath.endsWith(".jpg")) {
            File motionPhoto = MediaPaths.toFile(keyOrPath);
            if (MediaUtils.hasMotionPhotoMarker(motionPhoto)) {
                File cacheDir = MediaPaths.getCacheDir();
                // one file for each request's thread, so that requests served at once do not share it
                File targetFile = new File(cacheDir, "MotionPhoto" + Thread.currentThread().getId() + ".mp4");
                try {
                    // If extraction throws, keyOrPath is left unchanged and the original .jpg is
                    // served.
                    MediaUtils.stripMotionPhotoData(motionPhoto, targetFile);
                    keyOrPath = targetFile.getAbsolutePath();
                    motionVideo = targetFile;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            return buildRangeResponse(keyOrPath, httpSession);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // the response holds the video open: it reads on after the name is gone
            if (motionVideo != null) {
                motionVideo.delete();
            }
        }
        // Reached when building the response throws, for example when the file cannot be opened.
        return errorResponse(400);
    }
}
