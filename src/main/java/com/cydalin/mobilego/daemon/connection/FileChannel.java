/*
 * Moves file bytes over one TCP data connection on a fixed port. acceptConnection waits for a
 * client on a lazily created listener and tunes the accepted socket. readFile, readStream and
 * upLoadBytes then send bytes to the client, while writeFile and writeUri store bytes received
 * from it. Each transfer loop checks its flag in the shared FState, so stopRead or stopWrite
 * called from another thread ends it at the next check, and a cancelled receive deletes its
 * partial target. Transfers reset the state to none when they finish, and close releases both the
 * socket and the listener.
 */
package com.cydalin.mobilego.daemon.connection;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import logging.Logger2;

import com.cydalin.mobilego.TcpListener;
import com.cydalin.mobilego.TcpSocket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

public class FileChannel {

    private int port;
    /** Current channel state. see {@link FState} */
    private final FState state = new FState(0);

    private TcpListener listener;//服务器对象监听端口
    private TcpSocket socket;//客户端对象用于收发数据
    /** Target path to read-mode or write-mode */
    private String readPath, writePath;


    /**
     * Only records the port; the listener is created by the first acceptConnection.
     */
    public FileChannel(int port) {
        this.port = port;
        state.set(FState.none);
    }

    /**
     * 读取并丢弃客户端仍在发送的数据
     */
    private void drainStream(){
        // Reads and discards 10 KB chunks until read returns 0 or -1 or throws, for example on a
        // read timeout while the client is silent. Any exception simply ends the drain.
        Logger2.info("FileChannel:ClearStream start.");
        try{
            DataInputStream dis = new DataInputStream(socket.getInputStream());
            byte[] buffer = new byte[1024 * 10];
            int ret = 0;
            do{
                ret = dis.read(buffer);
                Logger2.info("FileChannel:ClearStream ret:" + ret);
            }while(ret > 0);
        }catch(Exception e){}

        Logger2.info("FileChannel:ClearStream end.");
    }

