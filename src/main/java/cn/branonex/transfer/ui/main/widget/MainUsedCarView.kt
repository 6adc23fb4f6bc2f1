/*
 * Builds a white vertical home-screen section from a MainConfigModel, with an optional title row
 * and "more" link, a flow of text tags, two large images and four small images. Each constructor
 * inflates a fixed layout into this view, caches its child views and records the display width.
 * setDataToView then walks model.list and sends each entry, by its type string, to the tag,
 * large-image or small-image builder. Those builders size their views from the cached width, so
 * binding must happen first, which every constructor ensures. Each click logs an event through
 * EventTracker and opens the item's url with CommonBrowserActivity.
 */
package cn.branonex.transfer.ui.main.widget

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.branonex.transfer.R
import cn.branonex.transfer.app.CustomApplication
import cn.branonex.transfer.app.EventTracker
import cn.branonex.transfer.model.main.NormalImgTextModel
import cn.branonex.transfer.model.main.MainConfigModel
import cn.branonex.transfer.ui.CommonBrowserActivity
import cn.branonex.transfer.util.ViewHelpersKt.loadImage

import com.dratetia.libraries.clui.flow.FlowLayout
import com.dratetia.support.common.util.DensityUtils

/**
 * 二手车
 */
class MainUsedCarView : LinearLayout {
    /**
     * Display width in pixels, read once in bindViews and not refreshed afterwards; every tag and
     * image size is computed from it when data is set.
     */
    private var screenWidth: Int = 0
    /**
     * Holds the generated tag views; it is cleared and refilled on each setConditionLayout call.
     */
    private lateinit var flCondition: FlowLayout
    private lateinit var titleView: TextView
    private lateinit var moreView: TextView
    private lateinit var inflater: LayoutInflater
    private lateinit var bigPic1: ImageView
    private lateinit var bigPic2: ImageView
    private lateinit var smallPic1: ImageView
    private lateinit var smallPic2: ImageView
    private lateinit var smallPic3: ImageView
    private lateinit var smallPic4: ImageView
    private lateinit var titleRlView: RelativeLayout
    private lateinit var imgLayout1: LinearLayout
    private lateinit var imgLayout2: LinearLayout

    /**
     * All three constructors call initView, so every lateinit view field is bound before
     * setDataToView can touch it; reading an unbound lateinit field would throw.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView(){
        orientation = LinearLayout.VERTICAL
        setBackgroundResource(R.color.white)
        // With attachToRoot set to true, the layout's children are added to this LinearLayout and
        // the returned view is this view itself, so the later lookups search those children.
        val view = LayoutInflater.from(context).inflate(R.layout.widget_old_car_main, this, true)
        bindViews(view)
    }

    private fun bindViews(view: View) {
        // The context must be an Activity, since the cast below throws ClassCastException for any
        // other Context; the width comes from that Activity's default display.
        val dm = DisplayMetrics()
        ((context) as Activity).windowManager.defaultDisplay.getMetrics(dm)
        screenWidth = dm.widthPixels
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        flCondition = view.findViewById<FlowLayout>(R.id.fl_condition)
        titleView = view.findViewById<TextView>(R.id.tv_title)
        moreView = view.findViewById<TextView>(R.id.tv_more)
        bigPic1 = view.findViewById<ImageView>(R.id.pic_1_big)
        bigPic2 = view.findViewById<ImageView>(R.id.pic_2_big)
        smallPic1 = view.findViewById<ImageView>(R.id.pic_1_small)
        smallPic2 = view.findViewById<ImageView>(R.id.pic_2_small)
        smallPic3 = view.findViewById<ImageView>(R.id.pic_3_small)
        smallPic4 = view.findViewById<ImageView>(R.id.pic_4_small)
        titleRlView = view.findViewById<RelativeLayout>(R.id.rl_title)
        imgLayout1 = view.findViewById<LinearLayout>(R.id.ll_img1)
        imgLayout2 = view.findViewById<LinearLayout>(R.id.ll_img2)
    }

    /**
     * 条件标签
     */
    private fun setConditionLayout(list: List<NormalImgTextModel>?) {
        // Old tags are removed first, so repeated calls replace the tags instead of appending to
        // them; a null or empty list leaves the flow empty and GONE.
        flCondition.removeAllViews()
        if (list != null && !list.isEmpty()) {
            flCondition.visibility = View.VISIBLE
            for (i in 0 until list.size) {
                val item = list[i]
                val conItem = createConditionItem(item.text,i,item.url)
                flCondition.addView(conItem)
            }
        } else {
            flCondition.visibility = View.GONE
        }
    }

