/*
 * Edits one profile field, picked by the "type" intent extra and pre-filled from the "content"
 * extra: nickname, email, signature, or a new nickname that is only passed back to the caller.
 * init reads the extras, then prepareOtherView wires the text box before prepareTitleBar sets the
 * title, hint and broadcast action for that type. The toolbar check button calls sendSaveReqInfo.
 * That method validates with checkInfoLogical, then either broadcasts the text locally or posts it
 * through saveUserInfo, and on code 1 broadcasts it and updates UserInfoPrefs. The text watcher
 * and init share content and selectionTemp, which hold the last accepted text and the cursor
 * position to restore.
 */
package cn.branonex.transfer.ui.tab_user;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.branonex.baojia.utils.TextLengthUtils;
import cn.branonex.transfer.R;
import cn.branonex.transfer.api.DratetiaService;
import cn.branonex.transfer.model.ApiResponseBase;
import cn.branonex.transfer.model.dratetia.UserInfoPrefs;
import cn.branonex.transfer.ui.BaseActivity;

import com.dratetia.libraries.clui.tips.TipsUtils;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.utils.view.ViewFinder;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateUserInfoActivity extends BaseActivity {

    /**
     * Local broadcast action sent after a nickname save, for both NICK_NAME and NEW_NICK_NAME.
     */
    public static final String REQ_RECEIVER_UPDATE_NINAME = "req_receiver_update_niname";

    /**
     * Local broadcast action sent after a signature save.
     */
    public static final String REQ_RECEIVER_UPDATE_SIGN = "req_receiver_update_sign";

    /**
     * Intent extra keys; CONTENT is also the key under which the saved text travels in the result
     * broadcast.
     */
    public static final String TYPE = "type";
    public static final String INFO = "info";
    public static final String CONTENT = "content";
    public static final String USERID = "userid";

    /**
     * Values of the TYPE extra; each switch and check in this class branches on them.
     */
    public static final int NICK_NAME = 1;
    public static final int EMAIL = 2;
    public static final int QIANMING = 3;
    public static final int NEW_NICK_NAME = 4;

    /**
     * -1 when the extra is absent, in which case no switch case matches and the title stays empty.
     */
    private int type;
    private String info = "";
    /**
     * Last accepted text; the watcher compares each edit against it and restores it when an edit
     * is rejected.
     */
    private String content = "";

    private EditText updateText;
    private ImageView clearBtn;
    private TextView updateDesc;
    private ProgressBar loadingBar;
    private ViewFinder viewFinder;
    private String userId;
    private String token;

    private TextView limit_text;
    /**
     * Signature limit in display-length units, used by the watcher; checkInfoLogical repeats 30 as
     * a literal.
     */
    private int QIAN_MING_LIMIT = 30;

    /**
     * Cursor position that the watcher applies when a setText call re-enters it with text equal to
     * content.
     */
    private int selectionTemp;

    /**
     * 广播Action
     */
    private String action;

    @Override
    public void init() {
        // Extras must be read before prepareOtherView, which checks type to show the counter.
        type = getIntent().getIntExtra(TYPE, -1);
        userId = getIntent().getStringExtra(USERID);
        info = getIntent().getStringExtra(INFO);
        content = getIntent().getStringExtra(CONTENT);
        // Starting at the end of the prefilled text, so the watcher pass fired by the first
        // setText puts the cursor after it.
        if (content != null) {
            selectionTemp = content.length();
        }
        // Order matters: prepareTitleBar writes to updateDesc, clearBtn and updateText, which only
        // exist after prepareOtherView.
        prepareOtherView();
        prepareTitleBar();

        // Any dismissal of the shared tipDialog closes this screen, whether it showed success, a
        // server message or a network error.
        tipDialog.setDismissHandler(new TipDialog.DismissHandler() {
            @Override
            public void handDismiss() {
                UpdateUserInfoActivity.this.finish();
            }
        });
    }

    /**
     * Replaces the save menu item's view with a padded check image whose click triggers saving,
     * then configures the screen per type; EMAIL sets no action, so neither preference branch in
     * sendSaveReqInfo runs for it.
     */
    private void prepareTitleBar() {

        FrameLayout fl = new FrameLayout(this);

        ImageView iv = new ImageView(this);
        // The same 5dp is reused for vertical padding of the image and right padding of the frame.
        final int padding = DensityUtils.dip2px(5.0F);
        iv.setBackgroundResource(R.drawable.selector_shape_green_btn_bg);
        iv.setClickable(true);
        iv.setPadding(DensityUtils.dip2px(15.0F), padding, DensityUtils.dip2px(15.0F), padding);
        iv.setImageResource(R.drawable.widget_checked);

        fl.addView(iv);
        fl.setPadding(0, 0, padding, 0);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSaveReqInfo();
            }
        });

        MenuItem confrimItem = getToolbar().getMenu().add("保存");
        MenuItemCompat.setShowAsAction(confrimItem,
                MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        // With an action view set, taps land on iv, so its listener is what starts the save.
        MenuItemCompat.setActionView(confrimItem, fl);

        String title = "";
        switch (type) {
            case NICK_NAME:
                title = "编辑昵称";
                updateDesc.setText("最多可输入10个字");
                clearBtn.setVisibility(View.VISIBLE);
                action = REQ_RECEIVER_UPDATE_NINAME;
                break;
            case EMAIL:
                title = "编辑邮箱";
                updateDesc.setText("例如：admin@mail.example");
                clearBtn.setVisibility(View.VISIBLE);
                break;
            case QIANMING:
                title = "编辑签名";
                updateDesc.setText("字数限制在30");
                // Signature gets a 7-line box and no clear button; afterTextChanged returns early
                // for it, so the button stays hidden.
                updateText.setLines(7);
                clearBtn.setVisibility(View.GONE);
                action = REQ_RECEIVER_UPDATE_SIGN;
                break;
            case NEW_NICK_NAME:
                title = "新昵称";
                updateDesc.setText("最多可输入10个字");
                clearBtn.setVisibility(View.VISIBLE);
                action = REQ_RECEIVER_UPDATE_NINAME;
                break;
        }
        getToolbar().setTitle(title);
    }

    private void prepareOtherView() {
        viewFinder = new ViewFinder(this);
        updateText = (EditText) viewFinder.find(R.id.update_text);
        clearBtn = (ImageView) viewFinder.find(R.id.update_clear_btn);
        updateDesc = (TextView) viewFinder.find(R.id.update_desc);
        loadingBar = (ProgressBar) viewFinder.find(R.id.loading_bar);
        limit_text = (TextView) viewFinder.find(R.id.limit_text);

        // Counter starts at the full 30 and is lowered by the watcher pass that the later
        // setText(content) triggers.
        if (type == QIANMING) {
            // 显示字限制
            limit_text.setVisibility(View.VISIBLE);
            limit_text.setText(QIAN_MING_LIMIT + "");
        }

        updateText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // For signatures, length is measured by TextLengthUtils.getDisplayLength and
                // rounded. An edit that passes 30 is undone by restoring the last accepted
                // content, with the cursor put back where the edit started.
                if (type == QIANMING) {


                    // Example: content is 29 units and the user pastes 3, so textNum is 32 and kk
                    // is -2. selectionTemp becomes start and setText(content) re-enters this
                    // method with the old text. There kk is 1 and the text equals content, so the
                    // cursor goes back to start and the counter shows 1.
                    int textNum = Math.round(TextLengthUtils.getDisplayLength(updateText.getText().toString()  ));

                    int kk = QIAN_MING_LIMIT - textNum;
                    if (kk < 0) {// 超出长度
                        selectionTemp = start;
                        updateText.setText(content);
                        return;
                    }

                    // An accepted change moves the cursor mark past the inserted characters. A
                    // multi-character insert is written back with setText, which re-enters with
                    // text equal to content; the nested call places the cursor and updates the
                    // counter, so this outer call returns early.
                    if (!content.equals(text.toString())) {
                        selectionTemp = start + count;
                        content = text.toString();
                        if (count > 1) {
                            updateText.setText(content);
                            return;
                        }

                    } else {
                        updateText.setSelection(selectionTemp);
                    }

                    if (limit_text != null) {
                        if (kk < 0) {
                            kk = 0;
                        }
                        limit_text.setText(String.valueOf(kk));
                    }


                } else if (type == NICK_NAME) {

                    // Nicknames get the same content and cursor tracking but no length cap while
                    // typing; the 1–10 limit is only enforced on save.
                    if (!content.equals(text.toString())) {
                        selectionTemp = start + count;
                        content = text.toString();
                        if (count > 1) {
                            updateText.setText(content);
                            return;
                        }

                    } else {
                        updateText.setSelection(selectionTemp);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (type == QIANMING) {
                    return;
                }

                // The clear button is shown only while there is text; this applies to every type
                // except signature.
                if (TextUtils.isEmpty(s)) {
                    clearBtn.setVisibility(View.GONE);
                } else {
                    clearBtn.setVisibility(View.VISIBLE);
                }

            }
        });

        // Set after the watcher is attached, so this first fill already runs the counter and
        // cursor logic.
        updateText.setText(content);
        // The info extra is used only as the hint.
        updateText.setHint(info);

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateText.setText("");
            }
        });
        // The soft keyboard is requested for the text box after a 300 ms delay rather than
        // immediately.
        new Handler().postDelayed(new Runnable() {
            public void run() {
// 此处也可以用其它方法，获取InputMethodManager即可
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(updateText, 0);// 调用这个方法时，输入法会自动弹出
            }

        }, 300);
        initData();
    }

    private void sendSaveReqInfo() {
        // Reads the box directly rather than content, so NEW_NICK_NAME and EMAIL, which the
        // watcher does not track, still save what is shown.
        final String text = updateText.getText().toString();
        // On invalid input checkInfoLogical has already shown a tip; nothing is sent and the
        // screen stays open.
        if (!checkInfoLogical(text)) return;

        if (type == NEW_NICK_NAME) {
            // 这里不请求接口，只发送广播
            Intent broadcast = new Intent(action);
            // The caller receives the text under CONTENT on the nickname action; finish here also
            // hides the keyboard through the override below.
            broadcast.putExtra(CONTENT, text);
            localBroadcast.sendBroadcast(broadcast);
            finish();
            return;
        }
        // Only the nick, email or signature key is filled. Any other type posts an empty map.
        final Map<String, String> params = new HashMap<>();

        switch (type) {
            case NICK_NAME:
                params.put("nick", text);
                break;

            case EMAIL:
                params.put("email", text);
                break;

            case QIANMING:
                params.put("signature", text);
                break;
        }

        // The loading state is replaced later by success, a server message or a network error, and
        // each of these can lead to the dismiss handler that finishes.
        tipDialog.showLoading("正在提交");
        ApiFactory.createApi(DratetiaService.class).saveUserInfo(params).
                enqueue(new Callback<ApiResponseBase>() {
                    @Override
                    public void onResponse(Call<ApiResponseBase> call, Response<ApiResponseBase> response) {
                        // With Retrofit a non-2xx reply yields a null body, which is reported the
                        // same way as a transport failure.
                        ApiResponseBase body = response.body();
                        if (body == null) {
                            tipDialog.showNetError();
                            return;
                        }
                        // Code 1 is success: the text is broadcast first, then stored locally only
                        // for the nickname and signature actions, so email changes are not cached.
                        if (body.getCode() == 1) {
                            Intent broadcast = new Intent(action);
                            broadcast.putExtra(CONTENT, text);
                            localBroadcast.sendBroadcast(broadcast);
                            tipDialog.showSuccess("成功", true);
                            if (REQ_RECEIVER_UPDATE_NINAME.equals(action)) {
                                UserInfoPrefs.updateNick(UpdateUserInfoActivity.this, text);
                                //设置不再是默认昵称
                                UserInfoPrefs.saveWhetherDefaultDick(UpdateUserInfoActivity.this, false);
                            } else if (REQ_RECEIVER_UPDATE_SIGN.equals(action)) {
                                UserInfoPrefs.updateSign(UpdateUserInfoActivity.this, text);
                            }
                        } else {
                            // Any other code shows the server's message.
                            tipDialog.showFailure(body.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBase> call, Throwable t) {
                        tipDialog.showNetError();
                    }
                });
    }

    /**
     * Every path that closes the screen, including the dismiss handler and the NEW_NICK_NAME
     * shortcut, hides the keyboard first.
     */
    @Override
    public void finish() {
        hideKeyBoard();
        super.finish();
    }

    /**
     * Empty text is rejected for every type, email included; beyond that, email has no check.
     * Length uses the unrounded display length: a signature of 30.4 passes the watcher, since
     * Math.round gives 30 and kk is 0, but fails here because 30.4 > 30. Non-empty nicknames whose
     * display length is under 1 are also rejected.
     */
    public boolean checkInfoLogical(String info) {
        if (TextUtils.isEmpty(info)) {
            TipsUtils.showTips(this, "输入信息为空");
            return false;
        }
        float count = TextLengthUtils.getDisplayLength(info);
        if (type == NICK_NAME) {
            if (count < 1 || count > 10) {
                TipsUtils.showTips(this, "用户名必须为1~10个字之内");
                return false;
            }
        } else if (type == NEW_NICK_NAME) {
            if (count < 1 || count > 10) {
                TipsUtils.showTips(this, "用户名必须为1~10个字之内");
                return false;
            }
        } else if (type == QIANMING) {
            if (count > 30) {
                TipsUtils.showTips(this, "用户签名不能超过30个字");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_update_userinfo;
    }

    private void initData() {

    }


}
