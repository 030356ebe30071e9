package com.cydalin.drfone.air.ui.desktop.wifitransfer

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.cydalin.common.util.openFilePath
import com.cydalin.drfone.air.databinding.LayoutFileHistoryShareItemBinding
import com.cydalin.drfone.air.databinding.LayoutToolbarBinding
import com.cydalin.drfone.air.ui.BaseFragment
import com.cydalin.drfone.air.ui.filetransfer.TransferSender
import com.cydalin.drfone.air.ui.filetransfer.bean.AllTransferDatabase
import com.cydalin.drfone.air.ui.filetransfer.bean.DocumentType
import com.cydalin.drfone.air.ui.filetransfer.bean.TransferItem
import com.cydalin.drfone.air.ui.filetransfer.bean.TransferState
import com.cydalin.drfone.air.ui.filetransfer.select.TransferImageSelectActivity
import com.cydalin.drfone.air.ui.filetransfer.select.TransferVideoSelectActivity
import com.lorrolor.manager.R

/**
 * The files sent to and from the computer over Wi-Fi, with their size and whether they arrived;
 * "more" picks files to hand to the connected computer.
 */
class DesktopFileTransferFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_transfer_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = LayoutToolbarBinding.bind(view.findViewById<View>(R.id.layout_toolbar)!!)
        setToolbarTitleResWithBack(toolbar, R.string.transfer_title)
        toolbar.imageMore.setOnClickListener {
            startActivityForResult(Intent(it.context, TransferVideoSelectActivity::class.java), REQUEST_PICK)
        }
        load(view)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val picked = TransferImageSelectActivity.picked(resultCode, data)
        if (requestCode == REQUEST_PICK && picked != null) {
            val view = requireView()
            TransferSender.sendToDesktop(requireContext(), picked.first, picked.second) { load(view) }
        }
    }

    private fun load(view: View) {
        val context = view.context.applicationContext
        // Room refuses queries on the main thread.
        Thread {
            val db = AllTransferDatabase.getDb(context)
            val items = db.itemDao().getAll()
            db.close()
            Handler(Looper.getMainLooper()).post { if (isAdded) showItems(view, items) }
        }.start()
    }

    private fun showItems(view: View, items: List<TransferItem>) {
        val list = view.findViewById<LinearLayout>(R.id.transfer_list)!!
        list.removeAllViews()
        view.findViewById<View>(R.id.text_empty)!!.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        for (item in items) {
            val row = LayoutFileHistoryShareItemBinding.inflate(layoutInflater, list, true)
            row.imageIcon.setImageResource(DocumentType.getIconByPath(item.fileName ?: ""))
            row.textName.text = item.fileName
            row.textSize.text = Formatter.formatFileSize(view.context, item.length)
            row.imageCheck.isSelected = item.state == TransferState.Success
            row.root.setOnClickListener { v -> item.path?.let { openFilePath(it, v.context) } }
        }
    }

    companion object {
        private const val REQUEST_PICK = 1

        fun newInstance(): Fragment = DesktopFileTransferFragment()
    }
}
