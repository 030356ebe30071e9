/*
 * Moves files over a WebRTC data channel in both directions, framing each file as a 48-byte binary
 * header, then the UTF-8 file name, then the raw file bytes. The manager is a lazily created
 * singleton that holds one shared sender, one shared receiver and the listener both of them report
 * to. ChunkSender is started by SendQueue once the server accepts a task. It sends a first packet
 * of at most 16384 bytes holding the header, the name and the start of the file, then streams the
 * rest in 16384-byte chunks while throttling on the channel's buffered amount. Whether the
 * transfer succeeds or fails, it ends by calling SendQueue.finishTask. FileReceiver recognises
 * header packets by a marker and a checksum, then appends the packets that follow to a uniquely
 * named file in its save directory until the declared length has arrived.
 */
package com.cydalin.drfone.air.connect.transfer;

import com.google.common.primitives.UnsignedInteger;
import com.google.common.primitives.UnsignedLong;
import com.cydalin.drfone.air.FileTransHelp;
import com.cydalin.drfone.air.connect.client.SignalingClient;

import analytics.Analytics;
import logging.Logger2;
import protocol.FileHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.webrtc.DataChannel;

/**
 * 文件发送管理器
 */
public class FileSendManager {

    private static FileSendManager instance = null;

    /**
     * Shared sender and receiver, created on first use by getSender and getReceiver and linked to
     * the singleton so they can reach its listener.
     */
    public static ChunkSender sender = null;
    public static FileReceiver receiver = null;

    // 文件传输监听
    public TransferListener listener = null;

    private FileSendManager(){};

    /**
     * 单例
     */
    public static FileSendManager getInstance()
    {
        // Checked once without the lock for the common case, and again inside it, so that when two
        // threads race on first use only one instance is created.
        if (instance == null)
        {
            synchronized (FileSendManager.class) {
                if (instance == null)
                {
                    instance = new FileSendManager();
                }
            }
        }
        return instance;
    }

    public static ChunkSender getSender()
    {
        if(sender == null)
        {
            sender = new ChunkSender();
            // The sender reports progress through the manager's listener, so it is linked to the
            // singleton before being handed out; getReceiver does the same for the receiver.
            sender.setManager(getInstance());
        }
        return sender;
    }

    public static FileReceiver getReceiver()
    {
        if(receiver == null)
        {
            receiver = new FileReceiver();
            receiver.setManager(getInstance());
        }
        return receiver;
    }

    /**
     * 设置传输监听
     */
    public void setListener(TransferListener listener) {
        // Must be set before any transfer starts, because both ChunkSender and FileReceiver call
        // the listener directly with no null check.
        this.listener = listener;
    }

    /**
     * 用来处理文件传输监听的接口
     */
    public interface TransferListener{

        // 文件传输进度
        void onFileProgress(UnsignedInteger taskId, String name,
                            UnsignedLong fileSize,
                            UnsignedLong progress, boolean isFinished, boolean isError);

        // 文件消息
        void onFileInfo(UnsignedInteger taskId, String name, String path,
                        FileTransHelp.FileType type,
                        UnsignedLong fileSize,
                        UnsignedLong progress, boolean isFinished, boolean isError);
    }

    // 用来处理发送文件功能的
    public static class ChunkSender{

        /**
         * Must be set through setChannel before the first startSend, since sendFile sends, polls
         * state and reads bufferedAmount on it without checking for null.
         */
        private DataChannel channel = null;
        /**
         * A single worker thread, so sendFile runs for queued files strictly one after another,
         * never in parallel.
         */
        private final ExecutorService executor = Executors.newSingleThreadExecutor();

        // 管理器
        private FileSendManager manager = null;

        /**
         * Non-null while a file is being sent. startSend ignores new requests while it is set, and
         * each exit path of sendFile clears it before calling finishTask.
         */
        private FileHeader currentHeader = null;

