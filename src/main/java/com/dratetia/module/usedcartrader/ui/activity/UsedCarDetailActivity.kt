/*
 * Shows the detail screen for one used car. It reads the partner and car ids from the launching
 * intent and gets a UsedCarDetailViewModel. It then wires a RecyclerView with its adapter and
 * scroll observer and asks the view model for the detail. Results come back through LiveData
 * observers, which drive the loading view, toasts, phone dialing, seller tip popups and collect
 * events. Collect results go out on EventBus as CollectEvent and come back through loadCollect,
 * which redraws the button. The companion's orderFrom is shared state, read when dialing, querying
 * the channel and opening the floor price page.
 */
package com.dratetia.module.usedcartrader.ui.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.dratetia.clshare.impl.ShareHandler
import com.dratetia.clshare.impl.SharePlatform
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.adpter.UsedCarDetailAdapter
import com.dratetia.module.usedcartrader.adpter.provider.UsedCarImageProvider
import com.dratetia.module.usedcartrader.event.CollectEvent
import com.dratetia.module.usedcartrader.livedata.CallbackObserver
import com.dratetia.module.usedcartrader.model.ReportImagesBean
import com.dratetia.module.usedcartrader.model.ButtonInfo
import com.dratetia.libraries.clui.tips.ToastUtils
import com.dratetia.module.usedcartrader.model.UsedCarDetailModel
import com.dratetia.module.usedcartrader.share.ShareContentProvider
import com.dratetia.module.usedcartrader.share.ShareDialog
import com.dratetia.module.usedcartrader.state.ListState
import com.dratetia.module.usedcartrader.ui.base.BaseActivity
import com.dratetia.module.usedcartrader.utils.CarDetailScrollObserver
import com.dratetia.module.usedcartrader.utils.EventTracker
import com.dratetia.module.usedcartrader.utils.LinkOpener
import com.dratetia.module.usedcartrader.viewmodel.UsedCarDetailViewModel
import com.dratetia.module.usedcartrader.views.AdvisoryView
import com.dratetia.module.usedcartrader.views.AnchoredPopup
import com.dratetia.support.common.util.DensityUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements DetailClickListener so that image clicks from UsedCarImageProvider arrive in
 * onDetailClick.
 */
class UsedCarDetailActivity : BaseActivity(), UsedCarImageProvider.DetailClickListener {

    internal lateinit var rv_used_car_detail: RecyclerView
    internal lateinit var goTelBase: LinearLayout
    internal lateinit var goTelImg: ImageView
    internal lateinit var goTel: TextView
    internal lateinit var inquiryBase: LinearLayout
    internal lateinit var inquiryImg: ImageView
    internal lateinit var inquiryPrice: TextView
    /**
     * These anchor the seller tip popup for small buttons of type 3 and type 2; while they are
     * null, no popup is shown for those types.
     */
    internal var collectBase: LinearLayout? = null
    internal lateinit var smallButton: LinearLayout
    internal lateinit var fastGo: AppCompatImageView
    // 收藏按钮
    internal var collectImg: AppCompatImageView? = null
    // 收藏按钮文字
    internal var collectText: TextView? = null
    internal lateinit var loadingView: LoadingDataTipsView
    internal var advisoryBase: LinearLayout? = null
    internal lateinit var advisoryView: AdvisoryView

    /**
     * Filled from the intent extras in initViews; used in every load, in channel lookups and in
     * tracking labels.
     */
    internal lateinit var partnerId: String

    internal lateinit var viewModel: UsedCarDetailViewModel

    internal lateinit var pCarId: String
    /**
     * Every reader here goes through a safe call, so sharing, the hotline and image clicks do
     * nothing while this is null.
     */
    internal var detail: UsedCarDetailModel? = null

    internal lateinit var adapter: UsedCarDetailAdapter

    internal lateinit var scrollObserver: CarDetailScrollObserver

    /**
     * Makes sure the seller tips are requested at most once for each activity instance.
     */
    internal var bottomLoaded = false

    internal lateinit var layoutManager: LinearLayoutManager
    internal lateinit var shareHelper: ShareDialog

