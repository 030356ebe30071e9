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
        AudioListBean ailb = new AudioListBean();
        ailb.path = "/sdcard/Music";

        Context appContext = AppContext.context;

        List<ImageItem2> list1 = new AudioLoader().loadAudios(appContext);
        if (!list1.isEmpty()) {
            for (ImageItem2 audio : list1) {
                AudioItemBean aib = new AudioItemBean();
                aib.path = audio.path;
                aib.name = audio.name;
                aib.duration = audio.duration;
                aib.data_len = audio.size;
                aib.create_modified = audio.dateModified;
                aib.artist = audio.artist;
                aib.album = audio.bucketName;
                ailb.fileInfos.add(aib);
            }
        }


        return okResponse(ailb);
    }
}
