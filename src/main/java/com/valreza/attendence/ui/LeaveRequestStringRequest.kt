/*
 * StringRequest subclass that passes method, url and both listeners unchanged to StringRequest and
 * overrides nothing. It keeps dashBoardActivity and mUrl as private properties, apart from the
 * superclass url.
 */
package com.valreza.attendence.ui

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class LeaveRequestStringRequest(
    private val dashBoardActivity: DashBoardActivity,
    private val mUrl: String,
    method: Int,
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(method, url, listener, errorListener)
