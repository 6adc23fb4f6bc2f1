/*
 * Runs the calculator page where the user picks a car model, a city and a registration month, and
 * types a mileage. The date and mileage are copied onto the host CalculatorMainActivity, saved
 * through CalculatorPrefs, and followed by refreshFragments() so the other pages can recompute.
 * Car and city are chosen in separate activities, while the date comes from a DatePickerDialog
 * with its day column hidden. The layout is inflated once and kept, previously saved picks are
 * restored after binding, and refreshCarName() and setCity() are public entry points for updating
 * the labels later.
 */
package cn.branonex.transfer.ui.transfer_calculator.fragment

import android.app.DatePickerDialog
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.branonex.transfer.R
import cn.branonex.transfer.app.CustomApplication
import cn.branonex.transfer.app.EventLogger
import cn.branonex.transfer.model.cartype.CarAllDataModel
import cn.branonex.transfer.ui.BaseFragment
import cn.branonex.transfer.ui.cartype.main.CarBrandMainActivity
import cn.branonex.transfer.ui.location.CityListActivity
import cn.branonex.transfer.ui.transfer_calculator.CalculatorMainActivity
import cn.branonex.transfer.utils.prefs.CalculatorPrefs
import com.google.gson.Gson
import java.util.Calendar

class FragmentAddOldCar : BaseFragment() {
    companion object {
        fun createInstance(): FragmentAddOldCar {
            return FragmentAddOldCar()
        }
    }

    private lateinit var mView: View
    private lateinit var dateSelectView: LinearLayout
    private lateinit var carSelectView: LinearLayout
    private lateinit var citySelectView: LinearLayout
    private lateinit var inputView: EditText
    private lateinit var tvCar: TextView
    private lateinit var tvDate: TextView
    private lateinit var tvCity: TextView

    private lateinit var mActivity: CalculatorMainActivity


