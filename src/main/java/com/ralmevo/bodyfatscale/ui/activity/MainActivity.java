/*
 * Runs the main screen: it hosts five tab pages, keeps a Bluetooth link to a body-fat scale alive,
 * and routes the scale's callbacks into those pages. A 5-second heartbeat, driven through
 * handleMsg, reads the bound MAC from SpUtil, refreshes the dashboard's connect icon and
 * reconnects while some activity is in the foreground; every third tick it also asks
 * LoadData2Service to check for uploads. Once the Bluetooth and location permissions are granted,
 * onGranted obtains ScaleBle and registers the connect and measure callbacks. Those callbacks
 * chain the exchange: a wake syncs the clock, the reported time sends the ScaleUser singleton, and
 * a confirmed user triggers the history request, whose records are stored and shown. Pager
 * positions are fixed (goal 0, info 1, dashboard 2, trends 3, settings 4), and many methods index
 * them directly.
 */
package com.ralmevo.bodyfatscale.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.adapter.MainPagerAdapter;
import com.ralmevo.bodyfatscale.callback.PermissionsCallBack;
import com.ralmevo.bodyfatscale.common.Constants;
import com.ralmevo.bodyfatscale.model.Birthday;
import com.ralmevo.bodyfatscale.model.CommonEventBus;
import com.ralmevo.bodyfatscale.model.UserInfo;
import com.ralmevo.bodyfatscale.model.UserInfoCheckUtil;
import com.ralmevo.bodyfatscale.moudules.load.LoadData2Service;
import com.ralmevo.bodyfatscale.ui.pager.main.BasePagerMain;
import com.ralmevo.bodyfatscale.ui.pager.main.DashboardPager;
import com.ralmevo.bodyfatscale.ui.pager.main.GoalPager;
import com.ralmevo.bodyfatscale.ui.pager.main.InfoPager;
import com.ralmevo.bodyfatscale.ui.pager.main.SetPager;
import com.ralmevo.bodyfatscale.ui.pager.main.TrendsPager;
import com.ralmevo.bodyfatscale.ui.view.dialogs.OfflineTextTipDialog;
import com.ralmevo.bodyfatscale.ui.view.dialogs.TextTipDialog;
import com.ralmevo.bodyfatscale.util.ActivityManagers;
import com.ralmevo.bodyfatscale.util.NumUtils;
import com.ralmevo.bodyfatscale.util.ScaleBaseUtils;
import com.ralmevo.bodyfatscale.util.SpecialText;
import com.ralmevo.bodyfatscale.util.StatusBarUtil;
import com.ralmevo.bodyfatscale.util.StringUtils;
import com.ralmevo.bodyfatscale.util.ToastUtil;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import com.ralmevo.bodyfatscale.util.UtilGps;
import com.ralmevo.bodyfatscale.util.ViewUtils;
import com.ralmevo.btlibrary.btble.ble.BlueToothAgency;
import com.ralmevo.btlibrary.btble.ble.bluetooth.callback.ConnectCallback;
import com.ralmevo.btlibrary.btble.ble.bluetooth.device.OnDeviceBindFoundListener;
import com.ralmevo.btlibrary.btble.ble.model.BleType;
import com.ralmevo.btlibrary.btble.impl.BtBleManager;
import com.ralmevo.btlibrary.btble.impl.scale.ScaleBle;
import com.ralmevo.btlibrary.btble.impl.scale.ScaleMessageAnalyser;
import com.ralmevo.btlibrary.btble.impl.scale.callback.IMeasureResultCallback;
import com.ralmevo.btlibrary.btble.impl.scale.model.OfflineMeasureResult;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleMeasureResult;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleUser;
import com.ralmevo.btlibrary.btble.impl.scale.upgrade.FirmwareUpgradeCallback;
import com.ralmevo.btlibrary.util.SpUtil;
import com.ralmevo.btlibrary.util.ULog;
import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends MonitorBluetoothStatusBaseActivity implements
        RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener, PermissionsCallBack {
    /**
     * Used both as the log tag and as the address an event-bus message must carry before
     * onEventMainThread handles it.
     */
    public static final String TAG = "MainActivity";
    /**
     * Heartbeat message id; checkConnect reposts it every 5000 ms, so a single pending copy keeps
     * the loop running.
     */
    private static final int WHAT_CHECK_HEART = 10;
    /**
     * Handling it stops the heartbeat and drops the link; onResume removes any pending copy before
     * restarting the heartbeat.
     */
    private static final int WHAT_DISCONNECT_DEVICE = 11;
    private ViewPager vpMain;
    private RadioGroup rgMain;
    private RadioButton rbDashboard;
    /**
     * Filled in initData in a fixed order, and methods below fetch pages by position, so
     * reordering the adds breaks their casts and lookups.
     */
    private List<BasePagerMain> pagers = new ArrayList<>();
    private MainPagerAdapter mAdapter;
    private ScaleBle mScaleBle;
    /**
     * Set on each connect and cleared by the first disconnect toast, so each connection produces
     * at most one "disconnected" toast.
     */
    private boolean isShowConnectFlag = false;
    /**
     * Stored login user as the pages see it; initUserInfo rebuilds it from UserSpUtil on each
     * call.
     */
    private UserInfo curUser;
    /**
     * The ScaleUser singleton; this is what sendUserInfo sends to the scale, and it may hold a
     * guest.
     */
    private ScaleUser user;
    private TextView main_log_tv;
    private RelativeLayout root_rl;
    private LoadData2Service mLoadData2Service;
    private UserInfoCheckUtil mUserInfoCheckUtil;
    LinearLayout nopairedtiply_root_ll;
    LinearLayout addinfo_root_ll;
    LinearLayout noconnect_root_ll;
    private TextView nopairedtiply_pair_now_tv;
    private TextView noconnect_now_tv;
    /**
     * Latest live measurement; it is written here on each result while the pages get the result
     * directly.
     */
    private ScaleMeasureResult curResult;
    /**
     * Built lazily on the first click and set to null in onStop, so the next click builds a fresh
     * dialog.
     */
    private TextTipDialog bindLocationDialog;
    private TextTipDialog connectLocationDialog;

    /**
     * Heartbeat tick count; only its remainder modulo 3 matters, to pace the upload checks.
     */
    int counts;

    /**
     * True between onResume and onPause; it gates the connect and disconnect toasts so they appear
     * only while this screen is visible.
     */
    private boolean isResum;
    /**
     * Built once in initData; the same list feeds every grant check and every request.
     */
    private List<String> permissions = new ArrayList<>();
    /**
     * Denial text matching the permission set that initData chose for the running Android version.
     */
    private String permissionMessage = "";
    private BtBleManager mBtBleManager;


    /**
     * Each branch that touches views or the scale state is posted to the activity's handler
     * instead of running inside the callback.
     */
    private ConnectCallback mConnectCallback = new ConnectCallback() {
        @Override
        public void onConnected(BluetoothDevice device) {

            // Deferred by 25 ms through the handler; the toast, the flag and the animated icon all
            // happen in this posted block.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (main_log_tv != null) {
                        main_log_tv.setText("蓝牙连接成功 地址：" + device.getAddress() + "--名字：" + device.getName());
                    }
                    ULog.i(TAG, "--------------------体脂秤连接成功---onConnected------");
                    if (isResum) {
                        ToastUtil.show(R.string.tzhchylj);
                    }
                    isShowConnectFlag = true;
                    setDashboardPagerConnectImage(true, true);

                    String advertisedName = device.getName();
                    ULog.i(TAG, "-----蓝牙连接成功 手动把ScaleMessageAnalyser里面的蓝牙名字改成了device.getName()=" + device.getName());

                    // Name choice: if the connected address equals the stored "device_mac", the
                    // saved "device_name" wins; any other device keeps its advertised name.
                    String boundMac = SpUtil.readString("device_mac", null);
                    String trueName = device.getAddress().equals(boundMac) ? SpUtil.readString("device_name") : advertisedName;

                    // The chosen name is written into the analyser singleton, so the library
                    // parses messages against it.
                    ScaleMessageAnalyser.getInstance().connectedBlueName = trueName;

                }
            }, 25);


        }

        @Override
        public void onScaleWake() {
            ULog.i(TAG, "------onScaleWake------");
            // A wake starts the exchange: the clock sync here, then onReceiveTime sends the user,
            // then updateUserInfoSuccess requests history.
            syncSystemClock();
        }

        @Override
        public void onScaleSleep() {
            ULog.i(TAG, "------onScaleSleep------");
            // On sleep, offline history is requested 500 ms later through the same btId guard as
            // every other history request.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendHistoryDataRequest();
                }
            }, 500);

        }

        @Override
        public void onDisConnected() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (main_log_tv != null) {
                        main_log_tv.setText("蓝牙连接断开");
                    }
                    ULog.i(TAG, "------onDisConnected------");
                    // Toast only when visible and after a connect was announced; clearing the flag
                    // first stops repeat toasts for one link.
                    if (isResum && isShowConnectFlag) {
                        isShowConnectFlag = false;
                        ToastUtil.show(R.string.tzhchdklj);
                    }
                    // The icon is switched off without animation even when no toast is shown.
                    setDashboardPagerConnectImage(false, false);
                }
            });

        }


    };

    private IMeasureResultCallback measureResultCallback = new IMeasureResultCallback() {

        @Override
        public void onReceiveMeasureResult(ScaleMeasureResult result) {

            if (result == null) return;
            ULog.i(TAG, "-----onReceiveMeasureResult------result = " + result.toString());
            if (mScaleBle != null) {
                // The measurement is acknowledged first; then the live impedance and weight go
                // into the singleton, and it is sent back to the scale.
                mScaleBle.sendMesureACK();

                ScaleUser.getUser().setImpedance(result.getResistance());
                ScaleUser.getUser().setWeight(result.getWeight());
                mScaleBle.setUserInfo(ScaleUser.getUser());
            }
            curResult = result;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // More than three children means the tab bar is built; before that, the result
                    // is kept only in curResult.
                    if (rgMain != null && rgMain.getChildCount() > 3) {
                        String weightUnit = result.getWeightUnit();
                        // Unit sync example: the scale reports "lb" while isKgUnit is true, so the
                        // flag flips to false, is saved under "IS_KG_MODEL", and pages 0, 2 and 3
                        // redraw. Any unit other than "kg" or "lb" leaves the setting alone.
                        if ("kg".equals(weightUnit)) {
                            ULog.i(TAG, "-----onReceiveMeasureResult------kg模式1");
                            if (!Constants.isKgUnit) {
                                ULog.i(TAG, "-----onReceiveMeasureResult------kg模式2");
                                Constants.isKgUnit = true;
                                SpUtil.writeBoolean("IS_KG_MODEL", Constants.isKgUnit);
                                ceshiSwitchUnit();
                            }
                        } else if ("lb".equals(weightUnit)) {
                            ULog.i(TAG, "-----onReceiveMeasureResult------lb模式1");
                            if (Constants.isKgUnit) {
                                ULog.i(TAG, "-----onReceiveMeasureResult------lb模式2");
                                Constants.isKgUnit = false;
                                SpUtil.writeBoolean("IS_KG_MODEL", Constants.isKgUnit);
                                ceshiSwitchUnit();
                            }
                        }
                        // Position 2 is the dashboard, which takes the live result.
                        pagers.get(2).initData(result);
                    }
                }
            });

        }

        @Override
        public void onWeightOverLoad() {
            ULog.i(TAG, "-----onWeightOverLoad------ ");
        }

        @Override
        public void sendGetMesureDataACK() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mScaleBle != null) {
                        mScaleBle.sendMesureACK();
                    }
                }
            });

        }

        @Override
        public void sendGetHisDataACK() {
            // The history ACK is sent 300 ms after the request for it, through the handler.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mScaleBle != null) {
                        mScaleBle.sendGetHistoryACK();
                    }
                }
            }, 300);


        }

        @Override
        public void onReceiveHistoryRecord(final OfflineMeasureResult result) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // No result, or no service before initData, means nothing to store; a record
                    // whose weight is zero or negative is also dropped.
                    if(result==null||mLoadData2Service==null)return;
                    if (result != null && !(result.getWeight() <= 0)) {
                        ULog.i(TAG, "-----onReceiveHistoryRecord------result = " + result.toString());
                        // A suspected record waits for the user: cancel discards it, and ok stores
                        // it and shows it like a normal record. Both paths pass true to load and
                        // refresh the dashboard.
                        if (result.isSuspectedData()) {
                            final OfflineTextTipDialog offlineTextTipDialog = new OfflineTextTipDialog(MainActivity.this, StringUtils.getResStr(R.string.Offline_measurements_awaiting_confirmation));
                            offlineTextTipDialog.setListener(new OfflineTextTipDialog.ICancelOkBtListener() {


                                @Override
                                public void cancel(Dialog dialog) {
                                    dialog.cancel();
                                }

                                @Override
                                public void ok(Dialog dialog) {
                                    dialog.cancel();
                                    if (mLoadData2Service != null) {
                                        mLoadData2Service.load(MainActivity.this, MainActivity.this, result, true);

                                        disPlayOffData(result);


                                    }
                                }
                            });
                            // Tip text is filled with the weight value and the measure time
                            String tipFormat = StringUtils.getResStr(R.string.offline_data_value_tip);
                            // Weight is adapted by ScaleBaseUtils and rounded to one decimal. In
                            // kg mode the unit suffix is appended; in lb mode unitDisplay2 formats
                            // it.
                            String value = (NumUtils.numBaoLiuWei(ScaleBaseUtils.adapterDataFloat(result.getWeight()), 1)) + "";
                            if (Constants.isKgUnit) {
                                value = value + unitKg;
                            } else {
                                value = ScaleBaseUtils.unitDisplay2(value, unitLb);
                            }
                            // Style 3 of timeFatmat formats the record's own measure time, not the
                            // time it arrived.
                            String measureTime = ScaleBaseUtils.timeFatmat(result.getMeasureTime(), 3);
                            offlineTextTipDialog.show();
                            offlineTextTipDialog.setTip2Str(String.format(tipFormat, value, measureTime));
                        } else {
                            mLoadData2Service.load(MainActivity.this, MainActivity.this, result, true);

                            disPlayOffData(result);

                        }
                    }
                }
            });

        }

        // Acts only when exactly five pagers exist and position 2 is a DashboardPager; otherwise
        // the record is stored but not displayed.
        public void disPlayOffData(ScaleMeasureResult result) {
            if (pagers != null && pagers.size() == 5) {
                BasePagerMain basePagerMain = pagers.get(2);
                if (basePagerMain != null && basePagerMain instanceof DashboardPager) {
                    DashboardPager mDashboardPager = (DashboardPager) basePagerMain;
                    mDashboardPager.disHistoryMesureData(result);

                }
            }
        }

        @Override
        public void onHistoryDownloadDone() {
            ULog.i(TAG, "-----onHistoryDownloadDone------");
        }

        @Override
        public void onReceiveTime(long time) {
            ULog.i(TAG, "-----onReceiveTime------" + time);

            Log.i("MainActivity", "-----onReceiveTime------" + time);
            // The scale's time report is the cue to send the profile; its acceptance comes back
            // through updateUserInfoSuccess.
            sendUserInfo();
        }

        @Override
        public void onFatMeasureError(final int type) {
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ULog.i(TAG, "-----onFatMeasureError------type = " + type);


                    // The error toast depends on the singleton's age, which is the guest's age in
                    // guest mode; under 18 gets the age hint.
                    if (ScaleUser.getUser().getAge() < 18) {
                        ToastUtil.show(R.string.select_age_tip);
                    } else {
                        ToastUtil.show(R.string.mesure_fat_error_tip);
                    }
                }
            });
        }

        @Override
        public void updateUserInfoSuccess() {
            ULog.i(TAG, "设置用户信息成功  获取离线数据");
            // History is requested on every confirmed profile, so a changed user also pulls that
            // user's offline records.
            sendHistoryDataRequest();

            // Example: users cleared at t and success at t+1500 with the flag unset, so the
            // profile is resent once, the flag is set and a toast shows. A later success within
            // the window sees the flag and skips.
            long clickTime = SpUtil.readLong("CLEAR_ALLUSER_INFO_TIME");
            boolean hasShow = SpUtil.readBoolean("CLEAR_ALLUSER_INFO_DIALOG_HASSHOW");

            if (System.currentTimeMillis() - clickTime < 2000) {
                ULog.i(TAG, "---updateUserInfoSuccess--2秒之前有清空用户的操作");
                if (!hasShow) {//告诉下发一次吧
                    sendUserInfo();
                    SpUtil.writeBoolean("CLEAR_ALLUSER_INFO_DIALOG_HASSHOW", true);
                    ToastUtil.show(R.string.clearAllUserInfoSuccess);
                }
            }

        }
    };
    /**
     * Time of the last back press that showed the exit toast; zero until the first press.
     */
    private long firstBackTime;

    @Override
    protected void bluetoothStationReceive(Intent intent, String action) {
        super.bluetoothStationReceive(intent, action);
        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE)) {
                case BluetoothAdapter.STATE_TURNING_ON:
                    ULog.i(TAG, "STATE_TURNING_ON 手机蓝牙正在开启");
                    break;

                case BluetoothAdapter.STATE_OFF:
                    ULog.i(TAG, "STATE_OFF 手机蓝牙关闭");
                    break;

                case BluetoothAdapter.STATE_ON:
                    ULog.i(TAG, "STATE_ON 手机蓝牙开启");


                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    ULog.i(TAG, "STATE_TURNING_OFF 手机蓝牙正在关闭");

                    break;

                default:
                    break;
            }

        }
    }


    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case WHAT_CHECK_HEART:
                checkConnect();
                break;
            case WHAT_DISCONNECT_DEVICE:
                removeMessages(WHAT_CHECK_HEART);
                disConnectDevice();
                break;
        }
    }

    public void disConnectDevice() {
        if (mScaleBle != null) {
            mScaleBle.disConnectDevice();
        }
    }


    @Override
    protected void initViews() {
        vpMain = (ViewPager) findViewById(R.id.vp_main);
        rgMain = (RadioGroup) findViewById(R.id.rg_main);
        rbDashboard = (RadioButton) findViewById(R.id.rb_dashboard);

        main_log_tv = (TextView) findViewById(R.id.main_log_tv);
        root_rl = (RelativeLayout) findViewById(R.id.root_rl);
        nopairedtiply_root_ll = (LinearLayout) findViewById(R.id.nopairedtiply_root_ll);
        addinfo_root_ll = (LinearLayout) findViewById(R.id.addinfo_root_ll);
        noconnect_root_ll = (LinearLayout) findViewById(R.id.noconnect_root_ll);
        nopairedtiply_pair_now_tv = (TextView) findViewById(R.id.nopairedtiply_pair_now_tv);
        nopairedtiply_pair_now_tv.setOnClickListener(this);
        TextView addinfo_pair_now_tv = (TextView) findViewById(R.id.addinfo_pair_now_tv);
        addinfo_pair_now_tv.setOnClickListener(this);
        noconnect_now_tv = (TextView) findViewById(R.id.noconnect_now_tv);
        noconnect_now_tv.setOnClickListener(this);


    }

    @Override
    protected void initData() {
        ULog.i(TAG, "---initData----");
        mLoadData2Service = new LoadData2Service();
        mUserInfoCheckUtil = new UserInfoCheckUtil();
        ViewUtils.goneView(addinfo_root_ll);
        initUserInfo();


        rgMain.setOnCheckedChangeListener(this);
        vpMain.addOnPageChangeListener(this);
        pagers.clear();
        pagers.add(new GoalPager(this));
        pagers.add(new InfoPager(this));
        pagers.add(new DashboardPager(this));
        pagers.add(new TrendsPager(this));
        pagers.add(new SetPager(this));

        // A limit of 5 with five pages keeps every instantiated page alive, so direct calls to any
        // position reach a live page.
        vpMain.setOffscreenPageLimit(5);
        mAdapter = new MainPagerAdapter(pagers);
        vpMain.setAdapter(mAdapter);
        // Checking the third radio fires onCheckedChanged, which moves the pager to the dashboard.
        rgMain.check(rgMain.getChildAt(2).getId());

        initDashData();
        initGoalData();
        initSetData();

        // Android 12 and above need the scan and connect permissions as well; location is
        // requested on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionMessage = getStr(R.string.permission_grant_failed2);
            permissions.add(Permission.BLUETOOTH_SCAN);
            permissions.add(Permission.BLUETOOTH_CONNECT);
        } else {
            permissionMessage = getStr(R.string.permission_grant_failed1);
        }
        permissions.add(Permission.ACCESS_COARSE_LOCATION);
        permissions.add(Permission.ACCESS_FINE_LOCATION);
    }


    @Override
    public void onBackPressed() {
        long curTime = System.currentTimeMillis();
        if (curTime - firstBackTime > 2000) {
            ToastUtil.show(R.string.Touch_again_to_exit);
            firstBackTime = curTime;
        } else {
            ActivityManagers.getInstance().exit();
        }
    }

    private void checkConnect() {


        // Remove, then repost, so exactly one heartbeat stays queued, and the next tick is
        // scheduled before any work that follows.
        removeMessages(WHAT_CHECK_HEART);
        sendEmptyMessageDelayed(WHAT_CHECK_HEART, 5000);
        counts++;

        // Null until permissions are granted, so early ticks only log and count.
        if (mScaleBle == null) {
            ULog.i(TAG, "----checkConnect()---mScaleBle为空" );
        } else {
            String boundMac = SpUtil.readString("device_mac", null);
            // With no bound MAC, the tick neither reconnects nor touches the icon.
            if (boundMac != null) {
                if (mScaleBle.isConnected()) {


                    ULog.i(TAG, "----checkConnect()---设备--已经连接");

                    // Each tick refreshes the icon without animation; only onResume animates it.
                    checkConnectedIcon(false);
                } else {
                    ULog.i(TAG, "----checkConnect()---设备--没有连接");
                    checkConnectedIcon(false);
                    // Reconnects only when some activity is in the foreground, so a backgrounded
                    // app does not keep dialing the scale.
                    boolean anyActivityResumed = checkAllActivitysResume();
                    if (!anyActivityResumed) {
                        ULog.i(TAG, "-----checkConnect()里面检测到没有一个界面是在前台的  这次重新连接设备请求被中止掉--");
                    } else {

                        startConnectDevice();
                    }
                }
            } else {
                ULog.i(TAG, "----checkConnect()---检测到未绑定设备");
            }
        }


        ULog.i(TAG, "--count=" + counts + "---" + SpecialText.numberLocle(getApplication(), counts));
        // Example: counts 2, 5, 8 satisfy counts % 3 == 2, so uploads are checked every third
        // 5-second tick, about every 15 s.
        if (mLoadData2Service != null && counts % 3 == 2) {
            mLoadData2Service.checkUpLoad(this);//每15秒检测一次是否有要检查上传的
        }
    }

    private void initUserInfo() {
        // Both objects are filled from the same UserSpUtil keys; the singleton goes to the scale,
        // curUser to the pages.
        user = ScaleUser.getUser();
        curUser = new UserInfo();

        String nikeName = UserSpUtil.readString("NICK_NAME");
        user.setNike(nikeName);
        curUser.setName(nikeName);
        curUser.seteMail(UserSpUtil.readString("EMAIL"));


        long usid = UserSpUtil.readLong("USER_ID");

        // Uid rule: if the stored id minus 10000000000 is below Integer.MAX_VALUE, the difference
        // is used, else the raw id is cast. Example: 10000000042 gives uid 42.
        long usid2 = usid - 10000000000l;

        long MAX_VALUE = Integer.MAX_VALUE;//2147483647
        if (usid2 < MAX_VALUE) {
            user.setUid((int) usid2);
            curUser.setUid((int) usid2);
        } else {
            user.setUid((int) usid);
            curUser.setUid((int) usid);
        }
        ULog.i(TAG, "--A--usid = " + usid + "--usid2 = " + usid2 + "    intmax = " + MAX_VALUE);


        String btId = UserSpUtil.readString("BT_ID");
        user.setBtId(btId);
        curUser.setBtId(btId);

        int age = UserSpUtil.readInt("AGE");
        user.setAge(age);
        curUser.setAge(age);

        int sex = UserSpUtil.readInt("SEX");
        user.setSex(sex);
        curUser.setSex(sex);

        // The scale user takes the birthday string, while curUser gets a Birthday built from the
        // separate YEAR, MONTHS and DAY keys.
        String birthday = UserSpUtil.readString("BIRTHDAY");
        user.setBirthday(birthday);
        Birthday tempBirthday = new Birthday();
        tempBirthday.setYear(UserSpUtil.readInt("YEAR"));
        tempBirthday.setMonth(UserSpUtil.readInt("MONTHS"));
        tempBirthday.setDay(UserSpUtil.readInt("DAY"));
        curUser.setBirthday(tempBirthday);

        int height = UserSpUtil.readInt("HEIGHT");
        user.setHeight(height);
        curUser.setHeight(height);
        float weight = UserSpUtil.readFloat("WEIGHT");
        user.setWeight(weight);
        curUser.setWeight(weight);
        float imp = UserSpUtil.readFloat("IMPEDANCE");
        user.setImpedance(imp);
        curUser.setImpedance(imp);
        // The stored "PROFESSION" value becomes the role type on both objects.
        int role = UserSpUtil.readInt("PROFESSION");
        user.setRoleType(role);
        curUser.setRole(role);
        ULog.i(TAG, "--------initData-----user--" + user);
        ULog.i(TAG, "--------initData-----curUser--" + curUser);
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (isDeviceBound()) {
            if (XXPermissions.isGranted(this, permissions)) {
                // Already granted, so setup runs directly with request code 0.
                onGranted(0, permissions);//调用之前保证权限已经授予
            } else {
                boolean denied_permission = SpUtil.readBoolean("denied_permission");
                // After a denial recorded by bleInterceptor, the re-grant panel is shown instead
                // of asking again on every start.
                if (denied_permission) {//如果拒绝了就显示重新授权的上
                    ViewUtils.displayView(noconnect_root_ll);
                } else {
                    checkPermissions(permissions, 0, permissionMessage, bleInterceptor, this);
                }

            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        ULog.i(TAG, "---onResume() ");
        isResum = true;
        checkIsBoundDevice();
        removeMessages(WHAT_DISCONNECT_DEVICE);
        startChecks();
        checkConnectedIcon(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ULog.i(TAG, "---onPause() ");
        isResum = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        ULog.i(TAG, "---onStop() ");
        if (bindLocationDialog != null) {
            if (bindLocationDialog.isShowing()) {
                bindLocationDialog.dismiss();
            }
            bindLocationDialog = null;
        }
        if (connectLocationDialog != null) {
            if (connectLocationDialog.isShowing()) {
                connectLocationDialog.dismiss();
            }
            connectLocationDialog = null;
        }
    }

    /**
     * Wraps the library's default request steps: an explanation popup when the request starts, a
     * saved flag on denial, and closing the popup at the end.
     */
    private final IPermissionInterceptor bleInterceptor = new IPermissionInterceptor() {

        @Override
        public void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
            IPermissionInterceptor.super.launchPermissionRequest(activity, allPermissions, callback);
            // The tip text matches the permission set, the same split initData uses for Android
            // 12.
            String tip;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                tip = getStr(R.string.permission_grant_tip2);
            } else {
                tip = getStr(R.string.permission_grant_tip1);
            }
            try {
                // Show the explanation slightly delayed
                // The explanation is posted 50 ms after the system request is launched.
                // finishPermissionRequest dismisses popupWindow when the request ends.
                myHandle.postDelayed(() -> {
                    permissionsExplainDialog(tip);
                }, 50);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void deniedPermissionRequest(Activity activity, List<String> allPermissions, List<String> deniedPermissions, boolean doNotAskAgain, OnPermissionCallback callback) {
            IPermissionInterceptor.super.deniedPermissionRequest(activity, allPermissions, deniedPermissions, doNotAskAgain, callback);
            // Persisted so that onStart later shows the re-grant panel rather than requesting
            // again.
            SpUtil.writeBoolean("denied_permission", true);
        }

        @Override
        public void finishPermissionRequest(Activity activity, List<String> allPermissions, boolean skipRequest, OnPermissionCallback callback) {
            IPermissionInterceptor.super.finishPermissionRequest(activity, allPermissions, skipRequest, callback);
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };

    private void checkConnectedIcon(boolean animation) {
        if (mScaleBle != null) {
            boolean connected = mScaleBle.isConnected();
            setDashboardPagerConnectImage(connected, animation);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ULog.i(TAG, "---onActivityResult-----A");
        // The returns from the permission and GPS settings screens each return early and skip the
        // full refresh at the bottom.
        if (requestCode == XXPermissions.REQUEST_CODE) {
            Log.d(TAG, "==手动设置权限结果==");
            // Coming back from the app's permission settings re-runs the check with code 0, so a
            // now-granted set goes straight to onGranted(0).
            checkPermissions(permissions, 0, permissionMessage, bleInterceptor, this);
            return;
        }


        if (requestCode == UtilGps.CONNECT_GPS_REQUEST_CODE) {
            // Replays the connect button: GPS is checked again, and if it is now on, the
            // permission request follows.
            noconnect_now_tv.performClick();
            return;
        }


        if (requestCode == UtilGps.GPS_REQUEST_CODE) {
            // Replays the pair button the same way, which ends in request code 1 and the binding
            // screens.
            nopairedtiply_pair_now_tv.performClick();
            return;
        }


        if (requestCode == ModifyBirthdayActivity.REQUESTCODE) {
            // A changed birthday or height is sent at once, then the code still falls through to
            // the full refresh below.
            sendUserInfo();
        }


        if (requestCode == ModifyHeightActivity.REQUESTCODE) {
            sendUserInfo();
        }

        // The device manager's RESULT_CLEAR_SUCCESS means the device was unbound. The binding is
        // dropped, the link closed and the dashboard cleared.
        if (requestCode == DeviceManagerActivity.REQUEST_CODE && resultCode == DeviceManagerActivity.RESULT_CLEAR_SUCCESS) {//接收到解绑

            // The scale is told to unbind, and then the link is closed; the heartbeat does nothing
            // further because no MAC is bound.
            if (mScaleBle != null) {
                mScaleBle.unbindDevice();
            }
            disConnectDevice();

            DashboardPager dashboardPager = getDashboardPager();
            if (dashboardPager != null) {
                dashboardPager.onNoResult();
            }

            ULog.i(TAG, "---onActivityResult-----接收到解绑命令");
        }


        if (requestCode == GuestSelectActivity.REQUEST_CODE) {//访客
            // No change, or a cancelled screen, returns before the refresh.
            if (resultCode == GuestSelectActivity.SELECT_NOCHANGE || resultCode == RESULT_CANCELED) {
                ULog.i(TAG, "接收到故--resultCode==GuestSelectActivity.SELECT_NOCHANGE");
                return;
            } else if (resultCode == GuestSelectActivity.SELECT_CURRENT_LOGIN_UER) {
                ULog.i(TAG, "接收到故--resultCode==GuestSelectActivity.SELECT_CURRENT_LOGIN_UER");
                // Leaving guest mode clears the dashboard and reloads its history; the refresh
                // below then reloads the stored user into the singleton.
                Constants.isGuestModel = false;
                DashboardPager dashboardPager = getDashboardPager();
                if (dashboardPager != null) {
                    dashboardPager.onNoResult();

                    dashboardPager.getHostoryListDatas(1, 1);
                }

                //断开连接
                disConnectDevice();
            } else if (resultCode == GuestSelectActivity.SELECT_GUEST) {
                // A guest is read from the "1" extra and the method returns, so the refresh does not
                // overwrite the guest with the stored user.
                ULog.i(TAG, "接收到故--resultCode==GuestSelectActivity.SELECT_GUEST");
                Constants.isGuestModel = true;
                // The guest arrives as a serialized UserInfo under the "1" extra; setUser ignores
                // null.
                UserInfo guestUserInfo = (UserInfo) data.getSerializableExtra("1");
                ULog.i(TAG, "guestUserInfo =  " + guestUserInfo);
                setUser(guestUserInfo);
                DashboardPager dashboardPager = getDashboardPager();
                if (dashboardPager != null) {
                    dashboardPager.onNoResult();
                }
                //断开连接
                disConnectDevice();
                return;
            }


        }

        if (requestCode == AddUserInfoActivity.REQUEST_CODE) {
            ULog.i(TAG, "---onActivityResult-----requestCode==AddUserInfoActivity.REQUEST_CODE--添加用户信息界面返回");
            // Incomplete info shows the add-info panel and skips the refresh; complete info hides
            // it and continues.
            if (!mUserInfoCheckUtil.startCheckUserInfo()) {
                ViewUtils.displayView(addinfo_root_ll);
                return;
            } else {
                ViewUtils.goneView(addinfo_root_ll);
            }
        }
        ULog.i(TAG, "---onActivityResult-----B");
        // Full refresh: binding panels, stored user reloaded into both objects, profile sent,
        // clock synced, then the settings, goal and dashboard pages.
        checkIsBoundDevice();
        initUserInfo();
        sendUserInfo();
        syncSystemClock();
        initSetData();
        initGoalData();
        initDashData();
    }


    /**
     * Null before initData runs; the add-info panel is shown exactly when the check fails.
     */
    private void checkUserInfo() {
        if (mUserInfoCheckUtil == null) return;
        if (mUserInfoCheckUtil.startCheckUserInfo()) {
            ViewUtils.goneView(addinfo_root_ll);
        } else {
            ViewUtils.displayView(addinfo_root_ll);
        }
    }

    private void checkIsBoundDevice() {
        // Unbound shows the pairing panel and turns off dark status-bar icons; bound hides it and
        // moves on to the user-info check.
        if (!isDeviceBound()) {
            ULog.i(TAG, "------checkIsBoundDevice----device is not bound");
            ViewUtils.displayView(nopairedtiply_root_ll);
            StatusBarUtil.setDarkStatusIcon(this, false);
        } else {
            ULog.i(TAG, "------checkIsBoundDevice----device is bound !");
            ViewUtils.goneView(nopairedtiply_root_ll);
            checkUserInfo();

        }
    }

    /**
     * Besides answering, copies the stored MAC into OnDeviceBindFoundListener's static mac field
     * on every call.
     */
    public boolean isDeviceBound() {
        OnDeviceBindFoundListener.mac = SpUtil.readString("device_mac", null);
        return OnDeviceBindFoundListener.mac != null;
    }


    private void initSetData() {

        // Requires exactly five pagers, so the cast at position 4 meets a SetPager.
        if (pagers != null && pagers.size() == 5) {
            SetPager setPager = (SetPager) pagers.get(4);
            if (setPager != null) {
                if (curUser != null) {
                    setPager.initBaseData(curUser.getSex(), curUser.getName(), curUser.geteMail(), curUser.getHeight(), curUser.getBirthday());
                }
            }
        }
    }

    private void initDashData() {

        if (pagers != null && pagers.size() == 5) {
            DashboardPager dashPager = (DashboardPager) pagers.get(2);
            if (dashPager != null) {
                if (curUser != null) {
                    // curUser only gates the call; the dashboard reads the nickname itself.
                    dashPager.updateUserNick();
                }
            }
        }
    }

    /**
     * fragmentID is a pager position; out-of-range values fail in the list lookup.
     */
    private void switchUnit(int fragmentID) {

        if (pagers != null && pagers.size() == 5) {
            BasePagerMain basePagerMain = pagers.get(fragmentID);
            if (basePagerMain != null) {
                basePagerMain.switchUnitUpdate();
            }
        }
    }

    private void initGoalData() {

        if (pagers != null && pagers.size() == 5) {
            GoalPager goalPager = (GoalPager) pagers.get(0);
            if (goalPager != null) {
                if (curUser != null) {
                    goalPager.initBaseData(curUser.getHeight());
                }
            }
        }
    }


    /**
     * Uses the saved "WEIGHT" value, not the last live measurement.
     */
    public void goalPagerUpdateCurrentWeight() {
        if (pagers != null && pagers.size() > 0) {
            BasePagerMain basePagerMain = pagers.get(0);
            if (basePagerMain instanceof GoalPager) {

                float weight = UserSpUtil.readFloat("WEIGHT");
                ((GoalPager) basePagerMain).setCurrentWeight(true, weight);
            }
        }
    }

    public void trendPagerUpdateTargetWeight() {
        // Position 3 must hold a TrendsPager, or the call does nothing.
        if (pagers != null && pagers.size() > 3) {
            BasePagerMain basePagerMain = pagers.get(3);
            if (basePagerMain instanceof TrendsPager) {
                ((TrendsPager) basePagerMain).displayTargetWeightLine();
            }
        }
    }

    public void trendPagerRequestAvgData(boolean showAnim) {
        if (pagers != null && pagers.size() > 3) {
            BasePagerMain basePagerMain = pagers.get(3);
            if (basePagerMain instanceof TrendsPager) {
                ((TrendsPager) basePagerMain).requestDisplayData(showAnim,true);
            }
        }
    }

    /**
     * Copies the guest into the scale singleton; weight and impedance keep their previous values.
     */
    private void setUser(UserInfo guestUserInfo) {
        if (guestUserInfo == null) return;
        ScaleUser scaleUser = ScaleUser.getUser();
        scaleUser.setBtId(guestUserInfo.getBtId());
        scaleUser.setUid(guestUserInfo.getUid());
        scaleUser.setAge(guestUserInfo.getAge());
        scaleUser.setNike(guestUserInfo.getName());
        // The guest's Birthday object is turned into the string form the scale user holds.
        scaleUser.setBirthday(guestUserInfo.getBirthday().getFatterDay());

        scaleUser.setHeight(guestUserInfo.getHeight());
        scaleUser.setSex(guestUserInfo.getSex());
        scaleUser.setRoleType(guestUserInfo.getRole());

        // Then the dashboard nickname is refreshed, the guest profile sent and the clock synced.
        initDashData();
        sendUserInfo();
        syncSystemClock();

    }

    private void startConnectDevice() {
        ULog.i(TAG, "------startConnectDevice()----");
        // The MAC is read fresh from SpUtil, so an unbind just before a tick is seen here.
        String mac = SpUtil.readString("device_mac", null);
        if (TextUtils.isEmpty(mac)) {
            ULog.i(TAG, "------startConnectDevice----device is not bound");
            // An empty MAC shows the pairing panel instead of connecting.
            checkIsBoundDevice();
        } else {
            ULog.i(TAG, "------startConnectDevice----" + mac);
            if (mScaleBle != null) {
                mScaleBle.startConnect(mac);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Queued heartbeats and posted runnables are cleared before super.onDestroy, so none runs
        // on a destroyed activity.
        if (myHandle != null) {
            myHandle.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        try {
            // Callbacks are unregistered and the manager released; exceptions are printed so
            // teardown still finishes.
            if (mScaleBle != null) {
                mScaleBle.unregisterConnectCallback();
                mScaleBle = null;
            }
            if (mBtBleManager != null) {
                mBtBleManager.releaseOnActivityDestroy();
                mBtBleManager = null;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 重新启动蓝牙连接监听
     */
    private void restartBlueLister() {
        // Drops the link and registers both callbacks again; the heartbeat reconnects on a later
        // tick while a device is bound.
        if (mScaleBle != null) {
            mScaleBle.disConnectDevice();
            mScaleBle.registerConnectCallback(mConnectCallback);
            mScaleBle.registerMeasureResultCallback(measureResultCallback);
        }
    }

    public void requestDelAllUser() {
        // No-op before permissions set up the BLE stack.
        if (mScaleBle != null) {
            mScaleBle.requestDelAllUser();
        }
    }

    /**
     * Upgrades the scale's firmware, then its BLE chip's, from the images in assets; the loading
     * dialog shows the progress and a toast each result.
     */
    public void requestFirmwareUpgrade() {
        if (mScaleBle != null) {
            // The callback is registered before the two upgrade requests, so early progress
            // reports are not missed.
            mScaleBle.registerFirmwareUpgradeCallback(firmwareUpgradeCallback);
            mScaleBle.requestScaleFirmwareUpgrade();
            mScaleBle.requestBleFirmwareUpgrade();
        }
    }

    private final FirmwareUpgradeCallback firmwareUpgradeCallback = new FirmwareUpgradeCallback() {
        @Override
        public void onUpgradeResponse(int progress) {
            // Each progress report replaces the loading dialog text, for example "firmware 40%".
            runOnUiThread(() -> showLoadingDialog(getStr(R.string.firmware) + " " + progress + "%"));
        }

        @Override
        public void onUpgradeResult(int result, int type) {
            runOnUiThread(() -> {
                dissLoadingDialog();
                // A result of 1 counts as success and any other value as failure; type is not
                // used.
                ToastUtil.show(result == 1 ? R.string.firmware_upgrade_success : R.string.firmware_upgrade_failed);
            });
        }

        @Override
        public void onLowPower() {
            runOnUiThread(() -> ToastUtil.show(R.string.firmware_low_power));
        }
    };

    public boolean scalebleIsConnect() {
        // False before the BLE stack exists, as well as when the link is down.
        if (mScaleBle != null && mScaleBle.isConnected()) {
            return true;
        }
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = -1;
        switch (checkedId) {
            case R.id.rb_dashboard:
                index = 2;
                break;
            case R.id.rb_goal:
                index = 0;
                break;
            case R.id.rb_info:
                index = 1;
                break;
            case R.id.rb_trends:
                index = 3;
                break;
            case R.id.rb_set:
                index = 4;
                break;
        }
        // In guest mode the dashboard radio is forced back on. That re-fires this listener with
        // index 2, which returns quietly, and the outer call then toasts for any other tab.
        if (Constants.isGuestModel) {
            rbDashboard.setChecked(true);
            if (index != 2) {
                ToastUtil.show(StringUtils.getResStr(R.string.guestmodel_not_support));
            }
            return;
        }

        // The range check keeps -1 or a short list from moving the pager.
        if (index >= 0 && index < pagers.size()) {
            vpMain.setCurrentItem(index);
        }
    }

    /**
     * Swipes are not mirrored back into the radio group, since all three page callbacks are empty.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * Redraws only the goal, dashboard and trends pages after a unit change; info and settings are
     * not refreshed.
     */
    private void ceshiSwitchUnit() {
        ULog.i(TAG, "当前单位模式------Constants.isKgUnit=" + Constants.isKgUnit
        );


        switchUnit(0);
        switchUnit(2);
        switchUnit(3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEventBus commonEventBus) {
        // Events addressed to any other receiver are ignored; only command 1 does something.
        if (!TextUtils.equals(commonEventBus.whichReceive, MainActivity.TAG)) return;
        ULog.i(TAG, "MainActivity--onEventMainThread接收到CommonEventBus信息--" + commonEventBus.toString());
        switch (commonEventBus.cmd){
            case 1:
                restartBlueLister();
                break;
        }
    }

    public void sendUserInfo() {
        // Sends whatever the singleton holds, which is a guest in guest mode.
        if (mScaleBle != null) {
            mScaleBle.setUserInfo(ScaleUser.getUser());
            ULog.i(TAG, "--------下发了用户数据---" + ScaleUser.getUser());
        }
    }

    private void syncSystemClock() {
        if (mScaleBle != null) {
            ULog.i(TAG, "--------同步时钟---");
            mScaleBle.syncSystemClock();
        }
    }

    private void sendHistoryDataRequest() {
        ScaleUser scaleUser = ScaleUser.getUser();
        // An empty btId or "0" means the user has no id on the scale yet, so no request is sent.
        if (!TextUtils.isEmpty(scaleUser.getBtId()) && !TextUtils.equals("0", scaleUser.getBtId())) {//btid都没确定就请求离线数据 没意义  肯定请求不到
            if (mScaleBle != null) {
                mScaleBle.requestHistoryRecords(scaleUser.getBtId());
            }
            ULog.i(TAG, "--------尝试请求历史数据---user.getBtId()=" + scaleUser.getBtId());
        }
    }

    @Override
    protected int loadLayoutById() {
        return R.layout.activity_main;
    }


    private void setDashboardPagerConnectImage(boolean iscon, boolean animation) {
        // Null until the pager list holds a DashboardPager at position 2.
        DashboardPager dashboardPager = getDashboardPager();
        if (dashboardPager != null) {
            dashboardPager.setDashboardPagerConnectImage(iscon, animation);
        }
    }


    private void startChecks() {

        // Cancel first, then tick at once, so repeated onResume calls never stack two heartbeat
        // chains.
        removeMessages(WHAT_CHECK_HEART);
        sendEmptyMessage(WHAT_CHECK_HEART);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addinfo_pair_now_tv:
                ULog.i(TAG, "----------addinfo_pair_now_tv");
                Intent intent = new Intent(this, AddUserInfoActivity.class);
                startActivityForResult(intent, AddUserInfoActivity.REQUEST_CODE);
                break;
            case R.id.noconnect_now_tv:
                // Location must be on before connecting; the dialog's ok opens GPS settings with
                // argument 1, and the result re-enters through onActivityResult.
                if (!UtilGps.checkGPSIsOpen(this)) {

                    if (connectLocationDialog == null) {
                        connectLocationDialog = new TextTipDialog(this, getStr(R.string.bluetooth_connection_gps));
                        connectLocationDialog.setListener(new TextTipDialog.ICancelOkBtListener() {

                            @Override
                            public void cancel(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void ok(Dialog dialog) {
                                dialog.dismiss();
                                UtilGps.goToGpsSetting(MainActivity.this, 1);
                            }


                        });
                    }
                    if (!connectLocationDialog.isShowing()) {
                        connectLocationDialog.show();
                    }
                } else {

                    // Request code 0 routes a grant to BLE setup in onGranted.
                    checkPermissions(permissions, 0, permissionMessage, bleInterceptor, this);
                }
                break;
            case R.id.nopairedtiply_pair_now_tv://绑定界面
                ULog.i(TAG, "----------nopairedtiply_pair_now_tv");

                // Same GPS gate for pairing, using argument 0 for the settings screen.
                if (!UtilGps.checkGPSIsOpen(this)) {
                    if (bindLocationDialog == null) {
                        bindLocationDialog = new TextTipDialog(this, getStr(R.string.bluetooth_connection_gps));
                        bindLocationDialog.setListener(new TextTipDialog.ICancelOkBtListener() {

                            @Override
                            public void cancel(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void ok(Dialog dialog) {

                                dialog.dismiss();

                                UtilGps.goToGpsSetting(MainActivity.this, 0);
                            }


                        });
                    }
                    if (!bindLocationDialog.isShowing()) {
                        bindLocationDialog.show();
                    }
                } else {
                    // Request code 1 routes a grant to the binding screens.
                    checkPermissions(permissions, 1, permissionMessage, bleInterceptor, this);
                }

                break;
        }


    }

    private DashboardPager getDashboardPager() {
        if (pagers != null && pagers.size() > 2) {
            BasePagerMain basePagerMain = pagers.get(2);
            if (basePagerMain instanceof DashboardPager) {
                return (DashboardPager) basePagerMain;
            }
        }
        return null;
    }

    @Override
    protected void isAllActivityNoResume() {
        ULog.i(TAG, "检测到所有的界面都在后台了");
    }

    @Override
    public void onGranted(int requestcode, List<String> allPermissions) {

        // Code 0 sets up the scale link and hides the re-grant panel; code 1 starts binding.
        if (requestcode == 0) {
            if (mBtBleManager == null) {
                mBtBleManager = BtBleManager.getInstance(this);
            }
            // switchBle selects the scale profile; the result is cast to ScaleBle and registered
            // only when not null.
            mScaleBle = (ScaleBle) mBtBleManager.switchBle(BleType.SCALE);

            if (mScaleBle != null) {
                mScaleBle.registerConnectCallback(mConnectCallback);
                mScaleBle.registerMeasureResultCallback(measureResultCallback);
            }
            ViewUtils.goneView(noconnect_root_ll);
        } else if (requestcode == 1) {
            // The heartbeat is stopped while the binding screens are open; onResume restarts it on
            // return.
            removeMessages(WHAT_CHECK_HEART);
            // With Bluetooth on, binding starts directly; otherwise the hint screen opens first.
            if (BlueToothAgency.getInstance().isBluetoothOpen()) {
                startActivity(new Intent(this, BindDeviceActivity.class));
            } else {
                Intent intent = new Intent(this, BindDeviceHintActivity.class);
                startActivity(intent);
            }
        }
    }


}
