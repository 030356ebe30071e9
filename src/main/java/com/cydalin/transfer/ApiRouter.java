/*
 * Runs an embedded HTTP server on the given port that logs each request's path and parameters,
 * then sends it to the handler class registered for that path. The handlers defined here answer
 * GET requests in one of these ways: they return JSON describing the server, the device, or one or
 * all installed apps; they start an activity built from the request parameters; or they return an
 * app icon as PNG. They all use the static application context stored by the constructor, so an
 * ApiRouter must be constructed before any of them runs. Handlers that track a status build their
 * body first and only then read the status, so a failure recorded while building produces a 500
 * with an error JSON body.
 */
package com.cydalin.transfer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cydalin.transfer.bean.TransferErrorInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD.Response.IStatus;
import fi.iki.elonen.NanoHTTPD.Response.Status;
import fi.iki.elonen.router.RouterNanoHTTPD;

import handler.DeviceVerificationInfoHandler;
import handler.GetFlavorTypeHandler;
import handler.GetPermissionHandler;
import handler.MgcInstallAppHandler;
import handler.MgcRestartHandler;
import handler.MgcSetDefaultSmsHandler;
import handler.MgcUninstallAppHandler;
import handler.PcNameHandler;
import logging.Logger2;

public class ApiRouter extends RouterNanoHTTPD {
    /**
     * Static so the static nested handler classes can reach it. It holds the application context,
     * not the caller's context, and stays null until an ApiRouter is constructed.
     */
    public static Context appContext;

    public ApiRouter(Context appContext, int portNumber) {
        super(portNumber);
        this.appContext = appContext.getApplicationContext();

        addMappings();
    }

    @Override
    public Response serve(IHTTPSession session) {
        // Logs every request before super.serve picks the handler by path and dispatches to it.
        Logger2.log("getUri=" + session.getUri() + " getParms=" + session.getParms().toString());
        return super.serve(session);
    }

    // Maps each request path to the handler class that serves it.
    @Override
    public void addMappings() {
        // Keeps the library's default mappings in place before the routes below are added.
        super.addMappings();
        addRoute("/", RootHandler.class);
        addRoute("/pcName", PcNameHandler.class);
        addRoute("/DeviceInfo", DeviceInfoHandler.class);
        addRoute("/Action", ActionHandler.class);
        addRoute("/GetAppInfo", GetAppInfoHandler.class);
        addRoute("/GetAppList", GetAppListHandler.class);
        addRoute("/GetAppIcon", GetAppIconHandler.class);
        addRoute("/DeviceVerificationInfo", DeviceVerificationInfoHandler.class);
        addRoute("/GetPermission", GetPermissionHandler.class);
        addRoute("/MgcRestart", MgcRestartHandler.class);
        addRoute("/MgcSetDefaultSms", MgcSetDefaultSmsHandler.class);
        addRoute("/MgcUninstallApp", MgcUninstallAppHandler.class);
        addRoute("/MgcInstallApp", MgcInstallAppHandler.class);
        addRoute("/getFlavorType", GetFlavorTypeHandler.class);
        // the HTTP handlers of app/server and apphandler
        addRoute("/FileList", app.server.FileListHandler.class);
        addRoute("/FileDownload", app.server.FileDownloadHandler.class);
        addRoute("/RangeFile", app.server.RangeFileHandler.class);
        addRoute("/ImageDownload", app.server.ImageDownloadHandler.class);
        addRoute("/Thumbnail", app.server.ThumbnailHandler.class);
        addRoute("/AudioThumbnail", app.server.AudioThumbnailHandler.class);
        addRoute("/MediaList", app.server.MediaListHandler.class);
        addRoute("/AudioList", app.server.AudioListHandler.class);
        addRoute("/Upload", app.server.UploadHandler.class);
        addRoute("/FileUpload", app.server.FileUploadHandler.class);
        addRoute("/FileRemove", app.server.FileRemoveHandler.class);
        addRoute("/FileRemoveRequest", app.server.FileRemoveRequestHandler.class);
        addRoute("/DeleteMedia", app.server.DeleteMediaHandler.class);
        addRoute("/ZipDownload", app.server.ZipDownloadHandler.class);
        addRoute("/GetDeviceInfo", app.server.DeviceInfoHandler.class);
        addRoute("/AppList", apphandler.AppListHandler.class);
        addRoute("/AppIcon", apphandler.AppIconHandler.class);
        addRoute("/AppApkDownload", apphandler.AppApkDownloadHandler.class);
        addRoute("/AppPackageList", apphandler.AppPackageListHandler.class);
        addRoute("/AppCheck", apphandler.AppCheckHandler.class);
        addRoute("/AppExistence", apphandler.AppExistenceHandler.class);
        addRoute("/AppUninstall", apphandler.AppUninstallHandler.class);
        addRoute("/FileOpen", apphandler.FileOpenHandler.class);
    }

