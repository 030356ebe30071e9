package handler;

import java.util.Collections;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

/** /pcName?name=N: the desktop tells its computer's name; answers {"pcName": the name kept}. */
public class PcNameHandler extends ApiJsonHandler {
    public static volatile String pcName;

    @Override
    public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession session) {
        String name = session.getParms().get("name");
        if (name != null) {
            pcName = name;
        }
        return json(Collections.singletonMap("pcName", pcName));
    }
}
