package cn.branonex.transfer.ui.tab_user.fragment;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.transfer.R;
import cn.branonex.transfer.api.DratetiaApi;
import cn.branonex.transfer.share.ShareHelper;
import cn.branonex.transfer.share.ShareListFactory;
import cn.branonex.transfer.util.CacheDirUtils;
import cn.branonex.transfer.util.ViewHelpersKt;
import cn.branonex.transfer.app.CustomApplication;
import cn.branonex.transfer.app.EventLogger;
import cn.branonex.transfer.courier.login.LoginRouter;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.dratetia.LoginInfo;
import cn.branonex.transfer.model.dratetia.UserInfo;
import cn.branonex.transfer.model.dratetia.UserInfoPrefs;
import cn.branonex.transfer.model.notify.UnreadCounts;
import cn.branonex.transfer.ui.BaseFragment;
import cn.branonex.transfer.ui.message.MessageActivity;
import cn.branonex.transfer.ui.tab_user.AboutActivity;
import cn.branonex.transfer.ui.tab_user.ProfileActivity;
import cn.branonex.transfer.ui.tab_user.TransferHistoryActivity;
import cn.branonex.transfer.widget.dialog.LoadingDialog;
import cn.branonex.user.prefs.UserPrefs;

import com.bumptech.glide.Glide;
import com.dratetia.support.cache.EmptyCallback;
import com.dratetia.support.clchelunhelper.utils.LoginHelperKt;
import com.dratetia.support.courier.ClfeedbackCourierClient;
import com.dratetia.support.courier.Courier;
import com.dratetia.support.hosts.ApiManager;
import com.dratetia.support.common.util.DeviceUtils;
import com.dratetia.support.util.IoUtils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The user tab: it shows login state, avatar and nickname, cache size and unread notices, and
 * opens profile, plans, messages, share, about, rating and feedback.
 */
public final class FragmentUser extends BaseFragment implements View.OnClickListener {
    //用户头像
    private ImageView userImgView;
    //昵称
    private TextView nameTextView;
    //登陆
    private LinearLayout LoginLayout;
    //消息通知
    private RelativeLayout messageLayout;
    //清除缓存
    private LinearLayout clearCacheLayout;
    //缓存内容
    private TextView cacheTextView;
    //未登陆
    private LinearLayout unLoginLayout;
    //编辑资料
    private TextView editInfoTextView;
    //未登录的登陆按钮
    private Button toLoginView;
    //换车计划
    private LinearLayout transferListLayout;
    //意见反馈
    private LinearLayout feedbackLayout;
    //推荐好友
    private LinearLayout recommendLayout;
    //关于我们
    private LinearLayout aboutLayout;
    //给我们打分
    private LinearLayout versionLayout;
    //当前版本
    private TextView versionTextView;
    //未读消息条数
    private TextView unReadView;

