/*
 * Reports whether any network the device knows of is in the CONNECTED state by scanning
 * ConnectivityManager's full network list; it checks connection state only, not actual internet
 * reachability.
 */
package com.valreza.printer.scanner.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

class ConnectionDetector(private val _context: Context) {

    fun isConnectingToInternet(): Boolean {
        val connectivity = _context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (connectivity != null) {
            val info = connectivity.allNetworkInfo
            if (info != null)
                for (networkInfo in info)
                    // Returns on the first connected network, and an empty list gives false.
                    if (networkInfo.state == NetworkInfo.State.CONNECTED) {
                        return true
                    }
        }
        return false
    }
}
