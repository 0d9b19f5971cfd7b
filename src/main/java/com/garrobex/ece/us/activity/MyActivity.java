/*
 * Base activity that, on creation, restores the saved login result from the "loginData"
 * preferences, fills the static UserData device ID and OS fields from a cached preferences file,
 * and subscribes to EventBus until destroyed. Runtime permissions share one flow: a request method
 * checks the grant and may show a rationale dialog. It then calls
 * ActivityCompat.requestPermissions with a request code, and the result comes back through
 * onRequestPermissionsResult to the overridable onPermissionGranted or onPermissionDenied hooks
 * with that same code. A modal progress dialog is tied to a static cancelable task; its Cancel
 * button cancels the task and calls cancelTaskByUser. The options menu offers exit and logout
 * behind confirmation dialogs.
 */
package com.garrobex.ece.us.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.bean.UpdateEvent;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.tool.SysUtil;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.UserLoginResultVo;
import com.garrobex.xutils3lib.base.BaseActivity;
import com.garrobex.xutils3lib.base.ServerCallBackListener;
import com.garrobex.xutils3lib.tools.StringUtil;
import com.garrobex.xutils3lib.tools.UtilLog;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;

/**
 * Base activity: restores login and device data, handles runtime permissions, the options menu and the progress dialog.
 */
public abstract class MyActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, ServerCallBackListener {

