/*
 * Volley error listener with an empty handler, so every error is ignored.
 */
package com.valreza.attendence.ui

import com.android.volley.Response
import com.android.volley.VolleyError

object RegisterDeviceErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {

    }
}