    /**
     * Chosen registration date in seconds since the epoch (milliseconds divided by 1000); stays -1
     * until a date is picked in this instance.
     */
    private var selectedDateMillis: Long = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // On the first call the layout is inflated with a null root and wired up; on later calls
        // the kept view is detached from its old parent first, since a view that still has a
        // parent cannot be added to another container.
        if (!this::mView.isInitialized) {
            mView = inflater.inflate(R.layout.fragment_add_old_car, null)
            bindViews()
        } else {
            val parent : ViewGroup? = (mView.parent as? ViewGroup)
            parent?.removeView(mView)
        }
        return mView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here because onCreate runs before onCreateView, and bindViews() and
        // restoreSelections() already use mActivity; the cast throws if the host is any other
        // activity type.
        mActivity = activity as CalculatorMainActivity
    }

    private fun bindViews() {
        carSelectView = mView.findViewById(R.id.car_select_view)
        dateSelectView = mView.findViewById(R.id.date_select_view)
        citySelectView = mView.findViewById(R.id.city_select_view)
        inputView = mView.findViewById(R.id.input_mileage_view)

        tvCar = mView.findViewById(R.id.tv_car)
        tvDate = mView.findViewById(R.id.tv_date)
        tvCity = mView.findViewById(R.id.tv_city)

        carSelectView.setOnClickListener {
            EventLogger.logEvent(CustomApplication.getAppContext(),"101_huanche","品牌车型点击")

            CarBrandMainActivity.launcher.openAlternateBrandList(activity)
        }

        citySelectView.setOnClickListener {
            EventLogger.logEvent(CustomApplication.getAppContext(),"101_huanche","所在城市点击")

            this.context?.let { context -> CityListActivity.start(context) }
        }

        dateSelectView.setOnClickListener {
            EventLogger.logEvent(CustomApplication.getAppContext(),"101_huanche","上牌日期点击")
            // The same Calendar seeds the dialog with today and is then overwritten with the pick,
            // so fields not set in the listener, such as time of day, keep the values from when
            // the row was tapped.
            val ca = Calendar.getInstance()
            val mYear = ca.get(Calendar.YEAR)
            val mMonth = ca.get(Calendar.MONTH)
            val mDay = ca.get(Calendar.DAY_OF_MONTH)
            val datePickerDialog = DatePickerDialog(activity,
                    R.style.custom_compatibility_dialog_style,
                    DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                        ca.set(Calendar.YEAR, year)
                        ca.set(Calendar.MONTH, monthOfYear)
                        ca.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                        selectedDateMillis = ca.timeInMillis / 1000

                        mActivity.registerTime[0] = year.toString()
                        // Calendar months count from 0, so picking March gives monthOfYear 2,
                        // stored and shown as "3"; the day is still stored although its column is
                        // hidden.
                        mActivity.registerTime[1] = (monthOfYear + 1).toString()
                        mActivity.registerTime[2] = dayOfMonth.toString()

                        // restoreSelections() later accepts the saved value only if it splits on
                        // commas into exactly three parts; anything else leaves the label and
                        // registerTime untouched.
                        CalculatorPrefs.store.setRegisterTime(this.activity,mActivity.registerTime)

                        tvDate.text = year.toString() + "年" + (monthOfYear + 1).toString() + "月"
                        tvDate.setTextColor(resources.getColor(R.color.text_black))

                        mActivity.refreshFragments()
                    }, mYear, mMonth, mDay)

            // 隐藏日选择，只选年月
            try {
                // getIdentifier returns 0 when the platform has no such id, in which case only the
                // reflection pass below tries to hide the day column.
                val daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android")
                if (daySpinnerId != 0) {
                    val daySpinner = datePickerDialog.datePicker.findViewById<View>(daySpinnerId)
                    daySpinner?.apply {
                        visibility = View.GONE
                    }
                }
                // declaredFields covers only the picker's own class, not its superclasses; any
                // exception in this block is swallowed, so the dialog still opens, just with the
                // day visible.
                datePickerDialog.datePicker.javaClass.declaredFields.forEach {
                    if (it.name == "mDayPicker" || it.name == "mDaySpinner") {
                        it.isAccessible = true
                        val daySpinner = it.get(datePickerDialog.datePicker)
                        if (daySpinner != null) {
                            (daySpinner as View).visibility = View.GONE
                        }
                    }
                }
            } catch (e: Throwable) {
            }

            datePickerDialog.setTitle("选择日期")
            datePickerDialog.show()
        }

        inputView.onFocusChangeListener = FragmentAddOldCarFocusListener

        // Runs on every edit, including the setText() in restoreSelections() because this watcher
        // is attached first, so a restored mileage triggers a refresh and is written back once
        // more.
        inputView.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mActivity.mileage = s.toString()
                mActivity.refreshFragments()
                CalculatorPrefs.store.setMileage(this@FragmentAddOldCar.activity,s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })

        // Called last so the views and listeners it relies on are already bound.
        restoreSelections()

    }

    /**
     * 恢复选中
     */
    private fun restoreSelections() {
        // Each saved value is applied only when non-empty; setCity() triggers refreshFragments()
        // before mActivity.city is assigned on the next line.
        if (!TextUtils.isEmpty(CalculatorPrefs.store.getCity(this.activity))) {
            setCity(CalculatorPrefs.store.getCity(this.activity))
            mActivity.city = CalculatorPrefs.store.getCity(this.activity)
        }
        if (!TextUtils.isEmpty(CalculatorPrefs.store.getMileage(this.activity))) {
            inputView.setText(CalculatorPrefs.store.getMileage(this.activity))
            mActivity.mileage = CalculatorPrefs.store.getMileage(this.activity)
        }
        if (!TextUtils.isEmpty(CalculatorPrefs.store.getRegisterTime(this.activity))) {
            val time = CalculatorPrefs.store.getRegisterTime(this.activity).split(",")
            if (time.size == 3) {
                mActivity.registerTime[0] = time[0]
                mActivity.registerTime[1] = time[1]
                mActivity.registerTime[2] = time[2]
                tvDate.text = time[0] + "年" + time[1] + "月"
                tvDate.setTextColor(resources.getColor(R.color.text_black))
            }
        }

        if (!TextUtils.isEmpty(CalculatorPrefs.store.getOldCar(this.activity))) {
            // The saved car is JSON parsed with Gson into CarAllDataModel; its brand, series and
            // type go to the activity and the label takes the type's name.
            val carModel = Gson().fromJson(CalculatorPrefs.store
                    .getOldCar(this.activity),
                    CarAllDataModel::class.java)
            mActivity.brandBrandData = carModel.brand
            mActivity.brandSeriesData = carModel.series
            mActivity.brandCar = carModel.type
            refreshCarName()
        }
    }

    override fun onResume() {
        super.onResume()
        // Marks step 1 on the host each time this page resumes.
        mActivity.setStep(1)
    }

    fun refreshCarName() {
        // Guards against calls made before onCreate has set mActivity; nothing changes while no
        // car type has been chosen.
        if (this::mActivity.isInitialized) {
            mActivity.brandCar?.let {
                tvCar.text = it.name
                tvCar.setTextColor(resources.getColor(R.color.text_black))
            }
        }
    }

    fun setCity(city: String?) {
        // A null city leaves the label unchanged and triggers no refresh.
        if (city != null) {
            tvCity.text = city
            tvCity.setTextColor(resources.getColor(R.color.text_black))

            mActivity.refreshFragments()
        }
    }

    /**
     * False when the view was never inflated or is currently detached; true only while it sits in
     * a parent.
     */
    fun isViewAttached(): Boolean {
        if (this::mView.isInitialized) {
            return mView.parent != null
        }
        return false
    }

}
