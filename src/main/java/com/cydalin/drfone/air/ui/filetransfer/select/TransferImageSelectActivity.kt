package com.cydalin.drfone.air.ui.filetransfer.select

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cydalin.drfone.air.databinding.LayoutToolbarBinding
import com.cydalin.drfone.air.databinding.LayoutTransferGridItemBinding
import com.cydalin.drfone.air.ui.BaseActivity
import com.cydalin.drfone.air.ui.filetransfer.bean.TransferType
import com.cydalin.drfone.air.ui.filetransfer.data.image.ImageItem
import com.lorrolor.manager.R
import media.ImageHelp

/**
 * Picks pictures to transfer from the media store; "send" hands the picked paths and the
 * transfer type back to the caller as the activity result. Subclasses change the item source,
 * placeholders, title and type.
 */
open class TransferImageSelectActivity : BaseActivity() {

    private val items = ArrayList<ImageItem>()

    open fun getItems(): MutableList<ImageItem> = ImageHelp().getItemList(this)

    open fun getFailedImageRes(): Int = R.drawable.thumbnail_images_failed

    open fun getDefaultImageRes(): Int = R.drawable.thumbnail_images_default

    open fun getTitleRes(): Int = R.string.transfer_type_image

    open fun getTransferType(): TransferType = TransferType.Image

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_select)
        val toolbar = LayoutToolbarBinding.bind(findViewById<View>(R.id.layout_toolbar)!!)
        setToolbarTitleResWithBack(toolbar, getTitleRes())
        items.addAll(getItems())
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        recyclerView.adapter = GridAdapter()
        findViewById<View>(R.id.text_send)!!.setOnClickListener { sendSelected() }
    }

    private fun sendSelected() {
        val paths = ArrayList(items.filter { it.selected }.map { it.path })
        setResult(Activity.RESULT_OK, Intent()
            .putStringArrayListExtra(KEY_PATHS, paths)
            .putExtra(KEY_TRANSFER_TYPE, getTransferType().name))
        finish()
    }

    private class Holder(val binding: LayoutTransferGridItemBinding) : RecyclerView.ViewHolder(binding.root)

    private inner class GridAdapter : RecyclerView.Adapter<Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutTransferGridItemBinding.inflate(layoutInflater, parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            Glide.with(this@TransferImageSelectActivity).load(item.uri)
                .placeholder(getDefaultImageRes()).error(getFailedImageRes())
                .into(holder.binding.imageIcon)
            holder.binding.imageCheckbox.isSelected = item.selected
            holder.binding.root.setOnClickListener {
                item.selected = !item.selected
                notifyItemChanged(holder.adapterPosition)
            }
        }
    }

    companion object {
        const val KEY_PATHS = "KEY_PATHS"
        const val KEY_TRANSFER_TYPE = "KEY_TRANSFER_TYPE"

        /** A picker's result: the picked paths and their transfer type, or null when none were picked. */
        fun picked(resultCode: Int, data: Intent?): Pair<List<String>, TransferType>? {
            val paths = data?.getStringArrayListExtra(KEY_PATHS)
            if (resultCode != Activity.RESULT_OK || paths.isNullOrEmpty()) return null
            return paths to TransferType.valueOf(data.getStringExtra(KEY_TRANSFER_TYPE)!!)
        }
    }
}
