/*
 * Base fragment for the app's screens, giving subclasses runtime-permission requests, a blocking
 * progress dialog and an exit/logout options menu. Each request method either calls
 * onPermissionGranted at once or asks the system, whose answer comes back through
 * onRequestPermissionsResult and goes to onPermissionGranted or onPermissionDenied with the same
 * request code (11 storage, 12 phone, 13 camera). onCreate fills the shared UserData fields from
 * SharedPreferences before subclasses use them, so it needs an attached activity. The in-flight
 * network task is held in a static field, so all instances of this class share it.
 */
package com.garrobex.ece.us.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.tool.SysUtil;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.UserLoginResultVo;
import com.garrobex.xutils3lib.base.BaseFragment;
import com.garrobex.xutils3lib.base.ServerCallBackListener;
import com.garrobex.xutils3lib.tools.UtilLog;

import java.util.Map;

import org.xutils.common.Callback;

public class MyFragment extends BaseFragment implements ServerCallBackListener{

    /**
     * Permission groups passed to requestPermissions; storage asks for read and write together
     * under code 11.
     */
    private static String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};
    private static String[]PERMISSIONS_EXTERNAL_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static String[] PERMISSIONS_PHONE = {Manifest.permission.CALL_PHONE};

    /**
     * Static, so a new task started from any instance of this fragment class cancels the previous
     * one still running.
     */
    private static Callback.Cancelable cancelableTask;
    private static Activity loginActivity;
    public ProgressDialog proDialog;
    public SharedPreferences usersharedPreferences;
    /**
     * Empty hooks that subclasses override: server results, user cancellation, and showing or
     * hiding the fragment.
     */
    @Override
    public void updateUI(Integer code,Map<String,?>data){}

    public void cancelTaskByUser(Callback.Cancelable task){}

    public void onShowFragment(){}

    public void onHideFragment(){}
    public void onPermissionGranted(int requestCode) {
        // Implemented in child
    }

    /**
     * Default reaction to a refusal is a short toast; the null check avoids a crash when the
     * fragment has already been detached.
     */
    public void onPermissionDenied(int requestCode) {
        if (getActivity()!=null) {
            Toast.makeText(getActivity(), R.string.permissions_not_granted, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Already granted calls onPermissionGranted(13) at once. If the system says a rationale should
     * be shown, a dialog explains it first and the request is made only after the user taps it.
     * Otherwise the request goes straight to the system.
     */
    public void requestCameraPermission() {
        if(getActivity()!=null){
            int hasCAMERAPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            if (hasCAMERAPermission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                    UtilLog.d("Permission", "requestCameraPermission(): Displaying Camera permission rationale to provide additional context.");

                    Utilities.showMessageDialog(getActivity(), getResources().getString(R.string.warn),
                            getResources().getString(R.string.permission_camera_rationale), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    UtilLog.d("Permission", "requestCameraPermission(): CisSocialBaseFragment.this.requestPermissions().");
                                    requestPermissions(PERMISSIONS_CAMERA, 13);
                                }
                            });
                } else {
                    UtilLog.d("Permission", "requestCameraPermission(): CisSocialBaseFragment.this.requestPermissions().");
                    requestPermissions(PERMISSIONS_CAMERA, 13);
                }
            } else {
                UtilLog.d("Permission", "requestCameraPermission(): onPermissionGranted(13)");
                onPermissionGranted(13);
            }
        }
    }

    /**
     * Same flow as the camera request, using CALL_PHONE and request code 12.
     */
    public void requestPhonePermission() {
        if (getActivity()!=null){
            int hasCallPhonePermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
            if (hasCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                    UtilLog.d("Permission", "requestPhonePermission(): Displaying Phone permission rationale to provide additional context.");

                    Utilities.showMessageDialog(getActivity(), getResources().getString(R.string.warn),
                            getResources().getString(R.string.permission_phone_rationale), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    UtilLog.d("Permission", "requestPhonePermission(): CisSocialBaseFragment.this.requestPermissions().");
                                    requestPermissions(PERMISSIONS_PHONE, 12);
                                }
                            });
                } else {
                    UtilLog.d("Permission", "requestPhonePermission(): CisSocialBaseFragment.this.requestPermissions().");
                    requestPermissions(PERMISSIONS_PHONE, 12);
                }
            } else {
                UtilLog.d("Permission", "requestPhonePermission(): onPermissionGranted(12)");
                onPermissionGranted(12);
            }
        }
    }

    /**
     * Needs both read and write to count as granted. A rationale is shown if either permission
     * asks for one, and both are then requested together under code 11.
     */
    public void requestExternalStoragePermission() {
        if (getActivity() != null){
            int hasReadPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int hasWritePermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasReadPermission == PackageManager.PERMISSION_GRANTED && hasWritePermission == PackageManager.PERMISSION_GRANTED) {
                UtilLog.d("Permission", "requestExternalStoragePermission(): onPermissionGranted(11)");
                onPermissionGranted(11);
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    UtilLog.d("Permission", "requestExternalStoragePermission(): Displaying ExternalStorage permission rationale to provide additional context.");

                    Utilities.showMessageDialog(getActivity(), getResources().getString(R.string.warn),
                            getResources().getString(R.string.permission_external_storage_rationale), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    UtilLog.d("Permission", "requestExternalStoragePermission(): CisSocialBaseFragment.this.requestPermissions().");
                                    requestPermissions(PERMISSIONS_EXTERNAL_STORAGE, 11);
                                }
                            });
                } else {
                    UtilLog.d("Permission", "requestExternalStoragePermission(): CisSocialBaseFragment.this.requestPermissions().");
                    requestPermissions(PERMISSIONS_EXTERNAL_STORAGE, 11);
                }
            }
        }

    }

    /**
     * An empty array counts as a refusal, which is what an interrupted request returns. Example:
     * {GRANTED, DENIED} stops at the second entry and returns false.
     */
    private boolean verifyPermissions(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any single refused permission in the group sends the whole request code to
        // onPermissionDenied.
        if (verifyPermissions(grantResults)) {
            UtilLog.d("Permission", "onRequestPermissionsResult(): onPermissionGranted(" + requestCode + ")");
            onPermissionGranted(requestCode);
        } else {
            UtilLog.d("Permission", "onRequestPermissionsResult(): onPermissionDenied(" + requestCode + ")");
            onPermissionDenied(requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls getActivity() without a null check, so this relies on the fragment being attached
        // when onCreate runs.
        usersharedPreferences =getActivity().getSharedPreferences("loginData", Context.MODE_PRIVATE);
        // Restores the logged-in user only when no other screen has loaded it yet. An empty stored
        // string means nobody is logged in, and userInfo stays null.
        if (UserData.userInfo==null){
            String userMessage = usersharedPreferences.getString("userMessage","");
            if (!"".equals(userMessage)) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                UserData.userInfo = gsonBuilder.create().fromJson(userMessage, UserLoginResultVo.class).getUserInfo();
            }
        }

        // The device ID is computed once, stored under "deviceModel" and read back on later
        // launches; apply() writes it asynchronously.
        if (UserData.deviceID ==null||"".equals(UserData.deviceID)){
            SharedPreferences deviceSPF  = getActivity().getSharedPreferences("deviceMessage", Context.MODE_PRIVATE);
            String deviceModel = deviceSPF.getString("deviceModel",null);
            if (deviceModel ==null) {
                deviceModel = Utilities.getDiviceId(getActivity());
                SharedPreferences.Editor edt = deviceSPF.edit();
                edt.putString("deviceModel", deviceModel);
                edt.apply();
            }
            UserData.deviceID = deviceModel;
        }

        // Same cache-once pattern for the OS string, stored under "modelOS" in the same
        // preferences file.
        if (UserData.mobileOS ==null||"".equals(UserData.mobileOS)){
            SharedPreferences deviceSPF  = getActivity().getSharedPreferences("deviceMessage", Context.MODE_PRIVATE);
            String modelOS = deviceSPF.getString("modelOS",null);
            if(modelOS ==null) {
                modelOS = Utilities.getMobileOS();
                SharedPreferences.Editor edt = deviceSPF.edit();
                edt.putString("modelOS",modelOS);
                edt.apply();
            }
            UserData.mobileOS = modelOS;
        }
    }

    /**
     * Inflates the shared menu through the host activity's inflater and returns true so the menu
     * is shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getActivity().getMenuInflater().inflate(R.menu.menu,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()){
            // Exit and logout both ask for confirmation first, and act only when the positive
            // button is tapped.
            case R.id.exit:
                Utilities.dialog(getActivity(), "Do you want to exit the application?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SysUtil.exitApp(getActivity());
                    }
                }, null);
                break;
            case R.id.logout:
                logout();
                break;
        }
        return true;
    }

    /**
     * 确认后退出登录
     */
    public void logout(){
        Utilities.dialog(getActivity(), "Do you want to logout the application?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SysUtil.logoutApp(getActivity());
            }
        }, null);
    }
    /**
     * Finishes every activity in UserData.activityList and the stored login activity, if any, then
     * kills this process. Nothing after this call runs.
     */
    public static void killMyProcess(){
        for (Activity activity : UserData.activityList) {
            activity.finish();
        }
        if(loginActivity!=null) loginActivity.finish();

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    //更新购物车
    public void updateShopCart(Context context){
        // Broadcast with this action string; any receiver registered for it is told the shopping
        // cart changed.
        Intent intent = new Intent("com.garrobex.ece.shopCart.data");
        context.sendBroadcast(intent);
    }
    public void startProgress(Callback.Cancelable task){
        // Cancels the previous task if it is still running, so that only one task is tied to the
        // dialog's Cancel button.
        if (cancelableTask != null && !cancelableTask.isCancelled()) {
            cancelableTask.cancel();
            cancelableTask = null;
        }
        cancelableTask = task;
        startProgress();
    }
    protected void startProgress() {
        // Dismisses any dialog already showing so the field never loses track of a visible one.
        stopProgress();
        proDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        proDialog.setOwnerActivity(getActivity());
        proDialog.setMessage(getResources().getString(R.string.wait));
        // Back and outside touches cannot close the dialog; the Cancel button is the only way out
        // while it is shown.
        proDialog.setCancelable(false);
        proDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Tells the subclass through cancelTaskByUser before cancelling, then clears the
                // shared field so a later startProgress does not cancel the task again.
                if (cancelableTask != null && !cancelableTask.isCancelled()) {
                    cancelTaskByUser(cancelableTask);
                    cancelableTask.cancel();
                    cancelableTask = null;
                }
            }
        });
        proDialog.show();
    }

    protected void stopProgress() {
        // proDialog is cleared only when it was showing; a dialog that was created but not showing
        // stays referenced.
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.dismiss();
            proDialog = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding or showing the fragment (for example through a FragmentTransaction) goes to the
        // matching hook.
        if (!hidden) {
            onShowFragment();
        }else {
            onHideFragment();
        }
    }
}
