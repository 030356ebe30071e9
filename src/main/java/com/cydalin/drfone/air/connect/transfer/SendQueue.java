/*
 * Serialises outgoing file transfers. Tasks are kept in insertion order, and requests go to the
 * signalling server one after another, the next only after the previous task leaves the queue.
 * enqueue sends a request at once when the queue is empty. onReply then either drops a refused
 * task or marks it in progress and starts ChunkSender, which calls finishTask when the transfer
 * ends so the next waiting task is requested. All public methods synchronize on the class or the
 * singleton, so calls from the sender's worker thread and other threads do not interleave.
 */
package com.cydalin.drfone.air.connect.transfer;

import com.google.common.primitives.UnsignedInteger;
import com.google.common.primitives.UnsignedLong;
import com.cydalin.drfone.air.FileTransHelp;
import com.cydalin.drfone.air.connect.client.SignalingClient;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送队列
 * 用来实现文件队列，接收到服务端的回复后进行顺序地文件发送功能
 */
public class SendQueue {

    /**
     * LinkedHashMap keeps insertion order, so sendNextWaiting picks the earliest task still
     * waiting. Tasks stay here while waiting or in progress and are removed once done, refused or
     * cancelled.
     */
    private final Map<UnsignedInteger, SendTask> tasks = new LinkedHashMap<UnsignedInteger, SendTask>();

    private static SendQueue instance;

    private SendQueue(){};

    /**
     * 隐藏构造方法，只能通过这个单例来获取使用
     * @return 获取的队列的实例
     */
    public static synchronized SendQueue getInstance(){
        if(instance == null){
            instance = new SendQueue();
        }
        return instance;
    }

    /**
     * 将发送请求包发送到服务器，请求服务端接收文件
     * @param task 需要发送的任务
     */
    private void sendFileInfo(SendTask task)
    {
        File file = task.getFile();
        UnsignedInteger taskId = task.getTaskId();
        FileTransHelp.FileType fileType =  task.getFileType();

        JSONArray jsonArray = new JSONArray();
        JSONObject jo = new JSONObject();
        try {
            // The request is an array holding one object with id, name, data_len and file_type.
            jo.put("id", taskId);
            jo.put("name", file.getName());
            jo.put("data_len", file.length());
            jo.put("file_type", fileType.getValue());
            jsonArray.put(jo);
            // 发送到服务端
            SignalingClient.getInstance().sendFileRequest(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送下一个等待传输的文件，在任务完成后调用
     */
    private void sendNextWaiting(){
        // Called with the queue lock held after a task has been removed. It requests only the
        // first Wait task, and a task stays Wait until its reply arrives.
        for(UnsignedInteger key : tasks.keySet())
        {
            SendTask task = tasks.get(key);
            if(task == null)
            {
                continue;
            }

            // 检查该任务状态，如果能够找到等待
            if(task.getState() == SendTask.TaskState.Wait)
            {
                sendFileInfo(task);
                break;
            }
        }
    }

    /**
     * 将需要发送的文件加入发送队列
     * @param task 文件
     */
    public synchronized void enqueue(SendTask task){

        // 如果队列为空，意味着这个文件是第一个排队的，我们可以马上发送
        if(tasks.isEmpty())
        {
            // The empty check runs before put, so only a task entering an empty queue is requested
            // immediately; later tasks wait for finishTask or a refusal to call sendNextWaiting.
            sendFileInfo(task);
        }
        // A task whose id is already queued replaces the earlier entry and keeps that entry's
        // original position.
        tasks.put(task.getTaskId(), task);
    }

    /**
     * 当服务端回复同意时，开始发送对应的文件
     * @param taskId 任务id
     * @param code 服务端回复的值
     */
    public synchronized void onReply(UnsignedInteger taskId, int code, FileTransHelp.SendProgressListener listener){

        // 如果有对应的任务
        if(tasks.containsKey(taskId)) {
            // Reached only for a queued id; replies for unknown or already cancelled ids do
            // nothing.
            SendTask task = tasks.get(taskId);

            if (task != null) {
                File file = task.getFile();
                FileTransHelp.FileType fileType = task.getFileType();

                // Any code other than 200 is treated as a refusal: the task is removed, reported
                // as failed with zero progress, and the next waiting task is requested.
                if (code != 200) {
                    // 标记任务完成
                    task.markDone();
                    tasks.remove(taskId);

                    // 更新失败的进度
                    listener.onProgress(taskId, file.getName(), UnsignedLong.valueOf(file.length()), UnsignedLong.valueOf(0), true, true);
                    sendNextWaiting();
                    return;
                }


                //如果确认发送，并且确实有这个文件,标记任务进行中
                task.markProcess();

                // 然后发送这个文件
                FileSendManager.getSender().startSend(file, taskId, fileType);
            }
        }
    }

    /**
     * 取消所有等待中的任务
     */
    public synchronized void cancelWaiting(FileTransHelp.SendProgressListener listener)
    {
        // Reports every waiting task as failed first, then removes them. The task in progress is
        // kept so that its own finishTask can remove it and move the queue on.
        for(UnsignedInteger key : tasks.keySet())
        {
            SendTask task = tasks.get(key);
            if(task == null)
            {
                continue;
            }

            // 拿到文件
            File file = task.getFile();

            // 取消等待的，发送提醒
            if(task.getState() == SendTask.TaskState.Wait)
            {
                // 更新失败的进度
                listener.onProgress(key, file.getName(), UnsignedLong.valueOf(file.length()), UnsignedLong.valueOf(0), true, true);
            }
        }
        // 清空等待中的，发送中的任务留到它结束
        tasks.values().removeIf(task -> task.getState() == SendTask.TaskState.Wait);
    }

    /**
     * ChunkSender calls this at every end of a transfer. Unknown ids are ignored; otherwise the
     * task is removed and the next waiting request is sent.
     */
    public synchronized void finishTask(UnsignedInteger taskId){
        // 如果当前有这个任务
        if(tasks.containsKey(taskId))
        {
            SendTask task = tasks.get(taskId);

            // 标记这个任务已经完成，可以把他从任务中删去
            if(task != null)
            {
                task.markDone();
                tasks.remove(taskId);

                // 检查完成完后继续处理等待中的任务
                sendNextWaiting();
            }
        }
    }
}
