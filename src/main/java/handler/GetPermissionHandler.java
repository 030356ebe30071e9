package handler;

import com.cydalin.transfer.DesktopConnectManager;

import java.util.Map;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.router.RouterNanoHTTPD.UriResource;

/** /GetPermission: the permissions that the desktop needs, {"Storage":…,"Notify":…}. */
public class GetPermissionHandler extends ApiJsonHandler {
    @Override
    public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession session) {
        return json(DesktopConnectManager.INSTANCE.buildDeviceInfo().Permission);
    }
}
