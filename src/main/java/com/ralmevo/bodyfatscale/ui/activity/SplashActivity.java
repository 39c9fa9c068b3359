/*
 * Routes each launch from the entry screen. initData closes the splash when its intent carries
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT. Otherwise it loads the kg-unit flag and opens MainActivity when
 * a positive USER_ID, a nickname and a BT_ID are all stored, or LoginActivity once FIRST_INTO has
 * been cleared. Only on a first run does the splash stay up: onStart then shows a privacy dialog
 * for the "zh" locale, or clears FIRST_INTO for any other locale.
 */
package com.ralmevo.bodyfatscale.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.common.Constants;
import com.ralmevo.bodyfatscale.ui.view.dialogs.PrivacyServicesDialog;
import com.ralmevo.bodyfatscale.util.AppUtils;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import com.ralmevo.btlibrary.util.SpUtil;
import com.ralmevo.btlibrary.util.ULog;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "SplashActivity";

	@Override
	protected void initViews() {
		findViewById(R.id.btn_sign_splash).setOnClickListener(this);//登录
		findViewById(R.id.btn_join_splash).setOnClickListener(this);//注册
	}


	@Override
	protected void initData() {
		if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
			ULog.i(TAG,"----splash---进入了getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 界面退出");
			finish();
			return;
		}
		Constants.isKgUnit = SpUtil.readBoolean("IS_KG_MODEL",true);
		boolean first = SpUtil.readBoolean("FIRST_INTO",true);
		long userId = UserSpUtil.readLong("USER_ID",-1L);
		String nickName= UserSpUtil.readString("NICK_NAME");
		String btId= UserSpUtil.readString("BT_ID");
		ULog.i(TAG,"----splash---A "+userId);
		// All three stored values are required, and the -1 default for a missing USER_ID fails
		// userId>0; for example, id 7 with an empty BT_ID falls through to the first-run check.
		if(userId>0&&!TextUtils.isEmpty(nickName) &&!TextUtils.isEmpty(btId)){
			startActivity(MainActivity.class);
			finish();
			return;
		}
		// On a first run nothing is started, so the sign-in and join buttons and the privacy
		// dialog from onStart stay on screen.
		if(!first){
			startActivity(new Intent(this,LoginActivity.class));
			finish();
		}

	}

	@Override
	protected int loadLayoutById() {
		return R.layout.activity_splash;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// FIRST_INTO is cleared only here for non-zh locales or by the dialog's ok button, so a zh
		// user who cancels sees the dialog again on the next launch.
		if(SpUtil.readBoolean("FIRST_INTO",true)) {
			String language=AppUtils.getLocalStr2();
			if(language.equals("zh")){
				checkPrivacyServices();
			}else {
				SpUtil.writeBoolean("FIRST_INTO", false);
			}
		}

	}

	private PrivacyServicesDialog dialog;
	private void checkPrivacyServices(){
		// The dialog is built once and reused, but its listener is replaced on every call.
		if(dialog==null) {
			dialog = new PrivacyServicesDialog(this,getStr(R.string.privacy_policy_tips));
		}
		dialog.setListener(new PrivacyServicesDialog.ICancelOkBtListener() {
			@Override
			public void cancel(Dialog dialog) {
				dialog.dismiss();
				SplashActivity.this.finish();
			}

			@Override
			public void ok(Dialog dialog) {
				dialog.dismiss();
				SpUtil.writeBoolean("FIRST_INTO", false);
			}

		});
		dialog.show();
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_sign_splash://登录
			startActivity(new Intent(this,LoginActivity.class));
			break;
		case R.id.btn_join_splash://注册
			startActivity(new Intent(this,RegisterActivity.class));
			break;
		default:
			break;
		}
	}
}
