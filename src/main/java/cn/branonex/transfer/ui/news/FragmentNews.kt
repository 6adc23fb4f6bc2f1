/*
 * Builds a news screen whose toolbar holds a TabLayout bound to a ViewPager of channel pages.
 * onCreateView inflates the layout once and runs initViews, initPager and initViewModel in that
 * order, so the views and the adapter exist before the activity-scoped view model delivers a
 * config. Each config with a non-null channel list hides the loading view and passes the list to
 * ChannelPagerAdapter. The adapter keeps only channels that have a key and show equal to 1, and it
 * caches one child fragment per key. A background task fills the service view with tools when
 * there are any, posting back through mHandler.
 */
package cn.branonex.transfer.ui.news

import android.arch.lifecycle.ViewModelProviders
import android.content.IntentFilter
import android.os.AsyncTask
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.branonex.transfer.R
import cn.branonex.transfer.extra.AppOperationProvider
import cn.branonex.transfer.extra.livedata.CallbackObserver
import cn.branonex.transfer.model.TransferNewsTab
import cn.branonex.transfer.model.main.ConfigSafeChannel
import cn.branonex.transfer.model.main.ConfigChannel
import cn.branonex.transfer.model.main.ConfigModel
import cn.branonex.transfer.ui.BaseFragment
import cn.branonex.transfer.ui.main.RecommendFragment
import cn.branonex.transfer.ui.main.SellCarForumFragment
import cn.branonex.transfer.ui.main.SellCarInformationFragment
import cn.branonex.transfer.ui.main.SellCarVideoFragment
import cn.branonex.transfer.ui.main.UsedCarListFragment
import cn.branonex.transfer.ui.tab_user.widget.MineServiceView
import cn.branonex.transfer.util.ViewHelpersKt as ImageLoader
import cn.branonex.transfer.viewmodel.ViewState
import cn.branonex.transfer.viewmodel.main.MainFragmentViewModel
import cn.branonex.transfer.widget.toolbar.ClToolbar
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.support.widget.toolbar.ToolbarUtils
import com.dratetia.support.cloperationview.OperationDialog
import com.dratetia.support.cloperationview.OperationView
import com.dratetia.support.toolsbox.ToolsBoxHelper

class FragmentNews : BaseFragment() {

    private lateinit var contentView: View

    private lateinit var viewPager: ViewPager

    private lateinit var loadingView: LoadingDataTipsView

    private lateinit var serviceView: MineServiceView

    private lateinit var titleBar: ClToolbar

    private lateinit var tabLayout: TabLayout

    private lateinit var operatorView: OperationView

    /**
     * 资讯的VIewModel
     */
    private lateinit var viewModel: MainFragmentViewModel

    private lateinit var pagerAdapter: ChannelPagerAdapter

    private lateinit var toolsBoxHelper: ToolsBoxHelper

    private lateinit var operationDialog: OperationDialog

    private fun initViewModel() {
        // Scoped to the activity, so this fragment shares the view model instance with other
        // fragments of the same activity.
        viewModel = ViewModelProviders.of(requireActivity()).get(MainFragmentViewModel::class.java)
        // Only error states give feedback: a toast with the state's message, or the generic
        // network error text when the message is null. Loading and idle states do nothing here.
        viewModel.getLoadStates().observe(this, CallbackObserver {
            if (it is ViewState.ErrorState) {
                val message = it.message ?: getString(R.string.network_error)
                ImageLoader.showToast(message)
            } else if (it == ViewState.Loading.INSTANCE) {

            } else if (it == ViewState.Idle.INSTANCE) {

            }
        })
        viewModel.getResult().observe(this, CallbackObserver {
            // Results without a channel list are ignored, which leaves the loading view visible.
            it.channel ?: return@CallbackObserver
            loadingView.hide()
            handleConfig(it)
        })
        viewModel.refresh()
    }

    private fun handleConfig(config: ConfigModel) {
        config.channel?.let {
            setupChannel(it)
        }
    }

    override fun onResume() {
        super.onResume()
        operatorView.resume()
        operationDialog.onResume()
    }

    override fun onPause() {
        super.onPause()
        operatorView.pause()
        operationDialog.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard is needed because onDestroy can run without onCreateView ever having assigned
        // the dialog.
        if (::operationDialog.isInitialized) {
            operationDialog.release()
        }
    }

    /**
     * A null list hides both the tabs and the pager. Otherwise both are shown and the adapter
     * rebuilds its pages.
     */
    private fun setupChannel(data: List<ConfigChannel>?) {
        if (data != null) {
            ImageLoader.show(tabLayout)
            ImageLoader.show(viewPager)
            pagerAdapter.setChannels(data)
        } else {
            ImageLoader.hide(tabLayout)
            ImageLoader.hide(viewPager)
        }
    }

    private fun initPager() {
        val adapter = ChannelPagerAdapter(childFragmentManager)
        this@FragmentNews.pagerAdapter = adapter
        viewPager.adapter = adapter
    }

