/*
 * A horizontal layout that inflates a SeekBar and a price label, then keeps the label centred over
 * the thumb. The label shows the stored price times progress/100, with two decimals and a suffix.
 * setPrice stores the total and the progress. A Handler post 100 ms after construction applies the
 * stored progress and positions the label once widths exist. getPrice reads the label back, so it
 * returns the scaled amount rather than the total.
 */
package com.dratetia.module.usedcartrader.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.dratetia.module.usedcartrader.R
import java.text.DecimalFormat

class TextSeekBar : LinearLayout {
    private lateinit var seekBar: SeekBar
    private lateinit var priceText: TextView
    /**
     * Set only by setPrice; until then, moving the bar shows 0.00.
     */
    private var price: Float = 0.toFloat()
    private var screenWidth: Int = 0
    /**
     * Kept so the delayed post can apply it. If setPrice runs after that post, its own
     * seekBar.progress assignment is what takes effect.
     */
    private var progress: Int = 0

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : super(context, attributeSet, defStyle) {
        init()
    }

    private fun init() {
        val root = LayoutInflater.from(context).inflate(R.layout.cluct_text_seekbar, this, true)
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        DisplayMetrics().apply {
            wm.defaultDisplay.getMetrics(this)
            screenWidth = widthPixels
        }
        priceText = root.findViewById(R.id.price)
        seekBar = root.findViewById(R.id.seekbar)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Worked example: price 20 and progress 35 give 7.00 followed by the suffix.
                priceText.text = DecimalFormat("0.00").format((price * progress / 100).toDouble()) + "万"
                updateTextPosition()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        // Runs once, 100 ms after construction, so widths are laid out. It also applies the
        // progress stored by setPrice.
        Handler().postDelayed({
            seekBar.progress = progress
            updateTextPosition()
        }, 100)


    }

    private fun updateTextPosition() {
        val textW = priceText.width
        val thumb: Drawable = seekBar.thumb
        // thumb.bounds.left is the thumb's x inside the SeekBar, and half the width difference
        // centres the label on it. Worked example: thumb 40 and label 60 give −10 + left.
        val offset = ((thumb.intrinsicWidth - textW) / 2 + thumb.bounds.left).toFloat()
        // Adding seekBar.x converts the offset into this layout's coordinates.
        priceText.x = offset + seekBar.x
    }

    @SuppressLint("SetTextI18n")
    fun setPrice(s: String, progress: Int) {
        // parseFloat throws NumberFormatException when s is not numeric.
        price = java.lang.Float.parseFloat(s)
        priceText.text = DecimalFormat("0.00").format((price * progress / 100).toDouble()) + "万"
        this.progress = progress
        // If the value changes, this can also fire onProgressChanged, which rewrites the same text
        // and moves the label.
        seekBar.progress = progress
    }

    /**
     * Returns the two-decimal scaled amount shown in the label, not the stored total.
     */
    fun getPrice(): String = priceText.text.toString().replace("万", "")

}
