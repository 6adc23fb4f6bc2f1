/*
 * Shows and edits the signed-in user's profile: avatar, nickname, signature, sex, phone and WeChat
 * link. init builds the API client and PhotoTaker, binds the views, wires click handlers and asks
 * the server whether WeChat is already linked. onResume then fills the rows from the UserInfo
 * stored in UserInfoPrefs, so edits saved by other screens show on return. Field edits go through
 * saveUserInfo, and on success getUserInfo re-fetches the profile into prefs. A new avatar comes
 * either from PhotoTaker, which uploads the image file first and then saves the returned path, or
 * from DefaultAvatarActivity, whose result is saved directly through uploadUserPhoto.
 */
package cn.branonex.transfer.ui.tab_user;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.user.prefs.UserPrefs;
import cn.branonex.transfer.R;
import cn.branonex.transfer.api.CarOwnerApi;
import cn.branonex.transfer.api.DratetiaService;
import cn.branonex.transfer.api.UploadApi;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.ApiResponseBase;
import cn.branonex.transfer.model.BindingStatus;
import cn.branonex.transfer.model.UploadResult;
import cn.branonex.transfer.model.dratetia.UserInfoPrefs;
import cn.branonex.transfer.model.dratetia.UserInfo;
import cn.branonex.transfer.model.dratetia.LoginInfo;
import cn.branonex.transfer.ui.BaseActivity;
import cn.branonex.transfer.ui.setting.ChangePhoneActivity;
import cn.branonex.transfer.utils.ActivityUtils;
import cn.branonex.transfer.utils.PermissionHelper;
import cn.branonex.transfer.utils.PhotoTaker;
import cn.branonex.transfer.widget.dialog.LoadingDialog;