    private DratetiaApi apiDratetiaBranonexCn;
    private View mainView;
    /**
     * Looked up when the fragment is constructed. It may be null, which onClick checks.
     */
    private final ClfeedbackCourierClient appClient = Courier.getInstance().getService(ClfeedbackCourierClient.class);



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment and used by getUserLoginInfo. That method skips the call when
        // this is null.
        apiDratetiaBranonexCn = ApiManager.create(DratetiaApi.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and handed back when the view is created again, so initView,
        // its listeners and initData run once per fragment instance.
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.fragment_user_layout, container, false);
            initView();
        }
        return mainView;
    }


    private void initView() {
        unLoginLayout = mainView.findViewById(R.id.ll_unlogin);
        LoginLayout = mainView.findViewById(R.id.ll_login);
        userImgView = mainView.findViewById(R.id.iv_user);
        editInfoTextView = mainView.findViewById(R.id.tv_edit_info);
        toLoginView = mainView.findViewById(R.id.btn_to_login);
        nameTextView = mainView.findViewById(R.id.tv_name);
        transferListLayout = mainView.findViewById(R.id.ll_transfer_list);
        messageLayout = mainView.findViewById(R.id.ll_message);
        clearCacheLayout = mainView.findViewById(R.id.ll_clear);
        cacheTextView = mainView.findViewById(R.id.tv_clear);
        recommendLayout = mainView.findViewById(R.id.ll_recommend);
        aboutLayout = mainView.findViewById(R.id.ll_about);
        versionLayout = mainView.findViewById(R.id.ll_version);
        versionTextView = mainView.findViewById(R.id.tv_version);
        feedbackLayout = mainView.findViewById(R.id.ll_feedback);
        unReadView = mainView.findViewById(R.id.unread);
        unLoginLayout.setOnClickListener(this);
        editInfoTextView.setOnClickListener(this);
        toLoginView.setOnClickListener(this);
        transferListLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        // resumeView needs every view above to be bound first. initData then starts the cache
        // count and the server refresh.
        resumeView();
        initData();

    }


    @Override
    public void onResume() {
        super.onResume();
        // The login state can change while another screen is open, so the header is redrawn and
        // the unread count fetched again on every resume.
        resumeView();
        loadMsgCount();
    }

    private void initData(){
        //缓存大小
        loadingCache();
        //用户信息
        getUserLoginInfo();
    }

    public void resumeView() {
        if (isLogin(getActivity())) {
            UserInfo userInfo = UserInfoPrefs.getUserInfo(getActivity());
            fillData(userInfo);
            unLoginLayout.setVisibility(View.GONE);
            LoginLayout.setVisibility(View.VISIBLE);
        } else {
            unLoginLayout.setVisibility(View.VISIBLE);
            LoginLayout.setVisibility(View.GONE);
        }
    }

    public void getUserLoginInfo() {
        if (isLogin(getActivity())) {
            String token = UserPrefs.getAcToken(getActivity());
            if (apiDratetiaBranonexCn != null) {
                apiDratetiaBranonexCn.getLoginInfo(token).enqueue(new EmptyCallback<LoginInfo>() {
                    @Override
                    public void onResponse(@NonNull Call<LoginInfo> call, @NonNull Response<LoginInfo> response) {
                        if (response != null) {
                            LoginInfo loginInfo = response.body();
                            FragmentActivity activity = getActivity();
                            // The reply can arrive after the fragment is detached, or with no
                            // body. Nothing is drawn then.
                            if (activity != null && loginInfo != null) {
                                // Code 1 means success. The info is saved to prefs before it is
                                // drawn, so later resumeView calls read the same data.
                                if (loginInfo.getCode() == 1) {
                                    if (loginInfo.getData() != null) {
                                        UserInfo info = loginInfo.getData();
                                        UserInfoPrefs.saveUserInfo(activity, info);
                                        fillData(info);
                                    }
                                } else {
                                    // On any other code the header is redrawn from prefs and the
                                    // server message is shown.
                                    resumeView();
                                    ViewHelpersKt.showToast(loginInfo.getMsg());
                                }
                            }
                        }
                    }
                });
            }

        }
    }


    private void onClickUserLayout() {
        if (!isLogin(getActivity())) {
            LoginRouter.launchLogin(this.getActivity());
        }
    }


    private void fillData(UserInfo loginInfo) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // With no stored info, a server fetch is started instead, and its reply calls back
            // here with the data.
            if (loginInfo == null) {
                getUserLoginInfo();
            } else {
                //头像
                if (loginInfo.getAvatar() != null) {
                    ViewHelpersKt.loadImage(userImgView, loginInfo.getAvatar());
                } else {
                    // Sex "0" picks the woman drawable. Any other value, null included, picks the
                    // man one. The name tag below uses the same rule.
                    if ("0".equals(loginInfo.getSex())) {
                        userImgView.setImageResource(R.drawable.img_avatar_woman);
                    } else {
                        userImgView.setImageResource(R.drawable.img_avatar_man);
                    }
                }
                //名字
                nameTextView.setText(loginInfo.getNick());
                //性别图标
                if ("0".equals(loginInfo.getSex())) {
                    nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_woman_tag, 0);
                } else {
                    nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_man_tag, 0);
                }
            }
        }

    }

    @Override
    protected void doReceive(@NonNull Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            // These strings must match the actions added in registerReceiver, or the broadcast
            // never arrives here.
            case "receiver_login_success":
                //刷新用户信息
                getUserLoginInfo();
                break;
            case "receiver_loginout_success":
                //退出登录
                resumeView();
                break;
            default:
                break;
        }
    }


    @Override
    protected boolean registerReceiver(@NonNull IntentFilter filter) {
        // Login success fetches fresh user info, and logout only redraws from prefs. Keep both in
        // step with doReceive.
        filter.addAction("receiver_login_success");
        filter.addAction("receiver_loginout_success");

        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        if (v.equals(unLoginLayout)) {
            //未登录区域点击不做处理
        } else if (v.equals(editInfoTextView)) {
            //编辑资料
            EventLogger.logEventWithValue(CustomApplication.getAppContext(), "101_my", "编辑资料");
            //已登录进入资料页，未登录则先登录
            if(UserPrefs.isLoggedIn(getActivity())){
                //已经登录
                ProfileActivity.start(getActivity());
            }else{
                //未登录（则登录）
                LoginHelperKt.requireLogin(getActivity(), new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        onLoginSuccess();
                        return Unit.INSTANCE;
                    }

                    private void onLoginSuccess() {
                        getUserLoginInfo();
                    }
                });
            }



        } else if (v.equals(toLoginView)) {
            //从未登录进入登录按钮
            onClickUserLayout();
        } else if (v.equals(transferListLayout)) {
            //换车计划
            EventLogger.logEventWithValue(CustomApplication.getAppContext(), "101_my", "换车计划");
            TransferHistoryActivity.Companion.newInstance(getContext());
        } else if (v.equals(messageLayout)) {
            //进入消息列表
            EventLogger.logEventWithValue(CustomApplication.getAppContext(), "101_my", "消息通知");
            MessageActivity.launcher.start(v.getContext());
            // The badge is hidden at once. The next onResume fetches the count again and shows it
            // if unread notices remain.
            unReadView.setVisibility(View.GONE);
        } else if (v.equals(clearCacheLayout)) {
            //清除缓存
            EventLogger.logEventWithValue(CustomApplication.getAppContext(), "101_my", "清理缓存");
            deleteCache();
        } else if (v.equals(recommendLayout)) {
            //推荐给朋友
            EventLogger.logEventWithValue(CustomApplication.getAppContext(), "101_my", "推荐给朋友");
            getShareHelper().share(ShareListFactory.create());
            // The share list is set on every click, but the panel is shown only if it is not
            // already open, so it never opens twice.
            if (!getShareHelper().isShowing()) {
                getShareHelper().show();
            }
        } else if (v.equals(aboutLayout)) {
            //关于我们
            EventLogger.logEventWithValue(CustomApplication.getAppContext(), "101_my", "关于换车宝典");
            AboutActivity.start(getActivity());
        } else if (v.equals(versionLayout)) {
            //给我们打分
            EventLogger.logEventWithValue(CustomApplication.getAppContext(), "101_my", "给我们打分鼓励");
            gradeToApp(getActivity());
        } else if (feedbackLayout.equals(v)) {
            //意见反馈
            FragmentActivity activity = getActivity();
            // The courier service may give no client, so feedback opens only when both the client
            // and the activity exist.
            if (activity != null && appClient != null) {
                appClient.enterFillFeedbackActivity(activity, null, null, null);
            }
        }
    }


    /**
     * The helper is built on first use, so getActivity() is read once the fragment is attached,
     * and the same helper is reused after that.
     */
    private final Lazy<ShareHelper> shareHelper$delegate = LazyKt.lazy(new Function0<ShareHelper>() {
        @Override
        public final ShareHelper invoke() {
            return new ShareHelper((Activity) getActivity());
        }
    });
    private final ShareHelper getShareHelper() {
        return shareHelper$delegate.getValue();
    }



    public void deleteCache() {
        final LoadingDialog loading = new LoadingDialog(getActivity());
        loading.show();
        final FragmentActivity host = getActivity();
        // Deleting runs off the main thread. The dialog is shown first, and every view update goes
        // back through runOnUiThread.
        new Thread() {
            public void run() {
                File dir = CacheDirUtils.getDiskCacheDir(host);
                File cacheFile = new File(dir, "uil-images");
                IoUtils.delete(cacheFile);

                // This runs only while the activity is alive, because it needs getActivity() from
                // the worker thread.
                if(!isActivityDead()) {
                    Glide.get(host).clearDiskCache();
                }

                FragmentActivity activity = getActivity();
                if (activity != null){
                    activity.runOnUiThread(new Runnable() {
                        public final void run() {
                            // "0.00MB" uses the same format loadingCache writes, so the label
                            // looks alike after clearing and after a fresh count.
                            cacheTextView.setText("0.00MB");
                            // The dialog is dismissed only while the activity is alive. Otherwise
                            // it is left to go with the window.
                            if(!isActivityDead()) {
                                loading.dismiss();

                            }
                        }
                    });
                }
            }
        }.start();
    }


    public void loadingCache() {
        final FragmentActivity host = getActivity();
        new Thread() {
            public void run() {
                File dir = CacheDirUtils.getDiskCacheDir(host);
                File cacheFile = new File(dir, "uil-images");
                // The total is the "uil-images" folder under the disk cache dir plus the Glide
                // photo cache dir. It is walked on a worker thread because it visits every file.
                long size = caculateCacheSize(cacheFile);
                File glideCache = Glide.getPhotoCacheDir(host);
                size += caculateCacheSize(glideCache);
                DecimalFormat format = new DecimalFormat("0.00");
                // Bytes become megabytes with two decimals, so 5,767,168 bytes shows as "5.50MB".
                final String sizeText = format.format((double) size / 1024 / 1024) + "MB";
                FragmentActivity activity = getActivity();
                if (activity !=null){
                    activity.runOnUiThread(new Runnable() {
                        public final void run() {
                            cacheTextView.setText(sizeText);
                        }
                    });
                }
            }
        }.start();
    }


    /**
     * Recursive size in bytes. A null file counts as 0, a directory is the sum of its children,
     * and a file is its length.
     */
    public long caculateCacheSize(File file) {
        long size = 0;
        if (file != null) {
            if (file.isDirectory()) {
                for (File fileItem : file.listFiles()) {
                    size += caculateCacheSize(fileItem);
                }
            } else {
                size += file.length();
            }
        }
        return size;
    }

    private void setCurrentVersionView() {
        versionTextView.setText(String.format("当前版本 %s", DeviceUtils.getVersionName(getActivity())));
    }

    /**
     * 去应用市场打分
     */
    private void gradeToApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String packageName = context != null ? context.getPackageName() : null;
        // Opens this app's store page by package name.
        intent.setData(Uri.parse("market://details?id=" + (packageName != null ? packageName : "")));
        // The resolve check covers devices with no store app. The catch covers a start that still
        // fails, and both show the same toast.
        if (intent.resolveActivity(context != null ? context.getPackageManager() : null) != null) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "没有找到软件市场", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "没有找到软件市场", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isLogin(Context context) {
        return UserInfoPrefs.isLogin(context);
    }


    private void loadMsgCount() {
        // Without login there is no count to fetch, and the badge keeps its current state.
        if(!UserInfoPrefs.isLogin(getActivity())){
            return ;
        }

        DratetiaApi dratetiaApi = ApiManager.create(DratetiaApi.class);
        dratetiaApi.getNotifyCount().enqueue(new Callback<ApiResponse<UnreadCounts>>() {
            @Override
            public void onResponse(Call<ApiResponse<UnreadCounts>> call, Response<ApiResponse<UnreadCounts>> response) {
                if (response.isSuccessful()) {
                    ApiResponse<UnreadCounts> result = response.body();
                    if (result.getCode() == 1){
                        UnreadCounts data = result.data;
                        if (data != null) {
                            // Counts from 1 to 99 show as they are, anything above 99 shows as
                            // "99" (150 shows "99"), and zero or a negative count hides the badge.
                            if(data.unread_notifies != 0 && data.unread_notifies >= 0 && data.unread_notifies <=99){
                                unReadView.setText(String.valueOf(data.unread_notifies));
                                unReadView.setVisibility(View.VISIBLE);
                            }else if(data.unread_notifies != 0 && data.unread_notifies >= 99){
                                unReadView.setText("99");
                                unReadView.setVisibility(View.VISIBLE);
                            }else{
                                unReadView.setVisibility(View.GONE);
                            }
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<ApiResponse<UnreadCounts>> call, Throwable t) {

            }
        });
    }

}
