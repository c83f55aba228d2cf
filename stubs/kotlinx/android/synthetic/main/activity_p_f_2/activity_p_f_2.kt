// Stand-in for the kotlin-android-extensions synthetic view properties of layout activity_p_f_2 (the removed compiler plugin generated these).
package kotlinx.android.synthetic.main.activity_p_f_2

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valreza.attendence.R

val Activity.recyclerview: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerview)!!
val Activity.btnBack: View get() = findViewById<View>(R.id.btnBack)!!
