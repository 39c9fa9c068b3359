/*
 * Shows the user's current weight, an ideal weight range derived from height, and an editable
 * target weight, then labels the gap as lose, gain or maintain. Nothing is bound in initViews;
 * callers must run initBaseData first, which binds views, computes the ideal range, reads the
 * stored target and current weight, and fills the screen. Tapping the set button validates the
 * input against the active unit's range, converts pounds to kilograms and sends it to the server.
 * On success it stores the value, redraws the comparison and asks MainActivity to refresh its
 * trend page. switchUnitUpdate reruns initBaseData with the saved height.
 */
package com.ralmevo.bodyfatscale.ui.pager.main;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.common.AppDateLitConstants;
import com.ralmevo.bodyfatscale.common.Constants;
import com.ralmevo.bodyfatscale.moudules.https.NetUtils;
import com.ralmevo.bodyfatscale.moudules.https.interfaces.HttpResponse;
import com.ralmevo.bodyfatscale.moudules.https.response.OriginalParametersResponse;
import com.ralmevo.bodyfatscale.ui.activity.MainActivity;
import com.ralmevo.bodyfatscale.util.AppUtils;
import com.ralmevo.bodyfatscale.util.NumUtils;
import com.ralmevo.bodyfatscale.util.ScaleBaseUtils;
import com.ralmevo.bodyfatscale.util.StringUtils;
import com.ralmevo.bodyfatscale.util.ToastUtil;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import com.ralmevo.bodyfatscale.util.ViewUtils;
import com.ralmevo.btlibrary.util.ULog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GoalPager extends BasePagerMain implements View.OnClickListener {

    private static final String TAG = "GoalPager";
    TextView pager_goal_currentWeight_tv;
    TextView pager_goal_suggtion1_tv;
    EditText pager_goal_targetWeight_ed;
    TextView pager_goal_targetWeight_unit_tv2;
    TextView pager_goal_targetWeight_unit_tv1;
    TextView pager_goal_targetWeight_tip_tv;
    TextView pager_goal_suggtion2_tv;
    TextView pager_goal_targetWeight_set_tv;
    /**
     * Ideal range in the unit shown on screen, kg or lb, filled by getIdeaWeightTip and used by
     * displayTargetWeight as the default target.
     */
    private float idealWeight_max;
    private float idealWeight_min;
    /**
     * Target weight kept in kilograms, matching what saveTargetWeight writes to storage and sends
     * to the server.
     */
    private float targetWeight;
    private float currentWeight;

    /**
     * Field initializers run only after the base constructor returns, so these labels are still
     * null while initViews is called from there.
     */
    private String unitKg = StringUtils.getResStr(R.string.kg);
    private String unitLb = StringUtils.getResStr(R.string.lb);
    /**
     * Kept so switchUnitUpdate can rebuild the page without being given the height again.
     */
    int height;
    public GoalPager(Activity activity) {
        super(activity);
    }

    /**
     * 重写加载布局id
     *
     * @return
     */
    @Override
    protected int loadLayoutById() {
        // The base constructor inflates this layout into mRootView before this class's fields are
        // set.
        return R.layout.pager_goal;
    }

    /**
     * Must run before setCurrentWeight or onClick, since they use the views bound here.
     */
    public void initBaseData(int height) {
        pager_goal_currentWeight_tv = (TextView) mRootView.findViewById(R.id.pager_goal_currentWeight_tv);
        pager_goal_suggtion1_tv = (TextView) mRootView.findViewById(R.id.pager_goal_suggtion1_tv);
        pager_goal_targetWeight_ed = (EditText) mRootView.findViewById(R.id.pager_goal_targetWeight_ed);
        pager_goal_targetWeight_unit_tv2 = (TextView) mRootView.findViewById(R.id.pager_goal_targetWeight_unit_tv2);
        pager_goal_targetWeight_tip_tv = (TextView) mRootView.findViewById(R.id.pager_goal_targetWeight_tip_tv);
        pager_goal_suggtion2_tv = (TextView) mRootView.findViewById(R.id.pager_goal_suggtion2_tv);
        pager_goal_targetWeight_set_tv = (TextView) mRootView.findViewById(R.id.pager_goal_targetWeight_set_tv);

        // 设置点击事件
        pager_goal_currentWeight_tv.setOnClickListener(this);
        pager_goal_suggtion1_tv.setOnClickListener(this);
        pager_goal_targetWeight_ed.setOnClickListener(this);
        pager_goal_targetWeight_unit_tv2.setOnClickListener(this);
        pager_goal_targetWeight_tip_tv.setOnClickListener(this);
        pager_goal_suggtion2_tv.setOnClickListener(this);
        pager_goal_targetWeight_set_tv.setOnClickListener(this);

        this.height = height;
        // The ideal range must be computed before displayTargetWeight, which falls back to its
        // midpoint when no target is stored.
        setIdeaWeightTip(height);
        updateUnitText();

        // 设置目标体重
        targetWeight = UserSpUtil.readFloat("TARGET_WEIGHT");
        currentWeight = UserSpUtil.readFloat("WEIGHT");
        displayTargetWeight();
        setCurrentWeight(false, currentWeight);
    }

    private void displayTargetWeight() {
        if(pager_goal_targetWeight_tip_tv != null){
            ULog.i(TAG,"---A--displayTargetWeight---targetWeight=" + targetWeight);
            // Default target is the midpoint of the ideal range, e.g. 50.0 and 65.0 give 57.5; in
            // pound mode the range is in lb, so the midpoint is converted to kg to keep
            // targetWeight in kilograms.
            if(targetWeight <= 0){
                targetWeight = (float) ((idealWeight_max + idealWeight_min)/2.0);  //理想体重的平均值
                if (!Constants.isKgUnit){
                    targetWeight = ScaleBaseUtils.lb2kg(targetWeight);
                }
            }

            ULog.i(TAG,"---B--displayTargetWeight---targetWeight=" + targetWeight);
            // The kilogram target goes through ScaleBaseUtils.adapterDataFloat and numBaoLiuWei
            // with 1 before it is shown in the edit box.
            String targetWeightStr = ""+NumUtils.numBaoLiuWei(ScaleBaseUtils.adapterDataFloat(targetWeight
            ),1);
            ULog.i(TAG,"---C--displayTargetWeight---targetWeightStr=" + targetWeightStr);
            pager_goal_targetWeight_ed.setText(targetWeightStr);
        }
    }

    /**
     * 切换单位时 改变单位UI
     */
    private void updateUnitText() {
        // With the "iw" locale the unit text goes to unit_tv1, otherwise to unit_tv2, and each
        // branch ends by hiding the other label; the iw branch does nothing while unit_tv1 is
        // null.
        if(TextUtils.equals("iw",AppUtils.getLocalStr())){
            if(pager_goal_targetWeight_unit_tv1 != null){
                ViewUtils.displayView(pager_goal_targetWeight_unit_tv2);
                pager_goal_targetWeight_unit_tv1.setText(Constants.isKgUnit ? unitKg : unitLb);
                ViewUtils.goneView(pager_goal_targetWeight_unit_tv2);
            }

        }else{
            if(pager_goal_targetWeight_unit_tv2 != null){
                ViewUtils.displayView(pager_goal_targetWeight_unit_tv1);
                pager_goal_targetWeight_unit_tv2.setText(Constants.isKgUnit ? unitKg : unitLb);
                ViewUtils.goneView(pager_goal_targetWeight_unit_tv1);
            }
        }
    }

    private void setIdeaWeightTip(int height) {
        if (pager_goal_suggtion1_tv != null) {
            pager_goal_suggtion1_tv.setText(getIdeaWeightTip(height));
        }
    }

    /**
     * Besides returning the tip text, this sets idealWeight_min and idealWeight_max as a side
     * effect. Both bounds are rounded in kg first; in pound mode those rounded values are then
     * converted, so the lb bounds come from the rounded kg ones.
     */
    private String getIdeaWeightTip(int height) {

        float ideaWeightMin = ScaleBaseUtils.getIdeaWeightMin(height);//理想体重的最小值
        float ideaWeightMax = ScaleBaseUtils.getIdeaWeightMax(height);//理想体重的最大值

        //保留一位小数
        float ideaWeightMin_kg = NumUtils.numBaoLiuWei(ideaWeightMin,1);//理想体重的最小值

        float ideaWeightMax_kg=NumUtils.numBaoLiuWei(ideaWeightMax,1);//理想体重的最大值

        String idealWeightTip = ScaleBaseUtils.getStr(R.string.Your_ideal_weight_1_1);

        if (Constants.isKgUnit) {
            idealWeight_min = ideaWeightMin_kg;
            idealWeight_max = ideaWeightMax_kg;
            return ScaleBaseUtils.placeHolder2(idealWeightTip, ScaleBaseUtils.unitDisplay(NumUtils.numBaoLiuWei(ideaWeightMin_kg,1), unitKg),
                    ScaleBaseUtils.unitDisplay(NumUtils.numBaoLiuWei(ideaWeightMax_kg,1), unitKg));

        } else {
            float ideaWeightMin_kg_to_lb =ScaleBaseUtils.kg2lb(ideaWeightMin_kg);
            float ideaWeightMax_kg_to_lb = ScaleBaseUtils.kg2lb(ideaWeightMax_kg);


            idealWeight_min=ideaWeightMin_kg_to_lb;
            idealWeight_max=ideaWeightMax_kg_to_lb;


            return ScaleBaseUtils.placeHolder2(idealWeightTip, ScaleBaseUtils.unitDisplay(NumUtils.numBaoLiuWei(ideaWeightMin_kg_to_lb,1), unitLb),
                    ScaleBaseUtils.unitDisplay(NumUtils.numBaoLiuWei(ideaWeightMax_kg_to_lb,1), unitLb));
        }
    }

    /**
     * Left empty because views are bound in initBaseData instead.
     */
    @Override
    public void initViews() {

    }

    /**
     * 加载数据
     */
    @Override
    public void initData(Object o) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Bound views with no matching case here, such as the edit box or tip text, do nothing
        // when tapped.
        switch (id) {
            // 目标体重设置
            case R.id.pager_goal_targetWeight_set_tv:
                settingTargetWeight();
                break;
            case R.id.pager_goal_targetWeight_set_tv2:
                setCurrentWeight(true, currentWeight);
                break;

        }
    }

    // 设置目标体重
    private void settingTargetWeight() {
        // Reads the edit box, checks it against the active unit's range, then hands it to
        // saveTargetWeight with a flag saying whether it is in kg.
        ULog.i(TAG,"------settingTargetWeight()");
        // 输入框内的目标体重输入
        float inputWeight = NumUtils.string2Float(pager_goal_targetWeight_ed.getText()
                .toString().trim());
        if (Constants.isKgUnit) {
            // 体重范围为10-150kg
            if (inputWeight >= AppDateLitConstants.KG_MIN && inputWeight < AppDateLitConstants.KG_MAX) {
                saveTargetWeight(inputWeight, true);
            } else {
                // The rejection message is formatted with the range bounds.
                ToastUtil.show(String.format(
                        ScaleBaseUtils.getStr(R.string.Please_enter_a_reasonable_weight_1_1),
                        AppDateLitConstants.KG_MIN, AppDateLitConstants.KG_MAX));
            }

        } else {
            // 体重范围为22-331lb
            if (inputWeight >= AppDateLitConstants.LB_MIN && inputWeight < AppDateLitConstants.LB_MAX) {
                saveTargetWeight(inputWeight, false);
            } else {
                ToastUtil.show(String.format(
                        ScaleBaseUtils.getStr(R.string.Please_enter_a_reasonable_weight_1_1),
                        AppDateLitConstants.LB_MIN, AppDateLitConstants.LB_MAX));
            }
        }
    }

    // 保存目标体重
    private void saveTargetWeight(float targetWeight, boolean isKg) {
        // Pounds are converted so storage, the server and targetWeight all hold kilograms.
        final float finalTargetWeight = isKg ? targetWeight : ScaleBaseUtils.lb2kg(targetWeight);

        // When offline, nothing is sent and no stored value or field changes.
        if (!NetUtils.available()) {
            ToastUtil.show(R.string.Network_error);
            return;
        }

        Map<String, Serializable> map = new HashMap<String, Serializable>();
        // Request body: the stored user id and the target in kg.
        map.put("userId", UserSpUtil.readLong("USER_ID"));
        map.put("targetWeight", finalTargetWeight);

        NetUtils.getInstance().setTargetWeight(this, map,
                new HttpResponse<OriginalParametersResponse>() {
                    @Override
                    public void result(boolean sucess, String errorMessage, OriginalParametersResponse response) {
                        // A false success flag means the call itself failed; otherwise resultCode
                        // decides: 0 saves, 110 reports a server exception, and any other code
                        // reports failure.
                        if(sucess){
                            if (response.resultCode == 0){
                                // Storage and the field are updated only after the server accepts
                                // the value, so a failed request leaves the old target in place.
                                UserSpUtil.writeFloat("TARGET_WEIGHT", finalTargetWeight);
                                // The outer instance is named because the method parameter
                                // targetWeight shadows the field.
                                GoalPager.this.targetWeight = finalTargetWeight;
                                // Redraws the lose, gain or maintain text against the new target
                                // using the last known current weight.
                                setCurrentWeight(false, currentWeight);
                                // The activity is cast to MainActivity, so this page assumes it is
                                // hosted there.
                                if (getActivity() != null) {
                                    ((MainActivity) getActivity()).trendPagerUpdateTargetWeight();
                                }
                                ToastUtil.show(R.string.Set_success);
                            }else if(response.resultCode == 110){
                                ToastUtil.show(R.string.An_exception_occurred_on_the_server);
                            }else{
                                ToastUtil.show(R.string.Modify_Failed);
                            }
                        }else{
                            ToastUtil.show(R.string.Network_connection_error);
                        }
                    }
                });


    }

    // 设置当前体重
    public void setCurrentWeight(boolean isKg, float currentWeight) {
        ULog.i(TAG,"1111111111111  currentWeight = " + currentWeight);
        Log.i(TAG,"1111111111111  currentWeight = " + currentWeight);
        this.currentWeight = currentWeight;
        // 首页没有体重，未设置过目标体重，采用默认体重
        if(!isKg && currentWeight <= 0) {
            ViewUtils.goneView(pager_goal_targetWeight_tip_tv);//红色标题：减重
            ViewUtils.goneView(pager_goal_suggtion2_tv);//该目标未达标，您需要减少XX公斤
            return;
        }

        // 重量为负值 直接return
        if (currentWeight < 0) {
            return;
        }else{
            ViewUtils.displayView(pager_goal_targetWeight_tip_tv);
            ViewUtils.displayView(pager_goal_suggtion2_tv);
        }

        // 改变当前单位
        String unit = Constants.isKgUnit ? unitKg : unitLb;

        if (pager_goal_currentWeight_tv != null) {
            // The pound label is built with unitDisplay2 and the kilogram label with unitDisplay.
            String weightStr_xiaoshu = ScaleBaseUtils.adapterDataFloat_oushu(currentWeight)+"";
            String weightStr = TextUtils.equals(unit,unitLb)?ScaleBaseUtils.unitDisplay2(weightStr_xiaoshu, unit):ScaleBaseUtils.unitDisplay(weightStr_xiaoshu, unit);
            pager_goal_currentWeight_tv.setText(weightStr);
        }

        // Both values are rounded to one decimal before comparing, so weights that round to the
        // same figure count as equal. For example, if the adapted current weight is 72.3 and the
        // target 70.0, the Lose branch runs with weightAbs of about 2.3 in the current unit.
        float mCurrentWeight_zhengshu = NumUtils.numBaoLiuWei(ScaleBaseUtils.adapterDataFloat(currentWeight),1);
        float mTargetWeight_zhengshu = NumUtils.numBaoLiuWei(ScaleBaseUtils.adapterDataFloat(targetWeight),1);

        float weightAbs = Math.abs(mCurrentWeight_zhengshu - mTargetWeight_zhengshu);
        // 维持体重
        if (mCurrentWeight_zhengshu == mTargetWeight_zhengshu) {
            pager_goal_targetWeight_tip_tv.setText(R.string.str_Maintain);
            pager_goal_suggtion2_tv.setText(R.string.Youre_doing_great_keep_it_up);
            // 减少
        } else if (mCurrentWeight_zhengshu > mTargetWeight_zhengshu) {
            pager_goal_targetWeight_tip_tv.setText(R.string.str_Lose);
            pager_goal_suggtion2_tv.setText(String.format(
                    ScaleBaseUtils.getStr(R.string.Lose_1_to_achieve_this_goal), weightAbs, unit));
            //增加
        } else {
            pager_goal_targetWeight_tip_tv.setText(R.string.str_Gain);
            pager_goal_suggtion2_tv.setText(String.format(
                    ScaleBaseUtils.getStr(R.string.Gain_1_1f_to_achieve_this_goal), weightAbs, unit));
        }

    }

    // 当 目标设置页 单位切换时 side切换
    @Override
    public void switchUnitUpdate() {
        // Rebinds views, re-reads the stored weights and recomputes the ideal range and all text
        // in the new unit.
        initBaseData(height);
    }

}