        /**
         * 发送文件
         */
        private void sendFile(File file, UnsignedInteger taskId, FileTransHelp.FileType fileType)
        {
            // 拿到文件理论最大长度
            UnsignedLong fileSize = UnsignedLong.valueOf(file.length());

            // 拿到文件名称
            String fileName = file.getName();

            // 总共传输字节数
            UnsignedLong sendNum = UnsignedLong.valueOf(0);

            // 生成头
            FileHeader header = new FileHeader();
            // Set first so that startSend sees a transfer in progress, and so that sendFileResult
            // can later be given the header of this transfer.
            currentHeader = header;
            header.taskId = taskId;
            header.fileType = fileType;
            header.name = fileName;
            // Each transfer starts at offset 0 and declares the whole file length; the receiver
            // treats the file as complete once exactly dataLen bytes have arrived.
            header.offset = UnsignedLong.valueOf(0);
            header.dataLen = fileSize;

            // 构造完头之后获得头的byte数组
            byte[] headByte = buildHeader(header);

            // 拿到文件名称的byte数组
            byte[] nameByte = file.getName().getBytes(StandardCharsets.UTF_8);

            // 计算头+名称的长度
            int headLen = headByte.length + nameByte.length;

            // 拿到文件输入流
            try (FileInputStream fis = new FileInputStream(file)) {

                // 构造第一个包
                if(headLen < 16384)
                {
                    // Worked example with a 5-byte name: headLen is 53, so the first packet can
                    // carry up to 16331 file bytes. A 100-byte file fits whole into a 153-byte
                    // packet. A 20000-byte file fills a 16384-byte packet with 16331 bytes and
                    // leaves 3669 bytes for the loop.
                    byte[] firstPack;
                    // 判断是否足够小能够放进一个包中
                    if(fileSize.compareTo(UnsignedLong.valueOf(16384-headLen)) <= 0)
                    {
                        // 创造数组把头和名字写入进去
                        firstPack = new byte[headLen + fileSize.intValue()];
                        System.arraycopy(headByte, 0,
                                firstPack, 0,
                                headByte.length);
                        System.arraycopy(nameByte, 0,
                                firstPack, headByte.length,
                                nameByte.length);

                        // 读取文件并写入到数据包中去
                        byte[] bytes = new byte[fileSize.intValue()];
                        fis.read(bytes, 0, bytes.length);
                        // Marks the whole file as sent, so the loop below takes its completion
                        // branch on the first pass without reading again.
                        sendNum = UnsignedLong.valueOf(fileSize.intValue());
                        System.arraycopy(bytes, 0,
                                firstPack, headByte.length + nameByte.length,
                                sendNum.intValue());
                    }
                    else
                    {
                        // 放不下时首包填满头、名字和文件的开头部分
                        int firstDataLen = 16384 - headLen;
                        firstPack = new byte[16384];
                        System.arraycopy(headByte, 0,
                                firstPack, 0,
                                headByte.length);
                        System.arraycopy(nameByte, 0,
                                firstPack, headByte.length,
                                nameByte.length);

                        byte[] bytes = new byte[firstDataLen];
                        fis.read(bytes, 0, firstDataLen);
                        sendNum = UnsignedLong.valueOf(firstDataLen);
                        System.arraycopy(bytes, 0,
                                firstPack, headByte.length + nameByte.length,
                                firstDataLen);
                    }

                    // 构造首包
                    ByteBuffer buffer = ByteBuffer.wrap(firstPack);
                    // The second argument marks the message as binary rather than text.
                    DataChannel.Buffer sendBuffer = new DataChannel.Buffer(buffer, true);

                    // 发送数据包
                    if(!channel.send(sendBuffer)) {
                        // Nothing was delivered, so the failure is reported with zero progress.
                        // currentHeader is cleared before finishTask so that the next startSend is
                        // accepted.
                        manager.listener.onFileProgress(taskId, fileName, fileSize,
                                UnsignedLong.valueOf(0), true, true);
                        Analytics.getInstance().trackEvent("TransferFile_Failed", "source", "Network_disconnect");
                        currentHeader = null;
                        // 不管发送成不成功都结束掉这个任务
                        SendQueue.getInstance().finishTask(taskId);
                        return;
                    }

                    // 更新发送进度和发送字节数
                    manager.listener.onFileProgress(taskId, fileName, fileSize, sendNum, false, false);
                }

                // 循环发送数据包
                try {
                    // Each pass first checks for completion, then reads at most one 16384-byte
                    // chunk, waits for buffer room and sends it; sendNum counts the bytes read so
                    // far.
                    while (true) {
                        if (sendNum.compareTo(fileSize) >= 0) {
                            // Success is reported to the listener and then to the signalling peer
                            // with code 200; currentHeader must still be set here because
                            // sendFileResult takes it.
                            manager.listener.onFileProgress(taskId, fileName, fileSize, sendNum, true, false);

                            // 传输结束发送完成
                            SignalingClient.getInstance().sendFileResult(currentHeader, 200);
                            currentHeader = null;
                            // 不管发送成不成功都结束掉这个任务
                            SendQueue.getInstance().finishTask(taskId);
                            break;
                        }

                        // 拿到本次应该发送的大小
                        UnsignedLong willSend = fileSize.minus(sendNum);
                        // The chunk size is the remaining byte count capped at 16384; for example,
                        // 3669 bytes left gives one final 3669-byte chunk.
                        int willSendLen;
                        if (willSend.compareTo(UnsignedLong.valueOf(16384)) < 0) {
                            willSendLen = willSend.intValue();
                        } else {
                            willSendLen = 16384;
                        }

                        byte[] bytes = new byte[willSendLen];
                        fis.read(bytes, 0, bytes.length);
                        // sendNum is advanced before the send, which is why the failure paths
                        // below subtract this chunk's length to report only the bytes already
                        // handed to the channel.
                        sendNum = sendNum.plus(UnsignedLong.valueOf(bytes.length));

                        ByteBuffer buffer = ByteBuffer.wrap(bytes);
                        DataChannel.Buffer sendBuffer = new DataChannel.Buffer(buffer, true);

                        // 通道打开但缓冲区已满时等待
                        while (true) {
                            // Back-pressure: while ten chunks (163840 bytes) or more are queued on
                            // an open channel, this polls every 300 ms. A channel that is no
                            // longer open breaks out at once, so the state check below can fail
                            // the task.
                            if (channel.bufferedAmount() >= (16384*10) && channel.state() == DataChannel.State.OPEN) {
                                try {
                                    Thread.sleep(300);
                                } catch (Exception e) {
                                    Logger2.d("sleep err");
                                }
                            } else {
                                break;
                            }
                        }
                        if(channel.state() != DataChannel.State.OPEN)
                        {
                            Logger2.d("Datachannel is closed!");
                            // The progress reported excludes the chunk that was read but never
                            // sent.
                            manager.listener.onFileProgress(taskId, fileName, fileSize, sendNum.minus(UnsignedLong.valueOf(bytes.length)), true, true);
                            Analytics.getInstance().trackEvent("TransferFile_Failed", "source", "Network_disconnect");
                            currentHeader = null;
                            SendQueue.getInstance().finishTask(taskId);
                            return;
                        }
                        boolean send = channel.send(sendBuffer);
                        if(!send)
                        {
                            Logger2.d("send not success!");

                            // 更新发送进度和发送字节数
                            manager.listener.onFileProgress(taskId, fileName, fileSize, sendNum.minus(UnsignedLong.valueOf(bytes.length)), true, true);
                            Analytics.getInstance().trackEvent("TransferFile_Failed", "source", "Network_disconnect");
                            currentHeader = null;
                            SendQueue.getInstance().finishTask(taskId);
                            return;
                        }

                        // 更新发送进度和发送字节数
                        manager.listener.onFileProgress(taskId, fileName, fileSize, sendNum, false, false);
                    }
                }catch (IOException e)
                {
                    // 更新失败的进度
                    manager.listener.onFileProgress(taskId, fileName, fileSize, UnsignedLong.valueOf(0), true, true);
                    // A read failure inside the loop reports zero progress, sends result code
                    // 500405 to the signalling peer while the header is still set, and then clears
                    // the header and ends the task.
                    SignalingClient.getInstance().sendFileResult(currentHeader, 500405);
                    Analytics.getInstance().trackEvent("TransferFile_Failed", "source", "Other");
                    currentHeader = null;
                    // 不管发送成不成功都结束掉这个任务
                    SendQueue.getInstance().finishTask(taskId);
                    e.printStackTrace();
                }
            } catch (IOException e) {
                // 更新失败的进度
                manager.listener.onFileProgress(taskId, fileName, fileSize, UnsignedLong.valueOf(0), true, true);
                // Catches failures to open the file, reads made while building the first packet,
                // and failures when closing the stream, and reports them the same way as the read
                // failure above.
                SignalingClient.getInstance().sendFileResult(currentHeader, 500405);
                Analytics.getInstance().trackEvent("TransferFile_Failed", "source", "Other");
                currentHeader = null;
                // 不管发送成不成功都结束掉这个任务
                SendQueue.getInstance().finishTask(taskId);
                e.printStackTrace();
            }
        }