    /**
     * 关闭客户端 socket 连接
     */
    public void closeSocket() {
        // Closes only the client socket and keeps the listener, so the next acceptConnection
        // reuses the bound port. State and paths are left unchanged.
        if(socket != null) {

            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        socket = null;
    }

    /**
     * close channel, socket connection and listener
     * **/
    public void close() throws IOException {
        // Unlike closeSocket, this also closes the listener, forgets both paths and resets the
        // state. An IOException from socket.close propagates before those later steps run.
        if(socket != null) {
            socket.close();
            socket = null;
        }

        if(listener != null) {
            listener.close();
            listener = null;
        }

        readPath = null;
        writePath = null;
        state.set(FState.none);
    }

    /**
     * 创建监听端口的服务
     * @throws IOException
     */
    public void ensureListener() throws IOException {
        // The listener is created once and reused across connections until close. The 10 000 ms
        // timeout is set on the listener, not on the accepted sockets.
        if(listener == null) {
            Logger2.debug(" init new ServerSocket on " + port);
            listener = new TcpListener(port);
            listener.setSoTimeout(10*1000);
        }
    }

    /**
     * 读取文件并发送给客户端 返回发送的数据count
     * @param path
     * @param size
     * @return
     * @throws IOException
     */
    public long readFile(String path, long size) throws IOException {
        Logger2.info("FileChannel:readFile");

        long count = 0;

        try {
            File readFile = new File(path);
            // A missing file or a non-positive size returns 0 before any byte is sent. The finally
            // block still runs and resets the state to none.
            if(!readFile.exists() || size <= 0)
                return 0;

            this.readPath = path;
            // Adding read lets stopRead end both the read loop and the write retry loop below by
            // removing this flag.
            state.add(FState.read);

            FileInputStream in = new FileInputStream(readFile);

            // Failures opening the file or the socket stream propagate as IOException once the
            // finally block has run.
            DataOutputStream dos = new DataOutputStream(socket.getOutputStream());

            //读到1024*10 的字节数组数据
            byte[] buffer = new byte[1024 * 10];
            int ret = 0;//数据流中读取到的数据
            boolean writeOk = true;//成功返回数据 不出异常

            while (state.isExist(FState.read)) {
                try {
                    ret = in.read(buffer);//数据读到了buffer
                } catch (Exception e) {
                    Logger2.error("FileChannel:readFile, read file exception: " + e.toString());
                    ret = -1;
                }

                // End of file stops the loop, so a file shorter than size returns fewer than size
                // bytes.
                if(ret <= 0)  //数据读取结束
                    break;//跳出while循环

                writeOk = false;
                // A chunk's write is retried after each timeout while the read flag remains. Any
                // other exception, or a stopRead, leaves writeOk false and ends the transfer.
                while(state.isExist(FState.read)) {
                    try {
                        dos.write(buffer, 0, ret);//要发送出去的数据在buffer中0位置 结束位置ret
                        writeOk = true;
                        break;
                    }catch(SocketTimeoutException s) {
                        Logger2.error("FileChannel:readFile, write socket exception: " + s.toString());//发送超时 重新发送
                    }catch(Exception e){
                        Logger2.error("FileChannel:readFile, write socket exception: " + e.toString());
                        writeOk = false;
                        break;//发送因为异常而跳出 也不要再发送了
                    }
                }

                if(writeOk) {
                    count += ret;
                }else{  //发送失败或被取消 不再读数据
                    break;
                }

                // Whole chunks are sent, so the count can pass size. With size 15 000 and a longer
                // file, two 10 240-byte chunks go out and 20 480 is returned.
                if(count >= size) {
                    Logger2.info("FileChannel:readFile succeeded!");
                    break;
                }
            }
            dos.flush();
            dos.close();
            in.close();
        }finally {
            this.readPath = null;
            state.remove(FState.read);
            state.remove(FState.readCancel);

            Logger2.info("FileChannel:readFile end");
            // Setting none clears every flag, including connected and any write flags.
            state.set(FState.none);
        }

        return count;
    }

    /**
     * 将输入流发送给客户端 返回发送的数据count
     * @param path
     * @param in  inputstream
     * @param size
     * @return
     */
    public long readStream(String path, FileInputStream in, long size) {
        // Same send loop as readFile, but on a stream supplied by the caller. It catches
        // exceptions instead of throwing and returns the bytes sent so far. With size 0 exactly
        // one chunk, up to 10 240 bytes, is sent before count >= size stops it.
        long count = 0;

        try {
            // The path is only recorded so getReadPath can report it while the transfer runs.
            this.readPath = path;
            state.add(FState.read);

            DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
            byte[] buffer = new byte[1024 * 10];
            int ret = 0;
            boolean writeOk = true;

            while (state.isExist(FState.read)) {
                try {
                    ret = in.read(buffer);
                } catch (Exception e) {
                    Logger2.error("FileChannel:readFile, read file exception: " + e.toString());
                    ret = -1;
                }

                if (ret <= 0) {
                    break;
                }

                writeOk = false;
                while (state.isExist(FState.read)) {
                    try {
                        dos.write(buffer, 0, ret);
                        writeOk = true;
                        break;
                    } catch (SocketTimeoutException s) {
                        Logger2.error("FileChannel:readFile, write socket exception: " + s.toString());
                    } catch (Exception e) {
                        Logger2.error("FileChannel:readFile, write socket exception: " + e.toString());
                        writeOk = false;
                        break;
                    }
                }

                if (writeOk) {
                    count += ret;
                } else {
                    break;
                }

                if (count >= size) {
                    Logger2.info("FileChannel:readFile succeeded!");
                    break;
                }
            }
            dos.flush();
            dos.close();
            // On the normal path the caller's stream is closed here.
            in.close();
        } catch (Exception e) {
            Logger2.info("FileChannel:readFile:error" + e);
        } finally {
            this.readPath = null;
            state.remove(FState.read);
            state.remove(FState.readCancel);

            state.set(FState.none);
            Logger2.info("FileChannel:readFile end");
        }

        return count;
    }

    /**
     * 等待客户端连接
     * @throws IOException
     */
    public void acceptConnection() throws IOException {
        // is() compares the whole code, so this rejects a second accept only while the state is
        // exactly waitAccept.
        if(state.is(FState.waitAccept)) {
            throw new IOException("FileChannel is wait accept");
        }
        ensureListener();
        try {
            state.set(FState.waitAccept);

            Logger2.debug("begin to accept");

            socket = listener.accept();
            int timeout = 1000 * 2;
            // Uses a 2 000 ms timeout. The transfer loops catch SocketTimeoutException and retry
            // while their flag is still set.
            socket.setSoTimeout(timeout);

            int recvSize = 1024*24;
            socket.setReceiveBufferSize(recvSize);

            int sndBufSize = 1024*24;
            socket.setSendBufferSize(sndBufSize);


            // connected replaces waitAccept, and a transfer later adds its own flag on top of it.
            state.set(FState.connected);
            Logger2.debug("acceptConnection acccept socket");
            Logger2.debug("FileChannel.init Ok");

        } catch (Exception e) {
            // Any failure resets the state, so a later call is not rejected as still waiting, and
            // then the exception is rethrown.
            state.set(FState.none);
            Logger2.error("FileChannel.init" + e);
            Logger2.error("acceptConnection acccept socket, exception: " + e.toString());

            throw e;
        }
    }




    /**
     * stop reading process, make it finished ASAP
     */
    public void stopRead() {
        Logger2.info("FileChannel:stopRead");

        // Only an active read is cancelled. readCancel marks the cancellation and is removed by
        // that transfer's finally block.
        if(state.isExist(FState.read)) {
            state.remove(FState.read);
            state.add(FState.readCancel);
        }
    }


    /**
     * stop writing process, make it finished ASAP
     */
    public void stopWrite() {
        Logger2.info("FileChannel:stopWrite");

        // Removing write makes the receive loops stop at their next check. writeCancel makes their
        // finally blocks delete the partial target.
        if(state.isExist(FState.write)) {
            state.remove(FState.write);
            state.add(FState.writeCancel);
        }
    }


    public long upLoadBytes(byte[] dataBytes) throws IOException{
        Logger2.info("FileChannel:upLoadBytes");
        long totalSize = 0;

        try {
            // An empty array returns 0, but the finally block still removes upload.
            if (dataBytes.length <= 0)
                return 0;

            state.add(FState.upload);

            OutputStream os = socket.getOutputStream();

            // Retries only after timeouts. No method here removes upload, so the loop ends on a
            // successful write or on another exception, which propagates.
            while (state.isExist(FState.upload)) {
                try {
                    os.write(dataBytes, 0, dataBytes.length);
                    os.flush();
                    break;
                } catch (SocketTimeoutException s){
                    Logger2.error("upLoad:" + s);
                }
            }
            // Once the loop exits normally, the whole array counts as sent.
            totalSize=dataBytes.length;

        }finally {
            state.remove(FState.upload);
            Logger2.error("FileChannel:upLoadBytes end");
        }
        return totalSize;
    }
    /**
     * Receives bytes from the client into a content URI opened in write-truncate mode ("wt"). It
     * stops when the client closes its side, on a read or write error, or after stopWrite. It
     * returns the bytes written and never throws.
     */
    public long writeUri(Context ctx, String path, long size){

        Uri uri = Uri.parse(path);
        ParcelFileDescriptor pfd = null;
        long count = 0;

        try {
            pfd = ctx.getContentResolver().openFileDescriptor(uri, "wt");
            FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());

            this.writePath = path;
            state.add(FState.write);

            DataInputStream dis = new DataInputStream(socket.getInputStream());
            byte[] buffer = new byte[1024 * 10];
            int ret = 0;

            while(state.isExist(FState.write)) {
                // The inner loop retries a read after each timeout while the write flag is set.
                // Any other exception leaves ret at -1, which ends the transfer just like end of
                // stream.
                while (true) {
                    ret = -1;
                    if (!state.isExist(FState.write)) {
                        Logger2.info("FileChannel:writeFile, write cancel");
                        break;
                    }
                    try {
                        ret = dis.read(buffer);
                    } catch (SocketTimeoutException s) {
                        Logger2.error("FileChannel:writeFile, read socket exception: " + s.toString());
                        continue;
                    } catch (Exception e) {
                        Logger2.error("FileChannel:writeFile, read socket exception: " + e.toString());
                    }
                    break;
                }

                // A zero-byte read goes back to the outer loop, which rechecks the write flag.
                if (ret == 0) {
                    Logger2.info("FileChannel:writeFile, read socket, ret: 0");
                    continue;
                } else if(ret < 0) {
                    Logger2.info("FileChannel:writeFile, read socekt: reach end");
                    break;
                }

                try{
                    out.write(buffer, 0, ret);
                    out.flush();
                }catch(Exception e) {
                    Logger2.error("FileChannel:writeFile, file write exception: " + e.toString());
                    break;
                }
                count += ret;
            }
            dis.close();
            out.close();

        }catch(Exception ex) {
            Logger2.error("FileChannel:writeFile, exception:" + ex.toString());
        }finally {

            // A cancelled transfer deletes the target through the content resolver; errors from
            // the delete are ignored.
            if(state.isExist(FState.writeCancel)) {
                try {
                    ctx.getContentResolver().delete(uri, null, null);
                } catch (Exception e) {
                }

                state.remove(FState.writeCancel);
            }

            // The descriptor is closed here on every path, including after an exception.
            if(pfd != null) {
                try {
                    pfd.close();
                }catch(Exception ex) {}

            }

            state.remove(FState.write);
            this.writePath = null;
            state.set(FState.none);

            Logger2.info("FileChannel:writeFile end");
        }

        return count;
    }

