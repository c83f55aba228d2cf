/*
 * Callbacks for a permission request that decide what happens next. Once the permission is granted
 * and the network is reachable, role "1" goes straight to the dashboard's showOptionsLog. Every
 * other role first gets a two-item choice dialog, and ScanCertificateChoiceListener acts on the
 * pick. A denial, or no network, only shows a short toast.
 */
package com.valreza.attendence.ui

import android.content.Context
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.valreza.attendence.Models.Utils
import com.nabinbhandari.android.permissions.PermissionHandler

import java.util.ArrayList

class ScanCertificateNowHandler(val dashBoardActivity: DashBoardActivity) : PermissionHandler()  {
    override fun onGranted() {
        if (Utils.isNetWorkAvailable(dashBoardActivity)) {
            // The role is compared with "1" ignoring case, so only that exact value skips the
            // choice.
            if (dashBoardActivity.sessionUserRole.equals("1", ignoreCase = true)) {
                dashBoardActivity.showOptionsLog()
            } else {
                // ScanCertificateChoiceListener relies on this order: index 0 is the personal
                // certificate and index 1 is scanning another employee.
                val items = arrayOf<CharSequence>(
                    "Provide Personal Certificate",
                    "Scan Employees Certificate"
                )

                // Creating and Building the Dialog
                val builder: AlertDialog.Builder = AlertDialog.Builder(dashBoardActivity)
                builder.setTitle("Choose")
                builder.setItems(items, ScanCertificateChoiceListener(this))
                // OK only closes the dialog; the choice is made by tapping an item.
                builder.setPositiveButton("OK", ScanCertificateDismissListener)
                val alertDialog: AlertDialog = builder.create()
                alertDialog.show()
            }
        } else {
            Toast.makeText(
                dashBoardActivity,
                "You are not connected to internet.",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Shows a toast telling the user how to allow the permission, and nothing else.
     */
    override fun onDenied(context: Context, deniedPermissions: ArrayList<String>) {
        Toast.makeText(
            dashBoardActivity,
            "Permission denied to use the camera. Please go to the Apps permissions setting to allow camera permission.",
            Toast.LENGTH_SHORT
        ).show()
    }
}
