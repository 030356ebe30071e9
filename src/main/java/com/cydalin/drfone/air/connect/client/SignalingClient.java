package com.cydalin.drfone.air.connect.client;

import android.os.Environment;

import com.cydalin.drfone.air.FileTransHelp;
import com.cydalin.drfone.air.connect.transfer.FileSendManager;
import com.cydalin.drfone.air.connect.transfer.SendQueue;
import com.google.common.primitives.UnsignedInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import core.AppContext;
import logging.Logger2;
import protocol.FileHeader;

/**
 * The signalling link of the file transfer: it carries the file requests, their replies and the
 * send results between this side and the peer, and opens the data channel the files go over.
 * The peer is in this process: the far end of the channel pair feeds FileSendManager's receiver,
 * which saves the files in the save dir; the peer accepts a file when that dir can hold it.
 */
public class SignalingClient {

    private static final String TAG = "SignalingClient";

    private static SignalingClient instance;

    // messages go one at a time, after the call that sends them returns, as over a connection
    private final ExecutorService connection = Executors.newSingleThreadExecutor();

    // the progress of a declined file goes to the transfer listener
    private final FileTransHelp.SendProgressListener progressListener =
            (taskId, name, fileSize, progress, isFinished, isError) -> FileSendManager.getInstance()
                    .listener.onFileProgress(taskId, name, fileSize, progress, isFinished, isError);

    private File saveDir;

    private SignalingClient() {
        DataChannel[] channels = DataChannel.createPair("file");
        FileSendManager.getSender().setChannel(channels[0]);
        channels[1].registerObserver(buffer -> {
            byte[] bytes = new byte[buffer.data.remaining()];
            buffer.data.get(bytes);
            FileSendManager.getReceiver().receive(bytes);
        });
        setSaveDir(AppContext.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
    }

    public static synchronized SignalingClient getInstance() {
        if (instance == null) {
            instance = new SignalingClient();
        }
        return instance;
    }

    /** Where the receiving side saves the files. */
    public void setSaveDir(File dir) {
        saveDir = dir;
        FileSendManager.getReceiver().setSaveDir(dir);
    }

    /** Asks the peer to take the files [{"id","name","data_len","file_type"}]; each reply goes to SendQueue. */
    public void sendFileRequest(JSONArray files) {
        String message = files.toString();
        connection.execute(() -> {
            try {
                JSONArray request = new JSONArray(message);
                for (int i = 0; i < request.length(); i++) {
                    JSONObject file = request.getJSONObject(i);
                    File dir = saveDir;
                    boolean accept = dir != null && dir.isDirectory() && dir.canWrite()
                            && dir.getUsableSpace() >= file.getLong("data_len");
                    Logger2.debug(TAG, "file request " + file + (accept ? " accepted" : " declined"));
                    SendQueue.getInstance().onReply(UnsignedInteger.valueOf(file.getLong("id")),
                            accept ? 200 : 500405, progressListener);
                }
            } catch (JSONException e) {
                Logger2.error(TAG, "bad file request " + message);
            }
        });
    }

    /** Tells the peer how sending the file ended; on a failure it drops what it received of it. */
    public void sendFileResult(FileHeader header, int code) {
        String message = "file result " + header.taskId + " " + header.name + ": " + code;
        connection.execute(() -> {
            Logger2.debug(TAG, message);
            if (code != 200) {
                FileSendManager.getReceiver().cancel();
            }
        });
    }
}
