/*
 * Builds the home screen as a pull-to-refresh page. It has a title bar with city, search and
 * message controls, a looping banner, new-car and used-car sections, and a tabbed news pager.
 * onCreateView inflates the layout once, binds views, builds the title bar and adapters, starts
 * observing the activity-scoped MainFragmentViewModel and then triggers an automatic refresh.
 * Config results from the view model flow through applyMainConfig into each section, while load
 * states only end the refresh animation. The refreshing and appBarExpanded flags are shared by the
 * pull handler, the app bar listener and the tab listener to decide when the app bar collapses.
 */
package cn.branonex.transfer.ui.main

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.branonex.transfer.R
import cn.branonex.transfer.app.CustomApplication
import cn.branonex.transfer.app.EventLogger
import cn.branonex.transfer.data.MsgNumberEvent
import cn.branonex.transfer.extra.AppOperationProvider
import cn.branonex.transfer.extra.livedata.CallbackObserver
import cn.branonex.transfer.model.main.ConfigChannel
import cn.branonex.transfer.model.main.ConfigModel
import cn.branonex.transfer.model.main.ConfigSafeChannel
import cn.branonex.transfer.model.main.NormalImgTextModel
import cn.branonex.transfer.ui.BaseFragment
import cn.branonex.transfer.ui.main.widget.MainNewCarView
import cn.branonex.transfer.ui.main.widget.MainUsedCarView
import cn.branonex.transfer.ui.main.widget.MsgIconView
import cn.branonex.transfer.ui.news.extra.ptr.DratetiaPtrRefresh
import cn.branonex.transfer.utils.ImageSizeParser
import cn.branonex.transfer.util.ViewHelpersKt.hide
import cn.branonex.transfer.util.ViewHelpersKt.show
import cn.branonex.transfer.util.ViewHelpersKt.showToast
import cn.branonex.transfer.viewmodel.ViewState
import cn.branonex.transfer.viewmodel.main.MainFragmentViewModel
import cn.branonex.transfer.widget.toolbar.ClToolbar

import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.dratetia.support.courier.CourierRequest
import com.dratetia.support.cloperationview.OperationDialog
import com.dratetia.support.cloperationview.OperationView
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.image.url.ImageSize
import com.dratetia.support.common.util.DensityUtils
import com.dratetia.support.common.util.StatusBarUtils
import com.viewpagerindicator.InfiniteIconPageIndicator
import com.viewpagerindicator.InfiniteIconPagerAdapter

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import java.util.ArrayList
import java.util.LinkedHashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The root view is built once per instance and returned again on later onCreateView calls, so
 * every lateinit view below stays bound to that single inflated layout.
 */
internal class FragmentNewMain : BaseFragment() {
    /**
     * 首页顶部广告位
     */
    private lateinit var banner: ViewPager

    /**
     * 首页顶部广告位索引
     */
    private lateinit var indicator: InfiniteIconPageIndicator

    /**
     * 首页 View 的根节点
     */
    private lateinit var contentView: View

    /**
     * 首页标题栏
     */
    private lateinit var titleBar: ClToolbar

    /**
     * 首页下拉刷新
     */
    private lateinit var ptrRefresh: DratetiaPtrRefresh

    /**
     * 首页资讯 Tab 标题父布局
     */
    private lateinit var appBarLayout: AppBarLayout
    /**
     * 首页资讯 Tab 标题
     */
    private lateinit var tabLayout: TabLayout
    /**
     * 首页资讯内容
     */
    private lateinit var viewPager: ViewPager

    /**
     * Bound in setupTitleBar from the inflated header rather than from contentView, so
     * setupTitleBar must run before anything writes the city text.
     */
    private lateinit var locationTextView: TextView
    /**
     * Obtained with the activity as owner, so this fragment shares the same MainFragmentViewModel
     * instance with anything else in that activity that asks for it.
     */
    private lateinit var viewModel: MainFragmentViewModel
    /**
     * 首页资讯 Adapter
     */
    private lateinit var pagerAdapter: ChannelPagerAdapter

    private lateinit var mOperatorView: OperationView

    private lateinit var searchView: TextView

    private lateinit var clView: CoordinatorLayout

    private lateinit var mLoadingView: LoadingDataTipsView

    private lateinit var mOperationDialog: OperationDialog

    private lateinit var msgImageView: MsgIconView

    /**
     * 首页新车区域
     */
    private lateinit var newCarView: MainNewCarView