    /**
     * 从客户端接收数据并写入文件 返回写入的数据count
     * @param path
     * @param size
     * @return
     */
    public long writeFile(String path, long size) {
        // Receives bytes from the client into path, creating or truncating the file. It stops once
        // at least size bytes have arrived, when the client closes, on an error, or after
        // stopWrite. It returns the bytes written and logs errors instead of throwing.
        FileOutputStream out = null;
        File file = null;
        long totalSize = 0;

        try {
            Logger2.info("FileChannel:writeFile, path: " + path + "Size: " + size);

            // A non-positive size writes nothing. Because 0 is not below such a size, the finally
            // block also skips drainStream.
            if (size <= 0) {
                Logger2.error("FileChannel:writeFile, file length is zero");
            } else {
                this.writePath = path;
                this.state.add(FState.write);

                file = new File(path);
                out = new FileOutputStream(file);

                DataInputStream dis = new DataInputStream(socket.getInputStream());
                byte[] buffer = new byte[1024 * 10];
                int ret = 0;

                while (this.state.isExist(FState.write)) {
                    // Same read retry as writeUri: timeouts are retried while writing is allowed,
                    // and other errors end the transfer with ret -1.
                    while (true) {
                        ret = -1;
                        if (!state.isExist(FState.write)) {
                            Logger2.info("FileChannel:writeFile, write cancel");
                            break;
                        }
                        try {
                            ret = dis.read(buffer);
                        } catch (SocketTimeoutException s) {
                            Logger2.error("FileChannel:writeFile, read socket exception: " + s.toString());
                            continue;
                        } catch (Exception e) {
                            Logger2.error("FileChannel:writeFile, read socket exception: " + e.toString());
                        }
                        break;
                    }

                    if (ret == 0) {
                        Logger2.info("FileChannel:writeFile, read socket, ret: 0");
                        continue;
                    } else if(ret < 0) {
                        Logger2.info("FileChannel:writeFile, read socekt: reach end");
                        break;
                    }

                    try {
                        out.write(buffer, 0, ret);
                        out.flush();
                    } catch (Exception e) {
                        Logger2.error("FileChannel:writeFile, file write exception: " + e.toString());
                        break;
                    }

                    totalSize += ret;

                    // Stops once the received total reaches size. For example, reads of 10 240, 10
                    // 240 and 4 520 bytes reach 25 000 and finish a 25 000-byte file.
                    if (totalSize >= size) {
                        Logger2.info("FileChannel:writeFile succeeded!");
                        break;
                    }
                }
                dis.close();
                out.close();
            }
        } catch (Exception ex) {
            Logger2.error("FileChannel:writeFile, exception:" + ex.toString());
        } finally {

            if (state.isExist(FState.writeCancel)) {
                // Only a cancelled transfer deletes the partly written file. Errors or an early
                // end of stream keep what was received.
                if (file != null && file.exists()) {
                    file.delete();
                }

                state.remove(FState.writeCancel);
            }

            //not all data received, discard the rest still on the socket
            if (totalSize < size)
                drainStream();

            // The reset comes after the drain above, so isWriting stays true until leftover client
            // bytes have been discarded.
            state.remove(FState.write);
            this.writePath = null;
            state.set(FState.none);
            Logger2.info("FileChannel:writeFile end");
        }

        //return success count
        return totalSize;
    }


    public String getReadPath() {
        // Non-null only while readFile or readStream runs; each clears it in its finally block.
        return readPath;
    }


    public String getWritePath() {
        // Non-null only while writeFile or writeUri runs; each clears it in its finally block.
        return writePath;
    }


    /**
     * Whether the channel is currently reading or uploading.
     * @return true-busy, otherwise not
     */
    public boolean isReading(){
        // upLoadBytes counts as reading, so callers checking isReading also see uploads.
        return state.isExist(FState.read) || state.isExist(FState.upload);
    }

    public boolean isWriting() {
        // Both writeFile and writeUri set this flag.
        return state.isExist(FState.write);
    }
}