    override fun getLayoutId(): Int {

        return R.layout.cluct_activity_used_car_detail
    }

    /**
     * initViews must run first, because initListeners uses the views, view model, adapter and
     * share dialog that it creates.
     */
    override fun init() {
        initViews()
        initListeners()
        loadDetail()
    }

    @SuppressLint("InflateParams")
    private fun initListeners() {
        layoutManager = LinearLayoutManager(this)
        rv_used_car_detail.layoutManager = layoutManager

        // 监听事件
        scrollObserver = object : CarDetailScrollObserver(layoutManager) {

            // Only the first call loads the seller tips; later calls return early, so at most one
            // seller request is made.
            public override fun onLoadPrevious() {
                if (bottomLoaded) {
                    return
                }
                viewModel.loadSeller(partnerId, pCarId)
                bottomLoaded = true
            }

            // Shows the back-to-top button only while the list is scrolled down.
            public override fun setScrolledDown(scrolledDown: Boolean) {
                fastGo.visibility = if (scrolledDown) View.VISIBLE else View.GONE
            }

            override fun onLoadNext() {
                advisoryView.setMessageShown(true)
            }
        }
        rv_used_car_detail.addOnScrollListener(scrollObserver)


        // 返回到顶部
        fastGo.setOnClickListener {
            // Jumping to item 1 before the smooth scroll means the animation covers a single item
            // rather than the whole list.
            rv_used_car_detail.scrollToPosition(1)
            rv_used_car_detail.smoothScrollToPosition(0)
        }

        // 画面展示
        rv_used_car_detail.adapter = adapter
        // currentPage is later subtracted from the adapter position in onDetailClick; null counts
        // are ignored.
        viewModel.getItemCountView().observe(this, Observer {
            if (null != it) {
                scrollObserver.currentPage = it
            }
        })
        viewModel.getDetailItems().observe(this, DetailDataObserver(this))
        viewModel.getPriceResult().observe(this, Observer {
            showToast(it)
        })

        // 查询电话号码
        viewModel.getChannelResult().observe(this, Observer {
            if (it != null) {
                if (it.data.isNotEmpty()) {
                    dialPhone(it.data)
                } else {
                    showToast(it.msg)
                }
            }
        })

        // 处理收藏处理
        val actionResult = viewModel.getActionResult()
        // Only re-posts the result as a CollectEvent; the icon and text change when that event
        // comes back in loadCollect.
        actionResult.observe(this, CallbackObserver<Boolean> {
            postCollectEvent(it)
        })

        // 处理加载信息显示
        val actionState = viewModel.getActionState()
        actionState.observe(this, CallbackObserver<ListState>
        {

            // Initial shows the loading view, Refreshing and Exhausted hide it. Searching hides it
            // and toasts its query, or the network error string when the query is null or blank.
            if (it === ListState.Initial.INSTANCE) {
                loadingView.showLoading()
            } else if (it === ListState.Refreshing.INSTANCE) {
                loadingView.hideLoading()
            } else if (it === ListState.Exhausted.INSTANCE) {
                loadingView.hideLoading()
            } else if (it is ListState.Searching) {
                val searching = it
                loadingView.hideLoading()
                Toast.makeText(
                        this,
                        if (!searching.query.isNullOrBlank())
                            searching.query
                        else
                            getString(R.string.cluct_network_error),
                        Toast.LENGTH_SHORT).show()
            }

        })

        // 处理卖家提示信息的显示
        viewModel.getSellerResult().observe(this, CallbackObserver<ButtonInfo>
        {

            // Inflated with no parent because the view is handed to AnchoredPopup rather than
            // attached to this layout.
            val root = LayoutInflater.from(this).inflate(R.layout.cluct_suspension_item, null)
            val textView = root.findViewById<TextView>(R.id.suspension_text)
            val view = root.findViewById<View>(R.id.arrow_view)
            textView.text = it.tips
            var anchor: View? = null
            // For "detailPageBottomButton", button_type is matched against the tags of goTelBase
            // and then inquiryBase. For the small-button field, type 3 or 2 picks the anchor. Any
            // other field or type leaves the anchor null, so no popup appears.
            if (it.button_field == "detailPageBottomButton") {
                val isGoTel = it.button_type == goTelBase.tag
                if (isGoTel) {
                    anchor = goTelBase
                } else if (it.button_type == inquiryBase.tag) {
                    anchor = inquiryBase
                }
            } else if (it.button_field == "detail_page_bottom_small_button") {
                if (it.button_type == 3) {
                    anchor = collectBase
                } else if (it.button_type == 2) {
                    anchor = advisoryBase
                }
            }
            if (anchor != null) {
                // The vertical offset is 100dp turned into pixels by dip2px and negated.
                AnchoredPopup.Builder().setView(root).build().showAt(view, anchor, 0, -DensityUtils.dip2px(100f))
            }
        })


        // Start, error and success each show a toast; cancel is silent.
        shareHelper.setShareListener(object : ShareHandler.ShareListener {
            override fun onStart(share: SharePlatform) {
                showToast("准备分享...")
            }

            override fun onError(share: SharePlatform) {
                showToast("分享失败")
            }

            override fun onComplete(share: SharePlatform) {
                showToast("分享成功")
            }

            override fun onCancel(share: SharePlatform) {

            }
        })
        // The share item is always shown as an action. The click uses detail.share and does
        // nothing when either is null. It returns true in both cases, so the click is always
        // consumed.
        toolbar.menu.add(Menu.NONE, R.id.cluct_share_id, Menu.NONE, "分享")
                .setIcon(R.drawable.cluct_svg_share_icon)
                .setOnMenuItemClickListener({
                    detail?.share?.let {
                        shareHelper.setShareData(ShareContentProvider(null, it.title, it.text, it.url))
                        shareHelper.show()
                        EventTracker.trackEvent(this, "734_carC2C_carshare", "${partnerId}_$pCarId")
                    }
                    true
                })
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    /**
     * 判断是什么样的点击事件，收藏还是取消收藏
     */
    internal fun handleCollectClick(): Boolean {
        // Decides from the current label: "收藏" means not yet collected, so this click collects;
        // any other text, such as "已收藏", counts as uncollect. The matching tracking label is sent
        // before returning.
        val isCollect = TextUtils.equals(collectText?.text.toString(), "收藏")
        if (isCollect) {
            EventTracker.trackEvent(this, "732_carC2C_collect", "收藏_${partnerId}_$pCarId")
        } else {
            EventTracker.trackEvent(this, "732_carC2C_collect", "取消收藏_${partnerId}_$pCarId")
        }
        return isCollect
    }

    /**
     * 发送收藏、取消收藏的事件
     * @param collect 是否进行收藏，false为取消收藏
     */
    private fun postCollectEvent(collect: Boolean) {
        EventBus.getDefault().post(CollectEvent(collect))
    }

    /**
     * 更新收藏按钮文字以及收藏图标的显示
     */
    internal fun notifyCollectChanged(collect: Boolean) {
        //更新当前按钮文字
        if (collect) {
            collectImg?.setImageResource(R.drawable.cluct_svg_collection_on)
            collectText?.setText("已收藏")
        } else {
            collectImg?.setImageResource(R.drawable.cluct_svg_collection_off)
            collectText?.setText("收藏")
        }

    }

    /**
     * 收到收藏、取消收藏的事件后更新按钮
     */
    @Subscribe
    fun loadCollect(event: CollectEvent) {
        notifyCollectChanged(event.collected)
    }

    /**
     * Type 2 calls the hotline and type 1 opens the floor price page; any other type is ignored.
     */
    internal fun performBottomAction(buttonType: Int) {
        when (buttonType) {
            2 -> callHotlineNumber()
            1 -> openFloorPrice();
        }
    }

    /**
     * 拨打电话
     */
    private fun dialPhone(phone: String) {
        // A "tel:" URI with ACTION_VIEW opens the dialer with the number filled in rather than
        // placing the call.
        val uri = Uri.parse("tel:" + phone)
        startActivity(Intent(Intent.ACTION_VIEW, uri))
        //拨打电话
        EventTracker.trackEvent(this, "726_carC2C_carinfo_phone", buildString {
            // With an empty orderFrom the label is "拨打电话_<partnerId>_<pCarId>"; otherwise orderFrom
            // is inserted after the prefix. For example, "list", "p1" and "c9" give
            // "拨打电话_list_p1_c9".
            if (UsedCarDetailActivity.orderFrom.isNullOrEmpty()) {
                append("拨打电话_")
                append(partnerId)
                append("_")
            } else {
                append("拨打电话_")
                append(orderFrom)
                append("_")
                append(partnerId)
                append("_")
            }
            append(pCarId)
        })
    }

    /**
     * 查询拨打热线
     */
    internal fun callHotlineNumber() {
        // A non-empty phone400 is dialed at once. An empty one asks the view model for the
        // channel, and the channel observer dials the number that comes back. A null phone400
        // counts as empty.
        detail?.run { phone400.orEmpty() }?.let {
            if (it.isNotEmpty()) {
                dialPhone(it)
            } else {
                viewModel.loadChannel(partnerId, pCarId, UsedCarDetailActivity.orderFrom)
            }
        }
    }

    /**
     * 打开底价页面
     */
    private fun openFloorPrice() {
        // orderFrom is joined with "&", so it extends any query already in floor_price_url; an
        // empty orderFrom sends the parameter with an empty value.
        LinkOpener.openUrl(this, "${detail?.floor_price_url}&orderFrom=$orderFrom")
    }

    private fun loadDetail() {
        viewModel.loadDetail(partnerId, pCarId)
    }

    override fun onDetailClick(position: Int) {
        EventTracker.trackEvent(this, "726_carC2C_carinfo_pic_detail", "图片详情点击_${partnerId}_$pCarId")

        detail?.let {
            val detail = it
            // currentPage is subtracted from the list position to get the image index; for
            // example, position 3 with currentPage 1 gives 2.
            val bannerIndex = position - scrollObserver.currentPage
            it.reportImages?.let {
                // The image viewer opens only when both detail and its reportImages are
                // non-null.
                ImageShowActivity.Companion.start(this, it as ArrayList<ReportImagesBean>, detail, bannerIndex)
            }
        }
    }

    private fun initViews() {
        rv_used_car_detail = findViewById(R.id.rv_used_car_detail)
        goTelBase = findViewById(R.id.goTelBase)
        goTelImg = findViewById(R.id.goTelImg)
        goTel = findViewById(R.id.goTel)
        inquiryBase = findViewById(R.id.inquiryBase)
        inquiryImg = findViewById(R.id.inquiryImg)
        inquiryPrice = findViewById(R.id.inquiryPrice)
        fastGo = findViewById(R.id.fastGo)
        smallButton = findViewById(R.id.smallButton)

        loadingView = findViewById(R.id.loading_view)
        advisoryView = findViewById(R.id.advisory)

        // start only launches this screen when both extras are non-empty.
        partnerId = intent.getStringExtra("partnerId")
        pCarId = intent.getStringExtra("pCarId")

        viewModel = ViewModelProviders.of(this).get(UsedCarDetailViewModel::class.java)
        adapter = UsedCarDetailAdapter(this, viewModel)

        shareHelper = ShareDialog(this)
        // Registered here and unregistered in onDestroy, so loadCollect receives CollectEvents
        // from the default bus for the whole lifetime of the activity.
        EventBus.getDefault().register(this)
    }


    private fun showToast(msg: String?) {
        ToastUtils.show(this, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object CarDetailLauncher {
        /**
         * Kept in the companion, so it is shared by every instance and is not passed through
         * start. dialPhone, callHotlineNumber and openFloorPrice read it.
         */
        var orderFrom: String = ""
        fun start(context: Context, partnerId: String?, pCarId: String?) {
            // Returns without launching when either id is null or empty.
            if (partnerId.isNullOrEmpty() || pCarId.isNullOrEmpty()) {
                return
            }
            val intent = Intent(context, UsedCarDetailActivity::class.java)
            intent.putExtra("partnerId", partnerId)
            intent.putExtra("pCarId", pCarId)
            context.startActivity(intent)
        }
    }
}
