/*
 * Dismisses the AlertDialog passed in at construction on any click of the view it is set on.
 */
package com.valreza.attendence.ui

import android.view.View

import androidx.appcompat.app.AlertDialog

class OptionsDialogClickListener(private val alertDialog: AlertDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        alertDialog.dismiss()
    }
}
