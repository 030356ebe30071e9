/*
 * Runs one command connection. startConnection takes an accepted socket, wraps its output in a
 * synchronized writer and starts a reader thread that feeds the input to an XmlConverter built
 * from the dispatcher. A HandlerThread started in the constructor fires a heartbeat every 8 s;
 * each read callback resets a shared counter, and more than ten silent ticks close the connection.
 * stopConnection is reached from the reader's exit or from the heartbeat: it writes the closing
 * session tag, closes the socket, drops the reader and writer, tells the CloseListener and quits
 * the handler thread.
 */
package com.cydalin.mobilego.daemon.connection;

import android.os.Handler;
import android.os.HandlerThread;

import app.command.Command;
import app.converter.XmlConverter;
import app.daemon.dispatch.CommandDispatcher;
import app.listener.ReadListener;
import logging.Logger2;

import com.cydalin.mobilego.TcpSocket;
import com.cydalin.mobilego.daemon.converter.bean.SessionJson;

import java.io.InputStream;
import java.io.OutputStream;

public class CmdChannel {

    private Thread thread;

    private CmdWriter writer;

    private XmlConverter protocol;

    private TcpSocket socket;
    private CloseListener listener;


    private Handler handler;


    /**
     * Named after this object's hash code and quit in stopConnection, after which no heartbeat
     * runs for this instance.
     */
    HandlerThread handlerThread = new HandlerThread("" + hashCode());

    // 心跳总数量
    int heartCount = 0;

    // 心跳间隔
    private static final long HEARTBEAT_INTERVAL = 8 * 1000;
    // 最大心跳次数
    private static final int MAX_HEARTBEAT_COUNT = 10;


    public CmdChannel(CommandDispatcher dispatcher){
        protocol = new XmlConverter(dispatcher);

        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        // The first tick fires 8 s from now. If startConnection has not started the reader by
        // then, isRunning is false and the chain ends without rescheduling.
        scheduleHeartbeat();

    }
    @Deprecated
    public int endSession() {
        Logger2.info("CmdChannel:endSession");

        if (writer != null) {
            Logger2.info("CmdChannel:endSession::write </session>");
            // Returns 0 only when the closing tag was written, and -1 when there is no writer or
            // the write failed.
            if (writer.sendText("</session>\n"))
                return 0;
        }
        return -1;

    }
    /**
     * Sets up the command streams on an accepted socket.
     */
    public int startConnection(TcpSocket in, CloseListener listener) {
        // Return codes: 0 once the reader thread is started, -1 for a null socket (which
        // TcpServer.accept returns when accept fails), -2 if buffer setup or stream access throws.
        this.listener = listener;
        Logger2.debug("startConnection");
        if (in == null) {
            Logger2.error(("CmdChannel::startConnection, accept socket failed."));
            return -1;
        }

        try {
            socket = in;

            Logger2.info("CmdChannel::startConnection, accept a socket");
            int recvSize = 1024*16 ;// 16K
            socket.setReceiveBufferSize(recvSize);
            int sndBufSize = 1024*16; // 16k
            socket.setSendBufferSize(sndBufSize);

            // Writer and reader share the one XmlConverter, so outgoing commands and incoming
            // parsing go through the same dispatcher-backed converter.
            writer = new CmdWriter(socket.getOutputStream(), protocol);
            thread = new ReadThread(socket.getInputStream(), protocol);
            thread.start();

        } catch (Exception e) {
            Logger2.error("CmdChannel::createConnection" + e);
            return -2;
        }
        return 0;
    }

    @Deprecated
    public int beginSession() {
        if (writer != null && writer.sendText("<session>\n"))
            return 0;
        return -1;
    }


    public int startSession(SessionJson session) {
        // Writes the same opening tag as beginSession; 0 on success, -1 with no connection or a
        // failed write.
        if (writer != null && writer.sendText("<session>\n"))
            return 0;
        return -1;
    }