        /**
         * 单开一个线程启动发送文件任务
         * @param file 文件
         * @param taskId 任务id
         * @param fileType 文件类型
         */
        public void startSend(File file, UnsignedInteger taskId, FileTransHelp.FileType fileType)
        {
            // A transfer that is already running makes this call return silently. Because
            // currentHeader is set only once sendFile runs on the worker thread, calls made before
            // that point are queued and run in turn.
            if(currentHeader != null)return;
            executor.execute(() -> sendFile(file, taskId, fileType));
        }

        private byte[] buildHeader(FileHeader header)
        {
            // Every numeric field after the marker is stored little-endian, which is the order
            // parseHeader reads back; the multi-byte fields are written big-endian by ByteBuffer
            // and then reversed.
            byte[] bytes = new byte[48];

            // 先填入标识字节 4字节 0-3
            byte[] ff = ByteBuffer.allocate(4).putInt(0xFFF0_0FFF).array();
            // The marker keeps ByteBuffer's default big-endian order, giving FF F0 0F FF, the
            // exact byte sequence checkHeader compares.
            bytes[0] = ff[0];
            bytes[1] = ff[1];
            bytes[2] = ff[2];
            bytes[3] = ff[3];

            // 填入版本2字节 4-5
            byte[] version = ByteBuffer.allocate(2).putShort((short)1).order(ByteOrder.LITTLE_ENDIAN).array();
            // order() is called after putShort, so it does not change the stored bytes; the array
            // holds big-endian 00 01, and swapping the indexes stores 01 00, which is
            // little-endian.
            bytes[4] = version[1];
            bytes[5] = version[0];

            // 填入文件类型 6-7
            byte[] fileType = ByteBuffer.allocate(2).putChar((char)header.fileType.getValue()).order(ByteOrder.LITTLE_ENDIAN).array();
            // The same index swap as the version field turns the big-endian char into
            // little-endian bytes.
            bytes[6] = fileType[1];
            bytes[7] = fileType[0];

            // 填入任务id 8-11
            byte[] taskIdArray = header.taskId.bigIntegerValue().toByteArray();
            // 高低位变换
            for(int i = 0; i < taskIdArray.length / 2; i++)
            {
                // Three XORs swap bytes i and length-1-i in place, reversing the minimal
                // big-endian array from toByteArray; for example, task id 258 gives 01 02, which
                // becomes 02 01.
                taskIdArray[i] = (byte)(taskIdArray[i] ^ taskIdArray[taskIdArray.length -1 -i]);
                taskIdArray[taskIdArray.length -1 -i] = (byte)(taskIdArray[i] ^ taskIdArray[taskIdArray.length -1 -i]);
                taskIdArray[i] = (byte)(taskIdArray[i] ^ taskIdArray[taskIdArray.length -1 -i]);
            }
            // put writes the reversed bytes at the start of a zeroed 8-byte buffer, so the first
            // four bytes hold the id little-endian: 258 becomes 02 01 00 00. For an id with its
            // top bit set, toByteArray adds a leading 00, which lands last after reversal, so the
            // first four bytes still carry the value.
            byte[] taskId = ByteBuffer.allocate(8).put(taskIdArray).order(ByteOrder.LITTLE_ENDIAN).array();
            bytes[8] = taskId[0];
            bytes[9] = taskId[1];
            bytes[10] = taskId[2];
            bytes[11] = taskId[3];

            // 填入名称长度 12-15
            byte[] nameByte = header.name.getBytes(StandardCharsets.UTF_8);
            // Counts UTF-8 bytes rather than characters, because the receiver slices the name out
            // of the packet by this byte length.
            byte[] namelen = ByteBuffer.allocate(4).putInt(nameByte.length).order(ByteOrder.LITTLE_ENDIAN).array();
            bytes[12] = namelen[3];
            bytes[13] = namelen[2];
            bytes[14] = namelen[1];
            bytes[15] = namelen[0];

            // 填入数据长度 16-23
            byte[] dataLenArray = header.dataLen.bigIntegerValue().toByteArray();
            // 高低位变换
            for(int i = 0; i < dataLenArray.length / 2; i++)
            {
                dataLenArray[i] = (byte)(dataLenArray[i] ^ dataLenArray[dataLenArray.length -1 -i]);
                dataLenArray[dataLenArray.length -1 -i] = (byte)(dataLenArray[i] ^ dataLenArray[dataLenArray.length -1 -i]);
                dataLenArray[i] = (byte)(dataLenArray[i] ^ dataLenArray[dataLenArray.length -1 -i]);
            }
            // Uses the same reversal and zero padding as the task id but keeps all eight bytes; a
            // 20000-byte file (0x4E20) is stored as 20 4E 00 00 00 00 00 00.
            byte[] dataLen = ByteBuffer.allocate(8).put(dataLenArray).order(ByteOrder.LITTLE_ENDIAN).array();
            bytes[16] = dataLen[0];
            bytes[17] = dataLen[1];
            bytes[18] = dataLen[2];
            bytes[19] = dataLen[3];
            bytes[20] = dataLen[4];
            bytes[21] = dataLen[5];
            bytes[22] = dataLen[6];
            bytes[23] = dataLen[7];

            // 填入字节偏移 24-31
            byte[] offsetArray = header.offset.bigIntegerValue().toByteArray();
            // 高低位变换
            for(int i = 0; i < offsetArray.length / 2; i++)
            {
                offsetArray[i] = (byte)(offsetArray[i] ^ offsetArray[offsetArray.length -1 -i]);
                offsetArray[offsetArray.length -1 -i] = (byte)(offsetArray[i] ^ offsetArray[offsetArray.length -1 -i]);
                offsetArray[i] = (byte)(offsetArray[i] ^ offsetArray[offsetArray.length -1 -i]);
            }
            // The offset is always 0 from sendFile, so toByteArray yields a single zero byte, the
            // swap loop does nothing, and the field is all zeros.
            byte[] offset = ByteBuffer.allocate(8).put(offsetArray).order(ByteOrder.LITTLE_ENDIAN).array();
            bytes[24] = offset[0];
            bytes[25] = offset[1];
            bytes[26] = offset[2];
            bytes[27] = offset[3];
            bytes[28] = offset[4];
            bytes[29] = offset[5];
            bytes[30] = offset[6];
            bytes[31] = offset[7];

            // 填入块大小 32-39
            byte[] blockSize = ByteBuffer.allocate(8).putLong(16384).order(ByteOrder.LITTLE_ENDIAN).array();
            // 16384 is 0x4000, so reading the big-endian bytes backwards stores 00 40 00 00 00 00
            // 00 00.
            bytes[32] = blockSize[7];
            bytes[33] = blockSize[6];
            bytes[34] = blockSize[5];
            bytes[35] = blockSize[4];
            bytes[36] = blockSize[3];
            bytes[37] = blockSize[2];
            bytes[38] = blockSize[1];
            bytes[39] = blockSize[0];

            // 备用字段 40-46
            bytes[40] = 0;
            bytes[41] = 0;
            bytes[42] = 0;
            bytes[43] = 0;
            bytes[44] = 0;
            bytes[45] = 0;
            bytes[46] = 0;

            // 校验位 47
            byte check = computeChecksum(bytes);
            // Written last because it covers bytes 0 to 46; checkHeader later accepts the packet
            // when the complement sum over all 48 bytes equals 0xFF.
            bytes[47] = check;

            return bytes;
        }

