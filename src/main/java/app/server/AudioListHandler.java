/*
 * Answers a GET with the device's audio files as JSON. AudioLoader supplies ImageItem2 records,
 * each one is copied into an AudioItemBean and added to an AudioListBean, and okResponse wraps the
 * list in a 200 envelope.
 */
package app.server;

import android.content.Context;

import com.cydalin.airserver.bean.AudioItemBean;
import com.cydalin.airserver.bean.AudioListBean;

import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import app.media.AudioLoader;
import app.media.util.ImageItem2;
import core.AppContext;
import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

public class AudioListHandler extends AirBaseHandler {


    @Override
    public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession httpRequest) {
        AudioListBean audioListBean = new AudioListBean();
        // The reported path is a constant; it is not read from the request.
        audioListBean.path = "/sdcard/Music";

        Context appContext = AppContext.context;

        List<ImageItem2> audioItems = new AudioLoader().loadAudios(appContext);
        if (!audioItems.isEmpty()) {
            for (ImageItem2 audio : audioItems) {
                AudioItemBean audioItemBean = new AudioItemBean();
                audioItemBean.path = audio.path;
                audioItemBean.name = audio.name;
                audioItemBean.duration = audio.duration;
                // Field names differ between the two types: size becomes data_len, dateModified
                // becomes create_modified, and bucketName is reported as album.
                audioItemBean.data_len = audio.size;
                audioItemBean.create_modified = audio.dateModified;
                audioItemBean.artist = audio.artist;
                audioItemBean.album = audio.bucketName;
                audioListBean.fileInfos.add(audioItemBean);
            }
        }


        return okResponse(audioListBean);
    }
}
