/*
 * Builds the used-car screen. It inflates its layout once and adds a toolbar with a city label on
 * the left and a favourites entry on the right. It places a list fragment, supplied by a courier
 * client, into its content frame. It registers with EventBus when the views are first built and
 * unregisters in onDestroy, so a CityEvent posted elsewhere updates the toolbar label through
 * onCityChecked. OperationView and OperationDialog receive resume, pause and destroy calls from
 * this fragment's own lifecycle callbacks.
 */
package cn.branonex.transfer.ui.second_hand

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.branonex.transfer.R
import cn.branonex.transfer.app.CustomApplication
import cn.branonex.transfer.app.EventLogger
import cn.branonex.transfer.data.CityEvent
import cn.branonex.transfer.extra.AppOperationProvider
import cn.branonex.transfer.ui.BaseFragment
import cn.branonex.transfer.utils.LoginManager
import cn.branonex.transfer.utils.prefs.CityPrefs
import cn.branonex.transfer.widget.toolbar.ClToolbar

import com.dratetia.support.common.util.DensityUtils
import com.dratetia.support.common.util.StatusBarUtils
import com.dratetia.support.cloperationview.OperationDialog
import com.dratetia.support.cloperationview.OperationView
import com.dratetia.support.courier.ClusedcartraderCourierClient
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.CourierRequest

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentUsedCar: BaseFragment() {

    private lateinit var mView: View

    private lateinit var usedContentLayout: FrameLayout
    private lateinit var cityNameTv: TextView
    private lateinit var navigationBar: ClToolbar
    private lateinit var mOperatorView: OperationView
    private lateinit var mOperationDialog: OperationDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated only once and reused on later calls
        if (!::mView.isInitialized && container != null){
            mView =  inflater.inflate(R.layout.fragment_used_car,null)
            // Runs only on the first view creation, so EventBus registration and toolbar setup
            // happen once for the lifetime of the retained view.
            initViews()
        }
        return mView
    }

    private fun initViews(){
        // Registration is paired with the unregister in onDestroy rather than onDestroyView,
        // because the view and its subscriptions outlive a single view cycle.
        EventBus.getDefault().register(this)
        navigationBar = mView.findViewById(R.id.navigationBar)
        usedContentLayout = mView.findViewById(R.id.fl_used_content)
        mOperatorView = mView.findViewById(R.id.exerciseView)
        StatusBarUtils.adjustToolbar(activity,navigationBar)
        setupToolbar()
        // The dialog is created once here and then gets onResume, onPause and onDestroy calls from
        // the matching fragment callbacks.
        mOperationDialog = OperationDialog(activity, requireContext().resources.getString(R.string.dialog_used_car), AppOperationProvider())
        addListFragment()
    }

    private fun addListFragment() {
        // Skips the transaction when a child already occupies the frame, so a restored child
        // fragment is not replaced or stacked twice.
        if (childFragmentManager.findFragmentById(R.id.fl_used_content) == null) {
            val transaction = childFragmentManager.beginTransaction()
            // If the courier client or its list class is null, nothing is added and an empty
            // transaction is committed, leaving the frame blank.
            courierClient?.fragmentUsedCarListClass?.also {
                val bundle = Bundle()
                bundle.putBoolean("withBox", true)
                transaction.replace(R.id.fl_used_content, Fragment.instantiate(activity, it.name, bundle));
            }
            // Allows the commit even after state has been saved, at the cost of the change
            // possibly not surviving a state restore.
            transaction.commitAllowingStateLoss()
        }
    }

    private fun setupToolbar() {

        navigationBar.setMiddleTitle("二手车")
        // The cast requires the root of widget_location_text to be a TextView.
        cityNameTv  = getToolBarView() as TextView
        // Starts from the stored city name; later changes arrive only through onCityChecked.
        cityNameTv.text = CityPrefs.store.getCityName(context)
        cityNameTv.setOnClickListener{
            EventLogger.onEvent(CustomApplication.getAppContext(), "101_xuanche", "选择城市")
            CourierManager.getInstance().startActivity(activity, CourierRequest.Builder().target("CityListActivity").build())
        }

        cityNameTv.compoundDrawablePadding = DensityUtils.dpToPx(5f)
        cityNameTv.setTextColor(Color.parseColor("#828A99"))
        cityNameTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_main_location, 0, 0, 0)
        navigationBar.addCustomView(cityNameTv, Gravity.START)
        
        val toolBarRightView = getToolBarRightView()
        navigationBar.addCustomView(toolBarRightView, Gravity.RIGHT)
    }

    override fun onResume() {
        super.onResume()
        mOperatorView.onResume()
        mOperationDialog.onResume()
    }

    override fun onPause() {
        super.onPause()
        mOperatorView.onPause()
        mOperationDialog.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (::mOperationDialog.isInitialized) {
            mOperationDialog.release()
        }
    }

    private fun getToolBarView(): View {
        return layoutInflater.inflate(R.layout.widget_location_text, null)
    }

    private fun getToolBarRightView(): View {
        val rightView = layoutInflater.inflate(R.layout.widget_collect_text, null)
        rightView.findViewById<ImageView>(R.id.enter_collect).setOnClickListener {
            val listener = object : LoginManager.LoginListener() {
                override fun onLoginSuccess() {
                    super.onLoginSuccess()
                    CourierManager.getInstance().startActivity(activity, CourierRequest.Builder()
                            .target("UsedCarCollectionActivity").build())
                }
            }
            // When this returns true the collection screen opens at once; otherwise opening
            // depends on the listener's onLoginSuccess, which targets the same activity.
            if (LoginManager.getInstance().requireLoginWithListener(context, listener)) {
                CourierManager.getInstance().startActivity(activity, CourierRequest.Builder()
                        .target("UsedCarCollectionActivity").build())
            }
        }
        return rightView
    }


    /**
     * Initialised at construction, before onCreateView, so addListFragment can read it; it may be
     * null, which addListFragment handles.
     */
    private val courierClient = CourierManager.getInstance().getClient(ClusedcartraderCourierClient::class.java)

    @Subscribe
    fun onCityChecked(event: CityEvent){
        // Only the label changes here; CityPrefs is not written by this handler.
        cityNameTv.text = event.cityName
    }

}