        // 计算头的校验和字节
        private byte computeChecksum(byte[] array)
        {
            byte temp = 0;
            // Adds the bitwise complement of each of the first 47 bytes and keeps the low 8 bits.
            // Since c ^ 0xFF equals 255 - c in the low byte, storing the sum at index 47 makes the
            // 48-byte complement sum 0xFF; for example, a sum of 0x37 plus its complement 0xC8
            // gives 0xFF.
            for(int i = 0; i < 47; i++)
            {
                // array[i] is sign-extended to int before the XOR, but only the low byte survives
                // the compound assignment into a byte, so the result matches an unsigned
                // complement.
                temp += array[i] ^ 0xFF;
            }
            return temp;
        }

        public void setManager(FileSendManager manager) {
            this.manager = manager;
        }

        public void setChannel(DataChannel channel)
        {
            this.channel = channel;
        }
    }

    // 处理接收文件的
    public static class FileReceiver{

        // 文件存放的位置
        private File saveDir = null;

        // 输出流
        private FileOutputStream outputStream = null;
        // 当前数据包
        private byte[] buffer = null;
        // 当前数据包的头
        private FileHeader header = null;
        // 拿到数据包已经收到的大小
        private UnsignedLong received = UnsignedLong.valueOf(0);

        /**
         * A single worker thread keeps packets in arrival order. The lock below also keeps cancel,
         * which runs on the caller's thread, from interleaving with a packet being handled.
         */
        private final ExecutorService executor = Executors.newSingleThreadExecutor();