    private fun initViews() {
        toolsBoxHelper = ToolsBoxHelper(layoutInflater.context, TransferNewsTab())
        // The !! assertions fail at once if the layout lacks any of these views.
        viewPager = contentView.findViewById<ViewPager>(R.id.main_fragment_view_pager)!!
        loadingView = contentView.findViewById<LoadingDataTipsView>(R.id.alertview)!!
        serviceView = contentView.findViewById<MineServiceView>(R.id.rec_service)!!
        titleBar = contentView.findViewById<ClToolbar>(R.id.navigationBar)!!
        operatorView = contentView.findViewById<OperationView>(R.id.exerciseView)!!
        operationDialog = OperationDialog(activity, requireContext().resources.getString(R.string.dialog_news), AppOperationProvider())

        ToolbarUtils.initToolbar(context, titleBar)
        // initTabs depends on titleBar and viewPager being assigned above, because it places the
        // tabs in the toolbar and binds them to the pager.
        initTabs()
        loadToolsBox()
    }

    private fun loadToolsBox() {
        // getTools runs off the main thread, and view updates are posted back through mHandler. An
        // empty list leaves the service view unchanged.
        AsyncTask.THREAD_POOL_EXECUTOR.execute {
            val dataList = toolsBoxHelper.getTools()
            if (dataList.isNotEmpty()) {
                mHandler.post {
                    serviceView.visibility = View.VISIBLE
                    serviceView.setDataToView(dataList, 2)
                }
            }
        }
    }

    private fun initTabs() {
        // Inflated without a parent and then attached as the toolbar's centered view, so it is not
        // part of contentView.
        tabLayout = (LayoutInflater.from(activity).inflate(R.layout.widget_toolbar_tab, null) as TabLayout).findViewById<TabLayout>(R.id.clwelfare_main_tabsview)!!
        titleBar.setCenterView(tabLayout, Gravity.CENTER)
        tabLayout.addOnTabSelectedListener(TabSelectionListener())
        // setupWithViewPager takes tab titles from the adapter's getPageTitle and keeps the tab
        // selection in sync with the pager.
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept when the view is recreated, so initialization runs only the
        // first time onCreateView is called on this instance.
        if (!::contentView.isInitialized) {
            contentView = inflater.inflate(R.layout.fragment_news, container, false)
            initViews()
            initPager()
            initViewModel()
        }
        return contentView
    }

    override fun registerReceiver(filter: IntentFilter): Boolean {
        // Adds the login and logout broadcast actions to the filter supplied by BaseFragment.
        filter.addAction("receiver_login_success")
        filter.addAction("receiver_loginout_success")
        return true
    }

    private class ChannelPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

        /**
         * Fragments are cached by channel key in insertion order. Entries are never removed, so a
         * channel that disappears and later returns reuses its earlier fragment.
         */
        private val fragments = LinkedHashMap<String, Fragment>()
        private val items = mutableListOf<ConfigSafeChannel>()

        fun setChannels(data: List<ConfigChannel>) {
            val items = mutableListOf<ConfigSafeChannel>()
            data.forEach {
                // Example: the channels [recommend show=1, video show=0, null key show=1] leave
                // only recommend.
                if (it.key != null && it.show == 1) {
                    items.add(ConfigSafeChannel(it.key, it.id, it.name))
                }
            }
            // The index passed to getFragment is the channel's position when its fragment is first
            // created. A later reorder does not update it.
            items.forEachIndexed { index, item ->
                if (!fragments.containsKey(item.key)) {
                    fragments[item.key] = getFragment(item, index)
                }
            }
            this.items.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }

        override fun getItem(position: Int): Fragment {
            // Falls back to an empty Fragment if no cached entry exists for the key.
            return fragments[items[position].key] ?: Fragment()
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return items[position].name
        }

        private fun getFragment(item: ConfigSafeChannel, index: Int): Fragment {
            val key = item.key
            val id = item.id ?: ""
            val naem = item.name ?: ""
            // Known keys choose a dedicated fragment type. Any other key becomes an information
            // page built from id and name, with null values replaced by empty strings.
            return when (key) {
                "recommend" -> RecommendFragment.newInstance(index, item.name)
                "video" -> SellCarVideoFragment.FACTORY.newInstance(id, naem, index)
                "forum" -> SellCarForumFragment.newInstance(id)
                "car" -> UsedCarListFragment()
                else -> SellCarInformationFragment.FACTORY.newInstance(id, naem, index)
            }
        }

        override fun getItemPosition(obj: Any): Int {
            // POSITION_NONE makes every page be re-evaluated after notifyDataSetChanged, so
            // reordered or removed channels are rebuilt.
            return POSITION_NONE
        }

        override fun getItemId(position: Int): Long {
            // The item id is the key's index in the cache's insertion order. That index stays
            // stable for a key because entries are never removed. FragmentPagerAdapter uses the id
            // to tag and find existing fragments. For example, with keys cached as recommend,
            // video, forum, forum gets id 2 even if it is shown first.
            return fragments.keys.indexOf(items[position].key).toLong()
        }
    }
}
