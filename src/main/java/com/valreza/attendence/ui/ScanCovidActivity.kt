/*
 * Scans a 2D code with the back camera, POSTs its text to a server as a request header along with
 * the employee number, and reports the JSON outcome in an alert dialog or a toast. The decode
 * callback runs on the UI thread and checks isAlreadyInProgress, so a scan is ignored while a
 * request is still pending. Both Volley listeners reset that flag and dismiss the progress dialog.
 * The camera preview starts in onResume and its resources are released in onPause. Acknowledging a
 * success closes the activity, while errors leave it open for another scan.
 */
package com.valreza.attendence.ui

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.DecodeCallback
import com.budiyev.android.codescanner.ErrorCallback
import com.budiyev.android.codescanner.ScanMode
import com.valreza.attendence.Models.Utils
import com.valreza.attendence.R
import com.valreza.attendence.Volley_Controller
import com.google.android.gms.common.annotation.KeepName
import org.json.JSONObject

@KeepName
class ScanCovidActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate; onResume and onPause rely on that having happened first, which the
     * activity lifecycle order ensures.
     */
    lateinit var codeScanner: CodeScanner
    /**
     * Set to true at the start of sendNow and cleared only in the Volley response and error
     * listeners.
     */
    var isAlreadyInProgress = false
    /**
     * Replaced with a new dialog on every sendNow, so dismissDialog only ever closes the latest
     * one.
     */
    private var pDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scan_covid_activity)

        val scannerView: CodeScannerView = findViewById(R.id.scanner_view)
        codeScanner = CodeScanner(this, scannerView)
        codeScanner.camera = CodeScanner.CAMERA_BACK
        codeScanner.formats = CodeScanner.TWO_DIMENSIONAL_FORMATS
        codeScanner.autoFocusMode = AutoFocusMode.SAFE
        // In single mode decoding stops after one result, which is why the preview is restarted
        // after each scan and when the view is tapped.
        codeScanner.scanMode = ScanMode.SINGLE
        codeScanner.isAutoFocusEnabled = true
        codeScanner.isFlashEnabled = false

        codeScanner.decodeCallback = DecodeCallback {

            // Switching to the UI thread makes the flag check and the dialog creation in sendNow
            // run on the main thread.
            runOnUiThread {
                if (!isAlreadyInProgress) {
                    // sendNow sets the flag synchronously, so a decode posted right after this one
                    // sees it as true and is dropped.
                    sendNow(it.text);
                    codeScanner.startPreview()
                }
            }
        }
        codeScanner.errorCallback = ErrorCallback {
            runOnUiThread {
                Toast.makeText(this, "Camera initialization error: ${it.message}",
                    Toast.LENGTH_LONG).show()
            }
        }

        // Tapping restarts decoding, for example after a scan was dropped while a request was in
        // flight.
        scannerView.setOnClickListener {
            codeScanner.startPreview()
        }

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        codeScanner.startPreview()
    }

    override fun onPause() {
        // Releases the camera before the activity pauses; onResume starts the preview again.
        codeScanner.releaseResources()
        super.onPause()
    }

    internal fun sendNow(deviceInformation: String) {
        isAlreadyInProgress = true;
        pDialog = ProgressDialog(this)
        pDialog!!.setTitle("Please wait")
        pDialog!!.setMessage("Sending device data")
        pDialog!!.setCancelable(false)
        pDialog!!.show()
        // The employee number is passed as a query parameter, and the scanned text goes in a
        // header.
        val url: String =
                "http://api.example:8081/api/covid/updateInfo?empNo=" + Utils.GetEmployeeID();
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener<String?> { response ->
                    try {
                        // Cleared before parsing so that a malformed response still allows a new
                        // scan.
                        isAlreadyInProgress = false;
                        val jsonObject = JSONObject(response)
                        // Throws if "Success" or "Response" is missing or has the wrong type,
                        // which leads to the catch block and the retry toast.
                        val status = jsonObject.getBoolean("Success")
                        val message = jsonObject.getString("Response")

                        if (status) {
                            ShowSuccessDialog("Successfully", message)
                        } else {
                            ShowErrorDialog("Error", message)
                        }
                    } catch (e: Exception) {
                        Log.e("LoginUser", e.toString())
                        showError("Unable to send.Please try again")
                    }
                    // Runs after either branch, including parse failures.
                    dismissDialog()
                }, Response.ErrorListener { error ->
            isAlreadyInProgress = false;
            // Reached on a network failure, a non-success HTTP status or a timeout after the
            // retry.
            showError("Unable to send.Please try again")
            dismissDialog()
        }) {
            // the scanned device information is sent in the "url" header
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["url"] = deviceInformation
                params["Content-Type"] = "application/json"
                return params
            }

            override fun getBodyContentType(): String {
                return "application/json"
            }
        }
        // The first attempt times out after 60 s. Volley increases the timeout by timeout ×
        // multiplier, so the single retry waits 120 s, up to about three minutes before the error
        // listener runs.
        stringRequest.retryPolicy = DefaultRetryPolicy(60000, 1, 1.0f)
        // Volley delivers both listeners on the main thread, so they can touch dialogs directly.
        Volley_Controller.getInstance().addToRequestQueue(stringRequest)
    }

    /**
     * Only closes the alert, leaving the scanner open for another attempt.
     */
    fun ShowErrorDialog(title: String, message: String) {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle(title)
        alertDialog.setMessage(message)
        alertDialog.setPositiveButton("OK") { dialog, _ ->
            dialog.dismiss()
        }
        alertDialog.show()
    }

    fun ShowSuccessDialog(title: String, message: String) {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle(title)
        alertDialog.setMessage(message)
        alertDialog.setPositiveButton("OK") { dialog, _ ->
            dialog.dismiss()
            // A success ends the scanning screen once the user acknowledges it.
            finish()
        }
        alertDialog.show()
    }

    fun showError(message: String) {
        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Does nothing if no request has been sent yet or the dialog is already closed.
     */
    fun dismissDialog() {
        if (pDialog != null) {
            if (pDialog!!.isShowing) {
                pDialog!!.dismiss()
            }
        }
    }
}
