/*
 * Handles a pick from the certificate choice list that ScanCertificateNowHandler builds, and
 * reaches the activity through handler.dashBoardActivity.
 */
package com.valreza.attendence.ui

import android.content.DialogInterface
import android.content.Intent

class ScanCertificateChoiceListener(private val handler: ScanCertificateNowHandler): DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        // 0: own certificate, 1: scan another employee's certificate
        when (which) {
            0 -> {
                // The list closes before acting, so it is not left open behind the next screen.
                di.dismiss();
                handler.dashBoardActivity.showOptionsLog()
            }
            1 -> {
                di.dismiss();
                val intent = Intent(
                    handler.dashBoardActivity,
                    ScanCovidActivity::class.java
                )
                // Opens ScanCovidActivity on top of the dashboard.
                handler.dashBoardActivity.startActivity(intent)
            }

        }
    }
}
