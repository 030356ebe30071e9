/*
 * Returns a page of media items as JSON. For type "photo" or no type, images and videos are merged
 * and sorted newest first; for "video", only videos are listed; any other type yields an empty
 * list. Only items whose key matches the key parameter are counted, and offset and count select a
 * window of those matches.
 */
package app.server;

import android.content.Context;
import android.os.Build;

import core.AppContext;
import app.media.VideoLoader;
import app.media.util.ImageItem2;
import app.media.util.MediaUtils;
import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

import com.cydalin.airserver.bean.AlbumDetailListBean;
import com.cydalin.airserver.bean.MediaItemBean;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * 获取相册中媒体列表
 *
 */

public class MediaListHandler extends AirBaseHandler {

    /**
     * Returns -1 when the parameter is missing or not an integer, because parseInt throws on both.
     */
    private int getIntParam(IHTTPSession session, String key) {
        int num = -1;
        String temp;
        try {
            temp = session.getParms().get(key);
            num = Integer.parseInt(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    @Override
    public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession httpSession) {
        String type = httpSession.getParms().get("type");
        String key = httpSession.getParms().get("key");
        int offset = getIntParam(httpSession, "offset");
        int count = getIntParam(httpSession, "count");
        // A negative or missing count means no limit. A missing offset stays -1, which acts like 0
        // because every index is at least -1.
        if (count < 0) {
            count = Integer.MAX_VALUE;
        }
        List<ImageItem2> list = new LinkedList<>();
        Context context = AppContext.context;
        AlbumDetailListBean response = new AlbumDetailListBean();
        if ("photo".equals(type) || type == null) {
            list = new MediaUtils().getImageItems(context);
            List<ImageItem2> videoList = new VideoLoader().loadVideos(context);
            if (!videoList.isEmpty()) {
                list.addAll(videoList);
                Collections.sort(list, new Comparator<ImageItem2>() {
                    @Override
                    public int compare(ImageItem2 first, ImageItem2 second) {
                        // Compares by sign instead of casting the long difference to int, which
                        // could overflow. With first at 100 and second at 300 the difference is
                        // 200, giving 1, so second sorts first.
                        long diff = second.dateModified - first.dateModified;
                        return diff > 0 ? 1 : diff == 0 ? 0 : -1;
                    }
                });
            }
        } else if ("video".equals(type)) {
            list = new VideoLoader().loadVideos(context);
        }
        if (!list.isEmpty()) {
            int i = 0;
            for (ImageItem2 item : list) {
                if (!MediaPaths.toKey(item.path).equals(key)) {
                    continue;
                }
                // i advances only for matching items, so the window counts matches, not the whole
                // list. The long cast keeps offset plus count from overflowing: with offset 10 and
                // count Integer.MAX_VALUE, int addition would wrap to a negative bound and nothing
                // would be in range.
                boolean inRange = i >= offset && i < (long) offset + count;
                i++;
                if (!inRange) {
                    continue;
                }
                MediaItemBean bean = new MediaItemBean();
                // The key field carries the item's raw path, not the MediaPaths.toKey form used
                // for the filter.
                bean.key = item.path;
                bean.name = item.name;
                bean.width = item.width;
                bean.duration = item.duration;
                if (bean.duration > 0) {
                    bean.type = "video";
                }
                bean.height = item.height;
                bean.data_len = item.size;
                bean.create_modified = item.dateModified;
                response.mediaItems.add(bean);

                // Enable motion photo (Live Photo) label support only on Samsung devices
                if (isSamsung()) {
                    // The bean is already in the list, so setting isLive here still reaches the
                    // response.
                    bean.isLive = MediaUtils.hasMotionPhotoMarker(new File(item.path));
                }
            }
        }
        return okResponse(response);
    }

    public static boolean isSamsung() {
        String manufacturer = Build.BRAND;
        return manufacturer != null && manufacturer.toLowerCase().equals("samsung");
    }
}