    public static class RootHandler extends DefaultHandler {
        @Override
        public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession httpSession) {
        // Builds the body first, then passes its byte length rather than its char length, so
        // multibyte text gets a correct Content-Length; "é" is one char but two bytes in UTF-8.
        String content = buildIndexPage(urlParams, httpSession);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(content.getBytes());
        return newFixedLengthResponse(getStatus(), getMimeType(), inputStream, content.getBytes().length);
    }

        @Override
        public String getMimeType() {
            return "application/json";
        }

        @Override
        public IStatus getStatus() {
            return Status.OK;
        }

        @Override
        public String getText() {
            return "not implemented";
        }

        /**
         * Returns the string form of DevicesServiceTask.serverInfo.
         */
        public String buildIndexPage(Map<String, String> urlParams, IHTTPSession httpSession) {
        return DevicesServiceTask.serverInfo.toString();
    }

    }

    public static class DeviceInfoHandler extends DefaultHandler {
        @Override
        public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession httpSession) {
            String content = buildDeviceInfo(urlParams, httpSession);
            Logger2.print("DeviceInfoHandler get ==" + content);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(content.getBytes());
            return newFixedLengthResponse(getStatus(), getMimeType(), inputStream, content.getBytes().length);
        }

        @Override
        public String getMimeType() {
            return "application/json";
        }

        @Override
        public IStatus getStatus() {
            return Status.OK;
        }

        @Override
        public String getText() {
            return "not implemented";
        }

        /**
         * Delegates to DesktopConnectManager.INSTANCE to build the device description and returns
         * its string form.
         */
        public String buildDeviceInfo(Map<String, String> urlParams, IHTTPSession httpSession) {
            return DesktopConnectManager.INSTANCE.buildDeviceInfo().toString();
        }

    }

    public static class ActionHandler extends DefaultHandler {
        /**
         * Starts as OK and is set to INTERNAL_ERROR by runAction on failure. get reads it only
         * after runAction returns.
         */
        IStatus status = Status.OK;

        @Override
        public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession httpSession) {
            Logger2.print("ActionHandler get ==");
            // Must run before getStatus() below so that a failure's status reaches the response.
            String content = runAction(urlParams, httpSession);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(content.getBytes());
            return newFixedLengthResponse(getStatus(), getMimeType(), inputStream, content.getBytes().length);
        }

        @Override
        public String getMimeType() {
            return "application/json";
        }

        @Override
        public IStatus getStatus() {
            return status;
        }

        @Override
        public String getText() {
            return "not implemented";
        }

        // Starts an activity for the requested action; the other parameters are passed as string extras.
        public String runAction(Map<String, String> urlParams, IHTTPSession httpSession) {
            try {
                // Holds every value sent for each parameter name. Removing the action from this
                // map keeps it out of the extras.
                Map<String, List<String>> queryParameters = httpSession.getParameters();

                // If no action parameter was sent, remove returns null and the get below throws;
                // the catch turns that into a 500 error JSON.
                List<String> actionList = queryParameters.remove("action");
                String action = actionList.get(0);
                Intent intent = new Intent(action);
                // Needed because the activity is started from the application context, not from an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Only the first value of each remaining parameter becomes a string extra;
                // ?action=X&a=1&a=2 yields the extra a="1".
                for (Map.Entry<String, List<String>> entry : queryParameters.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue().get(0));
                }
                // Throws ActivityNotFoundException when nothing handles the action, which the
                // catch below handles.
                appContext.startActivity(intent);
                return "ok!";
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                status = Status.INTERNAL_ERROR;
                // The error body is the Gson form of a TransferErrorInfo built from the throwable.
                return new Gson().toJson(new TransferErrorInfo(throwable));
            }
        }

    }

    public static class GetAppInfoHandler extends DefaultHandler {
        IStatus status = Status.OK;

        @Override
        public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession httpSession) {
            String content = buildAppInfo(urlParams, httpSession);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(content.getBytes());
            return newFixedLengthResponse(getStatus(), getMimeType(), inputStream, content.getBytes().length);
        }

        @Override
        public String getMimeType() {
            return "application/json";
        }

        @Override
        public IStatus getStatus() {
            return status;
        }

        @Override
        public String getText() {
            return "not implemented";
        }

        public String buildAppInfo(Map<String, String> urlParams, IHTTPSession httpSession) {
            try {
                Map<String, List<String>> queryParameters = httpSession.getParameters();
                // A missing package_name makes remove return null and get throw, which the outer
                // catch handles. An empty one is answered by the check below.
                String packageName = queryParameters.remove("package_name").get(0);
                if (TextUtils.isEmpty(packageName)) {
                    status = Status.INTERNAL_ERROR;
                    return new Gson().toJson(new TransferErrorInfo("package_name can't null!"));
                }
                final PackageManager pm = appContext.getPackageManager();
                ApplicationInfo appInfo = null;
                try {
                    // Throws NameNotFoundException for an unknown package, which the inner catch
                    // answers with a 500.
                    appInfo = pm.getApplicationInfo(packageName, 0);
                    Gson gson = new Gson();
                    // Gson serialises the ApplicationInfo fields by reflection. Parsing the result
                    // into a JSONObject lets the label be added under the key name.
                    String s = gson.toJson(appInfo);
                    JSONObject jsonObject = new JSONObject(s);
                    jsonObject.put("name", (String) (appInfo != null ? pm.getApplicationLabel(appInfo) : "(unknown)"));
                    return jsonObject.toString();
                } catch (Throwable throwable) {
                    status = Status.INTERNAL_ERROR;
                    return new Gson().toJson(new TransferErrorInfo(throwable));
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                status = Status.INTERNAL_ERROR;
                return new Gson().toJson(new TransferErrorInfo(throwable));
            }
        }

    }

    public static class GetAppListHandler extends DefaultHandler {
        IStatus status = Status.OK;

        @Override
        public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession httpSession) {
            String content = buildAppList(urlParams, httpSession);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(content.getBytes());
            return newFixedLengthResponse(getStatus(), getMimeType(), inputStream, content.getBytes().length);
        }

        @Override
        public String getMimeType() {
            return "application/json";
        }

        @Override
        public IStatus getStatus() {
            return status;
        }

        @Override
        public String getText() {
            return "not implemented";
        }

        public String buildAppList(Map<String, String> urlParams, IHTTPSession httpSession) {
            try {
                final PackageManager pm = appContext.getPackageManager();
                // Flags 0 lists the installed applications without any extra metadata.
                List<ApplicationInfo> packages = pm.getInstalledApplications(0);
                Gson gson = new Gson();
                List<JSONObject> list = new ArrayList<>();
                // Produces one object per app, each with its label added as name. An exception for
                // any single app aborts the whole list and returns the error JSON instead; no apps
                // yields "[]".
                for (ApplicationInfo applicationInfo : packages) {
                    String s = gson.toJson(applicationInfo);
                    JSONObject jsonObject = new JSONObject(s);
                    jsonObject.put("name", (String) (applicationInfo != null ? pm.getApplicationLabel(applicationInfo) : "(unknown)"));
                    list.add(jsonObject);
                }
                return new JSONArray(list).toString();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                status = Status.INTERNAL_ERROR;
                return new Gson().toJson(new TransferErrorInfo(throwable));
            }
        }

    }

    public static class GetAppIconHandler extends DefaultHandler {
        IStatus status = Status.OK;

        @Override
        public Response get(UriResource uriResource, Map<String, String> urlParams, IHTTPSession httpSession) {
            // Unlike the other handlers, this one builds each Response directly, because the body
            // may be either PNG bytes or error JSON.
            try {
                Map<String, List<String>> queryParameters = httpSession.getParameters();
                // A missing package_name makes get throw, which the outer catch answers with a
                // 500.
                String packageName = queryParameters.remove("package_name").get(0);
                if (TextUtils.isEmpty(packageName)) {
                    status = Status.INTERNAL_ERROR;
                    String errorJson = new Gson().toJson(new TransferErrorInfo("package_name can't null!"));
                    // The String overload of newFixedLengthResponse encodes the text and computes
                    // the length itself.
                    return newFixedLengthResponse(getStatus(), getMimeType(), errorJson);
                }
                final PackageManager pm = appContext.getPackageManager();
                try {
                    // getApplicationIcon throws NameNotFoundException for an unknown package,
                    // which the inner catch answers.
                    Bitmap bitmap = toBitmap(pm.getApplicationIcon(packageName));
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value has no effect. The content type is set
                    // to image/png here directly, not taken from getMimeType.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    byte[] bytes = byteArrayOutputStream.toByteArray();
                    return newFixedLengthResponse(getStatus(), "image/png", new ByteArrayInputStream(bytes), bytes.length);
                } catch (Throwable throwable) {
                    status = Status.INTERNAL_ERROR;
                    String errorJson = new Gson().toJson(new TransferErrorInfo(throwable));
                    return newFixedLengthResponse(getStatus(), getMimeType(), errorJson);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                status = Status.INTERNAL_ERROR;
                String errorJson = new Gson().toJson(new TransferErrorInfo(throwable));
                return newFixedLengthResponse(getStatus(), getMimeType(), errorJson);
            }
        }

        @Override
        public String getMimeType() {
            return "application/json";
        }

        @Override
        public IStatus getStatus() {
            return status;
        }

        @Override
        public String getText() {
            return "not implemented";
        }

        // Returns the drawable's own bitmap if it has one, otherwise draws it on a white bitmap.
        public static Bitmap toBitmap(Drawable drawable) {
            // A BitmapDrawable's own bitmap is returned as is, so the caller shares that bitmap
            // with the drawable.
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                if (bitmapDrawable.getBitmap() != null) {
                    return bitmapDrawable.getBitmap();
                }
            }
            Bitmap bitmap;
            // A drawable without an intrinsic size reports a width or height of 0 or less, such as
            // -1, and then gets a 1x1 bitmap.
            if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            // The bounds match the canvas, so the drawable is scaled to fill the bitmap exactly.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            // White is painted first, so transparent areas of the icon come out white in the PNG.
            canvas.drawColor(Color.WHITE);
            drawable.draw(canvas);
            return bitmap;
        }
    }

}
