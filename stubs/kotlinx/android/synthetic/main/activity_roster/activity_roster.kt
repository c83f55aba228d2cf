// Stand-in for the kotlin-android-extensions synthetic view properties of layout activity_roster (the removed compiler plugin generated these).
package kotlinx.android.synthetic.main.activity_roster

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.valreza.attendence.R

val Activity.listview: RecyclerView get() = findViewById<RecyclerView>(R.id.listview)!!