    /**
     * A null or empty title hides the whole title row; otherwise the "more" text and click action
     * are set. Entries of model.list are matched by type: "2" gives tags, "3" large images and "4"
     * small images. Entries of other types and entries with null data are skipped. When several
     * entries share a type they are applied in list order, and each later one overwrites the
     * earlier one's views.
     */
    fun setDataToView(model: MainConfigModel){

        if (TextUtils.isEmpty(model.title)){
            titleRlView.visibility = View.GONE
        }else{
            titleRlView.visibility = View.VISIBLE
            titleView.text = model.title
            // When more is null the text becomes null, which a TextView shows as empty.
            moreView.text = model.more?.text
            moreView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view : View){
                    EventTracker.onEvent(CustomApplication.getInstance(),"300_shouye_usedcar","查看更多")
                    // model is captured by the listener, so the url is read from it at click time.
                    CommonBrowserActivity.openUrl(view.context,model.more?.url)
                }
            })
        }
        val list = model.list
        if (list != null) {
            for (oo in list) {
                if (TextUtils.equals("2",oo.type)){
                    val data = oo.data
                    if (data != null){
                        setConditionLayout(data)
                    }
                }
                if (TextUtils.equals("3",oo.type)){
                    val data = oo.data
                    if (data != null) {
                        setBigImg(data)
                    }
                }
                if (TextUtils.equals("4",oo.type)){
                    val data = oo.data
                    if (data != null) {
                        setSmallImg(data)
                    }
                }
            }
        }
    }

    /**
     * 2个大图
     */
    private fun setBigImg(list: List<NormalImgTextModel>) {
        // Two images fill the width minus 40dp and keep a 160:75 ratio. For example, with a 1080px
        // screen and dip2px(40f) returning 120, the width is (1080-120)/2=480 and the height is
        // 480*75/160=225. Multiplying before dividing keeps integer precision.
        val picWidth = (screenWidth - DensityUtils.dip2px(40f)) / 2
        val picHeight = picWidth*75/160

        // The cast assumes the image's parent is a LinearLayout and throws otherwise.
        val layoutParams1 = bigPic1.layoutParams as LinearLayout.LayoutParams
        layoutParams1.width = picWidth
        layoutParams1.height = picHeight
        bigPic1.layoutParams = layoutParams1

        val layoutParams2 = bigPic2.layoutParams as LinearLayout.LayoutParams
        layoutParams2.width = picWidth
        layoutParams2.height = picHeight
        // Only the second image gets margins: a 10dp left gap from the first image, plus 15dp
        // above and below.
        layoutParams2.setMargins(DensityUtils.dip2px(10f),DensityUtils.dip2px(15f),0,DensityUtils.dip2px(15f))
        bigPic2.layoutParams = layoutParams2

        // Only the first two items are used and extra items are ignored. If fewer items arrive, an
        // image with no item keeps whatever image and click listener it already had.
        for (i in 0 until list.size) {
            val item = list[i]
            if (i == 0){
                loadImage(bigPic1, item.img)
                // Each listener captures its own item, so every image opens its own url and logs
                // its own label.
                bigPic1.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View){
                        EventTracker.onEvent(CustomApplication.getInstance(),"300_shouye_usedcar","图片1")
                        CommonBrowserActivity.openUrl(view.context,item.url)
                    }
                })
            }
            if (i == 1){
                loadImage(bigPic2, item.img)
                bigPic2.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        EventTracker.onEvent(CustomApplication.getInstance(),"300_shouye_usedcar","图片2")
                        CommonBrowserActivity.openUrl(view.context,item.url)
                    }
                })
            }
        }
    }

    /**
     * 小图
     */
    private fun setSmallImg(list: List<NormalImgTextModel>) {
        // Four images share the width minus 60dp and keep a 78:50 ratio. For example, with a
        // 1080px screen and dip2px(60f) returning 180, the width is (1080-180)/4=225 and the
        // height is 225*50/78=144 after integer truncation.
        val picWidth = (screenWidth - DensityUtils.dip2px(60f)) / 4
        val picHeight = picWidth*50/78

        val layoutParams1 = smallPic1.layoutParams as LinearLayout.LayoutParams
        layoutParams1.width = picWidth
        layoutParams1.height = picHeight
        smallPic1.layoutParams = layoutParams1

        val layoutParams2 = smallPic2.layoutParams as LinearLayout.LayoutParams
        layoutParams2.width = picWidth
        layoutParams2.height = picHeight
        // Images two to four each get a 10dp left margin, which gives three gaps between the four
        // images.
        layoutParams2.setMargins(DensityUtils.dip2px(10f),0,0,0)
        smallPic2.layoutParams = layoutParams2

        val layoutParams3 = smallPic3.layoutParams as LinearLayout.LayoutParams
        layoutParams3.width = picWidth
        layoutParams3.height = picHeight
        layoutParams3.setMargins(DensityUtils.dip2px(10f),0,0,0)
        smallPic3.layoutParams = layoutParams3

        val layoutParams4 = smallPic4.layoutParams as LinearLayout.LayoutParams
        layoutParams4.width = picWidth
        layoutParams4.height = picHeight
        layoutParams4.setMargins(DensityUtils.dip2px(10f),0,0,0)
        smallPic4.layoutParams = layoutParams4

        // Only indexes 0 to 3 are used. Images with no matching item keep their earlier state.
        for (i in 0 until list.size) {
            val item = list[i]
            if (i == 0){
                loadImage(smallPic1, item.img)
                smallPic1.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        EventTracker.onEvent(CustomApplication.getInstance(),"300_shouye_usedcar","图片3")
                        CommonBrowserActivity.openUrl(view.context,item.url)
                    }
                })
            }
            if (i == 1){
                loadImage(smallPic2, item.img)
                // For the last three slots, click handling goes to listener objects built from the
                // item instead of to inline listeners.
                smallPic2.setOnClickListener(UsedCarItemClickListener(item))
            }
            if (i == 2){
                loadImage(smallPic3, item.img)
                smallPic3.setOnClickListener(UsedCarItemClickListener3(item))
            }
            if (i == 3){
                loadImage(smallPic4, item.img)
                smallPic4.setOnClickListener(UsedCarItemClickListener2(item))
            }
        }
    }

    /**
     * Each tag is a wrapper cell a quarter of the screen wide, with 4dp padding, holding a
     * narrower centred TextView. For example, on a 1080px screen, with dip2px(12f)=36 and
     * dip2px(44f)=132, the cell is (1080-36)/4=261px and the label is (1080-132)/4=237px.
     */
    private fun createConditionItem(text: String,position:Int,url:String): View {
        val itemWidth = (screenWidth - DensityUtils.dip2px(12f)) / 4
        val tagWidth = (screenWidth - DensityUtils.dip2px(44f)) / 4
        val layout = LinearLayout(context)
        val params = LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
        layout.gravity = Gravity.CENTER
        layout.setPadding(DensityUtils.dip2px(4f), DensityUtils.dip2px(4f), DensityUtils.dip2px(4f), DensityUtils.dip2px(4f))
        layout.layoutParams = params

        val tv = TextView(context)
        tv.background = resources.getDrawable(R.drawable.selector_default_gray_bg_light_rounded_rectangle)
        val tvLayoutParams = LinearLayout.LayoutParams(tagWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
        tv.gravity = Gravity.CENTER
        tv.layoutParams = tvLayoutParams
        tv.setPadding(0, DensityUtils.dip2px(5f), 0, DensityUtils.dip2px(5f))
        tv.setTextColor(resources.getColor(R.color.c6))
        tv.textSize = 12f
        tv.text = text
        // The label stays on one line and ends with an ellipsis, so long text is cut at the fixed
        // tag width instead of making the cell taller.
        tv.setSingleLine()
        tv.ellipsize = TextUtils.TruncateAt.END
        tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View){
                // The tag's own text is used as the event label, so every tag logs a different
                // value.
                EventTracker.onEvent(CustomApplication.getInstance(),"300_shouye_usedcar",text)
                CommonBrowserActivity.openUrl(view.context,url)
            }
        })
        layout.addView(tv)
        return layout
    }
}
