package handler;

import java.util.Collections;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

/** /getFlavorType: the app's build flavor, the one PermissionChecker checks against. */
public class GetFlavorTypeHandler extends ApiJsonHandler {
    static final String FLAVOR = "mgcProduction";

    @Override
    public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession session) {
        return json(Collections.singletonMap("flavor", FLAVOR));
    }
}