import com.dratetia.clshare.share.ShareCallback;
import com.dratetia.clshare.share.ShareManager;
import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.dratetia.libraries.clui.tips.TipsUtils;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.utils.view.ViewFinder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends BaseActivity {

    /**
     * Label in the WeChat row; setWeChatBind switches its text and colour to the linked state.
     */
    private TextView weChatTextView;

    /**
     * The PhotoTaker listener uses mAvatarImage only when a photo result arrives, which is after
     * the view lookups below have run. userInfo is loaded from prefs here as well as in onResume,
     * so the click handlers always have a profile to read.
     */
    @Override
    public void init() {
        mApiDratetiaBranonexCn = ApiFactory.create(DratetiaService.class);

        taker = new PhotoTaker(this);
        // After a photo is taken or picked, the file is decoded for an immediate preview and its
        // path is kept in imgPath. uploadHeadImg then starts; imgPath must be set before that call
        // because the upload reads it.
        taker.setUriListener(new PhotoTaker.UriListener() {
            @Override
            public boolean onUriResult(String filePath, Uri uri) {
                Bitmap bitmap;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds false the full bitmap is decoded, not only its
                // dimensions.
                options.inJustDecodeBounds = false;

                bitmap = BitmapFactory.decodeFile(filePath, options);
                mAvatarImage.setImageBitmap(bitmap);
                imgPath = filePath;
                uploadHeadImg();
                return true;
            }
        });
        mContext = this;
        // Progress dialog shown only while uploadHeadImg sends the image file.
        mTipsDialog = new ProgressDialog(ProfileActivity.this);
        mTipsDialog.setOwnerActivity(this);

        loadingDialog = new LoadingDialog(ProfileActivity.this);
        getToolbar().setTitle("编辑资料");

        ViewFinder viewFinder = new ViewFinder(this);

        mAvatarImage = (RoundedImageView) viewFinder.findView(R.id.profile_avatar_image);
        mNickNameView = viewFinder.findView(R.id.profile_nick_name_ll);
        mNickNameTv = (TextView) viewFinder.findView(R.id.profile_nick_name_tv);
        mSexView = viewFinder.findView(R.id.profile_sex_ll);
        mSexTv = (TextView) viewFinder.findView(R.id.profile_sex_tv);
        mPhoneView = viewFinder.findView(R.id.profile_phone_ll);
        mPhoneTv = (TextView) viewFinder.findView(R.id.profile_phone_tv);
        mLogoutBtn = (Button) viewFinder.findView(R.id.profile_logout_btn);
        loadingBar = (ProgressBar) viewFinder.findView(R.id.loading_bar);
        mAvatarView = viewFinder.findView(R.id.profile_avatar_ll);
        weChatView = findViewById(R.id.profile_wechat_ll);
        weChatTextView = (TextView) findViewById(R.id.profile_wechat_tv);
        mSignView = viewFinder.findView(R.id.profile_sign_ll);
        mSignTv = (TextView) viewFinder.findView(R.id.profile_sign_tv);
        // initOther attaches listeners to the views assigned above, so it must run after them.
        initOther();
        // The phone and WeChat rows go to this activity's onClick, which branches on the view id.
        findViewById(R.id.profile_wechat_ll).setOnClickListener(this);
        findViewById(R.id.profile_phone_ll).setOnClickListener(this);
        userInfo = UserInfoPrefs.getUserInfo(this);
        // The row text changes only when the server reports binding "1".
        initBindWeChat();
    }

    /**
     * Responses that arrive after the activity is destroyed are dropped, so no views of a closed
     * screen are touched. A null body, missing data, any other binding value or a failed call all
     * leave the row as laid out.
     */
    private void initBindWeChat() {
        ApiFactory.create(CarOwnerApi.class).getBindingInfoByUid().enqueue(new Callback<ApiResponse<BindingStatus>>() {
            @Override
            public void onResponse(Call<ApiResponse<BindingStatus>> call, Response<ApiResponse<BindingStatus>> response) {
                if (ActivityUtils.isActivityDestroyed(ProfileActivity.this)) {
                    return;
                }
                if (response.body() != null && response.body().data != null &&
                        TextUtils.equals(response.body().data.binding, "1")) {
                    setWeChatBind();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<BindingStatus>> call, Throwable t) {

            }
        });

    }

    /**
     * loading
     */
    private ProgressBar loadingBar;
    /**
     * Avatar row; tapping it opens the avatar source dialog.
     */
    private View mAvatarView;
    /**
     * Handles camera and gallery requests; onActivityResult forwards every result except 61002 to
     * it.
     */
    private PhotoTaker taker;

    private RoundedImageView mAvatarImage;
    private View mNickNameView;
    private TextView mNickNameTv;
    private View mSignView;
    private TextView mSignTv;
    private View mSexView;
    private TextView mSexTv;
    private View mPhoneView;
    private TextView mPhoneTv;
    private View weChatView;

    private Button mLogoutBtn;

    /**
     * Local copy of the stored profile. It is reloaded from UserInfoPrefs in init and onResume,
     * and the sex picker changes it before saving.
     */
    private UserInfo userInfo;
    private DratetiaService mApiDratetiaBranonexCn;
    private ProgressDialog mTipsDialog;
    /**
     * Set to this activity in init; uploadUserPhoto uses it for tips and image loading.
     */
    private Context mContext;
    /**
     * uploadUserPhoto dismisses it on each of its three outcomes.
     */
    private LoadingDialog loadingDialog;
    private int jialing = -2;

    @Override
    protected void doReceive(Intent intent) {

    }

    /**
     * Sends only the fields in map to saveUserInfo. The whole userInfo is written to prefs before
     * the request, so the local copy holds the new value whether or not the call succeeds. On code
     * 1, onSuccessRun runs first and then getUserInfo reloads the server profile. A null body or
     * any other code shows a toast and skips both. A null map does nothing.
     */
    private void uploadUserInfo(Map<String, String> map, final Runnable onSuccessRun) {
        if (map == null) {
            return;
        }
        UserInfoPrefs.saveUserInfo(this, userInfo);
        // Spinner shown here and hidden on both the response path and the failure path.
        loadingBar.setVisibility(View.VISIBLE);
        mApiDratetiaBranonexCn.saveUserInfo(map).enqueue(new Callback<ApiResponseBase>() {
            @Override
            public void onResponse(Call<ApiResponseBase> call, Response<ApiResponseBase> response) {
                loadingBar.setVisibility(View.GONE);
                ApiResponseBase t = response.body();
                if (t == null) {
                    showToast("网络错误，稍后重试");
                    return;
                }
                if (t.getCode() != 1) {
                    showToast(t.getMsg());
                    return;
                }
                if (onSuccessRun != null) {
                    onSuccessRun.run();
                }
                getUserInfo();
            }

            @Override
            public void onFailure(Call<ApiResponseBase> call, Throwable t) {
                showToast("网络错误，稍后重试");
                loadingBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * On code 1 the server profile overwrites the stored UserInfo. Neither the views nor the
     * userInfo field change here; onResume refreshes them from prefs.
     */
    private void getUserInfo() {
        mApiDratetiaBranonexCn.getLoginInfo().enqueue(new Callback<LoginInfo>() {
            @Override
            public void onResponse(Call<LoginInfo> call, Response<LoginInfo> response) {
                LoginInfo data = response.body();
                if (data == null) {
                    showToast("网络错误，请重试");
                    return;
                }
                if (data.getCode() == 1) {
                    /** 存储个人信息**/
                    UserInfo userInfo = data.getData();
                    UserInfoPrefs.saveUserInfo(getBaseContext(), userInfo);
                } else {
                    TipsUtils.show(getBaseContext(), data.getMsg());
                }
            }

            @Override
            public void onFailure(Call<LoginInfo> call, Throwable t) {
                showToast("网络错误，请重试");
            }
        });
    }

    /**
     * Logout clears the stored user info, reports RESULT_OK and closes. The nickname and signature
     * rows open UpdateUserInfoActivity with type 1 or 3. They pass the stored value as info and
     * the displayed text as content. Saving happens in that screen, and onResume shows the result
     * on return.
     */
    private void initOther() {
        mAvatarView.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        doShowDialog();
                    }
                });

        mLogoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfoPrefs.clear(view.getContext());
                setResult(RESULT_OK);
                finish();
            }
        });

        mNickNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context mContext = v.getContext();
                Intent intent = new Intent(mContext,
                        UpdateUserInfoActivity.class);
                // userInfo must be non-null here; init loads it before any click can happen.
                intent.putExtra("userid", userInfo.getUid());
                intent.putExtra("type", 1);
                intent.putExtra("info", userInfo.getNick());
                intent.putExtra("content", mNickNameTv.getText().toString()
                        .trim());
                startActivity(intent);

            }
        });
        mSignView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context mContext = v.getContext();
                Intent intent = new Intent(mContext,
                        UpdateUserInfoActivity.class);
                intent.putExtra("userid", userInfo.getUid());
                // 个性签名
                intent.putExtra("type", 3);
                intent.putExtra("info", userInfo.getSign());
                intent.putExtra("content", mSignTv.getText().toString().trim());
                startActivity(intent);
                // Only the signature row uses the slide-in transition.
                overridePendingTransition(R.anim.activity_slide_in_right,
                        R.anim.activity_slide_out_left);
            }
        });

        mSexView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The item index maps to the server value. Item 0 (男, male) sends "1" and item 1
                // (女, female) sends "0". The label and userInfo are changed at once, before the
                // upload finishes.
                new AlertDialog.Builder(ProfileActivity.this).setTitle("选择性别").setItems(new String[]{"男", "女"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String sex = null;
                        switch (which) {
                            case 0:
                                sex = "1";
                                mSexTv.setText("男");
                                userInfo.setSex("1");
                                break;
                            case 1:
                                sex = "0";
                                mSexTv.setText("女");
                                userInfo.setSex("0");
                                break;
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put("sex", sex);
                        // No success action is passed because the label was already updated above.
                        uploadUserInfo(map, null);
                    }
                }).setNegativeButton("取消", null).show();
            }
        });


    }

    /**
     * Item 0 requests the camera permission and takes a photo only if it is granted. Item 1 picks
     * from the gallery; both return through the PhotoTaker listener. Item 2 opens
     * DefaultAvatarActivity with request code 61002, whose result onActivityResult handles.
     */
    public void doShowDialog() {
        new AlertDialog.Builder(this).setTitle("设置头像").setItems(
                new String[]{"立即拍照", "相册导入", "设计师作品"},
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                PermissionHelper.requestPermission(
                                        ProfileActivity.this,
                                        Manifest.permission.CAMERA,
                                        "相机权限",
                                        allow -> {
                                            if (allow)
                                                taker.takePhoto();
                                        });

                                break;
                            case 1:
                                taker.pickPhoto();
                                break;
                            case 2:
                                //选择头像后再进行设置
                                Intent intent = new Intent(ProfileActivity.this, DefaultAvatarActivity.class);
                                startActivityForResult(intent, 61002);
                                break;
                        }
                        // The list dialog closes right after the chosen action starts; the
                        // permission prompt may still be pending.
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", null).show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_profile;
    }

    /**
     * Re-reads the profile each time the screen returns, so changes saved elsewhere are shown.
     */
    @Override
    public void onResume() {
        super.onResume();

        userInfo = UserInfoPrefs.getUserInfo(this);

        // Masks the middle four digits of an 11-digit run; for example, 12345678901 becomes
        // 123****8901. A value without such a run is shown unchanged.
        mPhoneTv.setText(UserPrefs.getPhone(this).replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        mNickNameTv.setText(userInfo.getNick());
        // "1" shows 男 (male), "0" shows 女 (female), and anything else shows 保密 (undisclosed).
        // getSex() must return non-null here.
        String sex = userInfo.getSex().equals("1") ? "男"
                : (userInfo.getSex().equals("0") ? "女" : "保密");
        mSignTv.setText(userInfo.getSign());
        mSexTv.setText(sex);

        ImageLoader.display(this, new DisplayOptions.ImageRequestBuilder()
                .useDefaults()
                .load(userInfo.getAvatar())
                .into(mAvatarImage)
                .build());

    }

    /**
     * Path of the last photo from PhotoTaker; uploadHeadImg reads it.
     */
    private String imgPath;

    /**
     * Opens the screen with no extras and no request code.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ProfileActivity.class);
        context.startActivity(intent);
    }

    /**
     * Uploads the file at imgPath as multipart data, passing 1 as the first argument. Success here
     * is code 0, unlike saveUserInfo's code 1. On success the returned temp path is saved as the
     * avatar through uploadUserPhoto, under a fixed picture prefix. A null body shows a toast; a
     * non-zero code only closes the dialog.
     */
    private void uploadHeadImg() {
        mTipsDialog.setMessage("提交中...");
        mTipsDialog.show();
        File file = new File(imgPath);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        ApiFactory.create(UploadApi.class)
                .upload(1, requestFile)
                .enqueue(new Callback<ApiResponse<UploadResult>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<UploadResult>> call, Response<ApiResponse<UploadResult>> response) {
                        ApiResponse<UploadResult> upload = response.body();
                        if (upload == null) {
                            showToast("网络错误，请重试");
                            mTipsDialog.dismiss();
                            return;
                        }
                        UploadResult data = upload.data;
                        if (upload.getCode() != 0) {
                            mTipsDialog.dismiss();
                            return;
                        }
                        String temp = data.getTemp();
                        uploadUserPhoto("http://picture.example/", temp);
                        // The dialog closes once the save request is queued, not when the save
                        // finishes.
                        mTipsDialog.dismiss();

                    }

                    @Override
                    public void onFailure(Call<ApiResponse<UploadResult>> call, Throwable t) {
                        showToast("网络错误，请重试");
                        mTipsDialog.dismiss();
                    }
                });
    }

    /**
     * Saves path alone as the avatar field for the user's uid. Only on code 1 does it join
     * prefixUrl and path, store the result with updateAvatar and display it. For example, prefix
     * "p/" and path "a.jpg" give "p/a.jpg". Every outcome ends by dismissing loadingDialog.
     */
    public void uploadUserPhoto(String prefixUrl, String path) {

        Map<String, String> map = new HashMap<>();
        map.put("user_id", userInfo.getUid());
        map.put("avatar", path);
        mApiDratetiaBranonexCn.saveUserInfo(map).enqueue(new Callback<ApiResponseBase>() {
            @Override
            public void onResponse(Call<ApiResponseBase> call, Response<ApiResponseBase> response) {
                ApiResponseBase t = response.body();
                if (t == null) {
                    TipsUtils.show(mContext, "网络错误，请重试");
                    loadingDialog.dismiss();
                    return;
                }

                if (t.getCode() == 1) {
                    String headImageUrl = prefixUrl + path;
                    UserInfoPrefs.updateAvatar(mContext, headImageUrl);
                    ImageLoader.display(mContext, new DisplayOptions.ImageRequestBuilder()
                            .useDefaults()
                            .load(headImageUrl)
                            .into(mAvatarImage)
                            .build());
                    TipsUtils.show(mContext, "上传头像成功");
                } else {
                    TipsUtils.show(mContext, t.getMsg(), 0);
                }

                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ApiResponseBase> call, Throwable t) {
                TipsUtils.show(mContext, "网络错误，请重试");
                loadingDialog.dismiss();
            }
        });
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }


    /**
     * Every exit, including back and logout, reports RESULT_OK to a caller that started this
     * screen for a result.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * Request code for ChangePhoneActivity, distinct from the 61002 used for the default avatar
     * picker.
     */
    private final static int REQUEST_CODE_FOR_CHANGE_PHONE = 1002;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 61002 results never reach PhotoTaker; every other code does, including the phone change
        // code.
        if (requestCode == 61002) {
            //图片选择后再设置头像
            if (RESULT_OK == resultCode && null != data) {
                // The picker's domain extra becomes the URL prefix and its pic extra the saved
                // path.
                uploadUserPhoto(data.getStringExtra("domain"), data.getStringExtra("pic"));
            }
        } else {
            if (REQUEST_CODE_FOR_CHANGE_PHONE == requestCode) {
                // The phone row is rewritten only when a stored phone exists; onResume also
                // rewrites it on return.
                if (!TextUtils.isEmpty(UserPrefs.getPhone(this))) {
                    mPhoneTv.setText(UserPrefs.getPhone(this).replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                }
            }
            taker.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Handles only the phone and WeChat rows registered in init; other ids fall through.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.profile_phone_ll:
                startActivityForResult(new Intent(v.getContext(), ChangePhoneActivity.class), REQUEST_CODE_FOR_CHANGE_PHONE);
                break;
            case R.id.profile_wechat_ll:
                // Starts WeChat authorisation through ShareManager with argument 16. Only onResult
                // is acted on, reading openid and unionid from its bundle.
                ShareManager.getInstance().share(this, 16, new ShareCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(int errorCode, String msg) {

                    }

                    @Override
                    public void onResult(Bundle data) {
                        String openId = data.getString("openid");
                        String unionId = data.getString("unionid");
                        final ProgressDialog progressDialog = new ProgressDialog(ProfileActivity.this);
                        progressDialog.setMessage("正在绑定...");
                        progressDialog.show();
                        // Code 0 means newly linked and 20020 means already linked; both mark the
                        // row as linked. Any other code shows the server message, or a fallback
                        // text when the message is empty.
                        ApiFactory.create(CarOwnerApi.class).bindUidUnionId(openId, unionId).enqueue(new Callback<ApiResponseBase>() {
                            @Override
                            public void onResponse(Call<ApiResponseBase> call, Response<ApiResponseBase> response) {
                                // Returns before dismissing the dialog when the activity is
                                // already gone.
                                if (ActivityUtils.isActivityDestroyed(ProfileActivity.this)) {
                                    return;
                                }
                                progressDialog.dismiss();
                                // A null body closes the dialog without any message.
                                if (response.body() != null) {
                                    int code = response.body().getCode();
                                    if (code == 0) {
                                        Toast.makeText(ProfileActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                                        setWeChatBind();
                                    } else if (code == 20020) {
                                        Toast.makeText(ProfileActivity.this, "微信已绑定", Toast.LENGTH_SHORT).show();
                                        setWeChatBind();
                                    } else {
                                        if (TextUtils.isEmpty(response.body().getMsg())) {
                                            Toast.makeText(ProfileActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(ProfileActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ApiResponseBase> call, Throwable t) {
                                if (ActivityUtils.isActivityDestroyed(ProfileActivity.this)) {
                                    return;
                                }
                                progressDialog.dismiss();
                                Toast.makeText(ProfileActivity.this, "网络错误，请稍后重试！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * Changes only the label; both the startup check and a bind result can call it.
     */
    private void setWeChatBind() {
        weChatTextView.setTextColor(getResources().getColor(R.color.text_black));
        weChatTextView.setText("已关联");

    }
}
