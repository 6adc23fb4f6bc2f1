/*
 * Shows the user's current car and the intended new car on one step of the calculator. All
 * selection state lives on the hosting CalculatorMainActivity, and this fragment only reads it.
 * onCreate caches the activity. The first onCreateView inflates the layout, wires the reselect
 * buttons to the brand-list screens and restores a saved new-car choice from CalculatorPrefs
 * before filling the views. updateCarInfo is public, so the host can refresh the card after a
 * selection changes, and onResume reports step 2.
 */
package cn.branonex.transfer.ui.transfer_calculator.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.branonex.transfer.R
import cn.branonex.transfer.app.CustomApplication
import cn.branonex.transfer.app.EventLogger
import cn.branonex.transfer.model.cartype.CarAllDataModel
import cn.branonex.transfer.ui.BaseFragment
import cn.branonex.transfer.ui.cartype.main.CarBrandMainActivity
import cn.branonex.transfer.ui.transfer_calculator.CalculatorMainActivity
import cn.branonex.transfer.utils.loadImage
import cn.branonex.transfer.utils.prefs.CalculatorPrefs
import com.google.gson.Gson

class FragmentSelectNewCar : BaseFragment() {

    companion object Factory {

        fun newInstance(): FragmentSelectNewCar {
            return FragmentSelectNewCar()
        }
    }

    /**
     * Kept for the fragment's lifetime, so the inflated view and its listeners are reused when the
     * view is created again.
     */
    private lateinit var mView: View
    private lateinit var reelectOldView: TextView
    private lateinit var reelectNewView: TextView
    private lateinit var brandOldView: ImageView
    private lateinit var carTypeOldView: TextView
    private lateinit var carDetailOldView: TextView
    private lateinit var brandNewView: ImageView
    private lateinit var carTypeNewView: TextView
    private lateinit var carInfoView: FrameLayout
    private lateinit var addCarView: LinearLayout
    private lateinit var cardFlView: FrameLayout
    private lateinit var mActivity: CalculatorMainActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // On reuse the cached view is detached from its old parent first, because a view can have
        // only one parent and adding it again would throw IllegalStateException.
        if (!this::mView.isInitialized) {
            mView = inflater.inflate(R.layout.fragment_select_new_car, null)
            initViews()
        } else {
            val parent = mView.getParent() as? ViewGroup
            parent?.removeView(mView)
        }
        return mView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onCreateView, so mActivity is set by the time initViews reads and
        // writes the activity's target fields; the cast throws if another activity hosts this
        // fragment.
        mActivity = getActivity() as CalculatorMainActivity
    }

    private fun initViews() {
        reelectOldView = mView.findViewById(R.id.tv_reelect_old)
        brandOldView = mView.findViewById(R.id.iv_brand_old)
        carTypeOldView = mView.findViewById(R.id.tv_car_type_old)
        carDetailOldView = mView.findViewById(R.id.tv_car_detail_old)
        cardFlView = mView.findViewById(R.id.fl_card)
        brandNewView = mView.findViewById(R.id.iv_brand_new)
        reelectNewView = mView.findViewById(R.id.tv_reelect_new)
        carTypeNewView = mView.findViewById(R.id.tv_car_type_new)
        carInfoView = mView.findViewById(R.id.rl_car_info_new)
        addCarView = mView.findViewById(R.id.ll_car_add_new)
        // Reselecting the new car and tapping the card both open the same brand list, while
        // reselecting the old car opens the alternate list.
        reelectNewView.setOnClickListener {
            EventLogger.onEvent(CustomApplication.getAppContext(), "101_huanche", "意向新车重选")
            CarBrandMainActivity.launcher.openBrandList(activity)
        }
        reelectOldView.setOnClickListener {
            EventLogger.onEvent(CustomApplication.getAppContext(), "101_huanche", "我的爱车重选")
            CarBrandMainActivity.launcher.openAlternateBrandList(activity)
        }

        cardFlView.setOnClickListener {
            EventLogger.onEvent(CustomApplication.getAppContext(), "101_huanche", "意向新车点击")
            CarBrandMainActivity.launcher.openBrandList(activity)
        }
        // Restore the saved car selection
        if (!TextUtils.isEmpty(CalculatorPrefs.store.getNewCar(activity))){
            // The stored JSON is parsed into a CarAllDataModel, and its brand, series and type
            // overwrite whatever target selection the activity held.
            val carModel = Gson().fromJson(CalculatorPrefs.store.getNewCar(activity), CarAllDataModel::class.java)
            mActivity.targetBrandData = carModel.brand
            mActivity.targetSeriesData = carModel.series
            mActivity.targetCar = carModel.type
        }
        updateCarInfo()
    }

    fun updateCarInfo() {
        // Returns without doing anything until onCreate has cached the activity.
        if (this::mActivity.isInitialized) {
            if (mActivity.brandBrandData != null) {
                val photoUrl: String? = mActivity.brandBrandData?.photo
                if (photoUrl != null) {
                    brandOldView.loadImage(photoUrl)
                }
            }

            val brandCar = mActivity.brandCar
            if (brandCar != null) {
                carTypeOldView.text = brandCar.name
                // registerTime is read as year at index 0 and month at index 1, so it needs at
                // least two elements. For example, a year of 2018, a month of 6 and a mileage of
                // 3.5 give "… 2018年6月上牌  3.5万公里".
                carDetailOldView.text = "${mActivity.city}  ${mActivity.registerTime[0]}年${mActivity.registerTime[1]}月上牌  ${mActivity.mileage}万公里"
            }

            // The target car alone picks the panel: the filled car card when one is chosen,
            // otherwise the add-car prompt.
            if (mActivity.targetCar != null) {
                carInfoView.visibility = View.VISIBLE
                addCarView.visibility = View.GONE
                if (mActivity.targetBrandData != null) {
                    val photoUrl: String? = mActivity.targetBrandData?.photo
                    if (photoUrl != null) {
                        brandNewView.loadImage(photoUrl)
                    }
                }

                mActivity.targetCar?.run {
                    // Builds the model year, then the series alias directly followed by the car
                    // name.
                    carTypeNewView.text = "${this.yearType}款 ${mActivity.targetSeriesData?.aliasName}${this.name}"
                }
            }else{
                carInfoView.visibility = View.GONE
                addCarView.visibility = View.VISIBLE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        EventLogger.onEvent(CustomApplication.getAppContext(), "110_huanche", "换车计算页_入口参数")
        // Runs on every resume, so returning to this fragment sets the activity back to step 2.
        mActivity.setStep(2)
    }

    fun isViewAttached() : Boolean{
        // Returns true only when the view has been inflated and is currently attached to a parent.
        return if (this::mView.isInitialized){
            mView.parent != null
        }else{
            false
        }
    }
}
