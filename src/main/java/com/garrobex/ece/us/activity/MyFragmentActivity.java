/*
 * Abstract base activity that does the same startup restore of UserData as the fragment base, and
 * also registers with the default EventBus while it exists. An UpdateEvent with type 0 and
 * non-empty retpey, loginName and password closes the tracked screens and opens
 * VerificationCodeActivity with those values. It also provides a cancellable progress dialog,
 * whose task field is static and so shared across every instance of this class, plus the confirmed
 * exit/logout menu and a foreground check.
 */
package com.garrobex.ece.us.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.bean.UpdateEvent;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.tool.SysUtil;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.UserLoginResultVo;
import com.garrobex.xutils3lib.base.BaseFragmentActivity;
import com.garrobex.xutils3lib.tools.StringUtil;
import com.garrobex.xutils3lib.tools.UtilLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;

public abstract class MyFragmentActivity extends BaseFragmentActivity {

    /**
     * Static and separate from the fragment base's field, so activities and fragments each track
     * their own single pending task.
     */
    private static Callback.Cancelable cancelableTask;
    public ProgressDialog proDialog;
    public SharedPreferences usersharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        usersharedPreferences =getSharedPreferences("loginData", MODE_PRIVATE);
        if (UserData.userInfo==null){
            String userMessage = usersharedPreferences.getString("userMessage","");
            if (!"".equals(userMessage)) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                UserData.userInfo = gsonBuilder.create().fromJson(userMessage, UserLoginResultVo.class).getUserInfo();
            }
        }

        if (UserData.deviceID ==null||"".equals(UserData.deviceID)){
            SharedPreferences deviceSPF  = getSharedPreferences("deviceMessage", MODE_PRIVATE);
            String deviceModel = deviceSPF.getString("deviceModel",null);
            if (deviceModel ==null) {
                deviceModel = Utilities.getDiviceId(this);
                SharedPreferences.Editor edt = deviceSPF.edit();
                edt.putString("deviceModel", deviceModel);
                edt.apply();
            }
            UserData.deviceID = deviceModel;
        }

        if (UserData.mobileOS ==null||"".equals(UserData.mobileOS)){
            SharedPreferences deviceSPF  = getSharedPreferences("deviceMessage", MODE_PRIVATE);
            String modelOS = deviceSPF.getString("modelOS",null);
            if(modelOS ==null) {
                modelOS = Utilities.getMobileOS();
                SharedPreferences.Editor edt = deviceSPF.edit();
                edt.putString("modelOS",modelOS);
                edt.apply();
            }
            UserData.mobileOS = modelOS;
        }

        // Checks before registering because registering the same subscriber twice makes EventBus
        // throw; onDestroy undoes this.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     *
     * @param event - event.update_type = 0 时打开验证码页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UpdateEvent event){
        // Runs on the main thread. Any other update_type, or any empty credential, leaves the
        // screen untouched.
        if(event.update_type==0
                && !StringUtil.isEmpty(event.retpey)
                && !StringUtil.isEmpty(event.loginName)
                && !StringUtil.isEmpty(event.password)) {
            // The password is masked in the log while the other two values are written out.
            UtilLog.d("XUtilsHttpRequestTool","MyFragmentActivity EventBus.onUpdateEvent("+event.retpey+","+event.loginName+",***)");
            stopProgress();

            // Finishes the application's tracked activities before launching the code screen.
            // CLEAR_TOP together with finish() leaves that screen on top.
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

    public void cancelTaskByUser(Callback.Cancelable task){
    }

    /**
     * Cancels a still-running earlier task before storing the new one, then shows a fresh dialog.
     */
    public void startProgress(Callback.Cancelable task){
        if (cancelableTask != null && !cancelableTask.isCancelled()) {
            cancelableTask.cancel();
            cancelableTask = null;
        }
        cancelableTask = task;
        startProgress();
    }
    protected void startProgress() {
        stopProgress();
        proDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        proDialog.setOwnerActivity(this);
        proDialog.setMessage(getResources().getString(R.string.wait));
        // Only the Cancel button can close the dialog. Pressing it notifies the subclass, cancels
        // the task and clears the shared field.
        proDialog.setCancelable(false);
        proDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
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
        // proDialog is cleared only when it was showing, so startProgress always begins by
        // dismissing any visible dialog.
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.dismiss();
            proDialog = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()){
            case R.id.exit:
                Utilities.dialog(this, "Do you want to exit the application?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SysUtil.exitApp(MyFragmentActivity.this);
                    }
                }, null);
                break;
            case R.id.logout:
                Utilities.dialog(this, "Do you want to logout the application?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SysUtil.logoutApp(MyFragmentActivity.this);
                    }
                }, null);
                break;
        }
        return true;
    }

    /**
     * True only if a running process whose name equals this package's name reports foreground
     * importance. A null process list, or no match, gives false.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
