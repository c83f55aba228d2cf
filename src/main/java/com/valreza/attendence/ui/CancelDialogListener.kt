/*
 * Closes the clicked dialog through cancel rather than dismiss.
 */
package com.valreza.attendence.ui

import android.content.DialogInterface

object CancelDialogListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        di.cancel()
    }
}
