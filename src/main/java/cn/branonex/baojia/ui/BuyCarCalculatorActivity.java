/*
 * Lets the user pick a car or type a price, choose an option from a yes/no radio group, and opens
 * the expense calculator with these values. Tapping the car picker subscribes this activity to the
 * default EventBus before opening brand selection. The first CarSummary event that comes back
 * unsubscribes it, stores the car id and fills in the name and price fields. finish() removes any
 * subscription still left.
 */
package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.event.CarSummary;
import cn.branonex.baojia.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BuyCarCalculatorActivity extends BaseActionBarActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, BuyCarCalculatorActivity.class));
    }

    View selectCarView;
    TextView carNameView;
    EditText priceInput;
    RadioGroup yesNoGroup;
    View calculateButton;

    String carId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_bug_car_calculator);
        setupTitle();
        bindViews();
        bindListeners();
    }

    private void setupTitle() {
        setTitle("购车计算器");
    }

    private void bindViews() {
        selectCarView = findViewById(R.id.select_car);
        carNameView = (TextView) findViewById(R.id.car_name);
        priceInput = (EditText) findViewById(R.id.price);
        calculateButton = findViewById(R.id.calculator);
        yesNoGroup = (RadioGroup) findViewById(R.id.radioGroup);
    }

    private void bindListeners() {
        selectCarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subscription is made only when the picker opens and is dropped by the first
                // car event, so repeated taps never register twice.
                if (!EventBus.getDefault().isRegistered(BuyCarCalculatorActivity.this)) {
                    EventBus.getDefault().register(BuyCarCalculatorActivity.this);
                }
                SelectCarBrandActivity.start(v.getContext());
            }
        });
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True only when the radio button with id yes is checked; no selection counts as
                // false.
                boolean isFull = yesNoGroup.getCheckedRadioButtonId() == R.id.yes;
                String price = priceInput.getText().toString();
                // The toast and early return happen only when neither a car id nor a price is
                // present; with either one set, the calculator opens.
                if (TextUtils.isEmpty(carId) && TextUtils.isEmpty(price)) {
                    ToastUtils.showToast(v.getContext(), "请填写价格");
                    return;
                }
                // A blank or non-numeric price leaves priceInt null, and null is passed on.
                Integer priceInt = null;
                try {
                    priceInt = Integer.valueOf(price);
                } catch (Exception e) {
                }
                CarExpenseCalculatorActivity.launch(v.getContext(), carId, priceInt, isFull);
            }
        });
    }

    @Subscribe
    public void onEventCarSelected(CarSummary s) {
        // Unsubscribing here makes later CarSummary posts ignored until the picker is opened
        // again.
        EventBus.getDefault().unregister(this);
        carId = s.carId;
        carNameView.setText(s.describe());
        if (!TextUtils.isEmpty(s.referPrice)) {
            // The 万 suffix is stripped and the rest scaled by 10000, e.g. "12.5万" becomes 12.5 ×
            // 10000 = 125000.0 and shows as "125000"; unparsable text leaves the field unchanged.
            String p = s.referPrice.replace("万", "");
            try {
                Float f = Float.valueOf(p) * 10000;
                priceInput.setText(String.valueOf(f.intValue()));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