        // 进行文件接收的线程锁
        private Lock lock = new ReentrantLock();

        // 管理器
        private FileSendManager manager = null;

        /**
         * 单开线程用来接收文件
         */
        public void receive(byte[] bytes)
        {
            // The array is read later on the worker thread, after receive has already returned.
            executor.execute(() -> handlePacket(bytes));
        }

        /**
         * 处理收到的数据包
         */
        private void handlePacket(byte[] data)
        {
            // 只要进来就枷锁
            lock.lock();
            // The lock is released in finally, so the early return below still unlocks.
            try {
            // 保存数据包
            buffer = data;

            // 判断是否是头部包
            if(data.length >= 48 && checkHeader())
            {
                // 看看之前有没有接收着包？
                if(!received.equals(UnsignedLong.valueOf(0)))
                {
                    // 之前的文件没有接收完，发送取消消息
                    manager.listener.onFileInfo(header.taskId, header.name, "", header.fileType,header.dataLen, received, true, true);

                    // 释放掉流
                    try {
                        // Reached when a header arrives while the previous file was only partly
                        // received. That file has just been reported as failed with its received
                        // count, and is now closed and deleted before the new header replaces it.
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // deleteFile resolves the old header's name, so it must run before header is
                    // reset.
                    deleteFile();
                    // 然后更新头和输出流
                    header = null;
                    outputStream = null;
                    received = UnsignedLong.valueOf(0);
                }

                // 更新头
                parseHeader();

                // 通过当前目录生成不重名的文件名
                resolveFileName();

                // parseHeader and resolveFileName have already run, so header.name is the unique
                // local name, which may differ from the name the sender used.
                Logger2.d("A head packet!!!!" + header.name);
                // 发送新文件到来的消息
                manager.listener.onFileInfo(header.taskId, header.name, "", header.fileType,header.dataLen, UnsignedLong.valueOf(0), false, false);

                // 生成新的文件流
                try {
                    // false truncates any existing content; resolveFileName has already chosen a
                    // name that did not exist.
                    outputStream = new FileOutputStream(
                            new File(saveDir, header.name),false
                    );
                    byte[] others = header.name.getBytes(StandardCharsets.UTF_8);
                    // 写入头和名称之后的剩余数据
                    int writeSize = 0;
                    // The header packet can also carry file bytes after the 48-byte header and
                    // nameLen name bytes, and writeSize is the smaller of dataLen and that
                    // remainder. A 153-byte packet with a 5-byte name and a dataLen of 100 writes
                    // 100 bytes and completes the file within this same call.
                    if(header.dataLen.compareTo(UnsignedLong.valueOf(buffer.length - header.nameLen - 48)) <= 0)
                    {
                        writeSize = header.dataLen.intValue();
                    }
                    else
                    {
                        writeSize = buffer.length - 48 - header.nameLen;
                    }
                    // The data offset uses header.nameLen, the byte length the sender declared,
                    // not the possibly renamed header.name.
                    outputStream.write(buffer, 48 + header.nameLen, writeSize);
                    received = UnsignedLong.valueOf(writeSize);
                    manager.listener.onFileInfo(header.taskId, header.name, "", header.fileType,header.dataLen, received, false, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else
            {
                // 看看有没有初始化的头和有没有打开的文件流
                if(outputStream == null
                || header == null)
                {
                    // 直接返回了
                    Logger2.d("不是头部包，但是没有可以写入的地方");
                    // Data that arrives with no header before it, or after a file was completed or
                    // cancelled, is dropped.
                    return;
                }

                // 如果不是，直接写入文件
                try {
                    // 直接写入
                    outputStream.write(buffer);

                    // 更新进度
                    received = received.plus(UnsignedLong.valueOf(buffer.length));

                    // 显示进度
                    manager.listener.onFileInfo(header.taskId, header.name, "", header.fileType, header.dataLen, received, false, false);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // 判断是否接收文件结束
            if(received.equals(header.dataLen))
            {
                // Completion requires received to equal dataLen exactly. Only this success report
                // passes saveDir's path to the listener; every other report passes an empty path.
                try {
                    // 写完了flush，关闭流
                    outputStream.flush();
                    outputStream.close();
                    // Clearing the stream, header and count makes later non-header packets get
                    // dropped until the next header arrives.
                    outputStream = null;

                    // 发送完成消息
                    manager.listener.onFileInfo(header.taskId, header.name, saveDir.getPath(), header.fileType,header.dataLen, received, true, false);
                    Logger2.d("File save to :: " + saveDir + "/" + header.name);

                    header = null;
                    received = UnsignedLong.valueOf(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            } finally {
            // 结束锁
            lock.unlock();
            }
        }

        /**
         * 设置文件保存路径
         * @param saveDir 保存的文件夹路径
         */
        public void setSaveDir(File saveDir)
        {
            // Must be set before the first header packet, because resolveFileName, the output file
            // and deleteFile all resolve names against this directory.
            this.saveDir = saveDir;
        }

        public void setManager(FileSendManager manager) {
            this.manager = manager;
        }

        /**
         * 取消当前文件的接收并删除已写入的文件
         */
        public void cancel()
        {
            // 枷锁
            lock.lock();
            // Holds the same lock as handlePacket, so a cancel never interleaves with a packet
            // being written; when no file is in progress it does nothing.
            try {

            // 有需要收的文件
            if(header != null)
            {
                // 显示
                manager.listener.onFileInfo(header.taskId, header.name, "", header.fileType, header.dataLen, received, true, true);
                try {
                    // 释放掉流
                    outputStream.flush();
                    outputStream.close();
                    outputStream = null;

                    // 删除文件
                    deleteFile();

                    // 然后更新头
                    header = null;
                    received = UnsignedLong.valueOf(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            } finally {
            // 结束锁
            lock.unlock();
            }
        }

        /**
         * Requires the header from parseHeader; on return, header.name is a name that had no file
         * in saveDir when it was checked.
         */
        private void resolveFileName()
        {
            String name = header.name;

            // 存放的名字
            String saveName;
            // 拿到扩展名，防止为.后有多个.
            int dotIndex = name.lastIndexOf('.');

            // dotIndex > 0 excludes a leading dot, so .profile has no extension and becomes
            // .profile(0), while archive.tar.gz splits at the last dot into archive.tar and gz.
            boolean hasExtension = dotIndex > 0;
            String extension = hasExtension? header.name.substring(dotIndex + 1): "";
            name = hasExtension? header.name.substring(0, dotIndex): name;

            // 文件已存在时在名字后加序号，直到不重名
            int index = 0;
            saveName = header.name;
            // Numbering starts at 0: if a.txt exists, the candidates tried are a(0).txt, a(1).txt
            // and so on until one is free.
            while(new File(saveDir, saveName).exists())
            {
                saveName = name + "(" + (index) + ")";
                if(hasExtension)
                {
                    saveName = saveName + "." + extension;
                }
                index++;
            }
            header.name = saveName;
        }

        /**
         * 检测包内数据头是否是我们要的数据头
         * @return 是否为需要判断数据头
         */
        private boolean checkHeader()
        {
            // Reads the buffer field, so handlePacket must store the packet before calling this;
            // the caller's length check guarantees that indexes 0 to 47 exist.
            boolean check = false;

            // 前4个字节不是标识 FF F0 0F FF，就直接不是
            byte[] flags = new byte[]{(byte) 0xFF, (byte) 0xF0, (byte) 0x0F, (byte) 0xFF};
            // Builds a hex string of the first four bytes for the log only; it does not affect the
            // result.
            StringBuilder builder = new StringBuilder();
            for(int i = 0; i < flags.length; i++)
            {
                String hex = Integer.toHexString(buffer[i] & 0xFF);
                if(hex.length() == 1)
                {
                    hex = '0' + hex;
                }
                builder.append(hex);
            }
            Logger2.d("Packet front :: " + builder.toString());
            if ((buffer[0] != (byte) 0xFF) ||
                    (buffer[1] != (byte) 0xF0) ||
                    (buffer[2] != (byte) 0x0F) ||
                    (buffer[3] != (byte) 0xFF)) {
                return check;
            }

            Logger2.d("疑似头产生！");

            // 48字节按位取反的累加和为0xFF时校验通过
            byte checksum = 0;
            // The sum includes the stored checksum byte; for a header built by buildHeader the
            // complement sum is 0xFF modulo 256, so any other total rejects the packet.
            for(int i = 0; i < 48; i++)
            {
                checksum += buffer[i] ^ 0xFF;
            }

            check = checksum == (byte)0xFF;
            if(check)Logger2.d("真的是头！！！");
            // 返回校验位是否与前47字节吻合
            return check;
        }

        /**
         * Needs a non-null header. Returns true when there is no regular file to delete, and
         * otherwise returns the result of File.delete.
         */
        private boolean deleteFile()
        {
            boolean result;
            File file = new File(saveDir, header.name);
            if(file.exists() && file.isFile())
            {
                result = file.delete();
            }
            else
            {
                result = true;
            }
            return result;
        }

        /**
         * 将byte数组转成数据头的类
         */
        private void parseHeader()
        {
            // 解码字符数组
            char type = ByteBuffer.wrap(Arrays.copyOfRange(buffer, 6, 8)).order(ByteOrder.LITTLE_ENDIAN).getChar();
            // Each field is copied out and read little-endian, which undoes buildHeader's byte
            // swaps.
            int nameLen = ByteBuffer.wrap(Arrays.copyOfRange(buffer, 12, 16)).order(ByteOrder.LITTLE_ENDIAN).getInt();
            Logger2.d("name_lens " + nameLen);
            // Masking reads the 32-bit value as unsigned before it is wrapped.
            UnsignedInteger unsignedNameLen = UnsignedInteger.valueOf(nameLen & 0xFFFFFFFFL);
            ByteBuffer len = ByteBuffer.wrap(Arrays.copyOfRange(buffer, 16, 24)).order(ByteOrder.LITTLE_ENDIAN);
            ByteBuffer off = ByteBuffer.wrap(Arrays.copyOfRange(buffer, 24, 32)).order(ByteOrder.LITTLE_ENDIAN);

            // The mask keeps ids with the top bit set inside UnsignedInteger's range; for example,
            // bytes FF FF FF FF read as -1 and become 4294967295.
            long taskId = ByteBuffer.wrap(Arrays.copyOfRange(buffer, 8, 12)).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;

            // 拿到文件名称字节数组
            byte[] nameArray = Arrays.copyOfRange(buffer, 48, unsignedNameLen.plus(UnsignedInteger.fromIntBits(48)).intValue());
            // 只保留文件名部分，不带目录
            String name = new File(new String(nameArray)).getName();

            // 解码字符
            header = new FileHeader();
            header.taskId = UnsignedInteger.valueOf(taskId);
            header.fileType = FileTransHelp.FileType.fromInt(type);
            // The raw byte length is kept because handlePacket uses it to find where the file data
            // starts, even after resolveFileName has changed the name.
            header.nameLen = nameLen;
            header.name = name;
            header.offset = UnsignedLong.valueOf(off.getLong());
            header.dataLen = UnsignedLong.valueOf(len.getLong());
        }
    }
}
