/*
 * A JsonObjectRequest that sends the given JSONObject as a JSON body and reports back through the
 * supplied listeners. It also keeps dashBoardActivity, mUrl and isResume as private properties.
 */
package com.valreza.attendence.ui

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONObject

class VerifyRequest(
    private val dashBoardActivity: DashBoardActivity,
    private val mUrl: String,
    private val isResume: Boolean,
    method: Int,
    url: String,
    body: JSONObject,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(
    method,
    url,
    body,
    listener,
    errorListener
) {

    /**
     * Always an empty map; the body is the JSONObject passed to the superclass.
     */
    override fun getParams(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap()
        return params
    }

    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        // Content-Type is the only header sent, because this map replaces the request's headers.
        val headers: MutableMap<String, String> = HashMap()
        headers["Content-Type"] = "application/json"
        return headers
    }

    override fun getBodyContentType(): String {
        // Plain "application/json", with no charset parameter.
        return "application/json"
    }
}
