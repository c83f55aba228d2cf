/*
 * Volley error listener whose handler is empty, so errors are dropped.
 */
package com.valreza.attendence.ui

import com.android.volley.Response
import com.android.volley.VolleyError

object LatestTimeErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {

    }
}
