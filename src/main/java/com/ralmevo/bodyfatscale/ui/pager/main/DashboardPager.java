/*
 * Shows the current user's latest body-composition reading on the dashboard page: a weight gauge,
 * which is the kg or the lb variant, plus text fields for weight, fat, BMI, BMR, visceral fat,
 * muscle, bone, protein, water, skeletal muscle, body score, body age and heart rate. Readings
 * come from three places: a live measurement passed to initData, an offline record passed to
 * disHistoryMesureData, and the first server history record requested at the end of initViews. For
 * a non-guest user whose bluetooth id is not "0", a live reading is also uploaded to Google Fit,
 * Fitbit and the server, and it is saved to the local database when the server upload fails. A
 * weight change of 2 or more against the stored "WEIGHT" value first asks the user through a
 * dialog. currentDisplayDataTime is shared between the live and offline paths so that an older
 * offline record never replaces newer data, and a main-looper handler drives the blinking
 * connection icon.
 */
package com.ralmevo.bodyfatscale.ui.pager.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.ApplicationHelper;
import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.common.Constants;
import com.ralmevo.bodyfatscale.model.GoogleFitManager;
import com.ralmevo.bodyfatscale.moudules.db.daos.HistoryMesureDataDao;
import com.ralmevo.bodyfatscale.moudules.https.BaseJsonGenerator;
import com.ralmevo.bodyfatscale.moudules.https.NetUtils;
import com.ralmevo.bodyfatscale.moudules.https.interfaces.HttpResponse;
import com.ralmevo.bodyfatscale.moudules.https.response.HostoryListData;
import com.ralmevo.bodyfatscale.moudules.https.response.OriginalParametersResponse;
import com.ralmevo.bodyfatscale.ui.activity.GuestSelectActivity;
import com.ralmevo.bodyfatscale.ui.activity.MainActivity;
import com.ralmevo.bodyfatscale.ui.view.MyDashBoardView2;
import com.ralmevo.bodyfatscale.ui.view.MyDashBoardView3;
import com.ralmevo.bodyfatscale.ui.view.dialogs.WeighTipDialog;
import com.ralmevo.bodyfatscale.util.AppUtils;
import com.ralmevo.bodyfatscale.util.NumUtils;
import com.ralmevo.bodyfatscale.util.ScaleBaseUtils;
import com.ralmevo.bodyfatscale.util.SpecialText;
import com.ralmevo.bodyfatscale.util.StringUtils;
import com.ralmevo.bodyfatscale.util.ToastUtil;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import com.ralmevo.bodyfatscale.util.ViewUtils;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleMeasureResult;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleUser;
import com.ralmevo.btlibrary.util.ULog;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * View fields start null and are bound in initViews, so the display methods expect initViews to
 * have run first. Only the string setter and the gauge code guard against null views.
 */
public class DashboardPager extends BasePagerMain {
  private static final String TAG="DashboardPager";
  private ImageView ivUserIcon,iv_title_dashboard_pager;
  private TextView tvUserName,tv_title_dashboard_pager;
  private MyDashBoardView2 dbv;
  private MyDashBoardView3 dbv3_lb;
  private TextView tvBodyScore, tvBodyAge, tv_bpm,  tvWeight, tvFat, tvBmi, tvBmr, tvVfl, tvMv, tvBv, tvProtein, tvWr, tvSkeletal;

  /**
   * The strFatmat helpers return this for any value of zero or less, so a missing reading shows as
   * a dash pair instead of "0".
   */
  public static final String NO_RESULT = "--";
  private static final String NON = "";
  private static final String P = "%";

  /**
   * KCAL is resolved once for the class, while KG and LB are resolved per instance. strFatmat
   * compares its unit with LB by content to choose the lb formatting path.
   */
  private static final String KCAL = StringUtils.getResStr(R.string.kcal_d);
	private String KG =StringUtils.getResStr(R.string.kg);
	private String LB =StringUtils.getResStr(R.string.lb);

	private BaseJsonGenerator mBaseJsonGenerator;


  /**
   * The activity is also kept in its own field because upLoadData hands it to GoogleFitManager.
   * The other paths use getActivity().
   */
  public DashboardPager(Activity activity) {
    super(activity);
    this.activity=activity;
  }

	private Activity activity;


	/**
	 * Created in initViews. setDashboardPagerConnectImage does nothing until then because it
	 * checks this field for null.
	 */
	private MyHandle myHandle;

  @Override
  protected int loadLayoutById() {
    return R.layout.pager_dashboard;
  }


