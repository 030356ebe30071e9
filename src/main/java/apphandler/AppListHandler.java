package apphandler;

import android.content.Context;

import app.server.AirBaseHandler;

import com.cydalin.airserver.bean.AppListBean;

import core.AppContext;

import java.util.Map;

import org.nanohttpd.protocols.http.c_2;
import org.nanohttpd.protocols.http.response.Response;

import router.HttpRouter;

public class AppListHandler extends AirBaseHandler {

    @Override
    public Response serve(HttpRouter.HttpSession session,
                                Map<String,String> urlParams,c_2 request) {
        String type = request.e().
                get("type");
        Context mContext = AppContext.context;
        AppListBean bean = new AppListBean();
        boolean is_user_app = !"sys".equals(type);
        bean.appInfos = AppUtils.getInstalledApps(mContext,is_user_app);
        return okResponse(bean);
    }
}
