/*
 * Shows a dimmed, bottom-anchored dialog that pages through a list of notices in a ViewPager2,
 * with a "current of total" counter. The window size is set first, then its attributes are copied
 * into a LayoutParams, given bottom gravity, and assigned back. The counter is written in three
 * places: at setup, in the page-change callback, and in the left and right arrow handlers. Each of
 * these writes the same 1-based position.
 */
package com.valreza.attendence.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.valreza.attendence.Adapters.SliderAdapter
import com.valreza.attendence.Models.Notice
import com.valreza.attendence.R

class ShowDialog {
    companion object {
        /**
         * Lets Java callers invoke this as a static method on ShowDialog.
         */
        @JvmStatic
        fun openNoticeBoardDialog(context: Context, hrNotices: ArrayList<Notice>) {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.notice_board_dialog)
            dialog.setCancelable(true)
            val lp = WindowManager.LayoutParams()
            // Set before copyFrom so that the copied attributes already carry full width and
            // wrap-content height.
            dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            val window = dialog.window
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
            lp.copyFrom(dialog.window!!.attributes)
            lp.gravity = Gravity.BOTTOM
            dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog.window!!.setDimAmount(0.5f)
            dialog.window!!.attributes = lp
            // Changes the window's current attributes object in place after lp has been assigned.
            dialog.window?.attributes?.windowAnimations = R.style.DialogAnimation
            dialog.findViewById<ViewPager2>(R.id.mViewPager).adapter = SliderAdapter(hrNotices, dialog.findViewById(R.id.mViewPager))
            dialog.findViewById<ViewPager2>(R.id.mViewPager).clipToPadding = false
            dialog.findViewById<ViewPager2>(R.id.mViewPager).clipChildren = false
            // Keeps up to three pages on each side alive. With clipping turned off, neighbouring
            // pages can draw outside the padding.
            dialog.findViewById<ViewPager2>(R.id.mViewPager).offscreenPageLimit = 3
            // The first child of a ViewPager2 is its internal RecyclerView, and this removes its
            // overscroll glow.
            dialog.findViewById<ViewPager2>(R.id.mViewPager).getChildAt(0).overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            dialog.findViewById<LinearLayout>(R.id.tv_cancel).setOnClickListener({
                // Removes the dim before closing so that the screen behind is not left shaded.
                dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                dialog.dismiss()
            })
            // currentItem is 0-based, so a fresh pager shows "1 of N". An empty list shows "1 of
            // 0".
            var curPos: Int = dialog.findViewById<ViewPager2>(R.id.mViewPager).currentItem + 1
            var numOfPages: Int = hrNotices.size
            val counter = dialog.findViewById<TextView>(R.id.txtCounter)
            counter.text = "$curPos  of  $numOfPages"
            val title = dialog.findViewById<TextView>(R.id.txtHrHeader)
            title.setPaintFlags(title.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
            // Fires for swipes and for the arrow-driven currentItem changes below, so it also
            // rewrites the text those handlers set.
            dialog.findViewById<ViewPager2>(R.id.mViewPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    curPos = position + 1
                    counter.text = "$curPos  of  $numOfPages"
                }
            })

            dialog.findViewById<AppCompatImageView>(R.id.mSlideRight).setOnClickListener({
                var curPos = dialog.findViewById<ViewPager2>(R.id.mViewPager).currentItem
                // For example, with 5 notices at index 3 the pager moves to index 4 and shows "5
                // of 5". At index 4 nothing happens.
                if (curPos < hrNotices.size - 1) {
                    dialog.findViewById<ViewPager2>(R.id.mViewPager).currentItem = curPos + 1
                    counter.text = "${curPos + 1 + 1}  of  $numOfPages"
                }
            })
            dialog.findViewById<AppCompatImageView>(R.id.mSliderLeft).setOnClickListener({
                var curPos = dialog.findViewById<ViewPager2>(R.id.mViewPager).currentItem
                if (curPos > 0) {
                    dialog.findViewById<ViewPager2>(R.id.mViewPager).currentItem = curPos - 1
                    // curPos is the old index, and the new 1-based position is (curPos − 1) + 1 =
                    // curPos. For example, moving from index 2 to 1 shows "2 of N".
                    counter.text = "$curPos  of  $numOfPages"
                }
            })

            dialog.show()
        }
    }
}
