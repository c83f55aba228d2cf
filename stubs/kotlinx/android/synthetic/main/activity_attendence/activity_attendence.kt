// Stand-in for the kotlin-android-extensions synthetic view properties of layout activity_attendence (the removed compiler plugin generated these).
package kotlinx.android.synthetic.main.activity_attendence

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valreza.attendence.R

val Activity.tvTitle: TextView get() = findViewById<TextView>(R.id.tvTitle)!!
val Activity.attendanceGridView: RecyclerView get() = findViewById<RecyclerView>(R.id.attendanceGridView)!!
val Activity.fabFilter: View get() = findViewById<View>(R.id.fabFilter)!!
val Activity.fabChangeTime: View get() = findViewById<View>(R.id.fabChangeTime)!!
val Activity.txtTimeDuration: TextView get() = findViewById<TextView>(R.id.txtTimeDuration)!!
val Activity.btnBack: View get() = findViewById<View>(R.id.btnBack)!!
