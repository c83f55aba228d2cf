/*
 * Shows a dashboard of cards that each open another screen, with the activity itself acting as the
 * one click listener and routing taps by view id in onClick. onCreate must inflate the layout
 * before any findViewById call, then registers the five cards and the back image. For one
 * particular application id the btnpf1 card is hidden. The attendance and pay slip screens receive
 * an empty employee number extra, and attendance also receives a name from
 * Utils.GetEmployeeName().
 */
package com.valreza.attendence.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.valreza.attendence.BuildConfig
import com.valreza.attendence.Models.Config
import com.valreza.attendence.Models.Utils
import com.valreza.attendence.R

class UserControl : AppCompatActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.subdashbord)
        // The comparison ignores case, so only builds with that id lose the card; once gone it
        // takes no touches even though its listener is still set below.
        if (BuildConfig.APPLICATION_ID.equals("com.tnblibertypower.attendance", true)) {
            findViewById<CardView>(R.id.btnpf1).visibility = View.GONE
        }

        findViewById<CardView>(R.id.vAttendance).setOnClickListener(this)
        findViewById<CardView>(R.id.btnsalery).setOnClickListener(this)
        findViewById<CardView>(R.id.btnpf).setOnClickListener(this)
        findViewById<CardView>(R.id.btnpf1).setOnClickListener(this)
        findViewById<CardView>(R.id.rosterlayout).setOnClickListener(this)
        findViewById<ImageView>(R.id.btnBack).setOnClickListener(this)

    }

    /**
     * Ids with no branch fall through to the empty else and do nothing.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.rosterlayout -> {
                startActivity(Intent(this, RosterActivity::class.java))
            }
            R.id.vAttendance -> {
                val intent = Intent(this, AttendanceActivity::class.java)
                intent.putExtra(Config.EmpNo, "")
                intent.putExtra(Config.Name, Utils.GetEmployeeName())
                startActivity(intent)
            }
            R.id.btnsalery -> {
                val intent = Intent(this, PaySlipActivity::class.java)
                intent.putExtra(Config.EmpNo, "")
                startActivity(intent)
            }
            R.id.btnpf -> {
                val intent = Intent(this, ProvidentFundActivity::class.java)
                startActivity(intent)
            }
            R.id.btnpf1 -> {
                startActivity(Intent(this, KiloMeterActivity::class.java))
            }

            R.id.btnBack -> finish()
            else -> {
            }
        }

    }
}
