/*
 * Shows a car purchase cost breakdown and recomputes it whenever the price, car, coverage or loan
 * options change. The breakdown covers bare price, mandatory fees and commercial insurance
 * premiums, plus down payment, monthly installment, interest and total when the loan tab is
 * chosen. One InsuranceCalculator holds the car parameters, rate tables and chosen coverages; the
 * activity pushes values into it and reads fees back through refreshExpenseViews, refreshTaxViews
 * and refreshInsuranceViews. Two asynchronous requests feed it: car details (seats, exhaust,
 * reference price) and the rate tables, and each redraws the views when it returns. User input
 * arrives through the price field's text watcher, click handlers for tabs, quota dialogs and loan
 * options, checkbox handlers that keep coverage dependencies consistent, and an EventBus
 * subscription that swaps in a newly picked car.
 */
package cn.branonex.baojia.ui;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.event.CarSummary;
import cn.branonex.baojia.model.CarDetailResponse;
import cn.branonex.baojia.model.CarSpecModel;
import cn.branonex.baojia.model.MarketAttributeModel;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.utils.InsuranceCalculator;
import cn.branonex.baojia.utils.NumberUtils;

import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.hosts.ApiManager;

import java.text.DecimalFormat;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is both the click listener for the payment tabs, quota rows, coverage tabs and loan
 * options, and the checked-change listener for the ten coverage checkboxes. onClick and
 * onCheckedChanged therefore each branch on the view id to find out what was touched.
 */
