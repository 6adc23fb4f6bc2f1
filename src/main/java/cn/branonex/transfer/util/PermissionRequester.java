/*
 * Asks for storage and phone-state permissions and walks the user through any refusal until it can
 * report a single yes or no. requestPermissions starts the request; if some are denied, a custom
 * dialog lists them and its button asks again, sorting the results into granted, rationale and
 * denied-forever lists. proceed then handles those lists one permission at a time: an explanation
 * dialog for rationale cases, a settings dialog for permanently denied ones, and the success
 * callback once both lists are empty. Labels and reasons are looked up by index in arrays that run
 * parallel to the permissions array.
 */
package cn.branonex.transfer.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.transfer.R;

import com.dratetia.support.permission.PermissionHelper;
import com.dratetia.support.permission.callback.MultiPermissionCallback;
import com.dratetia.support.permission.callback.PermissionListListener;
import com.dratetia.support.permission.callback.SinglePermissionListener;
import com.dratetia.support.permission.model.Permission;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequester {
    /**
     * Order matters: index 0 and index 1 are matched against permissionLabels, permissionReasons
     * and the two icon rows, so all three arrays must stay aligned.
     */
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    private String[] permissionLabels = {"存储空间", "设备信息"};
    private String[] permissionReasons = {"存储个人信息", "进行设备识别"};

    @FunctionalInterface
    public interface ResultCallback {
        void onResult(boolean accepted);
    }

    /**
     * Kept so the dialogs created later can report the final result; each call to
     * requestPermissions replaces it.
     */
    private ResultCallback resultCallback;

    public void requestPermissions(Activity activity, ResultCallback callback) {
        this.resultCallback = callback;
        PermissionHelper.applyMultiActivity(activity, this.permissions, new MultiPermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                // Success is reported only when every requested permission comes back granted; a
                // shorter array returns without calling back.
                if (permissions == null || permissions.length != PermissionRequester.this.permissions.length) {
                    return;
                }
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onDenied(String[] permissions) {
                if (permissions == null || permissions.length == 0) {
                    return;
                }
                // A dialog cannot be shown on a destroyed activity, so the request ends silently
                // there.
                if (activity == null || ActivityUtils.isActivityDestroyed(activity)) {
                    return;
                }
                RationaleDialog dialog = new RationaleDialog(activity, permissions);
                // The key listener swallows the back key, so the user has to use the dialog's
                // button.
                dialog.setOnKeyListener(keyListener);
                dialog.show();
            }
        });
    }

    /**
     * Shared by every dialog here: it consumes the first back-key event (repeat count 0) so back
     * cannot close the dialog, and lets all other keys through. Instance field initializers run
     * before any method, so it is set before requestPermissions shows a dialog.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(
                DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };

    /**
     * Reads the app's label resource; any failure, including a missing label, falls back to a
     * fixed name.
     */
    public static String getAppName(Context context) {
        String appName;
        try {
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            appName = "换车宝典";
        }
        return appName;
    }

    /**
     * Lists the denied permissions and drives the follow-up flow; its three result lists are
     * filled by the second request and shrink or move as the user responds.
     */
    private class RationaleDialog extends Dialog {
        public Activity activity;
        public String[] permissions;
        private LinearLayout equipmentLayout;
        private LinearLayout storageLayout;
        private LinearLayout locationLayout;
        private TextView nextButton;
        private List<Permission> rationaleList;
        private List<Permission> deniedList;
        private List<Permission> grantedList;
        private String appName;

        public Activity getActivity() {
            return activity;
        }

        public RationaleDialog(Activity activity, String[] permissions) {
            super(activity, R.style.dialogTipsTheme);
            this.activity = activity;
            this.permissions = permissions;
            appName = getAppName(activity);
            initViews();
        }

        private void initViews() {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_permission_layout, null);
            equipmentLayout = contentView.findViewById(R.id.tv_eq);
            storageLayout = contentView.findViewById(R.id.tv_storage);
            locationLayout = contentView.findViewById(R.id.tv_location);
            nextButton = contentView.findViewById(R.id.tv_next);

            setContentView(contentView);
            setCanceledOnTouchOutside(false);

            Window window = this.getWindow();
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = window.getAttributes();
            // The dialog is 72% of the display width, truncated: a 1080-pixel display gives 777.
            params.width = (int) (display.getWidth() * 0.72);
            window.setAttributes(params);

            showPermissionIcons();
            bindNextButton();
        }

        private void showPermissionIcons() {
            if (permissions == null || permissions.length == 0) {
                return;
            }
            for (String permission : this.permissions) {
                // Only the denied permissions passed in get a visible row; index 0 shows the
                // storage row and index 1 the equipment row.
                if (TextUtils.equals(permission, PermissionRequester.this.permissions[0])) {
                    storageLayout.setVisibility(View.VISIBLE);
                }
                if (TextUtils.equals(permission, PermissionRequester.this.permissions[1])) {
                    equipmentLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        private void bindNextButton() {
            nextButton.setOnClickListener((v) -> {
                // The dialog is closed before asking again, and every permission in the
                // requester's array is re-requested, not just the denied ones passed to this
                // dialog.
                dismiss();

                PermissionHelper.applyMultiWithCallback(getActivity(), PermissionRequester.this.permissions, new PermissionListListener() {
                    @Override
                    public void onGranted(List<Permission> grantedPermissions) {
                        grantedList = grantedPermissions;
                    }

                    @Override
                    public void onShouldShowRationale(List<Permission> rationalePermissions) {
                        rationaleList = rationalePermissions;
                    }

                    @Override
                    public void onDeniedForever(List<Permission> deniedPermissions) {
                        deniedList = deniedPermissions;
                    }

                    @Override
                    public void onComplete() {
                        // Empty lists replace nulls because the follow-up dialogs call remove and
                        // add on them.
                        if (grantedList == null) {
                            grantedList = new ArrayList<>();
                        }
                        if (rationaleList == null) {
                            rationaleList = new ArrayList<>();
                        }
                        if (deniedList == null) {
                            deniedList = new ArrayList<>();
                        }
                        proceed();
                    }
                });
            });
        }

        /**
         * Called after every step; rationale cases are handled before denied-forever ones, and
         * true is reported only when both lists are empty. Example: one rationale permission and
         * one denied-forever permission yield the explanation dialog first, then the settings
         * dialog.
         */
        private void proceed() {
            if (rationaleList != null && rationaleList.size() != 0) {
                showRationaleDialog();
            } else if (deniedList != null && deniedList.size() != 0) {
                showSettingsDialog();
            } else {
                if (resultCallback != null) {
                    resultCallback.onResult(true);
                }
            }
        }

        public void showRationaleDialog() {
            if (ActivityUtils.isActivityDestroyed(getActivity())) {
                return;
            }
            // proceed only calls this with a non-empty list, so the first entry is handled here
            // and the rest wait for later rounds.
            Permission permission = rationaleList.get(0);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setOnKeyListener(keyListener);
            builder.setTitle(String.format("请允许获取%s", getPermissionLabel(permission)));
            builder.setMessage(String.format("我们需要获取%s,为您%s;否则您将无法正常使用%s。",
                    getPermissionLabel(permission), getPermissionReason(permission), appName));
            // Cancel ends the whole flow with false, and no further dialogs follow.
            builder.setNegativeButton("取消", (dialog, which) -> {
                if (resultCallback != null) {
                    resultCallback.onResult(false);
                }
            });
            builder.setPositiveButton("去授权", (dialog, which) -> {
                PermissionHelper.applySingle(getActivity(), permission.name, new SinglePermissionListener() {
                    @Override
                    public void onGranted(Permission result) {
                        // A granted permission is removed before moving on; otherwise proceed
                        // shows the same permission again.
                        if (result.granted) {
                            rationaleList.remove(permission);
                        }
                        proceed();
                    }

                    @Override
                    public void onShouldShowRationale(Permission result) {
                        // The permission is still refused but can be asked again, so the list is
                        // unchanged and the same explanation appears again.
                        proceed();
                    }

                    @Override
                    public void onDeniedForever(Permission result) {
                        // Moving it to deniedList makes the next proceed call show the settings
                        // dialog for it.
                        rationaleList.remove(permission);
                        deniedList.add(permission);
                        proceed();
                    }
                });
            });
            builder.create().show();
        }

        public void showSettingsDialog() {
            if (ActivityUtils.isActivityDestroyed(getActivity())) {
                return;
            }
            // Only the first permanently denied permission is shown; the others stay in the list.
            Permission permission = deniedList.get(0);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setOnKeyListener(keyListener);
            builder.setTitle(String.format("请允许获取%s", getPermissionLabel(permission)));
            builder.setMessage(String.format("由于%s无法获取%s的权限，不能正常运行，请开启权限后再使用%s。\n" +
                    "设置路径：系统设置->%s->权限", appName, getPermissionLabel(permission), appName, appName));
            builder.setNegativeButton("拒绝", (dialog, which) -> {
                if (resultCallback != null) {
                    resultCallback.onResult(false);
                }
            });
            // Opens this app's system details screen with request code 1; this button reports
            // nothing to resultCallback.
            builder.setPositiveButton("去设置", (dialog, which) -> {
                Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                getActivity().startActivityForResult(localIntent, 1);
            });
            builder.create().show();
        }

        /**
         * Returns an empty string for any permission outside the two-entry array, which leaves a
         * blank in titles and messages.
         */
        public String getPermissionLabel(Permission permission) {
            String label = "";
            if (TextUtils.equals(permission.name, PermissionRequester.this.permissions[0])) {
                label = permissionLabels[0];
            } else if (TextUtils.equals(permission.name, PermissionRequester.this.permissions[1])) {
                label = permissionLabels[1];
            }
            return label;
        }

        /**
         * Uses the same index lookup as getPermissionLabel, against permissionReasons.
         */
        public String getPermissionReason(Permission permission) {
            String reason = "";
            if (TextUtils.equals(permission.name, PermissionRequester.this.permissions[0])) {
                reason = permissionReasons[0];
            } else if (TextUtils.equals(permission.name, PermissionRequester.this.permissions[1])) {
                reason = permissionReasons[1];
            }
            return reason;
        }
    }
}
