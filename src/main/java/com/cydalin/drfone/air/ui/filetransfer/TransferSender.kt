package com.cydalin.drfone.air.ui.filetransfer

import android.content.Context
import android.webkit.MimeTypeMap
import com.cydalin.drfone.air.FileTransHelp
import com.cydalin.drfone.air.connect.transfer.FileSendManager
import com.cydalin.drfone.air.connect.transfer.SendQueue
import com.cydalin.drfone.air.connect.transfer.SendTask
import com.cydalin.drfone.air.ui.filetransfer.bean.AllTransferDatabase
import com.cydalin.drfone.air.ui.filetransfer.bean.DocumentType
import com.cydalin.drfone.air.ui.filetransfer.bean.TransferDatabase
import com.cydalin.drfone.air.ui.filetransfer.bean.TransferHistoryItem
import com.cydalin.drfone.air.ui.filetransfer.bean.TransferItem
import com.cydalin.drfone.air.ui.filetransfer.bean.TransferState
import com.cydalin.drfone.air.ui.filetransfer.bean.TransferTask
import com.cydalin.drfone.air.ui.filetransfer.bean.TransferType
import com.cydalin.transfer.DesktopConnectManager
import com.cydalin.transfer.bean.TransferTask as DesktopTask
import com.google.common.primitives.UnsignedInteger
import com.google.common.primitives.UnsignedLong
import handler.PcNameHandler
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * Hands picked files to the send queue (or to the desktop on the Wi-Fi), one transfer task for
 * each pick, and writes each file's end (sent or received, success or failure) to the transfer
 * databases.
 */
object TransferSender : FileSendManager.TransferListener {

    private class Pending(val transferId: String, val file: File, val type: TransferType)

    private val nextId = AtomicInteger(1)
    private val pending = ConcurrentHashMap<Long, Pending>()
    // Room refuses queries on the main thread, and writes keep their order on one thread.
    private val writer = Executors.newSingleThreadExecutor()
    private lateinit var context: Context

    fun send(context: Context, paths: List<String>, type: TransferType) {
        FileSendManager.getInstance().setListener(this)
        val task = newTask(context, PEER_NAME)
        for (path in paths) {
            val id = nextId.getAndIncrement()
            pending[id.toLong()] = Pending(task.transferId, File(path), type)
            SendQueue.getInstance().enqueue(SendTask(File(path), UnsignedInteger.valueOf(id.toLong()), fileType(type)))
        }
    }

    /**
     * Hands the files to the connected desktop over its websocket; the desktop fetches each path
     * from the file server (15376), which serves absolute paths. Each file handed over is written
     * as sent, then written runs. Nothing is written when no desktop is connected.
     */
    fun sendToDesktop(context: Context, paths: List<String>, type: TransferType, written: Runnable) {
        val handOver = DesktopTask().apply { Action = "SendFile"; Paths.addAll(paths) }
        if (!DesktopConnectManager.INSTANCE.sendTask(handOver)) return
        val task = newTask(context, PcNameHandler.pcName ?: DESKTOP_NAME)
        for (path in paths) record(task.transferId, task.pcName, File(path), type, true, true)
        writer.execute(written)
    }

    private fun newTask(context: Context, pcName: String): TransferTask {
        this.context = context.applicationContext
        val task = TransferTask().apply {
            transferId = System.currentTimeMillis().toString()
            this.pcName = pcName
            time = System.currentTimeMillis()
        }
        writer.execute {
            val db = TransferDatabase.getDb(this.context)
            try { db.taskDao().insertAll(task) } finally { db.close() }
        }
        return task
    }

    override fun onFileProgress(taskId: UnsignedInteger, name: String, fileSize: UnsignedLong,
                                progress: UnsignedLong, isFinished: Boolean, isError: Boolean) {
        if (!isFinished && !isError) return
        val sent = pending.remove(taskId.toLong()) ?: return
        record(sent.transferId, PEER_NAME, sent.file, sent.type, true, !isError)
    }

    override fun onFileInfo(taskId: UnsignedInteger, name: String, path: String, type: FileTransHelp.FileType,
                            fileSize: UnsignedLong, progress: UnsignedLong, isFinished: Boolean, isError: Boolean) {
        if (!isFinished && !isError) return
        val file = File(path, name)
        record(taskId.toString(), PEER_NAME, file, DocumentType.getType(mimeOf(file)).transferType, false, !isError)
    }

    private fun record(transferId: String, peer: String, file: File, type: TransferType, send: Boolean, success: Boolean) {
        val now = System.currentTimeMillis()
        val item = TransferItem().apply {
            this.transferId = transferId
            pcName = peer
            fileName = file.name
            length = file.length()
            transferType = type
            mimeType = mimeOf(file)
            state = if (success) TransferState.Success else TransferState.Fail
            this.send = send
            progress = if (success) file.length() else 0
            path = file.path
            time = now
            updateTime = now
        }
        writer.execute {
            val all = AllTransferDatabase.getDb(context)
            try {
                // The table's key is not generated: the next one follows the largest stored.
                item.id = (all.itemDao().getAll().maxOfOrNull { it.id } ?: 0) + 1
                all.itemDao().insertAll(item)
            } finally {
                all.close()
            }
            if (success) {
                val history = TransferHistoryItem().apply {
                    this.transferId = transferId
                    pcName = peer
                    fileName = file.name
                    length = file.length()
                    transferType = type
                    mimeType = mimeOf(file)
                    this.send = send
                    path = file.path
                    time = now
                }
                val db = TransferDatabase.getDb(context)
                try { db.itemDao().insertAll(history) } finally { db.close() }
            }
        }
    }

    private fun mimeOf(file: File): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: ""

    private fun fileType(type: TransferType): FileTransHelp.FileType = when (type) {
        TransferType.Image -> FileTransHelp.FileType.Image
        TransferType.Video -> FileTransHelp.FileType.Video
        TransferType.File -> FileTransHelp.FileType.File
        else -> FileTransHelp.FileType.Document
    }

    private const val PEER_NAME = "WebRTC"
    private const val DESKTOP_NAME = "Desktop"
}
