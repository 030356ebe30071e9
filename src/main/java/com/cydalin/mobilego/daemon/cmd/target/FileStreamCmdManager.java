/*
 * Acts as the "filestream" dispatch target that moves file, app-package, thumbnail and MMS-part
 * bytes between the device and a remote client over TCP. Commands come in through execute (read,
 * thumbnail, mmspart) and executeAction (bind, unbind, write, create, mmspart upload and the MMS
 * actions), read their parameters from the command's ActionTargetSet, and answer through the
 * dispatcher with an empty response, a size, a port or a numeric error code. Regular-file reads
 * and writes and thumbnail transfers go to FileStreamServer on a port chosen by a bind call.
 * Directories are streamed over a one-shot listener on port 7869 by FileSender or AppPackageSender
 * on a new thread. MMS parts are written straight from uploaded bytes, or received over a shared
 * listener that gives each accepted socket its own MmsPartReceiver on a cached pool, tagged with
 * the part id and size that initmms recorded.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.cydalin.mobilego.TcpListener;
import com.cydalin.mobilego.TcpSocket;
import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.target.ITarget;

import app.command.ActionTargetSet;
import app.command.Command;
import app.command.CommandParams;
import app.daemon.dispatch.AbstractTarget;
import app.daemon.dispatch.RootManager;

import service.FileOperator;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import logging.Logger2;

import transfer.AppPackageSender;
import transfer.FileSender;
import transfer.SuSupport;

public class FileStreamCmdManager extends AbstractTarget {
    /**
     * Listener for MMS part uploads. doBindMms creates it and closeMms closes it and sets it to
     * null; after a failed accept, ConnectionAcceptor stops if it finds this null or closed.
     */
    private TcpListener sharedServer;
    /**
     * Created lazily by the first ConnectionAcceptor that runs; a cached pool, so each accepted
     * MMS socket can run on its own thread.
     */
    public ExecutorService executor;
    /**
     * One-shot listener on fixed port 7869 for directory transfers. ensureServer opens it, and it
     * is closed after a single accept, whether or not that accept succeeds.
     */
    private TcpListener server;
    /**
     * Set by doInitMms and copied into each TransferRequest at accept time, so it applies to
     * connections accepted after that call.
     */
    private long totalSize;
    private int partId;
    /**
     * Port most recently started by a successful doBind; close stops it. It stays 0 if bind never
     * succeeded.
     */
    private int boundPort;
    /**
     * Updated only when doBindMms finds the shared listener already open and reports its existing
     * port.
     */
    private int mmsPort;

    // libfile_stream_server.so is not in the repo: these call its stand-in, FileStreamServer.
    private int DownloadFileFromJNI(int port, String path) { return FileStreamServer.download(port, path); }

    /**
     * In the callers, 0 from these int wrappers means success, and any other value is passed
     * unchanged as the error code to sendError; the stop result is not checked.
     */
    private int DownloadThumbnailFromJNI(int port, byte[] data, long length) { return FileStreamServer.download(port, data, length); }

    private int StartServerFromJNI(int port) { return FileStreamServer.start(port); }

    private int StopServerFromJNI(int port) { return FileStreamServer.stop(port); }

    /**
     * insertMmsPart treats an empty returned array as a failed upload.
     */
    private byte[] UploadFileDataFromJNI(long size) { return FileStreamServer.uploadedData(size); }

    /**
     * freeSpace and newFile are passed through from doWriteFile, where freeSpace may be -1 if the
     * free-space lookup failed.
     */
    private int UploadFileFromJNI(int port, String path, long size, long freeSpace, boolean newFile) { return FileStreamServer.upload(port, path, size, freeSpace, newFile); }

    private int UploadThumbnailFileFromJNI(int port, long size) { return FileStreamServer.upload(port, size); }

    @Override
    public TargetType getTargetType() {
        return TargetType.filestream;
    }

    /**
     * Returns true at once if the listener already exists, so repeated calls reuse it; on any
     * creation failure it logs and returns false, and the field stays null.
     */
    private boolean ensureServer() {
        if (this.server != null) {
            return true;
        }
        try {
            this.server = new TcpListener(7869);
            this.server.setReuseAddress(true);
            // With a 2000 ms timeout, accept throws if no client connects within two seconds, and
            // callers handle that like any accept failure by closing the listener.
            this.server.setSoTimeout(2000);
            return true;
        } catch (Exception e) {
            Logger2.info(" fail to create transfer server socket ! ");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The field is cleared only after close returns normally, and that is what lets the next
     * ensureServer open a new listener.
     */
    private void closeServer() {
        if (this.server != null) {
            try {
                this.server.close();
                this.server = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Carries an accepted MMS socket and the part id and size recorded by initmms from the accept
     * loop to MmsPartReceiver, which keeps only the socket and part id.
     */
    class TransferRequest {
        public int partId;
        public TcpSocket socket;
        public long size;

        public TransferRequest(int _partId, TcpSocket _socket, long _size) {
            this.partId = _partId;
            this.socket = _socket;
            this.size = _size;
        }
    }

    /**
     * Copies one uploaded MMS part from its socket into the content provider, then always closes
     * the socket and reports receivefiledone.
     */
    private class MmsPartReceiver implements Runnable {
        private TcpSocket socket;
        private int partId;

        public MmsPartReceiver(TransferRequest request) {
            this.socket = request.socket;
            this.partId = request.partId;
        }

        @Override // java.lang.Runnable
        public void run() {
            OutputStream os = null;
            try {
                DataInputStream ips = new DataInputStream(new BufferedInputStream(this.socket.getInputStream()));
                byte[] b = new byte[4];
                // If fewer than 4 header bytes arrive, nothing is written, but the finally block
                // still closes the socket and fires the done event with the part id from initmms.
                if (ips.read(b, 0, 4) >= 4) {
                    // the stream starts with the part id as a little-endian int
                    this.partId = ((b[3] & 255) << 24) | ((b[2] & 255) << 16) | ((b[1] & 255) << 8) | (b[0] & 255);
                    Uri uri = Uri.parse("content://mms/part/" + String.valueOf(this.partId));
                    os = FileStreamCmdManager.this.context.getContentResolver().openOutputStream(uri);
                    byte[] buf = new byte[8192];
                    // Copies until end of stream, so the sender must close or shut down its side
                    // for the part to finish.
                    while (true) {
                        int offset = ips.read(buf);
                        if (offset == -1) {
                            break;
                        }
                        os.write(buf, 0, offset);
                    }
                    os.flush();
                    os.close();
                    ips.close();
                }
            } catch (Exception ee) {
                ee.printStackTrace();
                Logger2.info(ee.toString());
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Fires whether the copy succeeded or threw, so receiving this event does not by
                // itself mean the part was written.
                FileStreamCmdManager.this.dispatcher.pushEvent(Action.receivefiledone, TargetType.filestream, null, String.valueOf(this.partId));
            }
        }
    }

    /**
     * Accept loop for the shared MMS listener, started once per new listener by doBindMms. Failed
     * accepts are logged and retried; the loop ends only when, after a failure, the listener is
     * null or no longer open.
     */
    private class ConnectionAcceptor extends Thread {
        @Override // java.lang.Thread, java.lang.Runnable
        public void run() {
            if (FileStreamCmdManager.this.executor == null) {
                FileStreamCmdManager.this.executor = Executors.newCachedThreadPool();
            }
            while (true) {
                TcpSocket socket = null;
                try {
                    socket = FileStreamCmdManager.this.sharedServer.accept();
                    Logger2.info("acceptConnection acccept socket");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Logger2.error("acceptConnection acccept socket, exception: " + ex.toString());
                    TcpListener server = FileStreamCmdManager.this.sharedServer;
                    if (server == null || !server.isOpen()) {
                        break;
                    }
                }
                if (socket != null) {
                    // partId and totalSize are read when the connection is accepted, so an initmms
                    // that arrives later affects only later connections.
                    FileStreamCmdManager.this.executor.execute(FileStreamCmdManager.this.new MmsPartReceiver(new TransferRequest(FileStreamCmdManager.this.partId, socket, FileStreamCmdManager.this.totalSize)));
                }
            }
        }
    }

    public FileStreamCmdManager(Context context) {
        super(context);
    }

    /**
     * Finds the free bytes for a target path by checking its ancestors and not the path itself: it
     * strips the part after the last '/' until an existing directory turns up. For
     * "/sdcard/Music/new/a.mp3" where only /sdcard/Music exists, "/sdcard/Music/new" fails and
     * StatFs then runs on "/sdcard/Music". It returns -1 if no ancestor is found or StatFs throws.
     */
    private static long getFreeSpaceForPath(String path) {
        String dev = new String(path);
        String file = new String();
        while (true) {
            int pos = dev.lastIndexOf("/");
            if (pos != -1) {
                dev = dev.substring(0, pos);
                if (fileExists(dev)) {
                    file = dev;
                    break;
                }
            } else {
                break;
            }
        }
        Logger2.info("Dev Path: " + file);
        long freeSpace = -1;
        try {
            StatFs sts = new StatFs(file);
            long blockSize = sts.getBlockSize();
            // Block size times available blocks is computed in long, so large volumes do not
            // overflow int.
            freeSpace = ((long) sts.getAvailableBlocks()) * blockSize;
        } catch (Exception e) {
            Logger2.error("GetFreeSpace exception: " + e.toString());
        }
        return freeSpace;
    }

    /**
     * Bytes available on the data partition. doWriteFile uses it for /data/data paths and
     * doInitMms uses it for MMS uploads.
     */
    public static long getFreeSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    /**
     * Any exception while checking counts as "does not exist".
     */
    private static boolean fileExists(String path) {
        boolean exist = false;
        try {
            File file = new File(path);
            if (file.exists()) {
                exist = true;
            }
        } catch (Exception e) {
        }
        return exist;
    }

    private Action getAction(Command command) {
        CommandParams targetParams = ((ActionTargetSet) command.getTarget()).getParams();
        return targetParams.getAction();
    }

    private void insertMmsPart(Command command) {
        CommandParams targetParams = ((ActionTargetSet) command.getTarget()).getParams();
        ITarget.AddressRecord remote = new ITarget.AddressRecord();
        remote.mediaId = targetParams.getMediaId();
        Logger2.info("begin write mms part:" + remote.mediaId);
        long size = getRequestSize(command);
        byte[] body = UploadFileDataFromJNI(size);
        if (body.length > 0) {
            Uri mmsPartUri = Uri.parse("content://mms/part/" + remote.mediaId);
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(body);
                OutputStream os = this.context.getContentResolver().openOutputStream(mmsPartUri);
                byte[] buffer = new byte[8192];
                int n = 0;
                boolean hasBytes = false;
                while (true) {
                    n = bais.read(buffer);
                    if (n == -1) {
                        break;
                    }
                    hasBytes = true;
                    os.write(buffer, 0, n);
                }
                if (hasBytes) {
                    Logger2.info("write mmspart ok! partid:" + remote.mediaId);
                }
                os.flush();
                os.close();
                bais.close();
                // The response goes out only after the output stream is flushed and closed, so the
                // client hears success after the provider has the bytes.
                sendEmptyResponse(command, getTargetType());
                return;
            } catch (IOException e) {
                e.printStackTrace();
                getDispatcher().sendError(command, 8, "start writing file failed.");
                return;
            }
        }
        getDispatcher().sendError(command, 8, "start writing file failed.");
    }

    /**
     * Measures a part by reading it to the end. If an IOException occurs, it returns the bytes
     * counted so far, or 0 if opening failed.
     */
    private long getMmsPartSize(int partId) {
        Uri mmsPartUri = Uri.parse("content://mms/part/" + partId);
        InputStream is = null;
        long totalLength = 0;
        try {
            is = this.context.getContentResolver().openInputStream(mmsPartUri);
            byte[] buffer = new byte[8192];
            while (true) {
                int n = is.read(buffer);
                if (n == -1) {
                    break;
                }
                totalLength += n;
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return totalLength;
    }

    /**
     * Loads a whole MMS part into memory; returns null on IOException, which doMmsThumbnail treats
     * the same as an empty part.
     */
    private byte[] readMmsPart(String partId) {
        Uri mmsPartUri = Uri.parse("content://mms/part/" + partId);
        InputStream is = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            is = this.context.getContentResolver().openInputStream(mmsPartUri);
            byte[] buffer = new byte[8192];
            while (true) {
                int n = is.read(buffer);
                if (n == -1) {
                    break;
                }
                baos.write(buffer, 0, n);
            }
        } catch (IOException ioe) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return baos.toByteArray();
    }

    /**
     * A negative size sends a response with no parameters, while 0 still sends size "0";
     * doReadFile relies on that when it replies for directories.
     */
    private void replyWithSize(Command command, TargetType target, String action, long size) {
        CommandParams params = null;
        if (size >= 0) {
            params = new CommandParams();
            params.setSize(String.valueOf(size));
        }
        getDispatcher().sendResponse(command, target, action, params, null);
    }

    /**
     * Same shape as replyWithSize: a negative port omits the parameters.
     */
    private void replyWithPort(Command command, TargetType target, String action, long port) {
        CommandParams params = null;
        if (port >= 0) {
            params = new CommandParams();
            params.setPort(String.valueOf(port));
        }
        getDispatcher().sendResponse(command, target, action, params, null);
    }

    /**
     * Probes the requested port and the ones after it, up to 20 tries, and returns the first one
     * that could be bound, or 0 if all fail. For example, a request for 9000 with 9000 and 9001
     * busy returns 9002. The probe socket is closed before returning, so the caller binds it again
     * afterwards.
     */
    private int findAvailablePort(int port) {
        int availablePort = 0;
        int offset = 0;
        ServerSocket serverSock = null;
        while (true) {
            try {
                try {
                    serverSock = new ServerSocket(port + offset);
                    availablePort = serverSock.getLocalPort();
                    Logger2.debug("new port:" + String.valueOf(availablePort));
                    break;
                } catch (IOException e) {
                    offset++;
                    if (offset >= 20) {
                        break;
                    }
                }
            } finally {
                if (serverSock != null) {
                    try {
                        serverSock.close();
                    } catch (Exception e2) {
                    }
                }
            }
        }
        return availablePort;
    }

    private static long getFileLength(String path) {
        File file = new File(path);
        long size = file.length();
        return size;
    }

    private int getRequestPort(Command command) {
        CommandParams params = ((ActionTargetSet) command.getTarget()).getParams();
        return params.getPort();
    }

    private String getFilePath(Command command) {
        CommandParams params = ((ActionTargetSet) command.getTarget()).getParams();
        return params.getPath();
    }

    /**
     * The size of an upload travels in the command's offset parameter.
     */
    private long getRequestSize(Command command) {
        CommandParams params = ((ActionTargetSet) command.getTarget()).getParams();
        return params.getOffset();
    }

    /**
     * Starts FileStreamServer on a free port near the requested one. It replies with the actual
     * port and records it in boundPort so that close can stop it. A failed port search is error 1;
     * a server start failure forwards that call's code.
     */
    private void doBind(Command command) {
        int port = getRequestPort(command);
        Logger2.info("DoBind, port:" + String.valueOf(port));
        int newPort = findAvailablePort(port);
        if (newPort == 0) {
            Logger2.error("find available port failed");
            getDispatcher().sendError(command, 1, "find available port failed.");
            return;
        }
        Logger2.info("DoBind, new port:" + String.valueOf(newPort));
        int ret = StartServerFromJNI(newPort);
        if (ret == 0) {
            Logger2.info("DoBind, StartServerFromJNI succeeded. \n");
            replyWithPort(command, getTargetType(), null, newPort);
            this.boundPort = newPort;
            return;
        }
        Logger2.error("DoBind, StartServerFromJNI failed. \n");
        getDispatcher().sendError(command, ret, "create server failed.");
    }

    /**
     * Stops whatever port the client names and always replies empty; boundPort is left unchanged.
     */
    private void doUnbind(Command command) {
        Logger2.info("DoUnBind Enter");
        int port = getRequestPort(command);
        Logger2.info("DoUnBind, port:" + String.valueOf(port));
        StopServerFromJNI(port);
        sendEmptyResponse(command, getTargetType());
    }

    /**
     * Serves a read. An existing regular file goes to FileStreamServer on the requested port, and
     * the reply carries its length. A directory is streamed by FileSender over the 7869 listener.
     * A missing path is error 24 and an unreadable file is error 10.
     */
    private void doReadFile(Command command) {
        Logger2.info("DoReadFile Enter");
        int port = getRequestPort(command);
        String path = getFilePath(command);
        Logger2.info("DoReadFile, path:" + path);
        // A path length outside 1..259 is only logged; processing continues.
        if (path.length() <= 0 || path.length() >= 260) {
            Logger2.error("the size of file path is : " + path.length());
        }
        boolean ret = false;
        File file = new File(path);
        try {
            ret = file.exists();
        } catch (Exception e) {
            Logger2.error("Exception e: " + e.toString());
        }
        if (!ret) {
            Logger2.error("file does not exist.");
            getDispatcher().sendError(command, 24, "file does not exist.");
            return;
        }
        if (!file.isDirectory()) {
            if (!file.canRead()) {
                // The path is single-quoted for the su shell, and each embedded quote becomes '\''
                // so the shell sees one word. For example, it's becomes 'it'\''s'. Readability is
                // checked again afterwards.
                RootManager.execSu(RootManager.getSuCommand(), "chmod 777 " + String.format("'%s'", file.getAbsolutePath().replace("'", "'\\''")));
            }
            boolean ret2 = false;
            try {
                ret2 = file.canRead();
            } catch (Exception e3) {
                Logger2.error("Exception e: " + e3.toString());
            }
            if (!ret2) {
                Logger2.error("open file failed(without read permission).");
                getDispatcher().sendError(command, 10, "open file failed(without read permission).");
                return;
            }
            long size = getFileLength(path);
            Logger2.info("DoReadFile, size:" + String.valueOf(size));
            // The length is taken before the transfer starts and is what the reply reports.
            int downloadResult = DownloadFileFromJNI(port, path);
            if (downloadResult == 0) {
                Logger2.info("DoReadFile, DownloadFileFromJNI succeeded. \n");
                replyWithSize(command, getTargetType(), null, size);
                return;
            } else {
                Logger2.error("DoReadFile, DownloadFileFromJNI failed. \n");
                getDispatcher().sendError(command, downloadResult, "start reading file failed.");
                return;
            }
        }
        Logger2.info("dir : " + path);
        if (ensureServer()) {
            // Asks the user to confirm on the phone when privileged access is not already held and
            // the su path ends with "su"; prepare then runs in either case.
            if (!SuSupport.isPrivileged() && SuSupport.getSuPath().endsWith("su")) {
                getDispatcher().getRootManager().confirmOnPhone("1");
            }
            SuSupport.prepare();
            // The size-0 reply is sent before accept, so the client learns it should connect to
            // 7869 and must do so within the 2 second timeout.
            replyWithSize(command, getTargetType(), null, 0L);
            try {
                try {
                    TcpSocket socket = this.server.accept();
                    new Thread(new FileSender(path, socket)).start();
                    Logger2.info("acceptConnection acccept socket");
                    // The listener is closed after one connection; the sender thread keeps using
                    // the accepted socket on its own.
                    closeServer();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Logger2.error("acceptConnection acccept socket, exception: " + ex.toString());
                    closeServer();
                }
            } catch (Throwable th) {
                closeServer();
                throw th;
            }
        }
    }

    /**
     * Handles both write (newFile false, append to an existing file) and create (newFile true). A
     * directory path streams that app's package data over the 7869 listener with the app's uid. A
     * file path checks space, existence and permissions, then starts FileStreamServer on the
     * requested port.
     */
    private void doWriteFile(Command command, boolean newFile) {
        Logger2.info("DoWriteFile Enter");
        int port = getRequestPort(command);
        String path = getFilePath(command);
        File file = new File(path);
        Logger2.info("path : " + path);
        if (file.isDirectory()) {
            // 47 is the code of '/', so the last path segment is taken as the package name; for
            // example, /data/app/org.sample.notes gives org.sample.notes.
            String pkg_name = path.substring(path.lastIndexOf(47) + 1);
            PackageManager pm = this.context.getPackageManager();
            if (ensureServer()) {
                Logger2.info("dir : " + path);
                if (!SuSupport.isPrivileged() && SuSupport.getSuPath().endsWith("su")) {
                    getDispatcher().getRootManager().confirmOnPhone("1");
                }
                SuSupport.prepare();
                try {
                    PackageInfo pi = pm.getPackageInfo(pkg_name, 0);
                    String uid = new Integer(pi.applicationInfo.uid).toString();
                    Logger2.info("DoWriteFile --- response");
                    // The empty response goes out before accept, so the client connects to 7869
                    // only after the package is found.
                    sendEmptyResponse(command, getTargetType());
                    try {
                        try {
                            TcpSocket socket = this.server.accept();
                            new Thread(new AppPackageSender(path, socket, uid)).start();
                            Logger2.info("acceptConnection acccept socket");
                            closeServer();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Logger2.error("acceptConnection acccept socket, exception: " + ex.toString());
                            closeServer();
                        }
                    } catch (Throwable th) {
                        closeServer();
                        throw th;
                    }
                } catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                    closeServer();
                    getDispatcher().sendError(command, 8, "start writing file failed.");
                }
            }
        } else {
            Logger2.info("DoWriteFile, Path:" + path);
            if (path.length() <= 0 || path.length() >= 260) {
                Logger2.error("the size of file path is : " + path.length());
            }
            long size = getRequestSize(command);
            Logger2.info("DoWriteFile, Size:" + String.valueOf(size));
            long freeSize = 0;
            // Paths under /data/data use the data partition; other paths use the nearest existing
            // ancestor's volume.
            if (path.startsWith("/data/data")) {
                freeSize = getFreeSpace();
            } else {
                freeSize = getFreeSpaceForPath(path);
            }
            Logger2.info("DoWriteFile, Free Space: " + String.valueOf(freeSize));
            Logger2.info("Max Size: " + String.valueOf(2147483648L));
            long fileSize = 0;
            // Only create checks space, and only for a positive size. For example, size 5000000
            // with 4000000 free gives error 21. If the lookup returned -1, any positive size fails
            // this check.
            if (newFile && size > 0 && size > freeSize) {
                Logger2.error("no enough free space.");
                getDispatcher().sendError(command, 21, "no enough space.");
                return;
            }
            File file2 = new File(path);
            // For write, the current length is kept for the reply. For create on an existing file,
            // nothing is created and the length stays 0.
            if (file2.exists()) {
                if (!newFile) {
                    fileSize = file2.length();
                }
            } else if (!newFile) {
                Logger2.error("file does not exist.");
                getDispatcher().sendError(command, 24, "file does not exist.");
                return;
            } else {
                int ret = -1;
                try {
                    // The call returns 0 on success; an exception leaves -1, which is reported as
                    // error 8.
                    ret = getStorage().createFile(path, false);
                } catch (Exception e) {
                }
                if (ret != 0) {
                    Logger2.error("create file failed: ret:" + String.valueOf(ret));
                    getDispatcher().sendError(command, 8, "create file failed.");
                    return;
                }
            }
            int ret2;
            File filet = new File(path);
            // If the file is not both readable and writable, chmod runs through su first. A
            // nonzero su result becomes the error code and the upload is not started.
            if (filet.canWrite() && filet.canRead()) {
                ret2 = UploadFileFromJNI(port, path, size, freeSize, newFile);
            } else {
                ret2 = RootManager.execSu(RootManager.getSuCommand(), "chmod 777 " + String.format("'%s'", filet.getAbsolutePath().replace("'", "'\\''")));
                if (ret2 == 0) {
                    ret2 = UploadFileFromJNI(port, path, size, freeSize, newFile);
                }
            }
            if (ret2 == 0) {
                Logger2.info("DoWriteFile, UploadFileFromJNI succeeded. \n");
                // Create answers with an empty response; write answers with the file's length
                // before the upload, read earlier.
                if (newFile) {
                    sendEmptyResponse(command, getTargetType());
                } else {
                    replyWithSize(command, getTargetType(), null, fileSize);
                }
            } else {
                Logger2.error("DoWriteFile, UploadFileFromJNI failed. \n");
                getDispatcher().sendError(command, ret2, "start writing file failed.");
            }
        }
    }

    /**
     * Has FileStreamServer receive a thumbnail of the requested size on the requested port; it
     * replies empty on 0 and otherwise forwards the code.
     */
    private void doThumbnailWrite(Command command) {
        Logger2.info("DoThumbnailWriteFile Enter");
        int port = getRequestPort(command);
        long size = getRequestSize(command);
        Logger2.info("DoWriteFile, Size:" + String.valueOf(size));
        int ret2 = UploadThumbnailFileFromJNI(port, size);
        if (ret2 == 0) {
            sendEmptyResponse(command, getTargetType());
        } else {
            Logger2.error("DoWriteFile, UploadFileFromJNI failed. \n");
            getDispatcher().sendError(command, ret2, "start writing file failed.");
        }
    }

    /**
     * Builds an AddressRecord from the media id, path, type and size parameters, asks the file
     * target for thumbnail bytes and hands them to FileStreamServer. The reply carries the byte
     * count, a transfer failure forwards its code, and a null or empty thumbnail (including one
     * that threw) is error 25.
     */
    private void doFileThumbnail(Command command) {
        Logger2.info("DoFileThumbnail Enter");
        int port = getRequestPort(command);
        CommandParams params = ((ActionTargetSet) command.getTarget()).getParams();
        ITarget.AddressRecord remote = new ITarget.AddressRecord();
        remote.mediaId = params.getMediaId();
        remote.requestId = params.getPath();
        remote.mediaType = params.getMediaType();
        remote.height = params.getHeight();
        remote.width = params.getWidth();
        String path = remote.requestId;
        Logger2.info("DoFileThumbnail, path:" + path);
        byte[] thumbnail = null;
        try {
            thumbnail = cache.getFileTarget().createThumbnail(remote);
        } catch (Exception ex) {
            Logger2.error("create file thumbnail :" + path + " exception: " + ex.toString());
        }
        if (thumbnail != null && thumbnail.length != 0) {
            Logger2.info("DoFileThumbnail, creating file thumbnail succeeded.");
            int ret = DownloadThumbnailFromJNI(port, thumbnail, thumbnail.length);
            if (ret == 0) {
                Logger2.info("DoFileThumbnail, DownloadThumbnailFromJIN succeeded. \n");
                replyWithSize(command, getTargetType(), null, thumbnail.length);
                return;
            } else {
                Logger2.error("DoFileThumbnail, DownloadThumbnailFromJIN failed. \n");
                getDispatcher().sendError(command, ret, "start file thumbnail download failed.");
                return;
            }
        }
        Logger2.warn("DoFileThumbnail, creating file thumbnail failed.");
        getDispatcher().sendError(command, 25, "get file thumbnail failed.");
    }

    /**
     * Sends the raw bytes of an MMS part, not a scaled image, through the same thumbnail download
     * path. Parts over 10485760 bytes (10 MiB) are rejected with error 22. A non-numeric media id
     * leaves the size at 0, so the check passes and readMmsPart then gets the id as text.
     */
    private void doMmsThumbnail(Command command) {
        Logger2.info("FileStream, DoFileThumbnail Enter");
        ITarget.AddressRecord remote = new ITarget.AddressRecord();
        int port = getRequestPort(command);
        CommandParams params = ((ActionTargetSet) command.getTarget()).getParams();
        remote.mediaId = params.getMediaId();
        long size = 0;
        try {
            size = getMmsPartSize(Integer.parseInt(remote.mediaId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (size > 10485760) {
            getDispatcher().sendError(command, 22, "mms file size is larger than 10MB");
            return;
        }
        // requestId is not filled in on this path, so path serves only as log text here.
        String path = remote.requestId;
        Logger2.info("FileStream \uff0cDoFileThumbnail, path:" + path);
        byte[] thumbnail = null;
        try {
            thumbnail = readMmsPart(remote.mediaId);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger2.error("FileStream \uff0ccreate file thumbnail exception: " + path + ex.toString());
        }
        if (thumbnail != null && thumbnail.length != 0) {
            Logger2.info("FileStream, DoFileThumbnail, creating file thumbnail succeeded.");
            int ret = DownloadThumbnailFromJNI(port, thumbnail, thumbnail.length);
            Logger2.error("FileStream\uff0cDownloadThumbnailFromJNI\uff1a" + ret);
            if (ret == 0) {
                Logger2.info("FileStream\uff0c DoFileThumbnail, DownloadThumbnailFromJIN succeeded. \n");
                replyWithSize(command, getTargetType(), null, thumbnail.length);
                return;
            } else {
                Logger2.error("FileStream,DoFileThumbnail, DownloadThumbnailFromJIN failed. \n");
                getDispatcher().sendError(command, ret, "start file thumbnail download failed.");
                return;
            }
        }
        Logger2.warn("FileStream \uff0cDoFileThumbnail, creating file thumbnail failed.");
        getDispatcher().sendError(command, 25, "get file thumbnail failed.");
    }

    /**
     * Records the part id and expected size that later accepted MMS connections carry. A
     * non-numeric media id throws out of this method. The space check is skipped when free space
     * comes back 0 or less; otherwise a size above it is error 21.
     */
    public void doInitMms(Command command) {
        CommandParams targetParams = ((ActionTargetSet) command.getTarget()).getParams();
        this.partId = Integer.valueOf(targetParams.getMediaId()).intValue();
        this.totalSize = getRequestSize(command);
        long fs = getFreeSpace();
        if (fs > 0 && this.totalSize > fs) {
            getDispatcher().sendError(command, 21, "no enough space.");
            return;
        }
        sendEmptyResponse(command, getTargetType());
    }

    /**
     * Closing the listener makes a blocked accept in ConnectionAcceptor throw, and because the
     * field is then null, that loop ends.
     */
    public void closeMms() {
        if (sharedServer != null) {
            try {
                sharedServer.close();
                sharedServer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the shared MMS listener on a free port near the requested one. It replies with the
     * port and only then starts a new acceptor thread. If the listener is already open, it reports
     * the existing port instead, and any exception is error -1.
     */
    public void doBindMms(Command command) {
        try {
            int port = getRequestPort(command);
            if (sharedServer == null || !sharedServer.isOpen()) {
                int freePort = findAvailablePort(port);
                sharedServer = new TcpListener(freePort);
                replyWithPort(command, getTargetType(), null, freePort);
                new ConnectionAcceptor().start();
                return;
            }
            this.mmsPort = sharedServer.getLocalPort();
            replyWithPort(command, getTargetType(), null, this.mmsPort);
        } catch (Exception e) {
            e.printStackTrace();
            getDispatcher().sendError(command, -1, "create server failed.");
        }
    }

    @Override
    public void execute(Command command) throws Exception {
        Action action = getAction(command);
        switch (action) {
            case read:
                doReadFile(command);
                return;
            case thumbnail:
                doFileThumbnail(command);
                return;
            case mmspart:
                doMmsThumbnail(command);
                return;
            default:
                throw new UnsupportedOperationException("unsupported action.");
        }
    }

    @Override
    public void close() {
        Logger2.info("close");
        StopServerFromJNI(this.boundPort);
        closeMms();
    }

    @Override
    public void executeAction(Command command, ActionTargetSet targetSet, Action action) throws Exception {
        switch (action) {
            case mmspart:
                doThumbnailWrite(command);
                return;
            case bind:
                doBind(command);
                return;
            case unbind:
                doUnbind(command);
                return;
            case write:
                doWriteFile(command, false);
                return;
            case create:
                doWriteFile(command, true);
                return;
            case insertmmspart:
                insertMmsPart(command);
                return;
            case bindmms:
                doBindMms(command);
                return;
            case initmms:
                doInitMms(command);
                return;
            case unbindmms:
                closeMms();
                sendEmptyResponse(command, getTargetType());
                return;
            default:
                throw new UnsupportedOperationException("unsupported action.");
        }
    }

    private FileOperator getStorage() {
        return cache.getFileOperator();
    }
}
