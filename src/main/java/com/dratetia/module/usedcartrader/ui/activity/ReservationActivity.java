/*
 * Collects a name and phone number plus a viewing time from SelectTimeView and submits them,
 * together with the partner and car ids from the start intent, through ReservationViewModel. The
 * phone field is prefilled from AccountStore. A submit click validates the name, then the phone,
 * then the phone pattern, and stops at the first failure with a tip. The activity observes the
 * view model's submit result: true shows a confirmation dialog whose button closes the screen, and
 * anything else shows a failure tip. Launcher starts the activity only when both ids are
 * non-empty.
 */
package com.dratetia.module.usedcartrader.ui.activity;

import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Pattern;

import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.ui.base.BaseActivity;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.viewmodel.ReservationViewModel;
import com.dratetia.module.usedcartrader.views.SelectTimeView;
import cn.branonex.user.storage.AccountStore;

public final class ReservationActivity extends BaseActivity {

    private SelectTimeView timeView;
    private AppCompatEditText nameEdit;
    private AppCompatEditText phoneEdit;
    private TextView submitButton;

    private ReservationViewModel viewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.cluct_activity_reservation;
    }

    @Override
    protected void init() {
        setTitle("预约看车");

        timeView = findViewById(R.id.timeView);
        nameEdit = findViewById(R.id.name);
        phoneEdit = findViewById(R.id.phone);
        submitButton = findViewById(R.id.submit);

        String phone = AccountStore.getPhone(this);
        // Prefilled with the stored account phone; the field stays editable.
        phoneEdit.setText(phone);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReservation();
                // Logged after every click, whether or not validation let the submit through.
                EventTracker.track(ReservationActivity.this, "732_carC2C_orderputin", "提交");
            }
        });

        viewModel = ViewModelProviders.of(this).get(ReservationViewModel.class);
        // Observing with this activity as lifecycle owner means results are delivered only while
        // it is active.
        viewModel.getSubmitResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Boolean.TRUE.equals treats null like false, so a null result shows the failure
                // tip instead of throwing.
                if (Boolean.TRUE.equals(aBoolean)) {
                    new AlertDialog.Builder(ReservationActivity.this)
                            .setTitle("提交成功！")
                            .setMessage("稍后会有商家联络您确认看车时间。\n\n为了节省您的时间和精力，请等待商家确认后再前往看车！")
                            .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    EventTracker.track(ReservationActivity.this, "732_carC2C_orderputin", "我知道了");
                                    // The screen closes only after the user acknowledges the
                                    // dialog.
                                    finish();
                                }
                            })
                            .show();
                } else {
                    showTips("预约失败");
                }
            }
        });
    }

    private void submitReservation() {
        String beginTime = timeView.getSelectTime();
        String type = timeView.getSelectType();
        String name = String.valueOf(nameEdit.getText());
        String phone = String.valueOf(phoneEdit.getText());
        // TextUtils.isEmpty rejects only empty text, so a name made of spaces passes.
        if (TextUtils.isEmpty(name)) {
            showTips("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            showTips("请输入手机号");
            return;
        }

        // Requires exactly 11 digits: first 1 or 9, second one of 3, 4, 5, 7, 8 or 9, then nine
        // more. For example, 13812345678 passes, 12812345678 fails on the second digit, and a
        // 10-digit number fails because matches() checks the whole string.
        Pattern pattern = Pattern.compile("[19][345789]\\d{9}");
        boolean isMobileNo = pattern.matcher(phone).matches();
        if (!isMobileNo) {
            showTips("输入手机号有误");
            return;
        }

        // Both extras are set by Launcher.start, which launches only when both are non-empty.
        String pID = getIntent().getStringExtra("partnerId");
        String pCarId = getIntent().getStringExtra("pCarId");
        EventTracker.track(this, "732_carC2C_order", pID + "_" + pCarId);
        viewModel.submitInquiry(pID, pCarId, name, phone, beginTime, type);
    }

    public static final class Launcher {

        private Launcher() {
        }

        public final void start(@NonNull Context context, String partnerId, String carId) {
            // With either id missing, the call returns without starting anything or telling the
            // caller.
            if (!TextUtils.isEmpty(partnerId) && !TextUtils.isEmpty(carId)) {
                Intent intent = new Intent(context, ReservationActivity.class);
                intent.putExtra("partnerId", partnerId);
                intent.putExtra("pCarId", carId);
                context.startActivity(intent);
            }
        }
    }

    public static final ReservationActivity.Launcher launcher = new ReservationActivity.Launcher();
}
