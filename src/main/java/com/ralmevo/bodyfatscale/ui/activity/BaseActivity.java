/*
 * Base for the app's screens. onCreate sets up the window, inflates the layout from
 * loadLayoutById, registers with EventBus, and then calls initViews followed by initData. It keeps
 * one loading dialog, a permission tip dialog, a token-expired dialog and an explanation popup per
 * instance, and onDestroy tears them down and cancels network work tagged with the activity.
 * isActivityResume is set per instance in onResume and onPause. checkAllActivitysResume reads it
 * across the ActivityManagers list to tell when no tracked screen is in the foreground. A
 * token-expired event shows a dialog whose OK clears stored user data and returns to
 * LoginActivity.
 */
package com.ralmevo.bodyfatscale.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ralmevo.bodyfatscale.ApplicationHelper;
import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.callback.PermissionsCallBack;
import com.ralmevo.bodyfatscale.model.CommonEventBus;
import com.ralmevo.bodyfatscale.moudules.https.NetUtils;
import com.ralmevo.bodyfatscale.moudules.https.response.BaseResponse;
import com.ralmevo.bodyfatscale.ui.view.dialogs.LoadingDialog;
import com.ralmevo.bodyfatscale.ui.view.dialogs.PermissionTipDialog;
import com.ralmevo.bodyfatscale.ui.view.dialogs.TextTipDialog;
import com.ralmevo.bodyfatscale.util.ActivityManagers;
import com.ralmevo.bodyfatscale.util.StatusBarUtil;
import com.ralmevo.bodyfatscale.util.StringUtils;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import com.ralmevo.btlibrary.util.ULog;
import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * The only event cmd onMessageEvent reacts to.
     */
    public static final int TOKENEXPIREDCMD = 123;

    public static final String TAG = "BaseActivity";
    private LoadingDialog loadingDialog;
    protected PopupWindow popupWindow;
    private PermissionTipDialog permissionTipDialog;
    private TextTipDialog tokenExpiredDialog;

    /**
     * True between onResume and onPause. Other instances read it in checkAllActivitysResume.
     */
    protected boolean isActivityResume;

    /**
     * Static fields are filled once, when the class is first loaded.
     */
    public static String unitKg = StringUtils.getResStr(R.string.kg);
    public static String unitLb = StringUtils.getResStr(R.string.lb);


    protected abstract int loadLayoutById();

    public Animation shake;

    /**
     * 第一个方法，之后是onStart()
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ULog.i(TAG, "-----onCreate----" + getLocalClassName());
        // A window feature has to be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(loadLayoutById());
        shake = AnimationUtils.loadAnimation(this, R.anim.shake); //加载动画资源文件
        //设置沉浸式
        StatusBarUtil.setTranslucent(this, 0);
        //设置状态栏图标样式
        StatusBarUtil.setDarkStatusIcon(this, false);
        // Registered here and unregistered in onDestroy(), so a screen behind another still gets events.
        EventBus.getDefault().register(this);
        // The content view is set first so findViewById works in initViews, and views are bound
        // before initData uses them.
        initViews();
        initData();
    }

    /**
     * One dialog is created lazily and reused. It is shown only if not already visible, but the
     * tip is updated on every call.
     */
    public void showLoadingDialog(String tip) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loadingDialog.setTip(tip);
    }

    public void dissLoadingDialog() {
        // Calling this with no dialog, or one already hidden, does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    protected abstract void initViews();

    protected abstract void initData();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it instead of the one that started
        // the activity.
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        ULog.i(TAG, "-----onStart----" + getLocalClassName());
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ULog.i(TAG, "-----onResume----" + getLocalClassName());
        isActivityResume = true;
    }

    /**
     * permissionsCallBack is called only when every requested permission is granted, with cmd
     * passed through. A partial grant, a denial or a permanent denial all show the tip dialog with
     * tip instead.
     */
    protected void checkPermissions(final List<String> permissionList, final int cmd, String tip, IPermissionInterceptor interceptor,
                                    final PermissionsCallBack permissionsCallBack) {
        XXPermissions.with(this)
                .interceptor(interceptor)
                .permission(permissionList)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            Log.d(TAG, "==获取所有权限成功==");
                            permissionsCallBack.onGranted(cmd, permissions);
                        } else {
                            Log.d(TAG, "==获取部分权限成功==");
                            grantPermission(permissions, tip);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Runs the interface's default handling before this screen's own tip
                        // dialog.
                        OnPermissionCallback.super.onDenied(permissions, never);
                        if (never) {
                            Log.e(TAG, "==被永久拒绝授权==");
                            grantPermission(permissions, tip);
                        } else {
                            Log.e(TAG, "==获取权限失败==");
                            grantPermission(permissions, tip);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ULog.d(TAG, "======onActivityResult======");
    }

    private void grantPermission(final List<String> permissions, String content) {
        // Built for each call, so its text and the settings page follow this call's tip and
        // permission list; one still showing is dismissed first.
        if (permissionTipDialog != null && permissionTipDialog.isShowing()) {
            permissionTipDialog.dismiss();
        }
        permissionTipDialog = new PermissionTipDialog(this, content);
        permissionTipDialog.setListener(new PermissionTipDialog.ICancelOkBtListener() {
            @Override
            public void cancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void ok(Dialog dialog) {
                dialog.dismiss();
                // 跳转到应用设置界面
                XXPermissions.startPermissionActivity(BaseActivity.this, permissions);
            }
        });
        permissionTipDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ULog.i(TAG, "-----onPause----" + getLocalClassName());
        isActivityResume = false;


        // isAllActivityNoResume runs when no BaseActivity in the tracked list is resumed.
        if (!checkAllActivitysResume()) {//所有的activity都pause时处理
            isAllActivityNoResume();
        }
    }

    /**
     * Returns false for a null or empty list. Non-BaseActivity entries are skipped, and the loop
     * stops at the first resumed screen.
     */
    protected boolean checkAllActivitysResume() {
        List<Activity> actList = ActivityManagers.getInstance().getActList();
        if (actList == null || actList.size() == 0) {
            return false;
        }
        boolean isAnyResume = false;
        for (Activity act : actList) {
            if (act instanceof BaseActivity) {
                isAnyResume = ((BaseActivity) act).isActivityResume;

                if (isAnyResume)
                    break;
            }
        }
        return isAnyResume;
    }

    /**
     * Empty hook that subclasses override to act when no tracked screen is resumed.
     */
    protected void isAllActivityNoResume() {

    }

    @Override
    protected void onStop() {
        ULog.i(TAG, "-----onStop----" + getLocalClassName());
        super.onStop();
    }

    @Override
    protected void onRestart() {
        ULog.i(TAG, "-----onRestart----" + getLocalClassName());
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ULog.i(TAG, "-----onDestroy----" + getLocalClassName());
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        // Showing dialogs and the popup are dismissed here so none outlives the activity window.
        if (permissionTipDialog != null && permissionTipDialog.isShowing()) {
            permissionTipDialog.dismiss();
            permissionTipDialog = null;
        }
        if (tokenExpiredDialog != null && tokenExpiredDialog.isShowing()) {
            tokenExpiredDialog.dismiss();
            tokenExpiredDialog = null;
        }
        dissLoadingDialog();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Passes this activity to cancelTag; it is the same object subclasses hand to requests
        // such as updateInfo.
        NetUtils.getInstance().cancelTag(this);
    }

    /**
     * token过期
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEventBus<BaseResponse> commonEventBus) {
        // Only TOKENEXPIREDCMD is handled; any other cmd is ignored.
        switch (commonEventBus.cmd) {
            case TOKENEXPIREDCMD:

                // The dialog is built once and reused. If it is already showing it is dismissed
                // and shown again, so repeated events leave a single dialog.
                if (tokenExpiredDialog == null) {
                    tokenExpiredDialog = new TextTipDialog(this, getStr(R.string.token_invalid_tips));
                    tokenExpiredDialog.setListener(new TextTipDialog.ICancelOkBtListener() {
                        @Override
                        public void cancel(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void ok(Dialog dialog) {
                            dialog.dismiss();
                            // Clears all stored user data, opens LoginActivity, and asks
                            // ActivityManagers to pop every other activity, identified by
                            // LoginActivity's simple name.
                            UserSpUtil.removeAll();
                            startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                            ActivityManagers.getInstance().popOhterActivity(LoginActivity.class.getSimpleName());
                        }
                    });
                } else if (tokenExpiredDialog.isShowing()) {
                    tokenExpiredDialog.dismiss();
                }
                // Activity（即Context）被finish之后再弹这个Dialog 会引发Activity has leaked window that was originally added 这个异常
                if (!isDestroyed() && !isFinishing()) {
                    tokenExpiredDialog.show();
                }
                break;
        }
    }

    protected String getStr(int id) {
        // Resolves strings through the application context rather than this activity.
        return ApplicationHelper.mApplicationContecx.getResources().getString(id);
    }


    protected void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * 显示权限说明弹框
     */
    protected void permissionsExplainDialog(String explain) {
        // A popup cannot be attached to a window that is going away, so the method returns early.
        if(isDestroyed() || isFinishing()){
            return;
        }

        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_tips, null);
        TextView view = contentView.findViewById(R.id.text_explain);
        view.setText(explain);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        //显示PopupWindow
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Any earlier popup is dismissed and dropped, so at most one explanation is shown.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
        // Width is the screen width minus twice the content's start padding; for example 1080 px
        // with 40 px padding gives 1000 px.
        popupWindow = new PopupWindow(contentView,
                dm.widthPixels - contentView.getPaddingStart() * 2, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(false);     //设置点击窗口外边窗口不消失
        // A non-touchable popup takes no touch events, so they go to the window beneath it.
        popupWindow.setTouchable(false);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        popupWindow.setAnimationStyle(R.style.popwindowAnimStyle);

        //显示在顶部居中，距顶部屏幕高度的5%
        if (!popupWindow.isShowing()) {
            // The y offset is 5% of the screen height; for example 2400 px gives 120 px from the
            // top.
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) (dm.heightPixels * 0.05f));
        }
    }
}
