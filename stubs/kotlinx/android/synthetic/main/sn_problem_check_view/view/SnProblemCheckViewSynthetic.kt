/*
 * Stand-in for the Kotlin Android Extensions synthetic views of layout sn_problem_check_view (the
 * plugin is not in the build): each property looks its view up by id.
 */
package kotlinx.android.synthetic.main.sn_problem_check_view.view

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.zrent.app.R

val View.edit_question_view: EditText get() = findViewById(R.id.edit_question_view)
val View.edit_wrapper: View get() = findViewById(R.id.edit_wrapper)
val View.question_close_btn: View get() = findViewById(R.id.question_close_btn)
val View.question_submit_btn: Button get() = findViewById(R.id.question_submit_btn)
val View.tv_editnums: TextView get() = findViewById(R.id.tv_editnums)
val View.question_recycler: RecyclerView get() = findViewById(R.id.question_recycler)
val View.questionview_title_tv: TextView get() = findViewById(R.id.questionview_title_tv)
