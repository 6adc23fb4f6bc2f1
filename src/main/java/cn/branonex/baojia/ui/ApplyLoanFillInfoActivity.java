/*
 * A form screen where the user fills in a loan application through ten single-choice dialogs and
 * one certificate-number edit box. The LoanApplication comes in as an intent extra, or is created
 * empty, and its int fields are indexes into the option arrays. Dialogs read and write those
 * indexes through getter and setter calls found by reflection from fieldKeys. Confirmed choices
 * also put a percent string into model.percent, keyed by field name, and validateCertificate sets
 * or clears the certificateType entry. On finish the typed number is copied into the model, and
 * the whole model is returned as the activity result.
 */
package cn.branonex.baojia.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Method;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.model.LoanApplication;
import cn.branonex.baojia.utils.IdCardValidator;
import cn.branonex.baojia.utils.NumberUtils;
import cn.branonex.baojia.utils.ToastUtils;
import cn.branonex.baojia.widget.CustomEditText;
import com.dratetia.libraries.clui.dialog.DialogFactory;

public class ApplyLoanFillInfoActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Extra: 模型
     */
    public static String extraModel = "extral_model";

    View mainApplyView;
    // 层容器
    public View layoutOne, layoutTwo, layoutThree, layoutEight, layoutFive, layoutFour, layoutSix, layoutSeven, layoutTen,
            layoutNine, layoutEleven;

    /**
     * These keys must match LoanApplication accessors: getFieldValue and setFieldValue capitalise
     * the first letter, so "career" becomes getCareer and setCareer. onClick only uses indexes 0
     * to 9.
     */
    public static String[] fieldKeys = {"career", "income", "certificateType", "isHaveDrivingLicense", "maritalStatus", "credit", "education",
            "houseState", "insurance", "funds", "userName", "userTel"};


    // 各个界面对应的文本对象
    public TextView tvOneContent, tvThreeContent, tvTwoContent,
            tvFiveContent, tvSixContent, tvSevenContent, tvEightContent, tvNineContent, tvTenContent, tvElevenContent;

    public ImageView ivFourGo;

    // 输入框
    public CustomEditText etFourContent;

    // 数据列表
    public String[] careerOptions = new String[]{"事业单位", "上班族", "企业主", "个体户", "无固定工作"};
    /**
     * An entry's position in each options array is the int stored in the matching model field, so
     * reordering entries changes what saved values mean; for example, income 2 displays
     * "5000-8000元".
     */
    public String[] incomeOptions = new String[]{"3000元以下", "3000-5000元", "5000-8000元", "8000-12000元", "12000-20000元", "20000元以上"};
    public String[] certificateOptions = new String[]{"身份证", "护照", "军官证"};
    public String[] drivingLicenseOptions = new String[]{"有驾照(考取中)", "无驾照"};
    public String[] maritalOptions = new String[]{"单身", "已婚"};
    public String[] creditOptions = new String[]{"信用良好", "少数预期", "长期多次逾期", "无信用记录"};
    public String[] educationOptions = new String[]{"初中及以下", "高中或技校或职业学校", "大专", "本科", "硕士及以上"};
    public String[] houseOptions = new String[]{"自有全款房", "自由贷款房", "租赁"};
    public String[] insuranceOptions = new String[]{"有本地社保", "无本地社保"};
    public String[] fundsOptions = new String[]{"有公积金", "无公积金"};

    /**
     * Edited in place by the dialogs and validateCertificate, then returned whole by finish.
     */
    LoanApplication model;

    // 当前选中的index
    private int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 填充layout
        setContentView(R.layout.bj_activity_apply_loan_fill_info);
        setupTitle();

        // 获取model(从上一个界面传过来的)
        model = (LoanApplication) getIntent().getSerializableExtra(
                extraModel);
        // With no extra, a blank model is used, and its field values alone decide which labels get
        // filled below.
        if (model == null) {
            model = new LoanApplication();
        }


        // 选择 ： 职业
        mainApplyView = findViewById(R.id.main_apply_view);
        layoutOne = findViewById(R.id.layout_one);
        tvOneContent = (TextView) findViewById(R.id.tv_one_content);
        layoutOne.setOnClickListener(ApplyLoanFillInfoActivity.this);

        // 收入
        layoutTwo = findViewById(R.id.layout_two);
        tvTwoContent = (TextView) findViewById(R.id.tv_two_content);

        layoutTwo.setOnClickListener(ApplyLoanFillInfoActivity.this);

        // 证件类型
        layoutThree = findViewById(R.id.layout_three);
        tvThreeContent = (TextView) findViewById(R.id.tv_three_content);

        layoutThree.setOnClickListener(ApplyLoanFillInfoActivity.this);

        // 证件号码
        layoutFour = findViewById(R.id.layout_four);
        etFourContent = (CustomEditText) findViewById(R.id.et_four_content);
        ivFourGo = (ImageView) findViewById(R.id.iv_four_go);
        layoutFour
                .setOnClickListener(ApplyLoanFillInfoActivity.this);
        // The cursor stays hidden until the field is tapped; the tap listener below turns it back
        // on and sets editFocused.
        etFourContent.clearFocus();
        etFourContent.setCursorVisible(false);


        layoutFive = findViewById(R.id.layout_five);
        tvFiveContent = (TextView) findViewById(R.id.tv_five_content);

        layoutFive.setOnClickListener(ApplyLoanFillInfoActivity.this);

        layoutSix = findViewById(R.id.layout_six);
        tvSixContent = (TextView) findViewById(R.id.tv_six_content);

        layoutSix.setOnClickListener(ApplyLoanFillInfoActivity.this);

        layoutSeven = findViewById(R.id.layout_seven);
        tvSevenContent = (TextView) findViewById(R.id.tv_seven_content);

        layoutSeven.setOnClickListener(ApplyLoanFillInfoActivity.this);

        // 学历
        layoutEight = findViewById(R.id.layout_eight);
        tvEightContent = (TextView) findViewById(R.id.tv_eight_content);

        layoutEight.setOnClickListener(ApplyLoanFillInfoActivity.this);

        // 住房
        layoutNine = findViewById(R.id.layout_nine);
        tvNineContent = (TextView) findViewById(R.id.tv_nine_content);

        layoutNine.setOnClickListener(ApplyLoanFillInfoActivity.this);

        // 社保
        layoutTen = findViewById(R.id.layout_ten);
        tvTenContent = (TextView) findViewById(R.id.tv_ten_content);

        layoutTen.setOnClickListener(ApplyLoanFillInfoActivity.this);

        // 公积金
        layoutEleven = findViewById(R.id.layout_eleven);
        tvElevenContent = (TextView) findViewById(R.id.tv_eleven_content);

        layoutEleven.setOnClickListener(ApplyLoanFillInfoActivity.this);

        // 初始化页面所有输入框组件后
        // 赋值
        if (model.career >= 0) {
            // A negative value means no answer and leaves the label as laid out. A non-negative
            // value must be below the array length, otherwise the lookup throws.
            tvOneContent
                    .setText(NumberUtils.nullToEmpty(careerOptions[model.career]));

        }
        if (model.income >= 0) {
            tvTwoContent
                    .setText(NumberUtils.nullToEmpty(incomeOptions[model.income]));
        }
        if (model.certificateType >= 0) {
            tvThreeContent
                    .setText(NumberUtils.nullToEmpty(certificateOptions[model.certificateType]));
        }

        etFourContent.setText(NumberUtils
                .nullToEmpty(model.certificateNumber));
        String etfour = etFourContent.getText().toString();
        // The warning icon is shown only when a number is present and the keyboard reports
        // accepting text, and either no type is chosen or an ID-card number fails IdCardValidator.
        // Other types leave the icon as laid out.
        if (!TextUtils.isEmpty(etfour)) {
            if (isKeyboardShowing()) { // 显示
                if (model.certificateType < 0) { // 没有选择证件类型
                    ivFourGo.setVisibility(View.VISIBLE);
                } else if (model.certificateType == 0) { // 身份证
                    if (!IdCardValidator.isValid(etfour)) {
                        ivFourGo.setVisibility(View.VISIBLE);

                    } else {
                        ivFourGo.setVisibility(View.GONE);
                    }

                } else if (model.certificateType == 1) { // 护照

                }
            }
        } else {
            // With an empty number the icon is hidden here, while validateCertificate shows it for
            // an empty number.
            ivFourGo.setVisibility(View.GONE);

        }

        if (model.isHaveDrivingLicense >= 0) {
            tvFiveContent
                    .setText(NumberUtils.nullToEmpty(drivingLicenseOptions[model.isHaveDrivingLicense]));
        }
        if (model.maritalStatus >= 0) {
            tvSixContent
                    .setText(NumberUtils.nullToEmpty(maritalOptions[model.maritalStatus]));
        }
        if (model.credit >= 0) {
            tvSevenContent
                    .setText(NumberUtils.nullToEmpty(creditOptions[model.credit]));
        }
        if (model.education >= 0) {
            tvEightContent
                    .setText(NumberUtils.nullToEmpty(educationOptions[model.education]));
        }
        if (model.houseState >= 0) {
            tvNineContent
                    .setText(NumberUtils.nullToEmpty(houseOptions[model.houseState]));
        }
        if (model.insurance >= 0) {
            tvTenContent
                    .setText(NumberUtils.nullToEmpty(insuranceOptions[model.insurance]));
        }
        if (model.funds >= 0) {
            tvElevenContent
                    .setText(NumberUtils.nullToEmpty(fundsOptions[model.funds]));
        }

        // 注册第4个选项的点击事件
        etFourContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This flag gates the back-key check below, so pressing back validates only after
                // the field has been tapped at least once.
                editFocused = true;
                etFourContent.setCursorVisible(true);
            }
        });

        // If back arrives while the field was tapped and the keyboard is still up, the number is
        // validated as the keyboard is dismissed.
        etFourContent.setListener(new CustomEditText.OnKeyEventListener() {
            @Override
            public void onKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (editFocused) {
                        if (isKeyboardShowing()) {
                            validateCertificate();
                        }
                    }
                }
            }
        });

        etFourContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validateCertificate();
                }
                // Returning false leaves the Done action to the editor's default handling after
                // validation.
                return false;
            }
        });

    }

    private void setupTitle() {
        setTitle("完善资料");
    }

    /**
     * Set to true by the edit-box tap listener and never reset in this class.
     */
    boolean editFocused = false;

    /**
     * Maps each tapped row to its dialog, with a fixed fieldKeys index and percent string per row;
     * for example, layoutThree opens certificateType with "0.12". layoutFour is registered here
     * but has no branch, so tapping it does nothing in this method.
     */
    @Override
    public void onClick(View v) {

        // 职业
        if (layoutOne == v) {
            showOptionDialog(tvOneContent, fieldKeys[0], careerOptions, "0.07", "选择职业");

        } else if (layoutTwo == v) {
            showOptionDialog(tvTwoContent, fieldKeys[1], incomeOptions, "0.1", "选择工资收入");
        } else if (layoutThree == v) {
            showOptionDialog(tvThreeContent, fieldKeys[2], certificateOptions, "0.12", "选择证件类型");
        } else if (layoutFive == v) { // 驾照
            showOptionDialog(tvFiveContent, fieldKeys[3], drivingLicenseOptions, "0.07", "选择驾照状态");
        } else if (layoutSix == v) {
            showOptionDialog(tvSixContent, fieldKeys[4], maritalOptions, "0.05", "选择婚姻状态");
        } else if (layoutSeven == v) {
            showOptionDialog(tvSevenContent, fieldKeys[5], creditOptions, "0.07", "选择信用记录");
        } else if (layoutEight == v) {
            showOptionDialog(tvEightContent, fieldKeys[6], educationOptions, "0.07", "选择学历");
        } else if (layoutNine == v) {
            showOptionDialog(tvNineContent, fieldKeys[7], houseOptions, "0.07", "选择住房状况");
        } else if (layoutTen == v) {
            showOptionDialog(tvTenContent, fieldKeys[8], insuranceOptions, "0.07", "选择社保状况");
        } else if (layoutEleven == v) {
            showOptionDialog(tvElevenContent, fieldKeys[9], fundsOptions, "0.07", "选择公积金状况");
        }
    }

    // 弹出一个选择界面
    public void showOptionDialog(final TextView textView, final String fieldKey, final String[] options, final String percent, String title) {

        // 设置当前选中的值
        selectedIndex = getFieldValue(fieldKey);

        // selectedIndex is shared activity state: it is seeded from the model, updated on each
        // radio tap, and written to the model only on confirm, so cancelling leaves the model
        // unchanged. A negative seed opens with nothing checked, and confirming without a tap then
        // does nothing.
        DialogFactory.create(ApplyLoanFillInfoActivity.this).setTitle(title)
                .setSingleChoiceItems(options, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndex = which;
                    }
                })
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (selectedIndex >= 0) {
                            textView.setText(options[selectedIndex]);
                            // For certificateType the percent is stored only if
                            // model.certificateNumber is already non-empty. That field is set only
                            // when the screen opens and in finish, so a number typed on this
                            // screen does not count here.
                            if ("certificateType".equals(fieldKey)) {
                                if (!TextUtils.isEmpty(model.certificateNumber)) {
                                    model.percent.put(fieldKey, percent);
                                }
                            } else {
                                model.percent.put(fieldKey, percent);
                            }
                            if ("certificateType".equals(fieldKey)) {
                                // This checks the live edit box rather than the model, so the
                                // toast reflects what is typed now.
                                if (TextUtils.isEmpty(etFourContent.getText().toString())) {
                                    ToastUtils.showToast(ApplyLoanFillInfoActivity.this, "请输入证件号");
                                }
                            }
                            // The index is written through the reflected setter after the percent
                            // update; for example, choosing "已婚" calls setMaritalStatus(1).
                            setFieldValue(fieldKey, selectedIndex);
                            dialog.cancel();
                        }
                    }
                })
                .create()
                .show();
    }

    // 通过反射根据fieldKey来获取当前选中数值
    public int getFieldValue(String fieldKey) {
        // Builds the getter name by capitalising the key, so "houseState" becomes getHouseState,
        // and unboxes the result. An empty key, or any failure such as a missing method, a
        // non-Integer result or a null, yields 0, which preselects the first option.
        if (TextUtils.isEmpty(fieldKey)) {
            return 0;

        } else {
            Class<?> clazz = model.getClass();
            String aString = fieldKey.substring(0, 1).toUpperCase()
                    + fieldKey.substring(1, fieldKey.length());
            String methodName = "get" + aString;
            Method method;
            try {
                method = clazz.getMethod(methodName);
                return (Integer) method.invoke(model);
            } catch (Exception e) {
                return 0;
            }
        }
    }

    // 通过反射根据fieldKey来设置当前选中数值
    public void setFieldValue(String fieldKey, int value) {
        // An empty key does nothing. Otherwise it looks up set<Key>(int); a missing setter or an
        // invocation error is only printed, and the model is left unchanged.
        if (TextUtils.isEmpty(fieldKey)) {
        } else {
            Class<?> clazz = model.getClass();
            String aString = fieldKey.substring(0, 1).toUpperCase()
                    + fieldKey.substring(1, fieldKey.length());
            String methodName = "set" + aString;
            try {
                Method method = clazz.getMethod(methodName,
                        int.class);
                method.invoke(model, value);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    @Override
    public void finish() {

        // Validation runs only while the keyboard still accepts text, and its outcome does not
        // block the steps below.
        if (isKeyboardShowing()) {
            validateCertificate();

        }
        Intent data = new Intent();
        // 获取editText中的证件ID
        String idCard = etFourContent.getText().toString();

        // The typed text is copied even when validation rejected it, so the caller receives
        // whatever is in the box.
        model.certificateNumber = idCard;

        data.putExtra(extraModel, model);
        // This method always reports RESULT_OK with the model attached.
        setResult(RESULT_OK, data);
        super.finish();
    }

    /**
     * Decides the certificateType percent from the typed number. It puts null, shows a toast and
     * shows the warning icon when the number is empty, when no type is chosen, or when an ID-card
     * number fails IdCardValidator. It puts "0.12" for a valid ID card and for every other type
     * without checking the format.
     */
    public void validateCertificate() {
        // 获取该证件号码
        String idCard = etFourContent.getText().toString();

        if (!TextUtils.isEmpty(idCard)) {
            if (model.certificateType < 0) { // 没有选择证件类型
                ToastUtils.showToast(ApplyLoanFillInfoActivity.this, "请选择证件");
                ivFourGo.setVisibility(View.VISIBLE);
                model.percent.put("certificateType", null);

            } else if (model.certificateType == 0) { // 身份证
                // Only type 0 gets a format check, and only that branch hides the icon again on
                // success.
                if (!IdCardValidator.isValid(idCard)) {
                    ToastUtils.showToast(ApplyLoanFillInfoActivity.this, "请输入正确的证件号码");
                    ivFourGo.setVisibility(View.VISIBLE);
                    model.percent.put("certificateType", null);
                } else {
                    ivFourGo.setVisibility(View.GONE);
                    model.percent.put("certificateType", "0.12");
                }
            } else if (model.certificateType == 1) { // 护照
                // Type 1 and the final branch for type 2 or above accept any non-empty text and
                // leave the icon's visibility as it was.
                model.percent.put("certificateType", "0.12");

            } else { // 军官证
                model.percent.put("certificateType", "0.12");

            }
        } else { // 证件号为空
            ToastUtils.showToast(ApplyLoanFillInfoActivity.this, "请输入证件号码");
            ivFourGo.setVisibility(View.VISIBLE);
            model.percent.put("certificateType", null);
        }
    }

    /**
     * 判断键盘是否显示
     *
     * @return 键盘是否显示
     */
    public boolean isKeyboardShowing() {
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        return im.isAcceptingText();
    }
}
