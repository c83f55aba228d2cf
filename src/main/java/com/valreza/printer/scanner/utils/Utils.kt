/*
 * Checks connectivity through ConnectionDetector; a null context throws NullPointerException.
 */
package com.valreza.printer.scanner.utils

import android.content.Context

class Utils {
    fun isConnectedToInternet(context: Context?): Boolean {
        val cd = ConnectionDetector(context!!)
        return cd.isConnectingToInternet()
    }
}
