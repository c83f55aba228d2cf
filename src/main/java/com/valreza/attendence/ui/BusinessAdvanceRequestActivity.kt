/*
 * Shows a form for a business advance request. On submit, the title, amount and description fields
 * are read and checked in that order, and the first empty one stops the submit with a toast. If
 * all three are filled and the network check passes, generateBusinessRequest shows a
 * "Generating...." toast. The back button calls onBackPressed. GetMonthes stores a progress HUD in
 * pDialog, sends a GET through the shared Volley queue, and reads month_id and month_text from
 * each entry of the response's "Data" array.
 */
package com.valreza.attendence.ui

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.valreza.attendence.Models.StringUtils
import com.valreza.attendence.Models.Utils
import com.valreza.attendence.R
import com.valreza.attendence.Volley_Controller
import com.kaopiz.kprogresshud.KProgressHUD

import org.json.JSONObject

import java.util.Calendar

class BusinessAdvanceRequestActivity: AppCompatActivity() {
    /**
     * Stays null until GetMonthes creates the HUD; it is kept in a field so the Volley error
     * callback, which runs later, can reach it and dismiss it.
     */
    var pDialog: KProgressHUD? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.business_advance_layout)
        val spBusinessType = findViewById<Spinner>(R.id.spAdvanceType)
        spBusinessType.gravity = 4
        // An exception while the listener is attached is caught and only its message is read, so
        // onCreate still goes on to set up the buttons.
        try {
            val spAdvanceType = findViewById<Spinner>(R.id.spAdvanceType)
            spAdvanceType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                 }
                override fun onNothingSelected(parent: AdapterView<*>?) {      }
            }
        } catch (ex: Exception) {
            ex.message
        }

        val btnSubmitAdvanceRequest = findViewById<AppCompatButton>(R.id.btnSubmitAdvanceRequest)
        btnSubmitAdvanceRequest.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The fields are looked up and read at click time, not in onCreate, so the checks
                // see what the user typed just before pressing submit.
                val edtAdvanceTitle = findViewById<EditText>(R.id.edtAdvanceTitle)
                val advanceTitle = edtAdvanceTitle.text.toString()

                val edtAdvanceAmount = findViewById<EditText>(R.id.edtAdvanceAmount)
                val advanceAmount = edtAdvanceAmount.text.toString()

                val edtAdvanceDescription = findViewById<EditText>(R.id.edtAdvanceDescription)
                val advanceDescription = edtAdvanceDescription.text.toString()
                // Only the first failing check shows a toast: with both title and amount empty,
                // the user sees only "Title cannot be empty".
                if (StringUtils.isEmpty(advanceTitle)) {
                    Toast.makeText(this@BusinessAdvanceRequestActivity, "Title cannot be empty", Toast.LENGTH_LONG).show()
                } else if (StringUtils.isEmpty(advanceAmount)) {
                    Toast.makeText(this@BusinessAdvanceRequestActivity, "Amount cannot be empty", Toast.LENGTH_LONG).show()
                } else if(StringUtils.isEmpty(advanceDescription)) {
                    Toast.makeText(this@BusinessAdvanceRequestActivity, "Description cannot be empty", Toast.LENGTH_LONG).show()
                } else {
                    // When the network check returns false, the click ends with no message.
                    if (Utils.isNetWorkAvailable(this@BusinessAdvanceRequestActivity)) {
                        generateBusinessRequest()
                    }
                }
            }
        })
        val btnBack = findViewById<ImageView>(R.id.btnBack)
        btnBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {     onBackPressed() }
        })
    }
    private fun generateBusinessRequest() {
        Toast.makeText(this@BusinessAdvanceRequestActivity, "Generating....", Toast.LENGTH_LONG).show()
    }
    private fun GetMonthes() {
        // Because the HUD is cancellable, the user can close it before the request finishes.
        pDialog = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please wait").setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f).show()
        val url = "http://hr-attendance.example:8081/api/payroll/getSalaryMonths"
        val stringRequest = object : StringRequest(Request.Method.GET, url, object : Response.Listener<String> {
            override fun onResponse(response: String?) {
                try {
                    var jsonObject: JSONObject
                    val jsonResponse: JSONObject
                    // JSONObject throws on a null or malformed body, and the catch below takes
                    // that error, so nothing from the response is read.
                    jsonResponse = JSONObject(response)
                    // getBoolean throws if "Success" is missing; when it is false, the "Data"
                    // array is never read.
                    val Success = jsonResponse.getBoolean("Success")
                    val calendar = Calendar.getInstance()
                    if (Success) {
                        val jsonArray = jsonResponse.getJSONArray("Data")
                        // An empty array skips the loop entirely.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            val len = jsonArray.length()
                            for (i in 0 until len) {
                                val MonthId: String
                                val MonthText: String

                                jsonObject = jsonArray.getJSONObject(i)
                                // getString throws if an entry lacks the key, which stops the loop
                                // at that entry and passes control to the catch.
                                MonthId = jsonObject.getString("month_id")
                                MonthText = jsonObject.getString("month_text")
                            }
                        }
                    }
                } catch (ex: Exception) {
                    ex.message
                }
            }
        },
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError?) {
                    // The HUD is dismissed only if it exists and is still showing, which avoids
                    // acting on a null or already closed dialog.
                    if (pDialog != null && pDialog!!.isShowing()) pDialog!!.dismiss()
                }
            }
        ) {
        }
        // Each attempt gets a 25000 ms initial timeout, with Volley's default retry count and
        // backoff multiplier.
        stringRequest.setRetryPolicy(DefaultRetryPolicy(
            25000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        )
        Volley_Controller.getInstance().addToRequestQueue(stringRequest)
    }
}