    /**
     * 首页 banner view adapter
     */
    private lateinit var bannerAdapter: BannerAdapter

    /**
     * 首页二手车区域
     */
    private lateinit var usedCarView: MainUsedCarView

    /**
     * 首页资讯标题
     */
    private lateinit var newsTitle: TextView

    /**
     * 正在下拉刷新
     */
    private var refreshing = false
    /**
     * 资讯列表是否最顶部的标题是否可以展现
     */
    private var appBarExpanded = false

    /**
     * Registers with EventBus before the view model exists; since onCreateView runs this only once
     * per instance, the matching unregister in onDestroy balances exactly one registration.
     */
    private fun observeViewModel() {
        EventBus.getDefault().register(this)
        viewModel = ViewModelProviders.of(requireActivity())
                .get(MainFragmentViewModel::class.java)
        // Every load state ends the pull-to-refresh animation, whether the load failed, finished
        // or is still loading; errors also show a toast, falling back to the network_error string
        // when the message is null.
        viewModel.loadStates.observe(this, CallbackObserver { state ->
            when (state) {
                is ViewState.ErrorState -> {
                    ptrRefresh.refreshComplete()
                    showToast(state.message ?: getString(R.string.network_error))
                }
                ViewState.Idle.INSTANCE -> {
                    ptrRefresh.refreshComplete()
                }
                ViewState.Loading.INSTANCE -> {
                    ptrRefresh.refreshComplete()
                }
            }
        })

        viewModel.result.observe(this, CallbackObserver { config ->
            when {
                // A config with all five sections null counts as empty. The no-data tip appears
                // only if the content has never been shown, so a page that loaded earlier stays on
                // screen after an empty refresh. channelTitle is not part of this check.
                config.channel == null && config.banner == null && config.newCar == null && config.operation == null && config.shcCar == null -> {
                    if (clView.visibility != View.VISIBLE) {
                        mLoadingView.showNoData()
                    }
                }
                else -> {
                    mLoadingView.hide()
                    clView.visibility = View.VISIBLE
                    applyMainConfig(config)
                }
            }
        })

        viewModel.selectedCity.observe(this, CallbackObserver { currentCity ->
            locationTextView.text = currentCity
        })
        // Called after the selectedCity observer is attached, so the loaded city reaches
        // locationTextView through that observer.
        viewModel.loadCurrentCity()
    }

    /**
     * Each section is updated independently. A null channel leaves the tabs as they were, while a
     * null banner or banner list hides the whole rl_banner container.
     */
    private fun applyMainConfig(config: ConfigModel) {
        config.channel?.also(::setupChannel)

        config.banner?.list?.also(::setupBanner) ?: kotlin.run {
            contentView.findViewById<RelativeLayout>(R.id.rl_banner).visibility = View.GONE
        }

        config.newCar?.also(newCarView::setNewCarDataToView)
        // The news title changes only for a non-empty channelTitle; otherwise the previous text
        // stays.
        config.channelTitle?.takeIf { it.isNotEmpty() }?.also(newsTitle::setText)

        // The operation list is passed even when null, so newCarView always receives an update for
        // its operation area.
        newCarView.setOperateDataToView(config.operation?.list)

        // The used-car section is shown and filled only when shcCar is present, and hidden
        // otherwise.
        config.shcCar?.also { shcCarConfig ->
            usedCarView.visibility = View.VISIBLE
            usedCarView.setDataToView(shcCarConfig)
        } ?: kotlin.run {
            usedCarView.visibility = View.GONE
        }
    }

    /**
     * Forwards the resume lifecycle to the operation view and the operation dialog, with onPause
     * below as its counterpart.
     */
    override fun onResume() {
        super.onResume()
        mOperatorView.resume()
        mOperationDialog.onResume()
    }

    override fun onPause() {
        super.onPause()
        mOperatorView.pause()
        mOperationDialog.pause()
    }

    /**
     * The view is kept for a later onCreateView, so the dialog built with it is released, like the
     * EventBus registration, only in onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (::mOperationDialog.isInitialized) {
            mOperationDialog.release()
        }
    }

    /**
     * EventBus subscriber that copies event.number into the message icon's badge.
     */
    @Subscribe
    fun getMsgNumber(event : MsgNumberEvent){
        msgImageView.setBadgeCount(event.number)
    }

