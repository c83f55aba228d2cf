package com.valreza.attendence.ui

import android.content.DialogInterface

object ScanCertificateDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }

}
