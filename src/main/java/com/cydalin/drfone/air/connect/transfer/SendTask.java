/*
 * Holds one queued transfer. The file, task id and type are fixed at construction, and only the
 * state changes, starting at Wait.
 */
package com.cydalin.drfone.air.connect.transfer;

import com.google.common.primitives.UnsignedInteger;
import com.cydalin.drfone.air.FileTransHelp;

import java.io.File;

/**
 * 传输文件时存储的每个的任务信息
 */
public class SendTask {

    /**
     * SendQueue moves a task to Process when the server accepts it, and to Done when it finishes
     * or is refused.
     */
    public static enum TaskState
    {
        Wait,
        Process,
        Done
    }

    // 文件
    private final File file;
    // 任务id
    private final UnsignedInteger taskId;
    // 任务状态
    private TaskState state;
    // 文件类型
    private final FileTransHelp.FileType fileType;

    public SendTask(File file, UnsignedInteger taskId,  FileTransHelp.FileType fileType)
    {
        this.file = file;
        this.taskId = taskId;
        this.fileType = fileType;
        this.state = TaskState.Wait;
    }

    /**
     * 标记完成
     */
    public void markDone()
    {
        this.state = TaskState.Done;
    }

    public void markProcess()
    {
        this.state = TaskState.Process;
    }

    /**
     * 获得文件
     */
    public File getFile() {
        return file;
    }

    /**
     * 获得任务id
     */
    public UnsignedInteger getTaskId() {
        return taskId;
    }

    /**
     * 获得当前状态
     */
    public TaskState getState() {
        return state;
    }

    public FileTransHelp.FileType getFileType() {
        return fileType;
    }
}