  @Override
  public void initViews() {
		myHandle=new MyHandle();
    mBaseJsonGenerator=new BaseJsonGenerator();
    ivUserIcon = (ImageView) mRootView.findViewById(R.id.iv_user_icon);
    tvUserName = (TextView) mRootView.findViewById(R.id.tv_user_name);
    tv_title_dashboard_pager = (TextView) mRootView.findViewById(R.id.tv_title_dashboard_pager);
    iv_title_dashboard_pager = (ImageView) mRootView.findViewById(R.id.iv_title_dashboard_pager);
    // Limits the nickname to three ems on a single line and ends longer names with an ellipsis.
    tvUserName.setMaxEms(3);
    tvUserName.setEllipsize(TextUtils.TruncateAt.END);
    tvUserName.setSingleLine(true);
		// Shows today's date until a measurement or a history record replaces it through setTime2.
		setTime();

		// Opens the guest picker for a result with GuestSelectActivity.REQUEST_CODE. The result
		// goes to the hosting activity, not to this pager.
		ivUserIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(getActivity(),GuestSelectActivity.class);
				getActivity().startActivityForResult(intent,GuestSelectActivity.REQUEST_CODE);

			}
		});

    View dashboardContent = mRootView.findViewById(R.id.content_dashboard_pager);
    dbv = (MyDashBoardView2) dashboardContent.findViewById(R.id.dbv_dashboard_pager);
    dbv3_lb = (MyDashBoardView3) dashboardContent.findViewById(R.id.dbv_dashboard_pager3);
		// The starting gauge visibility follows Constants.isKgUnit, and setDisplayDbv applies the
		// same choice again on every update.
		if (Constants.isKgUnit){
			ViewUtils.displayView(dbv);
			ViewUtils.hideView(dbv3_lb);
		}else {
			ViewUtils.displayView(dbv3_lb);
			ViewUtils.hideView(dbv);
		}
    tvBodyScore = (TextView) dashboardContent.findViewById(R.id.tv_body_score);
    tv_bpm = (TextView) dashboardContent.findViewById(R.id.tv_bpm);
    tvBodyAge = (TextView) dashboardContent.findViewById(R.id.tv_body_age);
    tvWeight = (TextView) dashboardContent.findViewById(R.id.tv_weight_dashboard_pager);
    tvFat = (TextView) dashboardContent.findViewById(R.id.tv_fat_dashboard_pager);
    tvBmi = (TextView) dashboardContent.findViewById(R.id.tv_bmi_dashboard_pager);
    tvBmr = (TextView) dashboardContent.findViewById(R.id.tv_bmr_dashboard_pager);
    tvVfl = (TextView) dashboardContent.findViewById(R.id.tv_vfl_dashboard_pager);
    tvMv = (TextView) dashboardContent.findViewById(R.id.tv_mv_dashboard_pager);
    tvBv = (TextView) dashboardContent.findViewById(R.id.tv_bv_dashboard_pager);
    tvProtein = (TextView) dashboardContent.findViewById(R.id.tv_protein_dashboard_pager);
    tvWr = (TextView) dashboardContent.findViewById(R.id.tv_wr_dashboard_pager);
    tvSkeletal = (TextView) dashboardContent.findViewById(R.id.tv_skeletal_dashboard_pager);
		TextView tv_name_weight_dashboard_pager = (TextView) dashboardContent.findViewById(R.id.tv_name_weight_dashboard_pager);
		TextView tv_name_fat_dashboard_pager = (TextView) dashboardContent.findViewById(R.id.tv_name_fat_dashboard_pager);
		TextView tv_name_bmi_dashboard_pager = (TextView) dashboardContent.findViewById(R.id.tv_name_bmi_dashboard_pager);
		TextView tv_name_bmr_dashboard_pager = (TextView) dashboardContent.findViewById(R.id.tv_name_bmr_dashboard_pager);
		TextView tv_name_vfl_dashboard_pager = (TextView) dashboardContent.findViewById(R.id.tv_name_vfl_dashboard_pager);
		TextView tv_name_mv_dashboard_pager = (TextView) dashboardContent.findViewById(R.id.tv_name_mv_dashboard_pager);
		TextView tv_name_bv_dashboard_pager = (TextView) dashboardContent.findViewById(R.id.tv_name_bv_dashboard_pager);
		TextView tv_name_protein_dashboard_pager = (TextView) dashboardContent.findViewById(R.id.tv_name_protein_dashboard_pager);
		TextView tv_name_wr_dashboard_pager = (TextView) dashboardContent.findViewById(R.id.tv_name_wr_dashboard_pager);
		TextView tv_name_skeletal_dashboard_pager = (TextView) dashboardContent.findViewById(R.id.tv_name_skeletal_dashboard_pager);

		// All ten metric labels are sized together by one ScaleBaseUtils call.
		ScaleBaseUtils.setTextViewSize1(getActivity(),tv_name_weight_dashboard_pager
				,tv_name_fat_dashboard_pager
				,tv_name_bmi_dashboard_pager
				,tv_name_bmr_dashboard_pager
				,tv_name_vfl_dashboard_pager
				,tv_name_mv_dashboard_pager
				,tv_name_bv_dashboard_pager
				,tv_name_protein_dashboard_pager
				,tv_name_wr_dashboard_pager
				,tv_name_skeletal_dashboard_pager);

		// Kept last because the response callback writes into the gauge and text views bound
		// above.
		getHostoryListDatas(1,1);//request the latest history data for the dashboard
  }

	/**
	 * Formats the current time with the same formatter setTime2 uses, so both titles look alike.
	 */
	private void setTime() {
		Calendar calendar=Calendar.getInstance();
		String dateText= SpecialText.formatDateStampString0(calendar.getTime().getTime());
		tv_title_dashboard_pager.setText(dateText);

	}

	/**
	 * Parses a measurement time string into a Date and formats it again for the title, so the
	 * header shows when the reading was taken.
	 */
	private void setTime2(String dateStr) {
		Date date=SpecialText.transferString2Date(dateStr);
		String dateText= SpecialText.formatDateStampString0(date.getTime());
		tv_title_dashboard_pager.setText(dateText);
	}

	/**
	 * Sets the name and the default icon by sex, where 0 picks the male icon. It sets the image
	 * resource directly and does not look at the user's bitmap the way initData does.
	 */
	public void updateUserNick() {
		ScaleUser user = ScaleUser.getUser();
		tvUserName.setText(user.getNike());
		int iconRes;
		if (user.getSex()==0)
			iconRes = R.drawable.icon_male_main;
		else {
			iconRes = R.drawable.icon_female_main;
		}
		ivUserIcon.setImageResource(iconRes);
	}

	/**
	 * Fills the header from the current ScaleUser, then either shows the passed measurement or
	 * resets every reading to NO_RESULT.
	 */
	@Override
  public void initData(Object data) {
		ULog.i(TAG,"------initData----data = "+data);
		ULog.i(TAG,"------ScaleUser.getUser() = "+ScaleUser.getUser());
    ScaleUser user = ScaleUser.getUser();
    tvUserName.setText(user.getNike());
		Bitmap iconBitmap=user.getIcon();
		// With no custom bitmap, the sex icon (0 is male, anything else female) is set as the
		// background and the image is cleared, so an earlier bitmap cannot cover it.
		if (iconBitmap==null){
			int iconRes=R.drawable.icon_female_main;
			if (user.getSex()==0)
				iconRes=R.drawable.icon_male_main;
			ivUserIcon.setBackgroundResource(iconRes);
			ivUserIcon.setImageDrawable(null);
		}else {
			ivUserIcon.setImageBitmap(iconBitmap);
		}



		// Anything that is not a ScaleMeasureResult, null included, clears the readings. The
		// result is checked by checkScaleMeasureResult18old before display. The title date is
		// still set even if the display method returns early because the weight is zero.
		if (data instanceof ScaleMeasureResult&&data!=null){
			ScaleMeasureResult sr= (ScaleMeasureResult) data;
			sr=ScaleBaseUtils.checkScaleMeasureResult18old(sr);
			displayUploadMeasureData(sr);
			setTime2(sr.getMeasureTime());
		}else{
			onNoResult();
		}
  }

	/**
	 * A unit change clears the readings instead of showing them again in the new unit.
	 * setDisplayDbv(0) also swaps which gauge is visible.
	 */
	@Override
	public void switchUnitUpdate() {
			onNoResult();
	}

	/**
   * 保留一位小数
   * @param value---看成float需要要保留小数的类型
   */
  private float numFatmat(float value) {
  	return NumUtils.numBaoLiuWei(value,1);
  }

  private WeighTipDialog mWeighTipDialog;
  /**
   * Measure time, from ScaleBaseUtils.getTime, of the data last shown by the non-guest upload path
   * or by an offline record. It starts at 0, and the guest path, the id "0" path and the
   * server-history path leave it unchanged.
   */
  private long currentDisplayDataTime;

  /**
   * 展示体脂称实时测量数据
   */
  private void displayUploadMeasureData(ScaleMeasureResult result) {
  	if (result==null) return;
		ULog.i(TAG,"接收到测量数据--"+result.toString());
		Log.i(TAG,"接收到测量数据--"+result.toString());
	  // A weight of zero or less after rounding shows nothing and uploads nothing.
	  float weight = numFatmat(result.getWeight());	if (weight<=0) return;
	  float fat = numFatmat(result.getFat());
	  float bmi = numFatmat(result.getBmi());
	  // BMR is truncated to an int here rather than rounded to one decimal like the other values.
	  int bmr = (int) result.getBmr();
	  float vf = numFatmat(result.getVisceralFat());
	  float muscleMass = numFatmat(result.getMuscleVolume());
	  float boneMass = numFatmat(result.getBoneVolume());
	  float protein = numFatmat(result.getProtein());
	  float wr = numFatmat(result.getWaterRate());
	  float skeletal = numFatmat(result.getSkeletalMuscle());
	  int bodyScore = (int) result.getBodyScore();
	  int bodyAge = (int) result.getBodyAge();
	  int bpm=result.getBpm();


	  // Users under 18 only get a toast. Their data is still shown and uploaded.
	  int age= ScaleUser.getUser().getAge();
	  if (age<18){
			ToastUtil.show(R.string.select_age_tip);
	  }

	  // Guest measurements are only displayed. They skip the stored-weight comparison and the
	  // upload, and they do not move currentDisplayDataTime.
	  if (Constants.isGuestModel){
			//访客模式显示到dbv
			setDisplayDbv(weight);
			set12ItemBaseData(weight, fat, bmi, bmr, vf, muscleMass, boneMass, protein, wr, skeletal, bodyScore, bodyAge,bpm);
		}else{
			String btid=result.getBtId();
			// A bluetooth id of exactly "0" skips the whole upload branch and falls through to
			// display-only handling at the end.
			boolean isXibeiFlag=TextUtils.equals("0",btid);
			if (!isXibeiFlag){
				float storedWeight=UserSpUtil.readFloat("WEIGHT");
				ULog.i(TAG,"---------currentWeight--"+storedWeight);
				// A stored value of 0 means no earlier weight, so the data uploads directly. For
				// example, stored 70.0 and new 72.5 differ by 2.5, which is at least 2, so the
				// dialog appears; a new 71.9 differs by 1.9 and uploads at once.
				if (storedWeight!=0&&(Math.abs(storedWeight-weight)>=2)){
					ULog.i(TAG,"---------相差有2kg----");
					// Any earlier dialog is cancelled first, so at most one confirmation is
					// pending.
					if (mWeighTipDialog!=null){
						mWeighTipDialog.cancel();
						mWeighTipDialog=null;
					}
					mWeighTipDialog=new WeighTipDialog(getActivity());
					// Cancel only closes the dialog: the measurement is neither shown nor
					// uploaded. OK does what the direct path below does.
					mWeighTipDialog.setListener(new WeighTipDialog.ICancelOkBtListener() {
						@Override
						public void cancel(Dialog d) {
							d.cancel();
						}

						@Override
						public void ok(Dialog d) {
							d.cancel();
							ToastUtil.show(R.string.Uploaded_successfully);
							currentDisplayDataTime=ScaleBaseUtils.getTime(result.getMeasureTime());//设置当前展示数据的时间，用来所示离线数据

							setDisplayDbv(weight);
							set12ItemBaseData(weight, fat, bmi, bmr, vf, muscleMass, boneMass, protein, wr, skeletal, bodyScore, bodyAge,bpm);
							upLoadData(result, weight, bmi, bmr, fat, vf, muscleMass, boneMass, protein, wr, skeletal, bodyScore, bpm);
						}
					});
					mWeighTipDialog.show();
				}else{
					ULog.i(TAG,"---------相差没有2kg直接上传数据了----");
					ToastUtil.show(R.string.Uploaded_successfully);

					// The direct path also drops a dialog left over from an earlier measurement,
					// so that dialog cannot later show or upload older data.
					if (mWeighTipDialog!=null){
						mWeighTipDialog.cancel();
						mWeighTipDialog=null;
					}
					currentDisplayDataTime=ScaleBaseUtils.getTime(result.getMeasureTime());//设置当前展示数据的时间，用来所示离线数据
					setDisplayDbv(weight);
					set12ItemBaseData(weight, fat, bmi, bmr, vf, muscleMass, boneMass, protein, wr, skeletal, bodyScore, bodyAge,bpm);
					upLoadData(result, weight, bmi, bmr, fat, vf, muscleMass, boneMass, protein, wr, skeletal, bodyScore, bpm);
				}
				// Returning here keeps both upload branches from running the display-only lines
				// below a second time.
				return;
			}
			setDisplayDbv(weight);
			set12ItemBaseData(weight, fat, bmi, bmr, vf, muscleMass, boneMass, protein, wr, skeletal, bodyScore, bodyAge,bpm);
		}
  }




	/**
	 * 展示离线存储的测量记录
	 */
	public void disHistoryMesureData(ScaleMeasureResult result) {
			// Drops any record measured before the data already shown. A record with an equal time
			// passes because the test is strict. For example, shown data from 10:00 makes an
			// offline record from 09:30 return here.
			if (result==null) return;
		  ULog.i(TAG,"disHistoryMesureData--"+result.toString());
		long offLineTime=ScaleBaseUtils.getTime(result.getMeasureTime());
		if (offLineTime<currentDisplayDataTime) return;
		// The validity check runs after the time check, and a null result from it skips the
		// record.
		result=ScaleBaseUtils.checkScaleMeasureResult18old(result);
		if (result==null) return;
			float weight = numFatmat(result.getWeight());	if (weight<=0) return;
			float fat = numFatmat(result.getFat());
			float bmi = numFatmat(result.getBmi());
			// BMR is rounded as a float here and cast to int only when it is displayed.
			float bmr = numFatmat(result.getBmr());
			float vf = numFatmat(result.getVisceralFat());
			float muscleMass = numFatmat(result.getMuscleVolume());
			float boneMass = numFatmat(result.getBoneVolume());
			float protein = numFatmat(result.getProtein());
			float wr = numFatmat(result.getWaterRate());
			float skeletal = numFatmat(result.getSkeletalMuscle());
			int bodyScore = (int) result.getBodyScore();
			int bodyAge = (int) result.getBodyAge();
			int bpm=result.getBpm();

			// Moving the time forward means a still older record arriving later cannot overwrite
			// this one. Offline records are displayed but never uploaded from here.
			currentDisplayDataTime=offLineTime;
			ToastUtil.show(R.string.Offline_data_synced);
			setDisplayDbv(weight);
			set12ItemBaseData(weight, fat, bmi, (int) bmr, vf, muscleMass, boneMass, protein, wr, skeletal, bodyScore, bodyAge,bpm);

	}


	/**
	 * upload current measure data to google fit /fitbit /server, and save it to the local db when the server upload fails
	 */

	private void upLoadData(final ScaleMeasureResult result, final float weight, float bmi, float bmr, final float fat, float vf, float muscleMass, final float boneMass, float protein, float wr, float skeletal, int bodyScore, int bpm) {
		// The three targets are independent: Google Fit and Fitbit are tried before the server
		// request, and their outcome does not affect it.
		GoogleFitManager googleFitManager=GoogleFitManager.getInstance(activity);
		boolean isGoogleFitOpenFlag= AppUtils.getGoogleFitOpenFlag();
		GoogleSignInAccount account=googleFitManager.getLastSignedInAccount(ApplicationHelper.mApplicationContecx);

		//Google fit previously logged in account business and open this
		if (isGoogleFitOpenFlag&&account!=null){
			if (weight>0)
				googleFitManager.insertWeight(weight);
			if (bmr>0)
				googleFitManager.insertBMR(bmr);
			if (fat>0)
				googleFitManager.insertBodyFat(fat);
		}

		//upload to Fitbit
		if (weight>0){
			String dateTime=result.getMeasureTime();
			AppUtils.uploadWeight2Fitbit(NumUtils.numBaoLiuWei(weight,1),NumUtils.numBaoLiuWei(fat,1),dateTime);
		}


					// The server gets the unrounded result.getWeight(), while the other values are
					// the one-decimal figures from the caller. The key names are the server's
					// field names as written.
					Map paramMap = new HashMap<>();
					// The user id is read once and captured, so the local save in the callback
					// uses the same id as the request.
					final long userId = UserSpUtil.readLong("USER_ID");
					paramMap.put("userId", userId);
					paramMap.put("weight", result.getWeight());
					paramMap.put("bmi", bmi);
					paramMap.put("bmr", bmr);
					paramMap.put("adipose_rate", fat);
					paramMap.put("visceralFat", vf);
					paramMap.put("muscleQuantity", muscleMass);
					paramMap.put("boneMass", boneMass);
					paramMap.put("protein", protein);
					paramMap.put("moisture", wr);
					paramMap.put("boneMineralContent", skeletal);
					paramMap.put("bodySocre", bodyScore);
					final int bodyAge = (int) result.getBodyAge();
					paramMap.put("physicalAge", bodyAge);
					paramMap.put("heartRate", bpm);
					paramMap.put("testDate", result.getMeasureTime());
					ULog.i(TAG,"上传的参数paramMap---"+mBaseJsonGenerator.getMapRJ(paramMap));

			NetUtils.getInstance().uploadData(mContext, paramMap, new HttpResponse<OriginalParametersResponse>() {
						@Override
						public void result(boolean isNetSuccess, String resultJson, OriginalParametersResponse response) {
								Activity acitivity=getActivity();
								// Writes the raw weight on every response, whether it succeeded or
								// failed, so the next measurement's 2 kg comparison and
								// setDisplayDbv's seeding both use this reading.
								UserSpUtil.writeFloat("WEIGHT",result.getWeight());
								//上传到服务器成功，都刷新目标设置页面的体重
					   if (isNetSuccess){
		               // Only resultCode 0 counts as success. It refreshes the goal page weight
		               // and the trend averages through the host MainActivity, then returns before
		               // the local save.
		               if (response.resultCode==0){
			               ULog.i(TAG,"-----上传测量数据----上传成功---");
			               if (acitivity!=null){
												MainActivity mainActivity=(MainActivity) acitivity;
												mainActivity.goalPagerUpdateCurrentWeight();
												mainActivity.trendPagerRequestAvgData(false);
		                   }
			               return;
		               }else{
			               ULog.i(TAG,"-----上传测量数据----上传失败："+response.resultMessage);
		               }
	               }else{
		               ULog.i(TAG,"-----上传测量数据----网络失败");
	               }
	                				// On a network failure or a non-zero result code, the goal
	                				// weight is still refreshed and the reading is saved to the
	                				// local history table.
	                				MainActivity mainActivity=(MainActivity) acitivity;
			               mainActivity.goalPagerUpdateCurrentWeight();
	                				HistoryMesureDataDao.saveData(userId,result.getMeasureTime()
															,fat,weight
															,wr,bmr
															,vf,muscleMass
															,skeletal,boneMass
															,bmi,protein
															,bodyAge,bodyScore,bpm);//存到本地数据库了

						}
					});

		}


	  /**
	   * 标准数据体重单位是Kg
	   * @param value 体重的值
	   */
	  private void set12ItemBaseData(float value, float fat, float bmi, int bmr, float vf, float muscleMass, float boneMass, float protein, float wr, float skeletal, int bodyScore, int bodyAge,int bpm) {
	  	// Weight goes through adapterDataFloat_oushu, and the three mass values go through
	  	// adapterDataFloat before being rounded to one decimal. Fat, BMI, protein and water keep
	  	// their values, and visceral fat is only rounded.
	  	float displayWeight=ScaleBaseUtils.adapterDataFloat_oushu(value);
		  muscleMass=NumUtils.numBaoLiuWei(ScaleBaseUtils.adapterDataFloat(muscleMass),1);
		  boneMass=NumUtils.numBaoLiuWei(ScaleBaseUtils.adapterDataFloat(boneMass),1);
		  skeletal=NumUtils.numBaoLiuWei(ScaleBaseUtils.adapterDataFloat(skeletal),1);
		  vf=NumUtils.numBaoLiuWei(vf,1);
			String strWeight=strFatmat(displayWeight, Constants.isKgUnit?KG:LB);
			String strFat=strFatmat2(fat,P);
			String strBmi=strFatmat(bmi,NON);
			// The int BMR widens to float here, so 1500 reaches unitDisplay2 as "1500.0". When BMR
			// is positive this text is replaced by setBmr below.
			String strBmr=strFatmat2(bmr,KCAL);
			String strVfl=strFatmat(vf,NON);
			String massUnit=Constants.isKgUnit?KG:LB;
		  String strMv=strFatmat(muscleMass,massUnit);
		  String strBv=strFatmat(boneMass,massUnit);
			String strProtein=strFatmat2(protein,P);
			String strWr=strFatmat2(wr,P);
			String strSkeletal=strFatmat(skeletal,massUnit);
			String strBodyScore=strFatmat(bodyScore,NON);
			String strBodyAge=strFatmat(bodyAge,NON);
			String strBpm=strFatmat(bpm,NON);

			set12ItemBaseData(strWeight,strFat,strBmi,strBmr,strVfl,strMv,strBv,strProtein,strWr,strSkeletal,strBodyScore,strBodyAge,strBpm);
			// The plain BMR text set above is replaced by the spannable form here, so this must
			// run after the string overload; a BMR of 0 keeps the NO_RESULT text.
			if (bmr>0)
				setBmr(bmr,StringUtils.getResStr(R.string.kcal_d));
	  }


	/**
	 * Returns NO_RESULT for zero or less. When the unit is LB, the float's string form goes to
	 * unitDisplay2; any other unit, including KG and the empty unit, goes to unitDisplay.
	 */
	private String strFatmat(float value,String unit) {
		String result=NO_RESULT;
		if (value > 0){
			if (TextUtils.equals(unit,LB))
				result = ScaleBaseUtils.unitDisplay2(value + "", unit);
			else
				result = ScaleBaseUtils.unitDisplay(value, unit);
		}
		return result;
  }

	/**
	 * Used for the percentages and BMR, which always take the string-based unitDisplay2 path.
	 */
	private String strFatmat2(float value,String unit) {
		String result=NO_RESULT;
		if (value > 0){
			result = ScaleBaseUtils.unitDisplay2(value + "", unit);
		}
		return result;
	}

	/**
	 * Plain concatenation with an empty separator, so 25 with the empty unit gives "25". Zero or
	 * less gives NO_RESULT.
	 */
	private String strFatmat(int value,String unit) {
		String result=NO_RESULT;
		if (value > 0){
			result = value + NON+unit;
		}
		return result;
  }

	//用字符串set12ItemBaseData
  private void set12ItemBaseData( String strWeight,   String strFat,   String strBmi,  String strBmr,   String strVfl,   String strMv,   String strBv,  String strProtein,   String strWr,    String strSkeletal, String strBodyScore,String strBodyAge, String bpm) {
		if (tvWeight != null)
			tvWeight.setText(strWeight);
		if (tvFat != null)
			tvFat.setText(strFat);
		if (tvBmi != null)
			tvBmi.setText(strBmi);
		if (tvBmr != null)
			tvBmr.setText(strBmr);
		if (tvVfl != null)
			tvVfl.setText(strVfl);
		if (tvMv != null)
			tvMv.setText(strMv);
		if (tvBv != null)
			tvBv.setText(strBv);
		if (tvProtein != null)
			tvProtein.setText(strProtein);
		if (tvWr != null)
			tvWr.setText(strWr);
		if (tvSkeletal != null)
			tvSkeletal.setText(strSkeletal);
		if (tvBodyScore != null)
			tvBodyScore.setText(strBodyScore);
		if (tvBodyAge != null)
			tvBodyAge.setText(strBodyAge);
		if (tv_bpm != null)
			tv_bpm.setText(bpm);
  }


	/**
	 * The int cast truncates, so 1523.7 is shown as 1523.
	 */
	private void setBmr(float bmr,String unit) {
		StringUtils.setTextUseSpannable(tvBmr, (int) bmr, unit, 28);
	}

  /**
   * Sets the gauge to 0 and puts NO_RESULT in all thirteen text fields.
   */
  public void onNoResult() {
		setDisplayDbv(0);
	  set12ItemBaseData(NO_RESULT,NO_RESULT,NO_RESULT,NO_RESULT,NO_RESULT,NO_RESULT,NO_RESULT,NO_RESULT,NO_RESULT,NO_RESULT,NO_RESULT,NO_RESULT,NO_RESULT);
  }

  /**
   * When the kg gauge still shows 0, both gauges are first seeded with the stored weight, so the
   * arrow compares the new value with the last known weight. The arrow then points down when the
   * value is lower and up when it is higher. It is hidden when the value is equal, in guest mode,
   * or when the seeded value is still 0 because no weight is stored. For example, stored 70 and
   * new 68.4 give a down arrow.
   */
  private void setDisplayDbv(float value) {
		ULog.i(TAG,"dbv-当前的体重是---currentWeight2="+UserSpUtil.readFloat("WEIGHT"));
    if (dbv != null) {
      if (dbv.displayValue == 0) {
        float currentWeight = UserSpUtil.readFloat("WEIGHT");
				dbv.setDisplayValue(currentWeight);
				// Seeding checks only the kg gauge, so the lb gauge is seeded together with it,
				// using the converted weight.
				dbv3_lb.setDisplayValue(ScaleBaseUtils.adapterDataFloat_oushu(currentWeight));
				ULog.i(TAG,"dbv-说明是第一次进来---currentWeight="+currentWeight);
      }
    }


		if (Constants.isKgUnit){
			ViewUtils.hideView(dbv3_lb);
			ViewUtils.displayView(dbv);
			if (dbv!=null){
				dbv.isDisplayFxjt=true;
				if (value<dbv.displayValue){
					dbv.isDisplayFxjt_XiangShang = false;
				}else if (value>dbv.displayValue){
					dbv.isDisplayFxjt_XiangShang = true;
				}else if (value==dbv.displayValue){//无需播放动画动画
					dbv.isDisplayFxjt=false;
					ULog.i(TAG,"value==dbv.displayValue是一样的，准备不显示箭头 value="+value);
				}

				/*访客模式或者第一次显示*/
				if (Constants.isGuestModel||dbv.displayValue==0){
					dbv.isDisplayFxjt=false;
					ULog.i(TAG,"访客模式或第一次显示，准备不显示箭头");
				}

				dbv.setDisplayValue(value);
				dbv.show();
			}
		}else{
			ViewUtils.displayView(dbv3_lb);
			ViewUtils.hideView(dbv);
			if (dbv3_lb!=null){
				dbv3_lb.isDisplayFxjt=true;
				// The value is converted before it is compared with the lb gauge, because that
				// gauge holds converted values.
				value=ScaleBaseUtils.adapterDataFloat_oushu(value);
				if (value<dbv3_lb.displayValue){
					dbv3_lb.isDisplayFxjt_XiangShang = false;
				}else if (value>dbv3_lb.displayValue){
					dbv3_lb.isDisplayFxjt_XiangShang = true;
				}else if (value==dbv3_lb.displayValue){//无需播放动画动画
					dbv3_lb.isDisplayFxjt=false;
					ULog.i(TAG,"value==dbv.displayValue是一样的，准备不显示箭头 value="+value);
				}

				/*访客模式或者第一次显示*/
				if (Constants.isGuestModel||dbv3_lb.displayValue==0){
					dbv3_lb.isDisplayFxjt=false;
					ULog.i(TAG,"访客模式或第一次显示，准备不显示箭头");
				}

				dbv3_lb.setDisplayValue(value);
				dbv3_lb.show();
			}
		}
  }
	/**
	 * Bound to the main looper, so posted runnables and delayed animation steps run on the UI
	 * thread whichever thread calls setDashboardPagerConnectImage.
	 */
	class MyHandle extends Handler {
		MyHandle(){
			super(Looper.getMainLooper());
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what==AnimationNext){
				nextAnimation();
			}
		}
	}
	/**
	 * Message code for one blink step. animationIndex counts the steps from 0 to 7.
	 */
	private static final int AnimationNext=1;
	private int animationIndex=0;

	/**
	 * 设置设备的连接情况VIEW
	 */
	public void setDashboardPagerConnectImage(final boolean connectedFlag, final boolean oepnAnimation) {
		// A disconnected state shows the disconnected icon. A connected state shows the connected
		// icon, blinking it when oepnAnimation is true.
		if (myHandle!=null){
			myHandle.post(new Runnable() {
				@Override
				public void run() {
					if (!connectedFlag){
						ViewUtils.displayView(iv_title_dashboard_pager);
						ViewUtils.setImageResource(iv_title_dashboard_pager,R.drawable.ic_disconnected);
					}else{
						startShanAnimation(oepnAnimation);
					}
				}
			});
		}
	}

	/**
	 * The index is reset to 0 and the first step runs at once, and the handler schedules the rest.
	 */
	private void startShanAnimation(boolean oepnAnimation) {
		if (oepnAnimation){
			animationIndex=0;
			ViewUtils.setImageResource(iv_title_dashboard_pager,R.drawable.ic_connected);
			nextAnimation();
		}else{
			//无需动画，展示连接成功图标
			ViewUtils.setImageResource(iv_title_dashboard_pager,R.drawable.ic_connected);
		}
	}


	/**
	 * 显示连接成功动画
	 */
	private void nextAnimation(){
		// Indexes 1, 3 and 5 hide the icon and 0, 2, 4 and 6 show it. Once the index reaches 7 no
		// further message is sent, so the blink ends with the icon visible after six 150 ms
		// delays, about 900 ms.
		if (animationIndex==1||animationIndex==3||animationIndex==5){
			ViewUtils.hideView(iv_title_dashboard_pager);
		}else{
			ViewUtils.displayView(iv_title_dashboard_pager);
		}
		animationIndex++;
		if (animationIndex<7){
			myHandle.sendEmptyMessageDelayed(AnimationNext,150);
		}
	}


	//获取第一条历史数据
	public void getHostoryListDatas(int startIndex,int pageSize) {
		if (!NetUtils.available()){
			ToastUtil.show(R.string.Network_error);
			return;
		}

		Map<String, Serializable> param = new HashMap<String, Serializable>();
		param.put("userId", UserSpUtil.readLong("USER_ID"));
		param.put("startIndex", startIndex);
		param.put("pageSize", pageSize);

		NetUtils.getInstance().getsHostoryListData(this, param, new HttpResponse<HostoryListData>() {
			@Override
			public void result(boolean isNetSuccess, String resultJson, HostoryListData response) {
				if (isNetSuccess){
					ULog.i(TAG,resultJson);
					ULog.i(TAG,response.toString());
					// Needs resultCode 0 and a non-empty data list. Otherwise the view stays as it
					// was, and only a network failure shows a toast.
					if (response.resultCode==0&&(response.getResultData()!=null&&response.getResultData().getData()!=null&&response.getResultData().getData().size()>0)) {
						HostoryListData.ResultDataBean.DataBean dataBean = response.getResultData().getData().get(0);
						//显示到dbv
						float weight = numFatmat((float) dataBean.getWeight());
						float fat = numFatmat((float) dataBean.getAdiposeRate());
						float bmi = numFatmat((float) dataBean.getBmi());
						float bmr = numFatmat(dataBean.getBmr());
						float vf = numFatmat((float) dataBean.getVisceralFat());
						float muscleMass = numFatmat((float) dataBean.getMuscleQuantity());
						float boneMass = numFatmat((float) dataBean.getBoneMass());
						float protein = numFatmat((float) dataBean.getProtein());
						float wr = numFatmat((float) dataBean.getMoisture());
						float skeletal = numFatmat((float) dataBean.getBoneMineralContent());
						int bodyScore = dataBean.getBodySocre();
						int bodyAge = dataBean.getPhysicalAge();
						int bpm = dataBean.getHeartRate();

						// The gauge and date are set before the fat check, so the weight always
						// shows.
						setDisplayDbv(weight);
						setTime2(dataBean.getTestDate());

						/*fat小于0时只显示体重和脂肪率，其它数据置0*/
						if (fat<0){
							bmi=0;
							vf=0;
							muscleMass=0;
							boneMass=0;
							protein=0;
							wr=0;
							skeletal=0;
							bodyScore=0;
							bodyAge=0;
							bpm=0;
							bmr=0;
						}
						set12ItemBaseData(weight, fat, bmi, (int) bmr, vf, muscleMass, boneMass, protein, wr, skeletal, bodyScore, bodyAge, bpm);
					}
				}else{
					ToastUtil.show(R.string.Network_connection_error);
				}
			}
		});
	}


}