    /**
     * A non-null list shows the tabs and pager and hands the channels to the adapter, which
     * filters them further; null hides both views.
     */
    private fun setupChannel(list: List<ConfigChannel>?) {
        list?.let {
            show(tabLayout)
            show(viewPager)
            pagerAdapter.setChannels(list)
        } ?: kotlin.run {
            hide(tabLayout)
            hide(viewPager)
        }
    }

    /**
     * The banner container is made visible even for an empty list; only the pager itself is hidden
     * in that case. indicator.notifyDataSetChanged() is called after the adapter already holds the new
     * banners.
     */
    private fun setupBanner(list: List<NormalImgTextModel>) {
        contentView.findViewById<RelativeLayout>(R.id.rl_banner).visibility = View.VISIBLE
        if (list.isNotEmpty()) {
            show(banner)
            bannerAdapter.setBanners(list)
            indicator.notifyDataSetChanged()
        } else {
            hide(banner)
        }
    }

    /**
     * The channel adapter uses childFragmentManager, so channel fragments are nested under this
     * fragment. The indicator is attached only after the banner adapter is set.
     */
    private fun setupPagers() {
        bannerAdapter = BannerAdapter(banner)
        banner.adapter = bannerAdapter

        pagerAdapter = ChannelPagerAdapter(childFragmentManager)

        viewPager.adapter = pagerAdapter

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            // Logs the tab text, then collapses the app bar unless a pull refresh set refreshing.
            // In that case the first selection only clears the flag and leaves the bar expanded,
            // so later taps collapse it again.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.text?.also { index ->
                    //日志统计，资讯 Tab
                    EventLogger.logEvent(CustomApplication.getAppContext(), "300_shouye_zixuntab", index.toString())
                }
                if (!refreshing) {
                    // 当且在不是下拉刷新情况下才让它合并折叠
                    appBarLayout.setExpanded(false)
                } else {
                    refreshing = false
                }
            }
        })

        indicator.setViewPager(banner)

    }

    /**
     * The header is inflated with a null parent and then added to the toolbar through
     * addCustomView. Both the city icon and the location text open the city list target through
     * CourierManager, and the location text also logs a second event.
     */
    private fun setupTitleBar() {
        val headerView = LayoutInflater.from(context).inflate(R.layout.widget_main_titlebar, null)
        locationTextView = headerView.findViewById(R.id.tv_location)
        msgImageView = headerView.findViewById(R.id.msg_icon)
        searchView = headerView.findViewById(R.id.tv_search)

        with(headerView.findViewById<View>(R.id.iv_city)) {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    EventLogger.logEvent(activity, "300_shouye_city", "选择城市")
                    CourierManager.getInstance().start(activity,
                            CourierRequest.Builder()
                                    .target("CityListActivity")
                                    .build())
                }
            })
        }

        with(locationTextView) {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //定位-选择城市
                    EventLogger.logEvent(activity, "300_shouye_city", "选择城市")
                    CourierManager.getInstance().start(activity,
                            CourierRequest.Builder()
                                    .target("CityListActivity")
                                    .build())
                    //选择城市
                    EventLogger.logEvent(CustomApplication.getAppContext(), "101_main_page","选择城市")
                }
            })
        }

        with(searchView) {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //日志，搜索点击
                    EventLogger.logEvent(activity, "300_shouye_search", "搜索页面曝光")
                    val bundle = Bundle()
                    // A fixed enter-type extra is passed with the search target; its value is used
                    // as given.
                    bundle.putInt("extra_enter_type", 4194304)
                    CourierManager.getInstance().start(this@FragmentNewMain.context,
                            CourierRequest.Builder().target("baojia:SearchCar")
                                    .extras(bundle).build())
                }
            })
        }

        titleBar.addCustomView(headerView)
        titleBar.setDividerVisibility(View.GONE)
        // Adjusts the toolbar for the status bar after the header has been added.
        StatusBarUtils.fitToolbar(context, titleBar)
    }

    /**
     * Must run before setupTitleBar, setupPagers and observeViewModel, because they all use the
     * views assigned here.
     */
    private fun bindViews() {
        banner = contentView.findViewById(R.id.main_fragment_banner)
        indicator = contentView.findViewById(R.id.main_fragment_banner_indicator)
        titleBar = contentView.findViewById(R.id.navigationBar)
        ptrRefresh = contentView.findViewById(R.id.main_fragment_ptr)
        appBarLayout = contentView.findViewById(R.id.main_fragment_app_bar_layout)
        tabLayout = contentView.findViewById(R.id.main_fragment_tab_layout)
        viewPager = contentView.findViewById(R.id.main_fragment_view_pager)
        newsTitle = contentView.findViewById(R.id.title_news)
        mOperatorView = contentView.findViewById(R.id.exerciseView)

        mLoadingView = contentView.findViewById(R.id.alertview)
        clView = contentView.findViewById(R.id.cl_view)

        newCarView = contentView.findViewById(R.id.new_car_view)
        usedCarView = contentView.findViewById(R.id.old_car_view)

        mOperationDialog = OperationDialog(activity,
                requireContext().resources.getString(R.string.dialog_mian),
                AppOperationProvider())

        // appBarExpanded is true only at offset 0, meaning the app bar is fully expanded; any
        // negative offset, such as -40, makes it false.
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                appBarExpanded = verticalOffset == 0
            }
        })

        // A pull starts a refresh only when the app bar is fully expanded and the content cannot
        // scroll further up. Starting a refresh sets refreshing before asking the view model to
        // reload.
        ptrRefresh.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                refreshing = true
                viewModel.refresh()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                return appBarExpanded &&
                        !PtrDefaultHandler.canChildScrollUp(content)
            }
        })

        ptrRefresh.isEnabled = true

        // Tab titles come from ChannelPagerAdapter.getPageTitle, so they are rebuilt whenever
        // setChannels notifies the adapter.
        tabLayout.setupWithViewPager(viewPager)

        indicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // After each page change, every child of the indicator's first child is asked to lay
            // out again. If that child is null, count becomes 0 and the loop is skipped.
            override fun onPageSelected(position: Int) {
                // 让指示器的每个子 View 重新布局
                val indicatorView: ViewGroup? = indicator.getChildAt(0) as ViewGroup
                val count = indicatorView?.childCount ?: 0
                for (i in 0 until count) {
                    val view: View = indicatorView!!.getChildAt(i)
                    view.requestLayout()
                }
            }
        });
    }

    /**
     * The isInitialized check makes setup, observers and the auto refresh happen once per
     * instance. A recreated view hierarchy gets the same contentView back without binding views
     * again.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (!this::contentView.isInitialized) {
            contentView = inflater.inflate(R.layout.fragment_new_main, container, false)
            bindViews()
            setupTitleBar()
            setupPagers()
            observeViewModel()
            ptrRefresh.autoRefresh()
        }

        return contentView
    }


    /**
     * Login and logout broadcasts refresh the unread state of the message icon. These are the two
     * actions that registerReceiver adds.
     */
    override fun doReceive(intent: Intent) {
        when (intent.action) {
            "receiver_login_success",
            "receiver_loginout_success" -> {
                msgImageView.refreshUnread()
            }
        }
    }

    /**
     * Adds exactly the actions that doReceive handles to the filter.
     */
    override fun registerReceiver(filter: IntentFilter): Boolean {
        filter.addAction("receiver_login_success")
        filter.addAction("receiver_loginout_success")
        return true
    }


    /**
     * Channel fragments are cached by key and never evicted, so a channel that disappears and
     * returns reuses its earlier fragment. getItemPosition returns POSITION_NONE so the pager
     * re-queries every page after notifyDataSetChanged.
     */
    private class ChannelPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        private val channels = ArrayList<ConfigSafeChannel>()
        private val fragmentCache = LinkedHashMap<String, Fragment>()

        fun setChannels(list: List<ConfigChannel>) {
            // Keeps only channels with a non-null key and show == 1. For example, [recommend show
            // 1, video show 0, null-key show 1] reduces to [recommend], which makes the later
            // key!! non-null.
            val filteredXna = list.filter { it.key != null && it.show == 1 }.map {
                ConfigSafeChannel(it.key!!, it.id, it.name)
            }

            filteredXna.forEachIndexed { index, it ->
                if (!fragmentCache.containsKey(it.key)) {
                    // A fragment is created only for keys not yet cached, so an existing fragment
                    // keeps the position index it was first created with even if its channel
                    // moves.
                    fragmentCache[it.key] = createChannelFragment(it, index)
                }
            }

            channels.clear()
            channels.addAll(filteredXna)
            notifyDataSetChanged()
        }

        override fun getItem(position: Int): Fragment {
            // Looks up the cached fragment by the channel key at this position and returns a blank
            // Fragment if none is cached.
            return fragmentCache[channels[position].key] ?: Fragment()
        }

        override fun getCount() = channels.size

        override fun getItemPosition(`object`: Any): Int = POSITION_NONE

        override fun getPageTitle(position: Int): CharSequence? = channels[position].name

        /**
         * Maps the channel key to a fragment type, with unknown keys going to the information
         * fragment. A null id or name is passed on as an empty string.
         */
        private fun createChannelFragment(channel: ConfigSafeChannel, position: Int): Fragment {
            return when (channel.key) {
                "recommend" -> RecommendFragment.newInstance(position, channel.name)
                "video" -> SellCarVideoFragment.FACTORY.newInstance(channel.id ?: "", channel.name
                        ?: "", position)
                "car" -> UsedCarListFragment()
                "forum" -> SellCarForumFragment.newInstance(channel.id ?: "")
                else -> SellCarInformationFragment.FACTORY.newInstance(channel.id ?: "", channel.name
                        ?: "", position)
            }
        }

        companion object
    }

    /**
     * Looping banner pager: with more than one banner, the count is Int.MAX_VALUE and positions
     * wrap by modulo. With 3 banners, position 7 shows banner 7 % 3 = 1.
     */
    private class BannerAdapter(private val viewPager: ViewPager) : PagerAdapter(), InfiniteIconPagerAdapter {
        private val banners = ArrayList<NormalImgTextModel>()
        /**
         * 根据图片地址解析出的图片尺寸
         */
        private var imageSize: ImageSize? = null

        public fun setBanners(list: List<NormalImgTextModel>) {
            banners.clear()
            banners.addAll(list)
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            // Zero or one banner uses the real count, so a single banner does not loop and an
            // empty list creates no pages.
            if (banners.size <= 1) {
                return banners.size
            }
            return Int.MAX_VALUE
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            //插入子view
            val view = LayoutInflater.from(container.context).inflate(
                    R.layout.widget_banner_item, container, false)
            var imageView = view.findViewById<ImageView>(R.id.banner_image_view)
            // banners.size is nonzero here, because getCount returns 0 for an empty list and the
            // pager then instantiates no pages.
            var index = position % banners.size
            var model = banners[index]

            //设置图片的宽和高
            if (imageSize == null) {
                // The size is parsed from the first banner instantiated and reused for every later
                // banner. setBanners does not reset it, so all banners share that aspect ratio.
                imageSize = ImageSizeParser.parseSize(model.img)
            }
            imageSize?.let {
                var picHeight = it.height
                var picWidth = it.width
                // Height follows the parsed ratio at screen width minus 30dp. For a 750x300 image
                // on a 1080px screen where 30dp is 90px, width = 990 and height = (990 *
                // 0.4).toInt() = 396.
                var photoProportion = picHeight / picWidth.toDouble()
                var screenWidth = container.context.resources.displayMetrics.widthPixels
                var layoutParams = imageView.layoutParams as FrameLayout.LayoutParams
                layoutParams.width = screenWidth - DensityUtils.dip2px(30f)
                layoutParams.height = (layoutParams.width * photoProportion).toInt()
                // The 15dp margin on each side adds up to the 30dp subtracted from the width
                // above.
                layoutParams.setMargins(DensityUtils.dip2px(15f), DensityUtils.dip2px(15f), DensityUtils.dip2px(15f), DensityUtils.dip2px(15f))
                imageView.layoutParams = layoutParams
            }

            // The image is loaded only for a non-empty url; otherwise the view keeps its layout
            // without content.
            if(model.img.length > 0) {
                ImageLoader.displayImage(imageView.context, ImageRequest.Builder()
                        .roundCorners(6)
                        .centerCrop()
                        .url(model.img)
                        .centerCrop()
                        .into(imageView)
                        .build())
            }
            // Each page's image view gets its own BrowserLinkClickListener built from the container and
            // this banner's model.
            imageView.setOnClickListener(BrowserLinkClickListener(container, model))
            //一定要记得添加进去
            container.addView(view)
            // The inflated view itself is the page key, which isViewFromObject compares by
            // equality and destroyItem removes from the container.
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        /**
         * 数量大于1时返回真实数量，否则返回0
         */
        override fun getActualCount(): Int {
            if (banners.size <= 1) {
                return 0
            }
            return banners.size
        }

        /**
         * Every indicator index uses the same selector drawable.
         */
        override fun getIconResId(index: Int): Int {
            return R.drawable.selector_main_fragment_banner_indicator
        }

        /**
         * POSITION_NONE makes the pager drop and rebuild its pages after setBanners calls
         * notifyDataSetChanged.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }
    }

}