public class CarExpenseCalculatorActivity extends BaseActionBarActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private TextView plateFeeView;

    /**
     * Text for the car model row, built in bindCarDetail from the series alias, model year and car
     * name; it stays null until a car detail response supplies all of them.
     */
    private String carModelName;

    /**
     * Seat option labels read from resources in loadOptionArrays.
     */
    private String[] selectedSeat ;

    private RadioButton wholePriceRadio;

    /**
     * 全款时总支出显示布局
     */
    private LinearLayout wholePriceTotalLayout;

    private RadioButton loanRadio;

    private TextView totalExpenseView;

    private TextView nakedCarPriceView;

    private TextView requiredExpenseView;

    private TextView businessInsuranceView;

    private TextView carModelDescriptionView;

    private LinearLayout carModelLayout;

    private TextView floorPriceView;

    private TextView totalRequiredView;

    private TextView purchaseTaxView;

    /**
     * 车船使用税
     */
    private TextView vehicleUseTaxView;

    /**
     * 交强险费用
     */
    private TextView compulsoryInsuranceView;

    private TextView totalBusinessInsuranceView;

    private TextView basicInsuranceTab;

    private RelativeLayout thirdPartyLayout;

    private TextView economyInsuranceTab;

    private TextView wholeInsuranceTab;

    private TextView thirdPartyQuotaView;

    /**
     * 车上人员责任险
     */
    private CheckBox driverLiabilityCheck;

    private TextView driverExpenseView;

    private TextView driverQuotaView;

    private RelativeLayout passengerLiabilityLayout;

    private TextView passengerQuotaView;

    private TextView thirdPartyExpenseView;

    private RelativeLayout selfScratchLayout;

    private CheckBox thirdPartyCheck;

    private CheckBox vehicleDamageCheck;

    private CheckBox noDeductibleCheck;

    private TextView vehicleDamageExpenseView;

    private TextView noDeductibleExpenseView;

    private CheckBox fullGlassCheck;

    private TextView fullGlassExpenseView;

    private TextView theftExpenseView;

    private RelativeLayout theftLayout;

    private CheckBox theftCheck;

    private CheckBox selfScratchCheck;

    private CheckBox naturalDisasterCheck;

    /**
     * 涉水险
     */
    private CheckBox waterDamageCheck;

    private TextView naturalDisasterExpenseView;

    /**
     * 涉水险费用
     */
    private TextView waterDamageExpenseView;

    private TextView selfScratchExpenseView;

    private TextView selfScratchQuotaView;

    private RelativeLayout driverLiabilityLayout;

    private CheckBox passengerLiabilityCheck;

    private TextView passengerExpenseView;

    private LinearLayout loanTotalLayout;

    private TextView loanTotalView;

    private TextView interestView;

    private LinearLayout loanAdLayout;

    private LinearLayout loanOptionLayout;

    /**
     * 首付比例:30%
     */
    private RadioButton downPayment30Radio;

    /**
     * 首付比例:40%
     */
    private RadioButton downPayment40Radio;

    /**
     * 首付比例:50%
     */
    private RadioButton downPayment50Radio;

    /**
     * 首付比例:60%
     */
    private RadioButton downPayment60Radio;

    /**
     * 还款期限1年
     */
    private RadioButton term1Radio;

    /**
     * 还款期限2年
     */
    private RadioButton term2Radio;

    /**
     * 还款期限3年
     */
    private RadioButton term3Radio;

    /**
     * 还款期限4年
     */
    private RadioButton term4Radio;

    /**
     * 还款期限5年
     */
    private RadioButton term5Radio;

    private TextView downPaymentView;

    private TextView monthlyPaymentTitleView;

    private TextView monthlyPaymentView;

    private EditText nakedCarPriceEdit;

    private TextView importTypeView;

    private LinearLayout floorPriceLayout;

    /**
     * Shared formatter for every amount on screen and for the editable price field. It comes from
     * the default locale's number instance, and its grouping size is set to 3 once a car detail
     * arrives, so 1234567 is shown as 1,234,567 where the locale groups with commas.
     */
    private DecimalFormat priceFormat = (DecimalFormat) DecimalFormat.getInstance();

    /**
     * Created in initCarInfo after the views are bound; every refresh method reads from it, so no
     * refresh may run before it exists.
     */
    private InsuranceCalculator calculator;

    /**
     * Car style id from the launch intent or the latest CarSummary event. When empty, the screen
     * works from the typed price alone and the loan advertisement stays hidden.
     */
    private String carId;

    /**
     * Bare car price in whole currency units. Zero means not yet known, and bindCarDetail then
     * derives it from the car's reference price.
     */
    private int carPrice;

    /**
     * Pending amount set by tapping an item in the third-party dialog; null until the user taps
     * one, and passed to the calculator as null until then.
     */
    private Integer thirdPartyQuota;

    /**
     * Amount last committed with the third-party dialog's OK button; the listener compares it with
     * the pending amount to decide whether to relabel the row and refresh.
     */
    private Integer lastThirdPartyQuota;

    /**
     * Pending amount from the dialog opened by the che_shen_hua_hen row: 2000, 5000, 10000 or
     * 20000, or null before any choice.
     */
    private Integer vehicleDamageQuota;

    /**
     * Last amount committed with OK in that dialog, compared against the pending one before
     * refreshing.
     */
    private Integer lastVehicleDamageQuota;

    /**
     * Pending driver-seat amount from its dialog, in steps of 10000 from 10000 to 50000, or null
     * before any choice.
     */
    private Integer driverQuota;

    /**
     * Driver-seat amount last committed with OK.
     */
    private Integer lastDriverQuota;

    /**
     * Pending passenger-seat amount, using the same 10000 to 50000 steps as the driver dialog, or
     * null before any choice.
     */
    private Integer passengerQuota;

    /**
     * Passenger-seat amount last committed with OK.
     */
    private Integer lastPassengerQuota;

    /**
     * Choice from the import-type dialog: true for the first option, false for the second, null
     * until chosen. A car detail response may also set it to false.
     */
    private Boolean imported;

    /**
     * Import choice last committed with OK in the import-type dialog.
     */
    private Boolean lastImported;

    /**
     * 首付比率
     */
    private Float downPaymentRatio = 0.3f;

    /**
     * 借贷年数(月为单位)
     */
    private Integer loanTermMonths = 36;

    /**
     * The ten coverage checkboxes registered in initViews; the coverage tabs walk this set to
     * check or clear boxes as a preset. HashSet iteration order is unspecified, so tab logic must
     * not depend on the order in which boxes are toggled.
     */
    private HashSet<CheckBox> insuranceCheckBoxes = new HashSet<>();

    /**
     * Preset applied by refreshExpenseViews. It starts at WHOLE_INSURANCE to match the tab
     * highlighted in initViews; onCheckedChanged switches it to OPTIONAL_INSURANCE so that
     * coverages toggled one by one are left as they are.
     */
    private InsuranceCalculator.InsuranceType insuranceType = InsuranceCalculator.InsuranceType.WHOLE_INSURANCE;

    /**
     * Starts the calculator screen. The id and price extras are added only when present: without
     * car_price, initCarInfo reads the -1 default and leaves carPrice at zero. isLoan is always
     * passed, and when true the screen opens on the loan tab.
     */
    public static void launch(Context context, String carStyleId, Integer carPrice, boolean isLoan) {
        Intent intent = new Intent(context, CarExpenseCalculatorActivity.class);

        if(!TextUtils.isEmpty(carStyleId)) {
            intent.putExtra("car_id", carStyleId);
        }
        if(carPrice != null) {
            intent.putExtra("car_price", carPrice.intValue());
        }
        intent.putExtra("loan", isLoan);
        context.startActivity(intent);
    }

    /**
     * Service built through ApiManager when the activity instance is constructed; it serves both
     * the car detail request and the rate table request.
     */
    BaojiaApi carService = ApiManager.create(BaojiaApi.class);

    /**
     * Registers with EventBus before initCarInfo, so a CarSummary posted after the car picker
     * returns reaches onEventCarSelected. onDestroy removes the registration.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_car_expense_calculator);
        EventBus.getDefault().register(this);

        initCarInfo();
    }

    /**
     * Unregisters so the bus keeps no reference to the finished activity. The request callbacks
     * check isActivityDestroyed on their own, since they do not go through the bus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the launch extras, binds the views and loads the option labels, then builds the
     * calculator with its defaults before anything that refreshes can run. With a car id it shows
     * the floor price row and fetches the car details; otherwise it applies the intent price at
     * once. The rate table request starts either way.
     */
    private void initCarInfo() {
        this.carId = getIntent().getStringExtra("car_id");
        int price = getIntent().getIntExtra("car_price", -1);
        // A price extra of zero or less, including the -1 default, is ignored, so carPrice keeps
        // its field default of 0.
        if (price > 0) {
            this.carPrice = price;
        }
        initPaymentTabs();
        initViews();
        loadOptionArrays();

        // The calculator must exist before setCarPrice or loadCarDetail, because both call into
        // it, directly or from their callbacks.
        calculator = new InsuranceCalculator();
        //默认2.0
        calculator.setPriceRatio(2.0f);
        //默认5座
        calculator.setNoClaimYears(5);
        // Local plate starts true; a car detail response later resets it from the seat count (six
        // seats or fewer).
        calculator.setLocalPlate(true);
        if (!TextUtils.isEmpty(carId)) {
            this.floorPriceLayout.setVisibility(View.VISIBLE);
            loadCarDetail();
        } else {
            setCarPrice(carPrice);
        }

        // This request and the car detail request may finish in either order. Each one refreshes
        // all three view groups from the calculator's current state, so whichever ends later shows
        // the combined result.
        loadInsuranceConfig();

        // Initial quota and import labels come from indices 0 to 4 of this array: third party,
        // import type, scratch, driver, passenger. They are labels only; the matching fields stay
        // null until a dialog sets them.
        String[] defaultValues = getResources().getStringArray(R.array.bj_default_config);
        thirdPartyQuotaView.setText(defaultValues[0]);
        importTypeView.setText(defaultValues[1]);
        selfScratchQuotaView.setText(defaultValues[2]);
        driverQuotaView.setText(defaultValues[3]);
        passengerQuotaView.setText(defaultValues[4]);

        // performClick both checks the loan radio and runs onClick, so the loan layouts appear and
        // the loan summary is computed. It has to come last, after the calculator and all views
        // exist.
        if (getIntent().getBooleanExtra("loan", false)) {
            loanRadio.performClick();
        }
    }

    /**
     * Inflates the full-price and loan tab pair into the toolbar and binds its two radios.
     * initViews and the loan handling rely on these being bound first.
     */
    private void initPaymentTabs() {
        ClToolbar mToolbar = (ClToolbar) findViewById(R.id.bj_abs_toolbar);
        LayoutInflater.from(this).inflate(R.layout.bj_activity_title_tab_switch, mToolbar, true);
        wholePriceRadio = (RadioButton) findViewById(R.id.radiobutton_buy_car_pay_whole_price);
        wholePriceRadio.setOnClickListener(this);
        loanRadio = (RadioButton) findViewById(R.id.radiobutton_buy_car_with_loan);
        loanRadio.setOnClickListener(this);
    }

    /**
     * Binds every view, registers this activity as listener and fills insuranceCheckBoxes. Each
     * coverage checkbox has a checked-change listener. The rows that carry an amount or choice
     * (third party, glass/import, scratch, driver, passenger) also take row clicks that open a
     * selection dialog.
     */
    private void initViews() {
        wholePriceTotalLayout = (LinearLayout) findViewById(R.id.linearlayout_buy_car_whole_price_total_expense);
        totalExpenseView = (TextView) findViewById(R.id.textview_total_expense);
        nakedCarPriceView = (TextView) findViewById(R.id.textview_naked_car_price);
        /**
         * 必须支出
         */
        requiredExpenseView = (TextView) findViewById(R.id.textview_required_expense);
        businessInsuranceView = (TextView) findViewById(R.id.textview_business_insurance);
        floorPriceLayout = (LinearLayout) findViewById(R.id.linearlayout_floor_price);
        floorPriceView = (TextView) findViewById(R.id.textview_floor_price);
        floorPriceView.setOnClickListener(this);
        carModelLayout = (LinearLayout) findViewById(R.id.linearlayout_select_car_model);
        carModelLayout.setOnClickListener(this);
        carModelDescriptionView = (TextView) findViewById(R.id.textview_car_model_description);
        nakedCarPriceEdit = (EditText) findViewById(R.id.edittext_naked_car_price);
        // Reformats the price field with grouping separators as the user types and feeds the
        // parsed number to setCarPrice. Because setText re-enters this watcher, it must stop
        // itself: beforeTextChanged records the text just before each change, and onTextChanged
        // acts only when the new text differs. Each pass that changes the text triggers one more
        // pass, and the chain ends once the formatted text is written over itself, e.g. '12345'
        // becomes '12,345' and the next pass sees '12,345' both before and after.
        nakedCarPriceEdit.addTextChangedListener(new TextWatcher() {
            // Field text before the current edit, captured in beforeTextChanged for the comparison
            // and the over-limit fallback.
            private String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = nakedCarPriceEdit.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!previousText.equals(s.toString())) {
                    try {
                        // Commas are removed so a formatted value parses back; empty text or any
                        // other non-digit content throws, is ignored, and leaves the price
                        // unchanged.
                        int inputPrice = Integer.parseInt(s.toString().replace(",", ""));
                        // Values above 99,999,999 are refused by restoring the previous value. For
                        // example, typing a ninth digit after '99,999,999' reparses the old text
                        // and keeps 99999999.
                        if (inputPrice > 99999999) {
                            inputPrice = Integer.parseInt(previousText.replace(",", ""));
                        }
                        // Writing the formatted text re-enters this watcher; the equality check
                        // above is what ends that recursion.
                        nakedCarPriceEdit.setText(priceFormat.format(inputPrice));
                        setCarPrice(inputPrice);
                    } catch (NumberFormatException e) {

                    }
                    // Moves the cursor to the end of the reformatted text so that typing continues
                    // after the last digit; skipped when the field is empty.
                    if (s.length() > 0) {
                        nakedCarPriceEdit.setSelection(nakedCarPriceEdit.getText().toString().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        totalRequiredView = (TextView) findViewById(R.id.textview_total_required_expense);
        purchaseTaxView = (TextView) findViewById(R.id.textview_gouzhishui);
        compulsoryInsuranceView = (TextView) findViewById(R.id.textview_jiaoqiangxian);
        vehicleUseTaxView = (TextView) findViewById(R.id.textview_chechuanshiyongshui);
        plateFeeView = (TextView)findViewById(R.id.textview_shangpaifei);
        /**
         * 商业险
         */
        totalBusinessInsuranceView = (TextView) findViewById(R.id.textview_total_business_insurance_expense);
        /**
         * 档次基本险
         */
        basicInsuranceTab = (TextView) findViewById(R.id.textview_basic_insurance);
        basicInsuranceTab.setOnClickListener(this);
        /**
         * 档次标准险
         */
        economyInsuranceTab = (TextView) findViewById(R.id.textview_economy_insurance);
        economyInsuranceTab.setOnClickListener(this);
        /**
         * 档次全险
         */
        wholeInsuranceTab = (TextView) findViewById(R.id.textview_whole_insurance);
        // 默认全险点亮
        wholeInsuranceTab.setSelected(true);
        wholeInsuranceTab.setOnClickListener(this);

        /**
         * 三责险
         */
        thirdPartyLayout = (RelativeLayout) findViewById(R.id.relativelayout_di_san_zhe_ze_ren_xian);
        thirdPartyLayout.setOnClickListener(this);
        thirdPartyCheck = (CheckBox) findViewById(R.id.checkbox_di_san_zhe_ze_ren_xian);
        thirdPartyCheck.setOnCheckedChangeListener(this);
        // Every coverage checkbox joins insuranceCheckBoxes so the tab presets can reach it.
        insuranceCheckBoxes.add(thirdPartyCheck);
        thirdPartyExpenseView = (TextView) findViewById(R.id.textview_disanzhezerenxian_expense);
        thirdPartyQuotaView = (TextView) findViewById(R.id.textview_disanzhezerenxian_selected_quota);

        /**
         * 车损险
         */
        vehicleDamageCheck = (CheckBox) findViewById(R.id.checkbox_che_liang_sun_shi_xian);
        vehicleDamageCheck.setOnCheckedChangeListener(this);
        insuranceCheckBoxes.add(vehicleDamageCheck);
        vehicleDamageExpenseView = (TextView) findViewById(R.id.textview_cheliangsunshixian_expense);

        /**
         * 不计免陪险
         */
        noDeductibleCheck = (CheckBox) findViewById(R.id.checkbox_bu_ji_mian_pei_xian);
        noDeductibleCheck.setOnCheckedChangeListener(this);
        insuranceCheckBoxes.add(noDeductibleCheck);
        noDeductibleExpenseView = (TextView) findViewById(R.id.textview_bujimianpeiteyuexian_expense);

        /**
         * 全车盗抢险
         */
        fullGlassCheck = (CheckBox) findViewById(R.id.checkbox_quan_che_dao_qiang_xian);
        fullGlassCheck.setOnCheckedChangeListener(this);
        insuranceCheckBoxes.add(fullGlassCheck);
        fullGlassExpenseView = (TextView) findViewById(R.id.textview_quanchedaoqiangxian_expense);

        /**
         * 玻璃单独破碎险
         */
        theftLayout = (RelativeLayout) findViewById(R.id.relativelayout_bo_li_dan_du_po_sui_xian);
        // Tapping this row opens the import-type dialog in onClick.
        theftLayout.setOnClickListener(this);
        theftCheck = (CheckBox) findViewById(R.id.checkbox_bo_li_dan_du_po_sui_xian);
        theftCheck.setOnCheckedChangeListener(this);
        insuranceCheckBoxes.add(theftCheck);
        theftExpenseView = (TextView) findViewById(R.id.textview_bolidanduposuixian_expense);
        // The glass row's quota label shows the import-type choice made in that row's dialog.
        importTypeView = (TextView) findViewById(R.id.textview_bolidanduposuixian_selected_quota);

        /**
         * 自燃损失险
         */
        naturalDisasterCheck = (CheckBox) findViewById(R.id.checkbox_zi_ran_sun_shi_xian);
        naturalDisasterCheck.setOnCheckedChangeListener(this);
        insuranceCheckBoxes.add(naturalDisasterCheck);
        naturalDisasterExpenseView = (TextView) findViewById(R.id.textview_ziransunshixian_expense);

        /**
         * 涉水险
         */
        waterDamageCheck = (CheckBox)findViewById(R.id.checkbox_she_shui_xian);
        waterDamageCheck.setOnCheckedChangeListener(this);
        insuranceCheckBoxes.add(waterDamageCheck);
        waterDamageExpenseView = (TextView)findViewById(R.id.textview_sheshuixian_expense);

        /**
         * 车身划痕险
         */
        selfScratchLayout = (RelativeLayout) findViewById(R.id.relativelayout_che_shen_hua_hen_xian);
        // Tapping this row opens the amount dialog that sets vehicleDamageQuota.
        selfScratchLayout.setOnClickListener(this);
        selfScratchCheck = (CheckBox) findViewById(R.id.checkbox_che_shen_hua_hen_xian);
        selfScratchCheck.setOnCheckedChangeListener(this);
        insuranceCheckBoxes.add(selfScratchCheck);
        selfScratchExpenseView = (TextView) findViewById(R.id.textview_cheshenhuahenxian_expense);
        selfScratchQuotaView = (TextView) findViewById(R.id.textview_cheshenhuahenxian_selected_quota);

        /**
         * 司机座位责任险
         */
        driverLiabilityLayout = (RelativeLayout) findViewById(R.id.relativelayout_si_ji_ze_ren_xian);
        // Tapping this row opens the driver-seat amount dialog.
        driverLiabilityLayout.setOnClickListener(this);
        driverLiabilityCheck = (CheckBox) findViewById(R.id.checkbox_si_ji_ze_ren_xian);
        driverLiabilityCheck.setOnCheckedChangeListener(this);
        insuranceCheckBoxes.add(driverLiabilityCheck);
        driverExpenseView = (TextView) findViewById(R.id.textview_sijizerenxian_expense);
        driverQuotaView = (TextView) findViewById(R.id.textview_sijizerenxian_selected_quota);

        /**
         * 乘客座位责任险
         */
        passengerLiabilityLayout = (RelativeLayout) findViewById(R.id.relativelayout_cheng_ke_ze_ren_xian);
        // Tapping this row opens the passenger-seat amount dialog.
        passengerLiabilityLayout.setOnClickListener(this);
        passengerLiabilityCheck = (CheckBox) findViewById(R.id.checkbox_cheng_ke_ze_ren_xian);
        insuranceCheckBoxes.add(passengerLiabilityCheck);
        passengerLiabilityCheck.setOnCheckedChangeListener(this);
        passengerExpenseView = (TextView) findViewById(R.id.textview_chengkezerenxian_expense);
        passengerQuotaView = (TextView) findViewById(R.id.textview_chengkezerenxian_selected_quota);

        // Loan-tab views are filled by showLoanSummary and shown only while the loan radio is
        // selected.
        loanTotalLayout = (LinearLayout) findViewById(R.id.linearlayout_buy_car_with_loan_total_expense);
        downPaymentView = (TextView) findViewById(R.id.textview_downpayment);
        monthlyPaymentTitleView = (TextView) findViewById(R.id.textview_monthly_payment_title);
        monthlyPaymentView = (TextView) findViewById(R.id.textview_monthly_payment);
        interestView = (TextView) findViewById(R.id.textview_interest);
        loanTotalView = (TextView) findViewById(R.id.textview_loan_total_expense);
        // The loan advertisement opens the loan application, and only when a car id is known.
        loanAdLayout = (LinearLayout) findViewById(R.id.linearlayout_loan_advertisement);
        loanAdLayout.setOnClickListener(this);
        loanOptionLayout = (LinearLayout) findViewById(R.id.linearlayout_loan_option);
        // The down-payment and term radios only set downPaymentRatio or loanTermMonths in onClick;
        // nothing else reads the radio states.
        downPayment30Radio = (RadioButton) findViewById(R.id.radiobutton_downpayment_ratio_30);
        downPayment30Radio.setOnClickListener(this);
        downPayment40Radio = (RadioButton) findViewById(R.id.radiobutton_downpayment_ratio_40);
        downPayment40Radio.setOnClickListener(this);
        downPayment50Radio = (RadioButton) findViewById(R.id.radiobutton_downpayment_ratio_50);
        downPayment50Radio.setOnClickListener(this);
        downPayment60Radio = (RadioButton) findViewById(R.id.radiobutton_downpayment_ratio_60);
        downPayment60Radio.setOnClickListener(this);
        term1Radio = (RadioButton) findViewById(R.id.radiobutton_repayment_term_1);
        term1Radio.setOnClickListener(this);
        term2Radio = (RadioButton) findViewById(R.id.radiobutton_repayment_term_2);
        term2Radio.setOnClickListener(this);
        term3Radio = (RadioButton) findViewById(R.id.radiobutton_repayment_term_3);
        term3Radio.setOnClickListener(this);
        term4Radio = (RadioButton) findViewById(R.id.radiobutton_repayment_term_4);
        term4Radio.setOnClickListener(this);
        term5Radio = (RadioButton) findViewById(R.id.radiobutton_repayment_term_5);
        term5Radio.setOnClickListener(this);
    }

    /**
     * Reads the dialog item labels from resources. The position of each label must match the
     * amounts hard-coded for that index in onClick's dialog listeners; the driver and passenger
     * dialogs share one array.
     */
    private void loadOptionArrays() {
        Resources res = getResources();
        selectedSeat = res.getStringArray(R.array.bj_jiao_qiang_xian_seat);
        displacementOptions = res.getStringArray(R.array.bj_displacement);
        thirdPartyQuotaOptions = res.getStringArray(R.array.bj_di_san_zhe_ze_ren_xian_quota);
        importOptions = res.getStringArray(R.array.bj_bo_li_dan_du_po_sui_xian_quota);
        vehicleDamageQuotaOptions = res.getStringArray(R.array.bj_che_shen_hua_hen_quota);
        driverQuotaOptions = res.getStringArray(R.array.bj_zuo_wei_ze_ren_xian_quota);
        passengerQuotaOptions = res.getStringArray(R.array.bj_zuo_wei_ze_ren_xian_quota);
    }

    private String[] displacementOptions;

    private String[] thirdPartyQuotaOptions;

    private String[] importOptions;

    private String[] vehicleDamageQuotaOptions;

    private String[] driverQuotaOptions;

    private String[] passengerQuotaOptions;

    /**
     * Last parsed car detail. It stays null if no response succeeded; the floor-price click then
     * does nothing, and bindCarDetail's lookups throw and are caught.
     */
    private CarSpecModel car;

    /**
     * Exhaust value from the car detail, handed to setPriceRatio in place of the initial 2.0.
     */
    private float exhaust;

    /**
     * Receives the car chosen in the picker started from the car model row. Zeroing carPrice makes
     * bindCarDetail replace it with the new car's reference price instead of keeping the previous
     * car's price.
     */
    @Subscribe
    public void onEventCarSelected(CarSummary event) {
        carPrice = 0;
        carId = event.carId;
        loadCarDetail();
    }

    /**
     * Fetches the car's details, configures the calculator from them and redraws. bindCarDetail
     * runs after a successful response, after a response that fails to parse or has another code,
     * and after a network failure, so loading always ends with a redraw unless the activity is
     * already gone.
     */
    private void loadCarDetail() {
        showLoading();
        carService.getStyleInfoById(this.carId, null)
                .enqueue(new Callback<CarDetailResponse>() {
                    @Override
                    public void onResponse(Call<CarDetailResponse> call, Response<CarDetailResponse> response) {
                        // The response can arrive after the user has left; this check keeps the
                        // callback from touching a finished activity's views.
                        if (!isActivityDestroyed()) {
                            hideLoading();
                            try {
                                CarDetailResponse resp = response.body();
                                // Only code 1 counts as success. Any other code or an empty body
                                // skips the calculator setup but still falls through to
                                // bindCarDetail.
                                if (resp != null && resp.getCode() == 1) {
                                    car = resp.data.car;
                                    if (car != null) {
                                        // A non-numeric seat count throws here. The catch below
                                        // then skips the rest of this block, including every
                                        // calculator update, while car is already assigned.
                                        seatCount = Integer.parseInt(car.getSeat_nums());
                                        exhaust = car.getExhaust();
                                        priceFormat.setGroupingSize(3);

                                        MarketAttributeModel attr = car.getMarket_attribute();
                                        String rightType = attr != null ? attr.getRight_type() : null;
                                        // When the market right type equals the literal compared
                                        // here, imported is set to false and the glass row label
                                        // shows the second import option without the user opening
                                        // the dialog.
                                        if ("进口".equals(rightType)) {
                                            imported = false;
                                            importTypeView.setText(importOptions[1]);
                                        }

                                        // Uses the current carPrice, which is 0 right after a
                                        // CarSummary event; bindCarDetail sets the insured amount
                                        // again once it has derived the price.
                                        calculator.setInsuredAmount(carPrice);
                                        // Zero seats falls back to 5 before the calculator sees
                                        // the value. For example, 7 seats gives setNoClaimYears(7)
                                        // and setLocalPlate(false), while 5 seats gives
                                        // setNoClaimYears(5) and true.
                                        if (seatCount == 0) {
                                            seatCount = 5;
                                        }
                                        calculator.setNoClaimYears(seatCount);
                                        calculator.setLocalPlate(seatCount <= 6);
                                        calculator.setPriceRatio(exhaust);
                                    }
                                }
                            } catch (Exception e) {
                            }


                            // Runs after the try whether or not parsing succeeded, so the views
                            // show the best state available.
                            bindCarDetail();
                        }
                    }

                    @Override
                    public void onFailure(Call<CarDetailResponse> call, Throwable t) {
                        if (!isActivityDestroyed()) {
                            bindCarDetail();
                        }
                    }

                    // Finishes a load: fills in a missing price and the model name, then refreshes
                    // all three view groups. It is shared by onResponse and onFailure.
                    void bindCarDetail() {
                        hideLoading();

                        try {
                            MarketAttributeModel marketAttr = car.getMarket_attribute();
                            // Zero means neither the intent nor the user supplied a price. The
                            // reference price text has its 万 and 起 characters removed and the
                            // remaining number is multiplied by 10000, so '12.5万起' gives 125000.
                            if (carPrice == 0) {
                                carPrice = (int) (NumberUtils.parseDoubleSafe(marketAttr.getOfficial_refer_price()
                                        .replaceAll("万", "").replaceAll("起", "")) * 10000.0);
                                calculator.setInsuredAmount(carPrice);
                            }
                            // Built only when car, series and market attribute are all present; a
                            // null anywhere throws and is caught, leaving the previous name.
                            carModelName = car.getSerial().getAliasName() + " " + marketAttr.getYear() + "款" + car.getCar_name();
                        } catch (Exception e) {

                        }

                        // All three view groups are redrawn because seat count, exhaust, insured
                        // amount and import flag may all have changed.
                        refreshExpenseViews();
                        refreshTaxViews();
                        refreshInsuranceViews();

                        // Shown here as well because a selection event can arrive when no car id
                        // was passed at launch.
                        floorPriceLayout.setVisibility(View.VISIBLE);
                        // A car id now exists, so the loan advertisement appears if the loan tab
                        // is active.
                        if (loanRadio.isChecked()) {
                            loanAdLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Recomputes the full-price and loan totals from the calculator. The coverage preset for the
     * current tab is applied before the total premium is computed. OPTIONAL_INSURANCE falls to the
     * default branch and keeps the coverages that were toggled one by one. Example: price 100000,
     * base premium 5000 and commercial total 3000 show 108,000 as the full-price total.
     */
    private void refreshExpenseViews() {
        int basicPremium = calculator.calcBasePremium();
        requiredExpenseView.setText(priceFormat.format((long) basicPremium));
        switch (insuranceType) {
            case BASIC_INSURANCE:
                calculator.selectBasicCoverages();
                break;
            case ECONOMY_INSURANCE:
                calculator.selectStandardCoverages();
                break;
            case WHOLE_INSURANCE:
                calculator.selectFullCoverages();
                break;
            default:
                break;
        }

        // Null quotas and a null import flag are passed as they are until the dialogs set them.
        int totalBusinessInsuranceExpense = calculator.calcTotalPremium(
                thirdPartyQuota, imported, vehicleDamageQuota, driverQuota, passengerQuota);
        totalBusinessInsuranceView.setText(priceFormat.format((long) totalBusinessInsuranceExpense));
        totalExpenseView.setText(priceFormat.format((long) (carPrice + basicPremium + totalBusinessInsuranceExpense)));
        nakedCarPriceView.setText(priceFormat.format(carPrice));
        totalRequiredView.setText(priceFormat.format((long) basicPremium));
        businessInsuranceView.setText(priceFormat.format((long) totalBusinessInsuranceExpense));
        carModelDescriptionView.setText(carModelName);
        // Writing the price field re-enters its text watcher, which does nothing when the text
        // already matches.
        nakedCarPriceEdit.setText(priceFormat.format(carPrice));

        // Loan figures are kept current even while the full-price tab is shown, so switching tabs
        // mostly changes visibility.
        showLoanSummary(basicPremium, totalBusinessInsuranceExpense);
    }

    /**
     * Shows the four mandatory-fee figures. Each row displays exactly the calculator value wired
     * to it here, e.g. the purchase-tax row shows calcLossFee(), so a row and its getter must be
     * changed together.
     */
    private void refreshTaxViews() {
        purchaseTaxView.setText(priceFormat.format(calculator.calcLossFee()));
        compulsoryInsuranceView.setText(priceFormat.format(calculator.getBaseFee()));
        vehicleUseTaxView.setText(priceFormat.format(calculator.getPriceBandFee()));
        plateFeeView.setText(priceFormat.format(calculator.getFixedFee()));
    }

    /**
     * Shows each coverage's own fee whether or not its box is checked, passing the current pending
     * amounts for the amount-based ones. onCheckedChanged does not call this, so these figures
     * change only with the price, rate tables, car detail or a committed dialog choice.
     */
    private void refreshInsuranceViews() {
        thirdPartyExpenseView.setText(priceFormat.format(calculator.calcThirdPartyFee(thirdPartyQuota)));
        vehicleDamageExpenseView.setText(priceFormat.format(calculator.calcFlatFee()));
        noDeductibleExpenseView.setText(priceFormat.format(calculator.calcNonDeductibleFee(thirdPartyQuota)));
        fullGlassExpenseView.setText(priceFormat.format(calculator.calcSeatFee()));
        theftExpenseView.setText(priceFormat.format(calculator.calcClaimFee(imported)));
        naturalDisasterExpenseView.setText(priceFormat.format(calculator.calcTheftFee()));
        waterDamageExpenseView.setText(priceFormat.format(calculator.calcCommissionFee()));
        selfScratchExpenseView.setText(priceFormat.format(calculator.calcVehicleLossFee(vehicleDamageQuota)));
        driverExpenseView.setText(priceFormat.format(calculator.calcPassengerInsuranceFee(driverQuota)));
        passengerExpenseView.setText(priceFormat.format(calculator.calcNoClaimBonusFee(passengerQuota)));
    }

    /**
     * Downloads the rate tables, converts each JSON array into primitive arrays and hands them all
     * to calculator.configure in one call. Every number arrives as a string and is parsed. A
     * missing key or malformed number throws, and the catch drops the whole set, so the calculator
     * keeps its previous configuration and nothing is refreshed. A network failure is ignored the
     * same way.
     */
    private void loadInsuranceConfig() {
        carService.getCarCalcInfo()
                .enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        if (!isActivityDestroyed()) {
                            // A null body makes getInt throw, which the catch below absorbs.
                            JSONObject responseJson = response.body();

                            try {
                                int code = responseJson.getInt("code");
                                if (code == 1) {
                                    JSONObject data = responseJson.getJSONObject("data");

                                    // Each array element is an object whose 'insurance' string
                                    // becomes one int, kept in array order.
                                    JSONArray trafficInsuranceJSON = data.getJSONArray("trafficInsurance");
                                    int[] trafficInsurance = new int[trafficInsuranceJSON.length()];
                                    for (int i = 0; i < trafficInsuranceJSON.length(); ++i) {
                                        trafficInsurance[i] = Integer.parseInt(trafficInsuranceJSON
                                                .getJSONObject(i).getString("insurance"));
                                    }

                                    JSONArray useInsuranceJSON = data.getJSONArray("useInsurance");
                                    int[] useInsurance = new int[useInsuranceJSON.length()];
                                    for (int i = 0; i < useInsuranceJSON.length(); ++i) {
                                        useInsurance[i] = Integer.parseInt(useInsuranceJSON
                                                .getJSONObject(i).getString("insurance"));
                                    }

                                    JSONArray responInsuranceJSON = data.getJSONArray("responInsurance");
                                    // Jagged table: one inner array of amounts per outer element,
                                    // read from its 'seatInsurance' array, and each row keeps its
                                    // own length.
                                    int[][] responInsurance = new int[responInsuranceJSON.length()][];
                                    for (int i = 0; i < responInsuranceJSON.length(); ++i) {
                                        JSONArray responInsInnerJSON = responInsuranceJSON.getJSONObject(i)
                                                .getJSONArray("seatInsurance");
                                        int[] responses = new int[responInsInnerJSON.length()];
                                        for (int j = 0; j < responInsInnerJSON.length(); ++j) {
                                            responses[j] = Integer.parseInt(responInsInnerJSON
                                                    .getJSONObject(j).getString("insurance"));
                                        }
                                        responInsurance[i] = responses;
                                    }

                                    JSONArray damageInsuranceJSON = data.getJSONArray("damageInsurance");
                                    // Rate and amount arrays are parallel: index i of both comes
                                    // from the same JSON element.
                                    float[] damageInsuranceRate = new float[damageInsuranceJSON.length()];
                                    int[] damageInsurance = new int[damageInsuranceJSON.length()];
                                    for (int i = 0; i < damageInsuranceJSON.length(); ++i) {
                                        // Any 'f' characters are removed before Float.parseFloat,
                                        // so a value written like '0.5f' parses as 0.5.
                                        damageInsuranceRate[i] = Float.parseFloat(damageInsuranceJSON.
                                                getJSONObject(i).getString("insuranceRate").replace("f", ""));
                                        damageInsurance[i] = Integer.parseInt(damageInsuranceJSON
                                                .getJSONObject(i).getString("insurance"));
                                    }

                                    JSONArray thiefInsuranceJSON = data.getJSONArray("thiefInsurance");
                                    int[] thiefInsurance = new int[thiefInsuranceJSON.length()];
                                    // Same parallel layout as the damage table: rate and amount of
                                    // element i share index i.
                                    float[] thiefInsuranceRate = new float[thiefInsuranceJSON.length()];
                                    for (int i = 0; i < thiefInsuranceJSON.length(); ++i) {
                                        thiefInsuranceRate[i] = Float.parseFloat(thiefInsuranceJSON.
                                                getJSONObject(i).getString("insuranceRate").replace("f", ""));
                                        thiefInsurance[i] = Integer.parseInt(thiefInsuranceJSON
                                                .getJSONObject(i).getString("insurance"));
                                    }

                                    JSONArray glassInsuranceJSON = data.getJSONArray("glassInsurance");
                                    // One row of rates per outer element, read from its
                                    // 'importRat' array.
                                    float[][] glassInsuranceRate = new float[glassInsuranceJSON.length()][];
                                    for (int i = 0; i < glassInsuranceJSON.length(); ++i) {
                                        JSONArray glassInnerJSON = glassInsuranceJSON.getJSONObject(i).getJSONArray("importRat");
                                        float[] glasses = new float[glassInnerJSON.length()];
                                        for (int j = 0; j < glassInnerJSON.length(); ++j) {
                                            glasses[j] = Float.parseFloat(glassInnerJSON
                                                    .getJSONObject(j).getString("insuranceRate").replace("f", ""));
                                        }
                                        glassInsuranceRate[i] = glasses;
                                    }

                                    // Single rate sent as a plain string rather than an array.
                                    float burnInsuranceRate = Float.parseFloat(data.getString("burnInsurance"));

                                    // 涉水险费率
                                    float waterInsuranceRate = Float.parseFloat(data.getString("waterInsurance"));

                                    JSONArray scratchInsuranceJSON = data.getJSONArray("scratchInsurance");
                                    // repays and scratchInsurance are parallel: index i holds the
                                    // 'repay' value and the 'priceInsurance' row of the same
                                    // element.
                                    int[] repays = new int[scratchInsuranceJSON.length()];
                                    int[][] scratchInsurance = new int[scratchInsuranceJSON.length()][];
                                    for (int i = 0; i < scratchInsuranceJSON.length(); ++i) {
                                        repays[i] = Integer.parseInt(scratchInsuranceJSON.getJSONObject(i).getString("repay"));
                                        JSONArray inner = scratchInsuranceJSON.getJSONObject(i).getJSONArray("priceInsurance");
                                        int[] priceInsurance = new int[inner.length()];
                                        for (int j = 0; j < inner.length(); ++j) {
                                            priceInsurance[j] = Integer.parseInt(inner.getJSONObject(j).getString("insurance"));
                                        }
                                        scratchInsurance[i] = priceInsurance;
                                    }

                                    JSONArray seatPremiumJSON = data.getJSONArray("seatInsurance");
                                    // Driver and passenger rates come from the same element, so
                                    // index i of both arrays describes one entry.
                                    float[] driverPremiumRates = new float[seatPremiumJSON.length()];
                                    float[] passengerPremiumRates = new float[seatPremiumJSON.length()];
                                    for (int i = 0; i < seatPremiumJSON.length(); ++i) {
                                        driverPremiumRates[i] = Float.parseFloat(seatPremiumJSON.getJSONObject(i).getString("driverRate").replace("f", ""));
                                        passengerPremiumRates[i] = Float.parseFloat(seatPremiumJSON.getJSONObject(i).getString("passengerRate").replace("f", ""));
                                    }


                                    JSONArray loanRatJSON = data.getJSONArray("loanRat");
                                    float[] loanRate = new float[loanRatJSON.length()];
                                    for (int i = 0; i < loanRatJSON.length(); ++i) {
                                        // Loan rates arrive as percentages and are stored as
                                        // fractions: '4.75' becomes 0.0475.
                                        loanRate[i] = Float.parseFloat(loanRatJSON.getJSONObject(i).getString("loanRat").replace("f", "")) / 100;
                                    }

                                    // configure takes all tables by position, so the argument
                                    // order here must match its parameter list exactly.
                                    calculator.configure(trafficInsurance, useInsurance, responInsurance, damageInsuranceRate,
                                            damageInsurance, thiefInsuranceRate, thiefInsurance, glassInsuranceRate, burnInsuranceRate,
                                            waterInsuranceRate,scratchInsurance, driverPremiumRates, passengerPremiumRates, loanRate);

                                    // Redraws everything now that fees can be computed from the
                                    // new tables.
                                    refreshExpenseViews();
                                    refreshTaxViews();
                                    refreshInsuranceViews();
                                }
                            } catch (Exception e) {

                            }
                        }
                    }

                    // A failed request leaves the calculator unconfigured, with no message shown.
                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {

                    }
                });
    }

    /**
     * Seat count from the car detail, with 0 replaced by 5; it feeds setNoClaimYears and the
     * local-plate test.
     */
    private int seatCount;

    /**
     * Single dispatcher for every click listener set in initPaymentTabs and initViews. The dialog
     * branches share a pattern: tapping a list item calls the listener with its index (0 or more)
     * and stores a pending value. OK calls it with BUTTON_POSITIVE, which commits the value,
     * relabels the row and refreshes only when it differs from the last committed one.
     */
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // A builder is created on every click but shown only by the dialog branches.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Full-price tab hides every loan section, including the options and the advertisement.
        if (id == R.id.radiobutton_buy_car_pay_whole_price) {
            wholePriceTotalLayout.setVisibility(View.VISIBLE);
            loanTotalLayout.setVisibility(View.GONE);
            loanAdLayout.setVisibility(View.GONE);
            loanOptionLayout.setVisibility(View.GONE);
        } else if (id == R.id.radiobutton_buy_car_with_loan) {
            wholePriceTotalLayout.setVisibility(View.GONE);
            loanTotalLayout.setVisibility(View.VISIBLE);
            loanTotalLayout.requestFocus();

            // The advertisement needs a car id to open the loan application, so it is hidden
            // without one.
            if (TextUtils.isEmpty(carId)){
                loanAdLayout.setVisibility(View.GONE);
            }else {
                loanAdLayout.setVisibility(View.VISIBLE);
            }

            loanOptionLayout.setVisibility(View.VISIBLE);

            // Recomputes so the loan summary uses the current down-payment ratio and term.
            refreshExpenseViews();
        } else if (id == R.id.linearlayout_select_car_model) {
            // The picker's choice comes back as a CarSummary event handled by onEventCarSelected.
            SelectCarBrandActivity.start(this);
        } else if (id == R.id.linearlayout_loan_advertisement) {
            if (carId != null) {
                // Logs the tracking event before opening the loan application for this car.
                EventTracker.logEvent(view.getContext(), "592_ygfa");
                ApplyForLoanActivity.open(view.getContext(), carId, "innerLink", null);
            }

        } else if (id == R.id.relativelayout_di_san_zhe_ze_ren_xian) {
            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int index) {
                    // List positions map to 50000, 100000, 150000, 200000, 300000, 500000 and
                    // 1000000, matching the order of thirdPartyQuotaOptions.
                    if (index == 0) {
                        thirdPartyQuota = 50000;
                    } else if (index == 1) {
                        thirdPartyQuota = 100000;
                    } else if (index == 2) {
                        thirdPartyQuota = 150000;
                    } else if (index == 3) {
                        thirdPartyQuota = 200000;
                    } else if (index == 4) {
                        thirdPartyQuota = 300000;
                    } else if (index == 5) {
                        thirdPartyQuota = 500000;
                    } else if (index == 6) {
                        thirdPartyQuota = 1000000;
                    }
                    // BUTTON_POSITIVE is a negative constant, so it never matches a list index.
                    if (index == DialogInterface.BUTTON_POSITIVE) {
                        if (thirdPartyQuota != null && thirdPartyQuota != lastThirdPartyQuota) {
                            lastThirdPartyQuota = thirdPartyQuota;
                            // The label is in units of ten thousand: 150000 shows as 15.
                            thirdPartyQuotaView.setText(getString(R.string.bj_quota_unit_ten_thousand,
                                    thirdPartyQuota.intValue() / 10000));
                            refreshExpenseViews();
                            refreshInsuranceViews();
                        }
                    }
                }
            };

            // Preselects the list item that matches the current amount.
            if (thirdPartyQuota != null) {
                if (thirdPartyQuota.intValue() == 50000) {
                    builder.setSingleChoiceItems(thirdPartyQuotaOptions, 0, listener);
                } else if (thirdPartyQuota.intValue() == 100000) {
                    builder.setSingleChoiceItems(thirdPartyQuotaOptions, 1, listener);
                } else if (thirdPartyQuota.intValue() == 150000) {
                    builder.setSingleChoiceItems(thirdPartyQuotaOptions, 2, listener);
                } else if (thirdPartyQuota.intValue() == 200000) {
                    builder.setSingleChoiceItems(thirdPartyQuotaOptions, 3, listener);
                } else if (thirdPartyQuota.intValue() == 300000) {
                    builder.setSingleChoiceItems(thirdPartyQuotaOptions, 4, listener);
                } else if (thirdPartyQuota.intValue() == 500000) {
                    builder.setSingleChoiceItems(thirdPartyQuotaOptions, 5, listener);
                } else if (thirdPartyQuota.intValue() == 1000000) {
                    builder.setSingleChoiceItems(thirdPartyQuotaOptions, 6, listener);
                }
            } else {
                // With no amount yet, the fourth item is preselected and the last committed value
                // is seeded with 200000. thirdPartyQuota itself stays null until an item is
                // tapped, so pressing OK alone does nothing.
                builder.setSingleChoiceItems(thirdPartyQuotaOptions, 3, listener);
                lastThirdPartyQuota = 200000;
            }

            builder.setPositiveButton(R.string.bj_ok, listener);
            builder.setNegativeButton(R.string.bj_cancel, null);
            builder.create().show();
        } else if (id == R.id.relativelayout_bo_li_dan_du_po_sui_xian) {
            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int index) {
                    // Here item taps and OK are split by the else branch: every index other than
                    // BUTTON_POSITIVE comes from an item tap, because the negative button has no
                    // listener.
                    if (index == DialogInterface.BUTTON_POSITIVE) {
                        if (imported != null && lastImported != imported) {
                            lastImported = imported;
                            // true shows the first import label, false the second.
                            importTypeView.setText(imported ? importOptions[0] : importOptions[1]);
                            refreshExpenseViews();
                            refreshInsuranceViews();
                        }
                    } else {
                        // Index 0 means true, any other item false.
                        imported = index == 0 ? true : false;
                    }
                }
            };

            if (imported != null) {
                builder.setSingleChoiceItems(importOptions, imported ? 0 : 1, listener);
            } else {
                // With no choice yet, the first item is preselected and lastImported is seeded
                // with true.
                builder.setSingleChoiceItems(importOptions, 0, listener);
                lastImported = true;
            }

            builder.setPositiveButton(R.string.bj_ok, listener);
            builder.setNegativeButton(R.string.bj_cancel, null);
            builder.create().show();
        } else if (id == R.id.relativelayout_che_shen_hua_hen_xian) {
            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int index) {
                    if (index == DialogInterface.BUTTON_POSITIVE) {
                        if (vehicleDamageQuota != null && lastVehicleDamageQuota != vehicleDamageQuota) {
                            lastVehicleDamageQuota = vehicleDamageQuota;
                            // Amounts of 10000 or more are labelled in ten-thousands (20000 shows
                            // 2), smaller ones in thousands (5000 shows 5).
                            if (vehicleDamageQuota.intValue() >= 10000) {
                                selfScratchQuotaView.setText(getString(R.string.bj_quota_unit_ten_thousand,
                                        vehicleDamageQuota.intValue() / 10000));
                            } else {
                                selfScratchQuotaView.setText(getString(R.string.bj_quota_unit_thousand,
                                        vehicleDamageQuota.intValue() / 1000));
                            }
                            refreshExpenseViews();
                            refreshInsuranceViews();
                        }
                    } else {
                        // List positions map to 2000, 5000, 10000 and 20000, matching
                        // vehicleDamageQuotaOptions.
                        if (index == 0) {
                            vehicleDamageQuota = 2000;
                        } else if (index == 1) {
                            vehicleDamageQuota = 5000;
                        } else if (index == 2) {
                            vehicleDamageQuota = 10000;
                        } else if (index == 3) {
                            vehicleDamageQuota = 20000;
                        }
                    }
                }
            };

            if (vehicleDamageQuota != null) {
                if (vehicleDamageQuota.intValue() == 2000) {
                    builder.setSingleChoiceItems(vehicleDamageQuotaOptions, 0, listener);
                } else if (vehicleDamageQuota.intValue() == 5000) {
                    builder.setSingleChoiceItems(vehicleDamageQuotaOptions, 1, listener);
                } else if (vehicleDamageQuota.intValue() == 10000) {
                    builder.setSingleChoiceItems(vehicleDamageQuotaOptions, 2, listener);
                } else if (vehicleDamageQuota.intValue() == 20000) {
                    builder.setSingleChoiceItems(vehicleDamageQuotaOptions, 3, listener);
                }
            } else {
                // With no choice yet, the second item (5000) is preselected and seeded as the last
                // committed value.
                builder.setSingleChoiceItems(vehicleDamageQuotaOptions, 1, listener);
                lastVehicleDamageQuota = 5000;
            }

            builder.setPositiveButton(R.string.bj_ok, listener);
            builder.setNegativeButton(R.string.bj_cancel, null);
            builder.create().show();
        } else if (id == R.id.relativelayout_si_ji_ze_ren_xian) {
            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int index) {
                    if (index == DialogInterface.BUTTON_POSITIVE) {
                        if (driverQuota != null && lastDriverQuota != driverQuota) {
                            lastDriverQuota = driverQuota;
                            // Labelled in ten-thousands: 30000 shows 3.
                            driverQuotaView.setText(getString(R.string.bj_quota_unit_ten_thousand,
                                    driverQuota.intValue() / 10000));
                            refreshExpenseViews();
                            refreshInsuranceViews();
                        }
                    } else {
                        // List positions map to 10000 through 50000 in steps of 10000.
                        if (index == 0) {
                            driverQuota = 10000;
                        } else if (index == 1) {
                            driverQuota = 20000;
                        } else if (index == 2) {
                            driverQuota = 30000;
                        } else if (index == 3) {
                            driverQuota = 40000;
                        } else if (index == 4) {
                            driverQuota = 50000;
                        }
                    }
                }
            };

            if (driverQuota != null) {
                if (driverQuota.intValue() == 10000) {
                    builder.setSingleChoiceItems(driverQuotaOptions, 0, listener);
                } else if (driverQuota.intValue() == 20000) {
                    builder.setSingleChoiceItems(driverQuotaOptions, 1, listener);
                } else if (driverQuota.intValue() == 30000) {
                    builder.setSingleChoiceItems(driverQuotaOptions, 2, listener);
                } else if (driverQuota.intValue() == 40000) {
                    builder.setSingleChoiceItems(driverQuotaOptions, 3, listener);
                } else if (driverQuota.intValue() == 50000) {
                    builder.setSingleChoiceItems(driverQuotaOptions, 4, listener);
                }
            } else {
                // With no choice yet, the second item (20000) is preselected and seeded as the
                // last committed value.
                builder.setSingleChoiceItems(driverQuotaOptions, 1, listener);
                lastDriverQuota = 20000;
            }

            builder.setPositiveButton(R.string.bj_ok, listener);
            builder.setNegativeButton(R.string.bj_cancel, null);
            builder.create().show();
        } else if (id == R.id.relativelayout_cheng_ke_ze_ren_xian) {
            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int index) {
                    if (index == DialogInterface.BUTTON_POSITIVE) {
                        if (passengerQuota != null && lastPassengerQuota != passengerQuota) {
                            lastPassengerQuota = passengerQuota;
                            // Labelled in ten-thousands, like the driver row.
                            passengerQuotaView.setText(getString(R.string.bj_quota_unit_ten_thousand,
                                    passengerQuota.intValue() / 10000));
                            refreshExpenseViews();
                            refreshInsuranceViews();
                        }
                    } else {
                        // Same position-to-amount mapping as the driver dialog, since both use one
                        // label array.
                        if (index == 0) {
                            passengerQuota = 10000;
                        } else if (index == 1) {
                            passengerQuota = 20000;
                        } else if (index == 2) {
                            passengerQuota = 30000;
                        } else if (index == 3) {
                            passengerQuota = 40000;
                        } else if (index == 4) {
                            passengerQuota = 50000;
                        }
                    }
                }
            };

            if (passengerQuota != null) {
                if (passengerQuota.intValue() == 10000) {
                    builder.setSingleChoiceItems(passengerQuotaOptions, 0, listener);
                } else if (passengerQuota.intValue() == 20000) {
                    builder.setSingleChoiceItems(passengerQuotaOptions, 1, listener);
                } else if (passengerQuota.intValue() == 30000) {
                    builder.setSingleChoiceItems(passengerQuotaOptions, 2, listener);
                } else if (passengerQuota.intValue() == 40000) {
                    builder.setSingleChoiceItems(passengerQuotaOptions, 3, listener);
                } else if (passengerQuota.intValue() == 50000) {
                    builder.setSingleChoiceItems(passengerQuotaOptions, 4, listener);
                }
            } else {
                // With no choice yet, the second item (20000) is preselected and seeded as the
                // last committed value.
                builder.setSingleChoiceItems(passengerQuotaOptions, 1, listener);
                lastPassengerQuota = 20000;
            }

            builder.setPositiveButton(R.string.bj_ok, listener);
            builder.setNegativeButton(R.string.bj_cancel, null);
            builder.create().show();
        } else if (id == R.id.textview_whole_insurance) {
            // Acts only when switching to a different preset.
            if (insuranceType != InsuranceCalculator.InsuranceType.WHOLE_INSURANCE) {
                // Re-enables the boxes and rows that the dependency rules in onCheckedChanged can
                // disable, since this preset checks all of them.
                setInsuranceChecksEnabled();

                wholeInsuranceTab.setSelected(true);
                economyInsuranceTab.setSelected(false);
                basicInsuranceTab.setSelected(false);

                insuranceType = InsuranceCalculator.InsuranceType.WHOLE_INSURANCE;

                // Each setChecked that changes a box's state fires onCheckedChanged, which adds
                // the coverage, sets insuranceType to OPTIONAL_INSURANCE and refreshes. If no box
                // changes, insuranceType stays WHOLE_INSURANCE and the refresh below applies the
                // calculator's full preset.
                for (CheckBox checkBox : insuranceCheckBoxes) {
                    checkBox.setChecked(true);
                }

                refreshExpenseViews();
            }
        } else if (id == R.id.textview_economy_insurance) {
            if (insuranceType != InsuranceCalculator.InsuranceType.ECONOMY_INSURANCE) {
                setInsuranceChecksEnabled();

                wholeInsuranceTab.setSelected(false);
                economyInsuranceTab.setSelected(true);
                basicInsuranceTab.setSelected(false);

                insuranceType = InsuranceCalculator.InsuranceType.ECONOMY_INSURANCE;
                // Keeps five boxes checked (third party, vehicle damage, no-deductible, driver,
                // passenger) and clears the rest, comparing view ids; each box that actually
                // changes goes through onCheckedChanged.
                for (CheckBox checkBox : insuranceCheckBoxes) {
                    if (checkBox.getId() == thirdPartyCheck.getId() ||
                            checkBox.getId() == vehicleDamageCheck.getId() ||
                            checkBox.getId() == noDeductibleCheck.getId() ||
                            checkBox.getId() == driverLiabilityCheck.getId() ||
                            checkBox.getId() == passengerLiabilityCheck.getId()) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                }

                refreshExpenseViews();
            }
        } else if (id == R.id.textview_basic_insurance) {
            if (insuranceType != InsuranceCalculator.InsuranceType.BASIC_INSURANCE) {
                setInsuranceChecksEnabled();

                wholeInsuranceTab.setSelected(false);
                economyInsuranceTab.setSelected(false);
                basicInsuranceTab.setSelected(true);

                insuranceType = InsuranceCalculator.InsuranceType.BASIC_INSURANCE;
                // Keeps only the third-party, vehicle-damage and no-deductible boxes checked and
                // clears the other seven.
                for (CheckBox checkBox : insuranceCheckBoxes) {
                    if (checkBox.getId() == thirdPartyCheck.getId() ||
                            checkBox.getId() == vehicleDamageCheck.getId() ||
                            checkBox.getId() == noDeductibleCheck.getId()) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                }
                refreshExpenseViews();
            }
        } else if (id == R.id.radiobutton_downpayment_ratio_30) {
            // Refreshes only on an actual change; the comparison is exact because both sides are
            // the same float literal.
            if (downPaymentRatio.floatValue() != 0.3f) {
                downPaymentRatio = 0.3f;
                refreshExpenseViews();
            }
        } else if (id == R.id.radiobutton_downpayment_ratio_40) {
            if (downPaymentRatio.floatValue() != 0.4f) {
                downPaymentRatio = 0.4f;
                refreshExpenseViews();
            }
        } else if (id == R.id.radiobutton_downpayment_ratio_50) {
            if (downPaymentRatio.floatValue() != 0.5f) {
                downPaymentRatio = 0.5f;
                refreshExpenseViews();
            }
        } else if (id == R.id.radiobutton_downpayment_ratio_60) {
            if (downPaymentRatio.floatValue() != 0.6f) {
                downPaymentRatio = 0.6f;
                refreshExpenseViews();
            }
        } else if (id == R.id.radiobutton_repayment_term_1) {
            // Terms are stored in months, so the one-year radio sets 12 and the five-year radio
            // 60.
            if (loanTermMonths.intValue() != 12) {
                loanTermMonths = 12;
                refreshExpenseViews();
            }
        } else if (id == R.id.radiobutton_repayment_term_2) {
            if (loanTermMonths.intValue() != 24) {
                loanTermMonths = 24;
                refreshExpenseViews();
            }
        } else if (id == R.id.radiobutton_repayment_term_3) {
            if (loanTermMonths.intValue() != 36) {
                loanTermMonths = 36;
                refreshExpenseViews();
            }
        } else if (id == R.id.radiobutton_repayment_term_4) {
            if (loanTermMonths.intValue() != 48) {
                loanTermMonths = 48;
                refreshExpenseViews();
            }
        } else if (id == R.id.radiobutton_repayment_term_5) {
            if (loanTermMonths.intValue() != 60) {
                loanTermMonths = 60;
                refreshExpenseViews();
            }
        } else if (id == R.id.textview_floor_price) {
            // Needs a loaded car and its id; otherwise the click is ignored.
            if (car != null && carId != null) {
                EventTracker.logEvent(CarExpenseCalculatorActivity.this, "592_xzdj");
                AskFloorPriceActivity.startForCar(CarExpenseCalculatorActivity.this,
                        carId, 1000,
                        1, null, -1, null);
            }

        }
    }

    /**
     * Re-enables the controls that onCheckedChanged disables when the third-party or
     * vehicle-damage box is cleared, so a preset can be applied from any prior state.
     */
    private void setInsuranceChecksEnabled() {
        thirdPartyCheck.setEnabled(true);
        vehicleDamageCheck.setEnabled(true);
        noDeductibleCheck.setEnabled(true);
        fullGlassCheck.setEnabled(true);
        theftCheck.setEnabled(true);
        theftLayout.setEnabled(true);
        waterDamageCheck.setEnabled(true);
        selfScratchCheck.setEnabled(true);
        selfScratchLayout.setEnabled(true);
    }

    /**
     * Mirrors each checkbox into the calculator's coverage set and keeps the dependencies between
     * boxes. The no-deductible box needs both the third-party and vehicle-damage boxes checked.
     * Clearing vehicle damage clears and disables the no-deductible box, four more boxes and two
     * rows. Programmatic setChecked calls also land here, so a tab preset or a cascading uncheck
     * runs this once for each box that changes.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int id = compoundButton.getId();

        // Any box change, whether from the user or a preset, marks the selection as custom so
        // refreshExpenseViews stops applying a preset.
        insuranceType = InsuranceCalculator.InsuranceType.OPTIONAL_INSURANCE;

        if (id == R.id.checkbox_di_san_zhe_ze_ren_xian) {
            if (isChecked == false) {
                calculator.removeCoverage(InsuranceCalculator.InsuranceType.DI_SAN_ZHE_ZE_REN_XIAN);
                // If the no-deductible box was checked, clearing it fires this method again for
                // that box, which removes the same coverage before this call removes it too.
                noDeductibleCheck.setChecked(false);
                noDeductibleCheck.setEnabled(false);
                calculator.removeCoverage(InsuranceCalculator.InsuranceType.BU_JI_MIAN_PEI_TE_YUE_XIAN);
            } else {
                // Re-checking does not restore the no-deductible box; it only becomes available
                // again, and only when vehicle damage is also checked.
                if (vehicleDamageCheck.isChecked()) {
                    noDeductibleCheck.setEnabled(true);
                }
                calculator.addCoverage(InsuranceCalculator.InsuranceType.DI_SAN_ZHE_ZE_REN_XIAN);
            }
        } else if (id == R.id.checkbox_che_liang_sun_shi_xian) {
            if (isChecked == false) {
                // Each dependent box cleared here triggers its own nested callback and refresh
                // before this branch continues.
                calculator.removeCoverage(InsuranceCalculator.InsuranceType.CHE_LIANG_SUN_SHI_XIAN);
                noDeductibleCheck.setChecked(false);
                noDeductibleCheck.setEnabled(false);
                calculator.removeCoverage(InsuranceCalculator.InsuranceType.BU_JI_MIAN_PEI_TE_YUE_XIAN);
                fullGlassCheck.setChecked(false);
                fullGlassCheck.setEnabled(false);
                calculator.removeCoverage(InsuranceCalculator.InsuranceType.QUAN_CHE_DAO_QIANG_XIAN);
                theftCheck.setChecked(false);
                theftCheck.setEnabled(false);
                theftLayout.setEnabled(false);
                calculator.removeCoverage(InsuranceCalculator.InsuranceType.BO_LI_DAN_DU_PO_SUI_XIAN);
                waterDamageCheck.setChecked(false);
                waterDamageCheck.setEnabled(false);
                calculator.removeCoverage(InsuranceCalculator.InsuranceType.SHE_SHUI_XIAN);
                selfScratchCheck.setChecked(false);
                selfScratchCheck.setEnabled(false);
                selfScratchLayout.setEnabled(false);
                calculator.removeCoverage(InsuranceCalculator.InsuranceType.CHE_SHEN_HUA_HEN_XIAN);
            } else {
                // Dependent boxes are only re-enabled, not re-checked; the user or a tab preset
                // must check them again.
                if (thirdPartyCheck.isChecked()) {
                    noDeductibleCheck.setEnabled(true);
                }
                fullGlassCheck.setEnabled(true);
                theftCheck.setEnabled(true);
                theftLayout.setEnabled(true);
                waterDamageCheck.setEnabled(true);
                selfScratchCheck.setEnabled(true);
                selfScratchLayout.setEnabled(true);
                calculator.addCoverage(InsuranceCalculator.InsuranceType.CHE_LIANG_SUN_SHI_XIAN);
            }
        } else if (id == R.id.checkbox_bu_ji_mian_pei_xian) {
            if (isChecked == false) {
                calculator.removeCoverage(InsuranceCalculator.InsuranceType.BU_JI_MIAN_PEI_TE_YUE_XIAN);
            } else {
                calculator.addCoverage(InsuranceCalculator.InsuranceType.BU_JI_MIAN_PEI_TE_YUE_XIAN);
            }
        } else if (id == R.id.checkbox_quan_che_dao_qiang_xian) {
            if (isChecked == false) {
                calculator.removeCoverage(InsuranceCalculator.InsuranceType.QUAN_CHE_DAO_QIANG_XIAN);
            } else {
                calculator.addCoverage(InsuranceCalculator.InsuranceType.QUAN_CHE_DAO_QIANG_XIAN);
            }
        } else if (id == R.id.checkbox_bo_li_dan_du_po_sui_xian) {
            if (isChecked == false) {
                calculator.removeCoverage(InsuranceCalculator.InsuranceType.BO_LI_DAN_DU_PO_SUI_XIAN);
            } else {
                calculator.addCoverage(InsuranceCalculator.InsuranceType.BO_LI_DAN_DU_PO_SUI_XIAN);
            }
        } else if (id == R.id.checkbox_zi_ran_sun_shi_xian) {
            if (isChecked == false) {
                calculator.removeCoverage(InsuranceCalculator.InsuranceType.ZI_RAN_SUN_SHI_XIAN);
            } else {
                calculator.addCoverage(InsuranceCalculator.InsuranceType.ZI_RAN_SUN_SHI_XIAN);
            }
            refreshExpenseViews();
        } else if (id == R.id.checkbox_she_shui_xian){
            if (isChecked == false) {
                calculator.removeCoverage(InsuranceCalculator.InsuranceType.SHE_SHUI_XIAN);
            } else {
                calculator.addCoverage(InsuranceCalculator.InsuranceType.SHE_SHUI_XIAN);
            }
        } else if (id == R.id.checkbox_che_shen_hua_hen_xian) {
            if (isChecked == false) {
                calculator.removeCoverage(InsuranceCalculator.InsuranceType.CHE_SHEN_HUA_HEN_XIAN);
            } else {
                calculator.addCoverage(InsuranceCalculator.InsuranceType.CHE_SHEN_HUA_HEN_XIAN);
            }
        } else if (id == R.id.checkbox_si_ji_ze_ren_xian) {
            if (isChecked == false) {
                calculator.removeCoverage(InsuranceCalculator.InsuranceType.SI_JI_ZUO_WEI_ZE_REN_XIAN);
            } else {
                calculator.addCoverage(InsuranceCalculator.InsuranceType.SI_JI_ZUO_WEI_ZE_REN_XIAN);
            }
        } else if (id == R.id.checkbox_cheng_ke_ze_ren_xian) {
            if (isChecked == false) {
                calculator.removeCoverage(InsuranceCalculator.InsuranceType.CHENG_KE_ZUO_WEI_ZE_REN_XIAN);
            } else {
                calculator.addCoverage(InsuranceCalculator.InsuranceType.CHENG_KE_ZUO_WEI_ZE_REN_XIAN);
            }
        }
        // Every branch ends here, so each box change redraws totals and loan figures, though not
        // the per-coverage fee rows.
        refreshExpenseViews();
    }

    /**
     * Entry point for a new price from the text watcher or from initCarInfo. The calculator's
     * insured amount is set first so that all three refreshes see it.
     */
    private void setCarPrice(int carPrice) {
        calculator.setInsuredAmount(carPrice);
        this.carPrice = carPrice;
        // refreshExpenseViews writes the price field back, which the watcher ignores when the text
        // is unchanged.
        refreshExpenseViews();
        refreshTaxViews();
        refreshInsuranceViews();
    }

    /**
     * Derives the loan figures from the monthly installment the calculator returns for the chosen
     * term and down-payment ratio; only those two values are passed to it. The down payment is the
     * car's share plus both premiums, the total adds every installment, and the interest is the
     * installments minus the financed part. Example: price 100000, ratio 0.3, premiums 5000 and
     * 3000, and 2000 a month over 36 months give a down payment of 38000, a total of 110000 and
     * interest of 72000 − 70000 = 2000.
     */
    private void showLoanSummary(Integer basicPremium, Integer thirdPartyPremium) {
        double payment = calculator.calcMonthlyInstallment(loanTermMonths, downPaymentRatio);
        float downPayment = carPrice * this.downPaymentRatio + basicPremium.intValue()
                + thirdPartyPremium.intValue();
        double totalExpense = downPayment + loanTermMonths * payment;
        double interest = loanTermMonths * payment - carPrice * (1.0f - downPaymentRatio);

        // Each amount is rounded to a whole number before formatting.
        downPaymentView.setText(priceFormat.format(Math.round(downPayment)));
        // The title string embeds the term in months, e.g. 36.
        monthlyPaymentTitleView.setText(getString(R.string.bj_monthly_payment, loanTermMonths));
        monthlyPaymentView.setText(priceFormat.format(Math.round(payment)));
        loanTotalView.setText(priceFormat.format(Math.round(totalExpense)));
        interestView.setText(priceFormat.format(Math.round(interest)));
    }
}
