/*
 * Sends a JSON POST-or-other request whose body is the given JSONObject, with JSON as the declared
 * content type.
 */
package com.valreza.attendence.ui

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONObject

class RegisterDeviceRequest(
    private val dashBoardActivity: DashBoardActivity,
    private val registerDeviceUrl: String,
    method: Int,
    url: String,
    body: JSONObject,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(method, url, body, listener, errorListener) {

    /**
     * Returns an empty map; the body comes from the JSONObject handed to JsonObjectRequest.
     */
    override fun getParams(): MutableMap<String, String> {
        return HashMap()
    }

    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        // Only Content-Type is sent, because this map replaces the request's headers.
        val params: MutableMap<String, String> = HashMap()
        params["Content-Type"] = "application/json"
        return params
    }

    override fun getBodyContentType(): String {
        // Plain "application/json", with no charset parameter.
        return "application/json"
    }
}
