/*
 * Closes the certificate choice dialog when its OK button is pressed.
 */
package com.valreza.attendence.ui

import android.content.DialogInterface

object ScanCertificateDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        di.dismiss()
    }

}