    public void stopConnection() {
        // Once a call has cleared socket, later calls from the reader exit or the heartbeat return
        // here without notifying the listener again.
        if(socket == null) {
            return ;
        }

        // The closing tag goes out before the socket is closed, while the writer still exists.
        endSession();
        Logger2.info("CmdChannel::stopConnection");

        try {
            if (socket != null)
                socket.close();
        } catch (Exception e) {
        }
        socket = null;
        thread = null;
        writer = null;
        if (listener != null) {
            listener.onClosed();
        }

        handlerThread.quit();
    }

    /**
     * Writes a command to the socket.
     */
    public void sendCommand(Command c) {
        // Commands are dropped without error before startConnection or after stopConnection, when
        // writer is null.
        if (writer != null) {
            writer.sendCommand(c);
        }

    }




    private void heartbeat() {
        if (socket!= null)
            Logger2.debug( "mSocket ="+socket.socket.getRemoteSocketAddress()+" heartCount="+heartCount+" IsRunning()="+isRunning());
        // A dead or absent reader ends the heartbeat chain here, because nothing is rescheduled.
        if(!isRunning()) {
            return;
        }

        heartCount++;
        // Worked example: if nothing is read, heartCount reaches 11 on the eleventh tick, about 88
        // s after the last read, and the connection is stopped. Any read before that sets it back
        // to 0.
        if (heartCount > MAX_HEARTBEAT_COUNT) {
            stopConnection();
        } else {
            scheduleHeartbeat();
        }
    }

    private void scheduleHeartbeat() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                heartbeat();
            }
        }, HEARTBEAT_INTERVAL);
    }

    public boolean isRunning(){
        // True only while the reader thread exists and is still inside fromXML.
        return thread != null && thread.isAlive();
    }
    /**
     * The created Thread used for reading data.
     */
    private class ReadThread extends Thread {

        private InputStream input;

        private XmlConverter protocol;

        public ReadThread(InputStream input, XmlConverter protocol) {
            this.input = input;
            this.protocol = protocol;
        }

        public void run() {
            try {
                // Blocks while parsing the socket input. The listener's onRead runs on this thread
                // and resets heartCount, the counter heartbeat() checks from the handler thread.
                protocol.fromXML(input
                        , new ReadListener() {
                    @Override
                    public void onRead(String cmd) {

                        // 收到心跳重置为0
                        Logger2.debug("onRead " + cmd);
                        heartCount = 0;
                    }
                }
                );
            } catch (Exception e) {
                Logger2.error("CmdChannelReader" + e);
            }
            Logger2.info("CmdChannel::ReadThread thread exit.");
            // Whether parsing ends normally or by exception, the channel is shut down so the
            // CloseListener learns the connection is gone.
            stopConnection(); //关闭连接
        }
    }


    private static class CmdWriter {

        private OutputStream out;

        private XmlConverter protocol;


        public CmdWriter(OutputStream connStream, XmlConverter protocol) {
            out = connStream;
            this.protocol = protocol;
        }


        /**
         * Synchronized on the writer, like sendCommand, so a session tag and a command's XML
         * cannot interleave on the stream. Null or empty text returns false without writing, and
         * getBytes uses the platform default charset.
         */
        public synchronized boolean sendText(String str) {
            Logger2.debug("text:" + str);
            if (str == null || str.length() == 0)
                return false;
            try{
                out.write(str.getBytes());
                out.flush();
            }catch(Exception e){
                Logger2.error("Send Exception: " + e.toString());
                return false;
            }

            return true;
        }

        /**
         * Writes the given command to the socket connection.
         */
        public synchronized void sendCommand(Command c) {
            if (c != null) {
                Logger2.debug("cmd:" + c.getType());
            }

            // The shared converter serializes the command straight onto the socket stream.
            protocol.toXML(c, out);
        }
    }


    public interface CloseListener {
        public void onClosed();
    }
}