    /**
     * Held statically, so it is shared by every instance of every subclass: a new tracked task
     * cancels one still running from any activity, and the dialog's Cancel button acts on
     * whichever task was stored last.
     */
    private static Callback.Cancelable cancelableTask;
    private static String[] PERMISSIONS_ALL = { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE };
    /**
     * Permission groups passed to requestPermissions; the grant results come back in the same
     * order, and every entry must be granted for verifyPermissions to pass.
     */
    private static String[] PERMISSIONS_CAMERA = { Manifest.permission.CAMERA };
    private static String[] PERMISSIONS_EXTERNAL_STORAGE = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private static String[] PERMISSIONS_PHONE = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE };
    private static String[] PERMISSIONS_PHONE_STATE_ONLY = { Manifest.permission.READ_PHONE_STATE };

    /**
     * Recreated by each startProgress call and set to null by stopProgress once a showing dialog
     * is dismissed.
     */
    public ProgressDialog proDialog;

    /**
     * Opened in onCreate on the private "loginData" file, so it stays null until onCreate has run.
     */
    public SharedPreferences usersharedPreferences;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialize login information.
        usersharedPreferences = getSharedPreferences("loginData", Context.MODE_PRIVATE);
        // UserData fields are static, so this restore runs only while no user info is held, such
        // as in the first activity after a process restart. An empty stored string means no saved
        // login and leaves userInfo null.
        if (null == UserData.userInfo) {
            String userMessage = usersharedPreferences.getString("userMessage", "");
            if (!"".equals(userMessage)) {
                Gson gson = new GsonBuilder().create();
                // The stored value is the whole login result as JSON; only its user info part is
                // copied into UserData.
                UserLoginResultVo userData = gson.fromJson(userMessage, UserLoginResultVo.class);
                UserData.userInfo = userData.getUserInfo();
            }
        }
        // The device ID is computed once and persisted under "deviceModel", so later launches
        // reuse the stored value instead of calling Utilities.getDiviceId again.
        if ((null == UserData.deviceID) || ("".equals(UserData.deviceID))) {
            SharedPreferences sharedPreferences = getSharedPreferences("deviceMessage", Context.MODE_PRIVATE);
            String deviceModel = sharedPreferences.getString("deviceModel", null);
            if (null == deviceModel) {
                deviceModel = Utilities.getDiviceId(this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("deviceModel", deviceModel);
                editor.apply();
            }
            UserData.deviceID = deviceModel;
        }
        // Same cache-then-compute pattern as the device ID, keyed "modelOS" in the same
        // "deviceMessage" preferences file.
        if ((null == UserData.mobileOS) || ("".equals(UserData.mobileOS))) {
            SharedPreferences sharedPreferences = getSharedPreferences("deviceMessage", Context.MODE_PRIVATE);
            String modelOS = sharedPreferences.getString("modelOS", null);
            if (null == modelOS) {
                String mobileOS = Utilities.getMobileOS();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("modelOS", mobileOS);
                editor.apply();
                modelOS = mobileOS;
            }
            UserData.mobileOS = modelOS;
        }
        // The guard avoids the exception EventBus throws when the same subscriber registers twice;
        // the registration lasts until onDestroy.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops a destroyed activity from receiving further events through the
        // default bus.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so the handler can dismiss dialogs and start activities
     * directly. Each MyActivity instance still registered receives the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UpdateEvent event) {
        // Only update_type 0 with all three strings non-empty triggers the redirect; any other
        // event is ignored. The tracked activity list is finished, the three values are forwarded
        // as extras to VerificationCodeActivity, and this activity finishes too.
        if(event.update_type == 0
                && !StringUtil.isEmpty(event.retpey)
                && !StringUtil.isEmpty(event.loginName)
                && !StringUtil.isEmpty(event.password)) {
            UtilLog.d("XUtilsHttpRequestTool", "MyActivity EventBus.onUpdateEvent(" + event.retpey + "," + event.loginName + ")");
            stopProgress();
            MyApplication.getInstance().finishActivityList();
            Intent intent = new Intent();
            intent.setClass(this, VerificationCodeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("retpey", event.retpey);
            intent.putExtra("loginName", event.loginName);
            intent.putExtra("password", event.password);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Request code 13 reaches onPermissionGranted both when the camera is already granted and
     * after a later grant, so a subclass handles both paths in one override. When a rationale is
     * due, the request waits until the user taps the dialog button.
     */
    public void requestCameraPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                UtilLog.d("Permission", "requestCameraPermission(): Displaying Camera permission rationale to provide additional context.");
                Utilities.showMessageDialog(MyActivity.this, getResources().getString(R.string.warn), getResources().getString(R.string.permission_camera_rationale), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        UtilLog.d("Permission", "requestCameraPermission(): ActivityCompat.requestPermissions().");
                        ActivityCompat.requestPermissions(MyActivity.this, PERMISSIONS_CAMERA, 13);
                    }
                });
            } else {
                // No explanation needed, we can request the permission.
                UtilLog.d("Permission", "requestCameraPermission(): ActivityCompat.requestPermissions().");
                ActivityCompat.requestPermissions(MyActivity.this, PERMISSIONS_CAMERA, 13);
            }
        } else {
            UtilLog.d("Permission", "requestCameraPermission(): onPermissionGranted(13)");
            // Camera permission has been granted
            onPermissionGranted(13);
        }
    }

    /**
     * Shared notice for the phone group: the request with code 12 is sent only from the dialog's
     * click handler, not when the dialog opens.
     */
    private void showPermissionNotify() {
        Utilities.showMessageDialog(MyActivity.this, null, getResources().getString(R.string.permission_phone_notify), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                UtilLog.d("Permission", "requestPhonePermission(): ActivityCompat.requestPermissions().");
                ActivityCompat.requestPermissions(MyActivity.this, PERMISSIONS_PHONE, 12);
            }
        });
    }

    /**
     * CALL_PHONE and READ_PHONE_STATE must both be granted to skip the request; if either is
     * missing, both are requested together in PERMISSIONS_PHONE.
     */
    public void requestPhonePermission() {
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            UtilLog.d("Permission", "requestPhonePermission(): onPermissionGranted(12)");
            // Phone permission has been granted
            onPermissionGranted(12);
        } else {
            // Phone permission is not granted
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                UtilLog.d("Permission", "requestPhonePermission(): Displaying Phone permission rationale to provide additional context.");
                // Whether or not a rationale is due, the user sees the same notice before the
                // request is made.
                showPermissionNotify();
            } else {
                // Notify the user first; the permission is requested once the dialog is confirmed.
                UtilLog.d("Permission", "requestPhonePermission(): ActivityCompat.requestPermissions().");
                showPermissionNotify();
            }
        }
    }

    /**
     * Asks for READ_PHONE_STATE alone but uses request code 12, the same code as
     * requestPhonePermission, so onPermissionGranted(12) is reached from either method.
     */
    public void requestPhoneStatusOnly() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                UtilLog.d("Permission", "requestPhonePermission(): Displaying Phone permission rationale to provide additional context.");
                Utilities.showMessageDialog(MyActivity.this, getResources().getString(R.string.warn), getResources().getString(R.string.permission_phone_status_rationale), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        UtilLog.d("Permission", "requestPhonePermission(): ActivityCompat.requestPermissions().");
                        ActivityCompat.requestPermissions(MyActivity.this, PERMISSIONS_PHONE_STATE_ONLY, 12);
                    }
                });
            } else {
                // No explanation needed, we can request the permission.
                UtilLog.d("Permission", "requestPhonePermission(): ActivityCompat.requestPermissions().");
                ActivityCompat.requestPermissions(MyActivity.this, PERMISSIONS_PHONE_STATE_ONLY, 12);
            }
        } else {
            UtilLog.d("Permission", "requestPhonePermission(): onPermissionGranted(12)");
            // Phone state permission has been granted
            onPermissionGranted(12);
        }
    }

    /**
     * Storage counterpart of the camera flow with request code 11; READ and WRITE must both be
     * granted to call onPermissionGranted(11) right away.
     */
    public void requestExternalStoragePermission() {
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            UtilLog.d("Permission", "requestExternalStoragePermission(): onPermissionGranted(11)");
            // Storage permission has been granted
            onPermissionGranted(11);
        } else {
            // Permission is not granted
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                UtilLog.d("Permission", "requestExternalStoragePermission(): Displaying ExternalStorage permission rationale to provide additional context.");
                Utilities.showMessageDialog(MyActivity.this, getResources().getString(R.string.warn), getResources().getString(R.string.permission_external_storage_rationale), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        UtilLog.d("Permission", "requestExternalStoragePermission(): ActivityCompat.requestPermissions().");
                        ActivityCompat.requestPermissions(MyActivity.this, PERMISSIONS_EXTERNAL_STORAGE, 11);
                    }
                });
            } else {
                // No explanation needed, we can request the permission.
                UtilLog.d("Permission", "requestExternalStoragePermission(): ActivityCompat.requestPermissions().");
                ActivityCompat.requestPermissions(this, PERMISSIONS_EXTERNAL_STORAGE, 11);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code passes through unchanged, so the 11, 12 and 13 set by the request
        // methods decide how subclasses react in the two hooks.
        if (verifyPermissions(grantResults)) {
            UtilLog.d("Permission", "onRequestPermissionsResult(): onPermissionGranted(" + requestCode + ")");
            onPermissionGranted(requestCode);
        } else {
            UtilLog.d("Permission", "onRequestPermissionsResult(): onPermissionDenied(" + requestCode + ")");
            onPermissionDenied(requestCode);
        }
    }

    /**
     * An empty result array counts as denied. For example, results {GRANTED, DENIED} for the
     * storage pair return false at the second entry, and {GRANTED, GRANTED} return true.
     */
    private boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if(grantResults.length < 1){
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Empty by default; called at once when a permission is already held, or later from
     * onRequestPermissionsResult after the system dialog.
     */
    public void onPermissionGranted(int requestCode) {

    }

    /**
     * Default denial handling only shows a long toast; an override in a subclass replaces it.
     */
    public void onPermissionDenied(int requestCode) {
        Toast.makeText(this, R.string.permissions_not_granted, Toast.LENGTH_LONG).show();
    }

    /**
     * Every subclass gets the same menu unless it overrides this method.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, including unknown IDs, so the selection is treated as
        // handled here in all cases.
        switch (item.getItemId()) {
            case R.id.exit:

                // Exit and logout run only from the confirmation dialog's click handler, after the
                // dialog has been dismissed.
                Utilities.dialog(MyActivity.this, "Do you want to exit the application?", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SysUtil.exitApp(MyActivity.this);
                    }
                }, null);

                break;

            case R.id.logout:

                Utilities.dialog(MyActivity.this, "Do you want to logout the application?", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SysUtil.logoutApp(MyActivity.this);
                    }
                }, null);

                break;

            default:
                break;

        }

        return true;
    }

    /**
     * Empty by default; subclasses override it to receive a class_id and a parameter map.
     */
    public void updateUI(Integer class_id, Map<String, ?> param) {

    }


    /**
     * Sends a broadcast with this action and no extras through the given context; any receiver
     * registered for that action gets it.
     */
    public void updateShopCart(Context context) {
        Intent updateIntent = new Intent("com.garrobex.ece.shopCart.data");
        context.sendBroadcast(updateIntent);
    }

    /**
     * Scans the running processes for one named like this package with foreground importance. A
     * null list from ActivityManager yields false, as does a match with any other importance.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any earlier task that is not yet cancelled is cancelled before the new one is stored, so at
     * most one task is tracked at a time; then the dialog is shown.
     */
    public void startProgress(Callback.Cancelable task) {
        if (null != cancelableTask && !cancelableTask.isCancelled()) {
            cancelableTask.cancel();
            cancelableTask = null;
        }
        cancelableTask = task;
        startProgress();
    }

    protected void startProgress() {
        // Dismisses a dialog that is still showing first, so repeated calls leave one spinner
        // rather than stacking them.
        stopProgress();
        proDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        proDialog.setOwnerActivity(this);
        proDialog.setMessage(getResources().getString(R.string.wait));
        // Not cancelable by back or an outside touch, so the Cancel button is the user's way to
        // close it before stopProgress runs.
        proDialog.setCancelable(false);

        proDialog.setButton(Dialog.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // cancelTaskByUser runs before cancel(), while the task is not yet cancelled, and
                // the shared reference is cleared so a later startProgress does not cancel it
                // again.
                if (null != cancelableTask && !cancelableTask.isCancelled()) {
                    cancelTaskByUser(cancelableTask);
                    cancelableTask.cancel();
                    cancelableTask = null;
                }
            }
        });

        proDialog.show();
    }

    protected void stopProgress() {
        // Only a dialog that is still showing is dismissed and cleared; with no dialog, or one
        // already hidden, the call does nothing.
        if (null != proDialog && proDialog.isShowing()) {
            proDialog.dismiss();
            proDialog = null;
        }
    }

    /**
     * Empty hook called from the dialog's Cancel button just before the tracked task is cancelled.
     */
    public void cancelTaskByUser(Callback.Cancelable task) {

    }
}
