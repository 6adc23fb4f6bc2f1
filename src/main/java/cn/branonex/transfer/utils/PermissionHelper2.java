/*
 * Requests storage and phone-state permissions for an activity and reports one yes/no result
 * through a PermissionCallback. After the first request, denied permissions open a custom dialog
 * that shows which of the two were refused. Its button asks again for both and sorts the answers
 * into granted, rationale and denied-forever lists. continueRequest then works through those
 * lists. It shows a rationale dialog for the first rationale entry, then a settings dialog for the
 * first denied-forever entry, and reports true once both lists are empty. The callback is kept in
 * a field so the inner dialog can report the result later.
 */
package cn.branonex.transfer.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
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
import com.dratetia.support.permission.PermissionRequester;
import com.dratetia.support.permission.callback.ResultCallback;
import com.dratetia.support.permission.callback.SimpleCallback;
import com.dratetia.support.permission.callback.SingleCallback;
import com.dratetia.support.permission.model.Permission;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper2 {



    /**
     * Indexes 0 and 1 line up with permissionLabels, permissionDescriptions and the dialog's
     * storage and equipment rows, so all three arrays must keep the same order.
     */
    private String[] requiredPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private String[] permissionLabels = {"存储空间", "设备信息"};
    private String[] permissionDescriptions = {"存储个人信息", "进行设备识别"};

    @FunctionalInterface
    public interface PermissionCallback {
        void callBack(boolean isSuccess);
    }

    
    /**
     * Set on every requestPermissions call and read by PermissionDialog's later steps; a second
     * request overwrites it, so only the latest caller receives the result of the dialog chain.
     */
    private PermissionCallback resultCallback;

    public void requestPermissions(final Activity activity, final PermissionCallback callback) {
        resultCallback = callback;
        PermissionRequester.requestPermissions(activity, requiredPermissions,
                new SimpleCallback() {
                    @Override
                    public void onGranted(String[] grantedList) {
                        // Success is reported only when every requested permission is granted; a
                        // partial grant makes no call here and leaves the rest to onDenied.
                        if (grantedList != null && grantedList.length == requiredPermissions.length) {
                            if(callback != null) {
                                callback.callBack(true);
                            }
                        }
                    }

                    @Override
                    public void onDenied(String[] deniedList) {
                        // No dialog is shown for an empty denial list or a destroyed activity, and
                        // on this path the callback is not called.
                        if (deniedList == null || deniedList.length == 0 || activity == null) {
                            return;
                        }

                        if (ActivityUtils.isActivityDestroyed(activity)) {
                            return;
                        }
                        PermissionDialog pd = new PermissionDialog(activity, deniedList);
                        pd.setOnKeyListener(keyListener);
                        pd.show();
                    }
                });

    }

    /**
     * Consumes Back key events whose repeat count is 0, both key-down and key-up, so Back cannot
     * close the dialogs this listener is attached to; every other key goes to the default
     * handling.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_BACK &&
                    event.getRepeatCount() == 0;
        }
    };


    /**
     * Dialog that lists the denied permissions. Its three lists are filled by the second request
     * and then used up by continueRequest, and its follow-up dialogs report through the outer
     * resultCallback.
     */
    private class PermissionDialog extends Dialog {

        public String[] permissions;
        public Activity activity;
        private LinearLayout equipmentItem;
        private LinearLayout storageItem;
        private LinearLayout locationItem;
        private TextView nextButton;
        private String appName;

        /**
         * Filled by the ResultCallback in onNextClicked and null until then; onFinish swaps any
         * null for an empty list so the follow-up dialogs can index and change them.
         */
        private List<Permission> grantedList;
        private List<Permission> rationaleList;
        private List<Permission> deniedList;

        public Activity getActivity() {
            return activity;
        }

        public PermissionDialog(Activity context, String[] permissions) {
            super(context, R.style.dialogTipsTheme);
            this.activity = context;
            this.permissions = permissions;
            appName = getAppName(activity);
            initViews();
        }
        private void initViews() {
            View reportView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_permission_layout, null);

            equipmentItem = reportView.findViewById(R.id.tv_eq);
            storageItem = reportView.findViewById(R.id.tv_storage);
            locationItem = reportView.findViewById(R.id.tv_location);
            nextButton = reportView.findViewById(R.id.tv_next);
            setContentView(reportView);
            setCanceledOnTouchOutside(false);

            Window dialogWindow = getWindow();
            WindowManager windowManager = getActivity().getWindowManager();
            Display display = windowManager.getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            // The dialog is 72% of the display width; for example, 1080 px gives 777.6, which the
            // cast cuts to 777.
            params.width = (int) (display.getWidth() * 0.72); // 宽度设置为屏幕的0.72
            dialogWindow.setAttributes(params);

            // Each denied entry turns on its matching row: requiredPermissions[0] shows the
            // storage row and [1] shows the equipment row.
            if (permissions != null && permissions.length != 0) {
                for (String deniedPermission : permissions) {
                    if(TextUtils.equals(deniedPermission, requiredPermissions[0])) {
                        storageItem.setVisibility(View.VISIBLE);
                    }
                    if(TextUtils.equals(deniedPermission, requiredPermissions[1])) {
                        equipmentItem.setVisibility(View.VISIBLE);
                    }
                }
            }
            bindListeners();
        }

        private void bindListeners() {
            nextButton.setOnClickListener(view -> onNextClicked(view));
        }

        /**
         * Dismisses first, then asks again for both required permissions, not only the denied
         * ones. onFinish runs continueRequest after the per-category callbacks.
         */
        private void onNextClicked(View view) {
            dismiss();
            PermissionRequester.requestPermissionsWithResult(getActivity(), requiredPermissions,
                    new ResultCallback() {
                        @Override
                        public void onGranted(List<Permission> granted) {
                            grantedList = granted;
                        }
                        @Override
                        public void onShowRationale(List<Permission> rationale) {
                            rationaleList = rationale;
                        }
                        @Override
                        public void onDeniedForever(List<Permission> denied) {
                            deniedList = denied;
                        }
                        @Override
                        public void onFinish() {
                            // A list whose callback did not run is still null here; without these
                            // empty lists, the later size, get and add calls would throw.
                            if(grantedList == null) {
                                grantedList = new ArrayList<Permission>();
                            }
                            if(rationaleList == null) {
                                rationaleList = new ArrayList<Permission>();
                            }
                            if(deniedList == null) {
                                deniedList = new ArrayList<Permission>();
                            }
                            continueRequest();
                        }
                    });
        }

        /**
         * Handles one pending item per pass: rationale entries first, then denied-forever ones.
         * Each follow-up dialog calls back here after its request. For example, rationale=[phone]
         * and denied=[] shows the rationale dialog; if the user then grants, phone is removed and
         * the next pass reports true.
         */
        private void continueRequest() {
            if (rationaleList != null && rationaleList.size() != 0) {
                showRationaleDialog();
                return;
            }

            if (deniedList != null && deniedList.size() != 0) {
                showSettingsDialog();
                return;
            }

            if(resultCallback != null) {
                resultCallback.callBack(true);
            }
        }


        public void showRationaleDialog() {
            // If the activity is destroyed, neither a dialog nor a callback happens.
            if (ActivityUtils.isActivityDestroyed(getActivity())) {
                return;
            }

            // Always shows the head of the list; requestPermission removes it once it is granted
            // or denied forever, which moves the loop on.
            final Permission info = rationaleList.get(0);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setCancelable(false);
            builder.setOnKeyListener(keyListener);

            builder.setTitle(String.format("请允许获取%s", getPermissionLabel(info)));
            builder.setMessage(String.format("我们需要获取%s,为您%s;否则您将无法正常使用%s。", getPermissionLabel(info), getPermissionDescription(info), appName));
            builder.setNegativeButton("取消", (dialogInterface, i) -> onRationaleCancelled(dialogInterface, i));
            builder.setPositiveButton("去授权", (dialogInterface, i) -> requestPermission(info, dialogInterface, i));
            builder.create().show();
        }

        private void onRationaleCancelled(DialogInterface dialogInterface, int i) {
            if(resultCallback != null) {
                resultCallback.callBack(false);
            }
        }

        /**
         * Asks again for this one permission. If granted, it leaves rationaleList. If a rationale
         * is due again, the list is unchanged and the same dialog reappears. If denied forever, it
         * moves to deniedList so the settings dialog takes over.
         */
        private void requestPermission(Permission info, DialogInterface dialogInterface, int i) {
            PermissionRequester.requestPermission(getActivity(), info.name,
                    new SingleCallback() {
                        @Override
                        public void onResult(Permission result) {
                            if (result.granted) {
                                rationaleList.remove(info);
                            }

                            continueRequest();
                        }

                        @Override
                        public void onShowRationale(Permission result) {
                            continueRequest();
                        }

                        @Override
                        public void onDeniedForever(Permission result) {
                            rationaleList.remove(info);
                            deniedList.add(info);
                            continueRequest();
                        }
                    });
        }

        public void showSettingsDialog() {
            if (ActivityUtils.isActivityDestroyed(getActivity())) {
                return;
            }

            // Reached only once rationaleList is empty; shows the first denied-forever permission.
            final Permission info = deniedList.get(0);


            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setOnKeyListener(keyListener);
            builder.setTitle(String.format("请允许获取%s", getPermissionLabel(info)));
            builder.setMessage(String.format("由于%s无法获取%s的权限，不能正常运行，请开启权限后再使用%s。\n设置路径：系统设置->%s->权限", appName, getPermissionLabel(info), appName, appName));
            builder.setNegativeButton("拒绝", (dialogInterface, i) -> onSettingsCancelled(dialogInterface, i));
            builder.setPositiveButton("去设置", (dialogInterface, i) -> onSettingsConfirmed(dialogInterface, i));
            builder.create().show();
        }

        private void onSettingsCancelled(DialogInterface dialogInterface, int i) {
            if(resultCallback != null) {
                resultCallback.callBack(false);
            }
        }

        /**
         * Opens this app's details page in system settings with request code 1; this path neither
         * calls resultCallback nor changes deniedList.
         */
        private void onSettingsConfirmed(DialogInterface dialogInterface, int i) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            intent.setData(uri);
            getActivity().startActivityForResult(intent, 1);
        }


        /**
         * Maps a permission name to its label by its index in requiredPermissions; any other name
         * gives an empty string in the dialog text.
         */
        public String getPermissionLabel(Permission info) {

            if (TextUtils.equals(info.name, requiredPermissions[0])) {
                return permissionLabels[0];
            }
            if (TextUtils.equals(info.name, requiredPermissions[1])) {
                return permissionLabels[1];
            }
            return "";
        }

        public String getPermissionDescription(Permission info) {
            if (TextUtils.equals(info.name, requiredPermissions[0])) {
                return permissionDescriptions[0];
            }
            if (TextUtils.equals(info.name, requiredPermissions[1])) {
                return permissionDescriptions[1];
            }
            return "";
        }
    }

    /**
     * Reads the label resource id from the app's own package info; any exception, such as
     * getString failing on an id it cannot resolve, is caught and the fixed fallback name is
     * returned.
     */
    public static String getAppName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;

            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "换车宝典";
    }

}
