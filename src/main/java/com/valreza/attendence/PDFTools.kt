/*
 * Fetches a month's salary-slip PDF and hands it to an external viewer. downloadAndOpenPDF opens a
 * copy already in the app's external Downloads folder. Otherwise it shows a progress dialog,
 * registers a completion receiver and enqueues a DownloadManager request, then opens the finished
 * file through a FileProvider content URI. Both open methods fire ACTION_VIEW intents and set the
 * shared isAlreadyOpened flag. isPDFSupported checks whether any viewer exists, and GetFileInfo
 * reads a server-suggested file name off the main thread.
 */
package com.valreza.attendence

import android.app.AlertDialog
import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

object PDFTools {
    /**
     * Set to true once either open method has launched a viewer; no method here resets it.
     */
    private var isAlreadyOpened = false
    private const val PDF_MIME_TYPE = "application/pdf"
    private const val HTML_MIME_TYPE = "text/html"
    private const val TAG = "PDFTools"
    /**
     * openPDFThroughGoogleDrive appends the URL-encoded remote PDF address to this prefix.
     */
    private const val GOOGLE_DRIVE_PDF_READER_PREFIX = "http://drive.google.com/viewer?url="

    /**
     * Member extension, so it can only be called where PDFTools is in receiver scope.
     */
    fun Context.toast(message: CharSequence) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    fun showPDFUrl(context: Context, pdfUrl: String, monthName: String) {
        downloadAndOpenPDF(context, pdfUrl, monthName)
    }

    fun downloadAndOpenPDF(context: Context, pdfUrl: String?, monthName: String) {
        // For monthName "March" this gives "SalarySlip_March.pdf", used both for the cache check
        // and as the download destination.
        val pdfname = "SalarySlip_$monthName" + ".pdf"

        // Target file in the app's external Downloads directory
        val file = File(
            context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
            pdfname
        )
        Log.e("PDFTools", "File Path:"+file)
        // An existing file for the month is opened directly, so it is never downloaded again.
        if (file.exists()) {
            // Other apps cannot be handed a file: URI on recent Android versions, so the file is
            // shared as a content URI whose authority must match a declared provider.
            val uriFromFile = FileProvider.getUriForFile(
                context,
                "com.tnblibertypower.attendance.GenericFileProvider",
                file
            )
            openPDF(context, uriFromFile)
        } else {
            // PopupProgress present until the dialog is dismissed
            val dialog =
                  ProgressDialog.show(context, "loading...", "Please Wait", true)

            // Create a request for the download manager
            val pdfDownloadReq =
                DownloadManager.Request(Uri.parse(pdfUrl))
                    .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, pdfname)


            val manager =
                context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // Create a broadcast receiver for when the file finished downloading
            context.registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(ctxt: Context, intent: Intent) {
                    // Any broadcast after the first, handled one finds the dialog dismissed and
                    // returns.
                    if (!dialog.isShowing()) {
                        return
                    }

                    ctxt.unregisterReceiver(this)
                    dialog.dismiss()
                    // If the extra is absent, -1 matches no download, moveToFirst is false and
                    // nothing opens.
                    val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                    val c =
                        manager.query(DownloadManager.Query().setFilterById(id))
                    if (c.moveToFirst()) {
                        val status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        // Any other status leaves the dialog dismissed with no viewer and no
                        // message.
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            val uriFromFile = FileProvider.getUriForFile(
                                ctxt,
                                "com.tnblibertypower.attendance.GenericFileProvider",
                                file
                            )
                            openPDF(ctxt, uriFromFile)
                        }
                    }
                    // Closed on every path that reaches here, whether or not a row was found.
                    c.close()
                }
            }, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
            // Enqueue the request
            manager.enqueue(pdfDownloadReq)
        }


    }


    /**
     * Passing null for "No" makes that button only dismiss the dialog.
     */
    fun askToOpenPDFThroughGoogleDrive(context: Context, pdfUrl: String) {
        AlertDialog.Builder(context).setTitle("Open GoogleDrive ")
            .setMessage("are you agree? ")
            .setNegativeButton("No", null)
            .setPositiveButton("Yes", object : DialogInterface.OnClickListener {
                override fun onClick(dialog:DialogInterface, which:Int) {
                    openPDFThroughGoogleDrive(context, pdfUrl)
                }
            }).show()
    }

    fun openPDFThroughGoogleDrive(context: Context, pdfUrl: String) {
        val i = Intent(Intent.ACTION_VIEW)
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        i.setDataAndType(
            Uri.parse(GOOGLE_DRIVE_PDF_READER_PREFIX + Uri.encode(pdfUrl)), "text/html"
        )
        context.startActivity(i)
        isAlreadyOpened = true
    }

    /**
     * localUri is expected to be a FileProvider content URI; the read-grant flag lets the chosen
     * viewer open it.
     */
    fun openPDF(context: Context, localUri: Uri?) {
        val i = Intent(Intent.ACTION_VIEW)
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        i.setDataAndType(localUri, PDF_MIME_TYPE)
        context.startActivity(i)
        isAlreadyOpened = true
    }

    fun isPDFSupported(context: Context): Boolean {
        val i = Intent(Intent.ACTION_VIEW)
        // The file need not exist, since the intent is only resolved and never started.
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "salary_slip.pdf")
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        i.setDataAndType(Uri.fromFile(file), PDF_MIME_TYPE)
        val list: List<ResolveInfo> = context.packageManager.queryIntentActivities(i,
            PackageManager.MATCH_DEFAULT_ONLY)
        // True when at least one activity accepting CATEGORY_DEFAULT can view a PDF.
        return list.size > 0
    }
    /**
     * Takes a URL string and resolves to a file name for it, or null on failure.
     */
    class GetFileInfo : AsyncTask<String, Int, String>() {
        override fun doInBackground(vararg urls: String): String? {
            var url: URL
            var ret: String? = null
            try {
                url = URL(urls[0])
                val conn = url.openConnection() as HttpURLConnection
                conn.connect()
                conn.instanceFollowRedirects = false
                if (conn.getHeaderField("Content-Disposition") != null) {
                    val depo = conn.getHeaderField("Content-Disposition")

                    // For `attachment; filename="slip.pdf"` the split gives `"slip.pdf"`, then
                    // quotes are stripped and whitespace trimmed to slip.pdf.
                    val depoSplit =
                        depo.split("filename=".toRegex()).toTypedArray()
                    val fileName =
                        depoSplit[1].replace("filename=", "").replace("\"", "")
                            .trim { it <= ' ' }
                    ret = fileName

                } else {
                    // Fallback when the server sends no Content-Disposition header; isPDFSupported
                    // probes the same name.
                    ret = "salary_slip.pdf"
                }
            } catch (e1: MalformedURLException) {
                e1.printStackTrace()
            } catch (e1: IOException) {
            }

            return ret
        }

        override fun onPreExecute() {
            super.onPreExecute()
        }

        /**
         * The result is passed on unused.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
        }
    }

}
