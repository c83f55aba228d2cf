/*
 * Shows an employee's kilometre balance and the USED entries of their history, fetched from the
 * server once the screen is created. onCreate sets up a vertical list and works out which employee
 * to ask about. getTravelingInfo then shows a cancellable spinner and sends a GET through the
 * shared Volley queue. Its response callback fills the balance and km labels and hands the
 * filtered list to KMdapter. The success and error callbacks both dismiss the spinner.
 */
package com.valreza.attendence.ui

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.valreza.attendence.Adapters.KMdapter
import com.valreza.attendence.Models.Config
import com.valreza.attendence.Models.StringUtils
import com.valreza.attendence.Models.Utils
import com.valreza.attendence.R
import com.valreza.attendence.Volley_Controller
import com.kaopiz.kprogresshud.KProgressHUD

import kotlinx.android.synthetic.main.activity_p_f_2.*

import org.json.JSONObject

class KiloMeterActivity : AppCompatActivity() {

    private var employeeNo: String?=null
    private var pDialog: KProgressHUD?=null
    private var adapter: KMdapter?=null
    /**
     * Replaced by a new empty list at the start of each getTravelingInfo call, and filled only in
     * the response callback.
     */
    private var historyItems: ArrayList<Modelpf>? =null
    private var linearLayoutManager: LinearLayoutManager?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_p_f_2)

        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager!!.orientation = RecyclerView.VERTICAL
        // The dividers use the layout manager's vertical orientation, so a line is drawn between
        // stacked rows.
        val dividerItemDecoration: DividerItemDecoration = DividerItemDecoration(
            recyclerview.getContext(),
            linearLayoutManager!!.orientation
        )

        recyclerview.addItemDecoration(dividerItemDecoration)
        recyclerview.layoutManager = linearLayoutManager

        employeeNo = intent.getStringExtra(Config.EmpNo)
        // The intent extra wins; when StringUtils.isEmpty reports it empty, the ID from
        // Utils.GetEmployeeID is used instead.
        if(StringUtils.isEmpty(employeeNo)){
            employeeNo = Utils.GetEmployeeID()
        }
        btnBack.setOnClickListener{
            finish()
        }

        // Must run after employeeNo is resolved, because employeeNo is built into the request URL.
        getTravelingInfo();
    }

    private fun getTravelingInfo() {
        historyItems = ArrayList()
        // setCancellable(true) lets the user close the spinner; the request keeps running and its
        // callback still updates the screen.
        pDialog = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Fetching data....")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()

        // The employee number goes in as the empErpId query value.
        val mUrl = "http://api-host.example:8081/api/employee/ppc/get?empErpId=" + employeeNo
        // An anonymous StringRequest subclass with no overrides; Volley delivers both listeners on
        // the main thread, so they can touch views directly.
        val request: StringRequest =
            object : StringRequest(Request.Method.GET, mUrl, Response.Listener { response ->
                try {
                    // A missing or non-boolean Success, or a missing PPCInfo or PPCHistory array,
                    // throws here and lands in the catch, so the labels and list stay as they
                    // were.
                    val jsonResponse = JSONObject(response)
                    val Success = jsonResponse.getBoolean("Success")
                    if (Success) {
                        val jsonArray = jsonResponse.getJSONArray("PPCInfo")
                        val jsonArrayHistory = jsonResponse.getJSONArray("PPCHistory")
                        // History is read only when PPCInfo has at least one entry, and only the
                        // first entry's POINTS is shown; for example, POINTS "120" becomes "120
                        // KMs".
                        if (jsonArray != null && jsonArray.length() > 0) {
                            var total = jsonArray.getJSONObject(0).getString("POINTS");
                            val balance = findViewById<TextView>(R.id.balance)
                            balance.text = total + " KMs"

                            for (i in 0 until jsonArrayHistory.length()) {
                                val jsonObject: JSONObject = jsonArrayHistory.getJSONObject(i)
                                val TICKETNO: String = jsonObject.getString("PPCHISTORY_TICKETNO")
                                val VALUE: String = jsonObject.getString("PPCHISTORY_VALUE")
                                val TYPE: String = jsonObject.getString("TYPE")
                                val CREATE_DATE: String = jsonObject.getString("PPCHISTORY_CREATE_DATE")

                                // Only rows whose TYPE is USED, in any letter case, reach the
                                // list; the fifth Modelpf argument is always an empty string.
                                if (TYPE.equals("USED", ignoreCase = true)) {
                                    historyItems!!.add(
                                        Modelpf(
                                            TICKETNO,
                                            VALUE,
                                            TYPE,
                                            CREATE_DATE,
                                            ""
                                        )
                                    )
                                }

                                // This runs for every history row, USED or not, so after the loop
                                // the km label holds the last row's VALUE; with an empty history
                                // it keeps its earlier text.
                                var km = findViewById<TextView>(R.id.km)
                                km.text = VALUE + " KMs"

                            }
                            // The adapter is built after the loop, so the list appears only once
                            // all rows have been read.
                            adapter =
                                KMdapter(
                                    this,
                                    historyItems as ArrayList<Modelpf>
                                )
                            recyclerview.adapter =  adapter
                        }
                    }
                } catch (e: Exception) {
                    e.message
                }
                // This sits outside the try, so the spinner is dismissed even when parsing fails.
                if (pDialog != null) pDialog!!.dismiss()
            }, Response.ErrorListener { error->
                if (pDialog != null) {
                    if (pDialog != null && pDialog!!.isShowing) pDialog!!.dismiss()
                }
            }) {
            }
        // 5000 ms timeout with one retry; Volley adds timeout times multiplier before retrying, so
        // the retry waits up to 10000 ms.
        request.retryPolicy =
            DefaultRetryPolicy(
                5000,
                1,
                1f
            )

        Volley_Controller.getInstance().addToRequestQueue(request)

    }
}
