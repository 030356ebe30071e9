/*
 * Maps numeric type codes to transfer groups; any unknown code, such as 2, falls back to File.
 */
package com.cydalin.drfone.air.ui.filetransfer.bean

enum class TransferTypeGroup(val value: Int) {
    Text(1),
    Url(3),
    Contact(105),
    File(100)
    ;

    companion object{
         fun getType(type: Int) = TransferTypeGroup.values().firstOrNull { it.value == type }?:File
    }
}
