package com.cydalin.drfone.air.ui.filetransfer

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cydalin.common.util.openFilePath
import com.cydalin.drfone.air.databinding.LayoutFileHistoryItemBinding
import com.cydalin.drfone.air.databinding.LayoutToolbarBinding
import com.cydalin.drfone.air.ui.BaseFragment
import com.cydalin.drfone.air.ui.filetransfer.bean.DocumentType
import com.cydalin.drfone.air.ui.filetransfer.bean.TransferDatabase
import com.cydalin.drfone.air.ui.filetransfer.bean.TransferHistoryItem
import com.cydalin.drfone.air.ui.filetransfer.bean.TransferTask
import com.cydalin.drfone.air.ui.filetransfer.select.TransferImageSelectActivity
import com.cydalin.drfone.air.ui.filetransfer.select.TransferVideoSelectActivity
import com.lorrolor.manager.R

/** The transfer history: each transfer task (the computer it was with) and the files it carried. */
class FileTransferMainFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_transfer_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = LayoutToolbarBinding.bind(view.findViewById<View>(R.id.layout_toolbar)!!)
        setToolbarTitleResWithBack(toolbar, R.string.transfer_title)
        // "more" picks videos to send to the peer; what is sent or received shows up here.
        toolbar.imageMore.setOnClickListener {
            startActivityForResult(Intent(it.context, TransferVideoSelectActivity::class.java), REQUEST_PICK)
        }
    }

    override fun onResume() {
        super.onResume()
        val view = requireView()
        val context = view.context.applicationContext
        // Room refuses queries on the main thread.
        Thread {
            val db = TransferDatabase.getDb(context)
            val history = db.taskDao().getAll().map { it to db.itemDao().loadAllById(it.transferId) }
            db.close()
            Handler(Looper.getMainLooper()).post { if (isAdded) showHistory(view, history) }
        }.start()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val picked = TransferImageSelectActivity.picked(resultCode, data)
        if (requestCode == REQUEST_PICK && picked != null) {
            TransferSender.send(requireContext(), picked.first, picked.second)
        }
    }

    private fun showHistory(view: View, history: List<Pair<TransferTask, List<TransferHistoryItem>>>) {
        val list = view.findViewById<LinearLayout>(R.id.transfer_list)!!
        list.removeAllViews()
        view.findViewById<View>(R.id.text_empty)!!.visibility = if (history.isEmpty()) View.VISIBLE else View.GONE
        for ((task, items) in history) {
            val header = layoutInflater.inflate(android.R.layout.simple_list_item_1, list, false) as TextView
            header.text = task.pcName
            list.addView(header)
            for (item in items) {
                val row = LayoutFileHistoryItemBinding.inflate(layoutInflater, list, true)
                row.imageIcon.setImageResource(DocumentType.getIconByPath(item.fileName ?: ""))
                row.textName.text = item.fileName
                row.root.setOnClickListener { v -> item.path?.let { openFilePath(it, v.context) } }
            }
        }
    }

    companion object {
        private const val REQUEST_PICK = 1

        fun newInstance(): Fragment = FileTransferMainFragment()
    }
}
