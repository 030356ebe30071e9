/*
 * Runs inside DevicesService and starts four NanoHTTPD-based servers on fixed ports: API info on
 * 15176, uploads on 15276, file downloads on 15376 and the WebSocket link on 15476. startServices
 * fills the shared serverInfo with this device's name, id and the port of each server it starts,
 * which DesktopConnectManager reads when announcing the phone. The servers and the listener are
 * static, so a later startServices restarts only servers that are missing or no longer alive.
 * WebSocket open, close and message events go to the static listener set through setListener.
 */
package com.cydalin.transfer;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.magic.remotetask.Task;
import com.cydalin.transfer.bean.DevicesHelper;
import com.cydalin.transfer.bean.ServerInfo;
import com.cydalin.transfer.bean.ServiceType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import logging.Logger2;
import fi.iki.elonen.NanoWSD.WebSocketFrame;
import fi.iki.elonen.NanoWSD.WebSocketFrame.CloseCode;
import fi.iki.elonen.SimpleWebServer;
import remote.TaskStartListener;

/**
 * 连接服务
 */
class DevicesServiceTask extends Task {
    static SimpleWebServer fileDownloadServer;

    static UploadServer fileUploadServer;

    static ApiRouter webInfoServer;

    static DesktopConnectServer webSocketServer;

    static DevicesConnectionListener listener;

    /**
     * Name and UUID are set only by startServices; DesktopConnectManager reads them when it
     * announces the phone.
     */
    public static ServerInfo serverInfo = new ServerInfo();


    /**
     * Must be set before startServices; DesktopConnectManager.start assigns it.
     */
    public static Context appContext;


    public boolean sendMessage( String message) {
        DesktopConnectServer server = webSocketServer;
        if (server == null) return false;

        return server.broadcast(message);
    }

    public static void setListener(DevicesConnectionListener l) {
        listener = l;
    }

    public void startServices() {
        serverInfo.Name = Build.MANUFACTURER+" "+ Build.MODEL;
        serverInfo.UUID = DevicesHelper.getDevicesUUID(appContext);
        try{
            if(webInfoServer==null || !webInfoServer.isAlive()){
                webInfoServer = new ApiRouter(appContext,15176);
                // NanoHTTPD's start argument is the socket read timeout in milliseconds: 10 s
                // here, 10 minutes for upload and download, 60 s for the WebSocket server.
                webInfoServer.start(10 * 1000);
                // A port is recorded only after its server starts; if a start throws, the catch at
                // the end skips every later server too.
                serverInfo.Services.put(ServiceType.WebInfo,15176);
            }
            if(fileUploadServer==null || !fileUploadServer.isAlive()){
                fileUploadServer = new UploadServer(15276);
                fileUploadServer.start(10 * 60 * 1000);
                serverInfo.Services.put(ServiceType.FileUpload,15276);
            }

            if(fileDownloadServer==null|| !fileDownloadServer.isAlive()){
                fileDownloadServer = new SimpleWebServer(null,15376, new ArrayList<File>(){{
                    add(new File("/"));
                    add(Environment.getExternalStorageDirectory());
                }},false) {
                    // A path that the "/" root reaches is served only in shared storage, not elsewhere (app data).
                    @Override
                    public Response serve(IHTTPSession session) {
                        // The URI is read as an absolute file path, so "/storage/emulated/0/a.txt"
                        // is checked as that file; a URI that names no existing file goes straight
                        // to SimpleWebServer.
                        File file = new File(session.getUri());
                        if (file.exists() && !inSharedStorage(file)) {
                            return getForbiddenResponse("Won't serve files outside shared storage.");
                        }
                        return super.serve(session);
                    }
                };
                fileDownloadServer.start(10 * 60 * 1000);
                serverInfo.Services.put(ServiceType.FileDownload,15376);
            }

            if(webSocketServer==null || !webSocketServer.isAlive()){
                webSocketServer = new DesktopConnectServer(15476,false);
                webSocketServer.setListener(new SocketEventListener() {
                    @Override
                    public void onOpen() {
                        // listener is read when each event fires, so a later setListener still
                        // takes effect.
                        if(listener!=null){
                            listener.onOpen();
                        }
                    }

                    @Override
                    public void onClose(CloseCode code, String reason, boolean initiatedByRemote) {
                        if(listener!=null){
                            listener.onClose(reason);
                        }
                    }

                    @Override
                    public void onMessage(WebSocketFrame message) {
                        if(listener!=null){
                            String s = message.getTextPayload();
                            Logger2.debug("messageText=" + s);
                            listener.onMessage(s);
                        }
                    }
                });

                webSocketServer.start(6 * 10 * 1000);
                serverInfo.Services.put(ServiceType.WebSocket,15476);
            }
        }catch (Exception ex){ ex.printStackTrace(); }
    }

    // Whether the file lies in shared storage: the primary volume, or another one mounted under /storage.
    static boolean inSharedStorage(File file) {
        try {
            // The canonical path resolves ".." and links, and the trailing separator makes
            // "/storage/emulated/0" match its own prefix while "/storage/emulated/01" does not; a
            // path that cannot be resolved gives false.
            String path = file.getCanonicalPath() + File.separator;
            return path.startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator)
                    || path.startsWith("/storage/");
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isWebSocketConnected(){
        if(webSocketServer==null){
            return false;
        }else {

            return webSocketServer.hasOpenClients();
        }
    }

    public DevicesServiceTask(TaskStartListener listener, Class cls) {
        super(listener, cls);
    }
}
