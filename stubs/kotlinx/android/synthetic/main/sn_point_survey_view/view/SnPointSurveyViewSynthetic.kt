/*
 * Stand-in for the Kotlin Android Extensions synthetic views of layout sn_point_survey_view (the
 * plugin is not in the build): each property looks its view up by id.
 */
package kotlinx.android.synthetic.main.sn_point_survey_view.view

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.zrent.app.R
import com.rentatix.sinan.view.common.SNExtraInputView

val View.btn_close: View get() = findViewById(R.id.btn_close)
val View.question_submit_btn: Button get() = findViewById(R.id.question_submit_btn)
val View.tv_title: TextView get() = findViewById(R.id.tv_title)
val View.tv_content: TextView get() = findViewById(R.id.tv_content)
val View.snExtraInputView: SNExtraInputView get() = findViewById(R.id.snExtraInputView)
val View.layout_point_container: LinearLayout get() = findViewById(R.id.layout_point_container)
