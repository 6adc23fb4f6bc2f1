/*
 * Wraps a two-button RadioGroup and reports the choice as an Int through OnSexSelectedListener: 1
 * for rb_man and 0 for rb_woman. setSexListener checks rb_man as the default before storing the
 * listener. setBigTypeView switches both buttons between two fixed sizes.
 */
package cn.branonex.baojia.ui.fragment.ask_result.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import cn.branonex.baojia.R
import com.dratetia.support.common.util.DensityUtils

class ManOrWomenSelectView : LinearLayout {
    private lateinit var mainView: View
    private lateinit var rbMan: RadioButton
    private lateinit var rbWoman: RadioButton
    /**
     * Null until setSexListener is called, and while it is null, checked changes are not reported.
     */
    private var sexListener: OnSexSelectedListener? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        mainView = LayoutInflater.from(context).inflate(R.layout.bj_widget_man_women_select_view, this, true)

        rbMan = mainView.findViewById(R.id.rb_man)
        rbWoman = mainView.findViewById(R.id.rb_woman)
        val rgGroup = mainView.findViewById<RadioGroup>(R.id.rg_group)
        // Any other id, such as -1 after the group is cleared, reports nothing.
        rgGroup.setOnCheckedChangeListener { _, checkId ->
            if (checkId == R.id.rb_man) {
                sexListener?.onResult(1)
            } else if (checkId == R.id.rb_woman) {
                sexListener?.onResult(0)
            }
        }
    }

    fun setSexListener(sexListener: OnSexSelectedListener) {
        // Because rb_man is checked before the listener is stored, the first default check is not
        // reported. If rb_woman is checked when a new listener arrives, the previous listener
        // receives 1.
        mainView.findViewById<RadioButton>(R.id.rb_man).isChecked = true
        this.sexListener = sexListener
    }

    /**
     * Receives 1 or 0 from the group's checked-change callback.
     */
    interface OnSexSelectedListener {
        fun onResult(value: Int)
    }

    /**
     * @param isBigType 是否使用大尺寸样式
     */
    fun setBigTypeView(isBigType: Boolean) {
        // The casts require both buttons to be direct children of a RadioGroup. Large mode uses 65
        // by 22.5 dp and 14sp text, and small mode uses 52 by 18 dp and 11sp text.
        if (isBigType) {
            (rbMan.layoutParams as RadioGroup.LayoutParams).apply {
                width = DensityUtils.dp(65F)
                height = DensityUtils.dp(22.5F)
            }.run {
                // Assigning the params back is what requests a new layout; changing their fields
                // alone would not.
                rbMan.layoutParams = this
            }
            rbMan.textSize = 14F
            (rbWoman.layoutParams as RadioGroup.LayoutParams).apply {
                width = DensityUtils.dp(65F)
                height = DensityUtils.dp(22.5F)
            }.run {
                rbWoman.layoutParams = this
            }
            rbWoman.textSize = 14F
        } else {
            (rbMan.layoutParams as RadioGroup.LayoutParams).apply {
                width = DensityUtils.dp(52F)
                height = DensityUtils.dp(18F)
            }.run {
                rbMan.layoutParams = this
            }
            rbMan.textSize = 11F
            (rbWoman.layoutParams as RadioGroup.LayoutParams).apply {
                width = DensityUtils.dp(52F)
                height = DensityUtils.dp(18F)
            }.run {
                rbWoman.layoutParams = this
            }
            rbWoman.textSize = 11F
        }
    }
}
