/*
 * Shows one measurement record, passed in as a Serializable extra under ITEMDATD, and finishes at
 * once if the extra is missing. setDatas formats each value into its TextView. Mass values go
 * through the unit-conversion helpers and get the kg or lb label chosen by the shared
 * Constants.isKgUnit flag. Most other values are rounded to one decimal and shown with a percent
 * sign or no unit. Zero or negative values show "--" instead of a number.
 */
package com.ralmevo.bodyfatscale.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.common.Constants;
import com.ralmevo.bodyfatscale.moudules.https.response.HostoryListData;
import com.ralmevo.bodyfatscale.util.NumUtils;
import com.ralmevo.bodyfatscale.util.ScaleBaseUtils;
import com.ralmevo.bodyfatscale.util.StringUtils;

/**
 * 测量记录详情
 */
public class HistoryItemDetailActivity extends BaseActivity {

    private static final String TAG = "HistoryListActivity";

    public static final String ITEMDATD = "d";

    ImageView back_iv;

    TextView hostory_weight_tv,//体重
            hostory_d_time_tv, //时间
            hostory_bodyfatpercentage_tv,//体脂率
            hostory_bmi_tv,//BMI
            hostory_bmr_tv,//代谢
            hostory_musclemass_tv,//肌肉
            hostory_bonemincontent_tv,//骨量
            hostory_protein_tv,//蛋白质
            hostory_bodywaterpercentage_tv,//水分率
            hostory_skeletal_tv,//骨骼肌
            hostory_vfl_tv,//内脏脂肪
            hostory_hr_tv;//心率


    //单位 kg
    private String unitKg = StringUtils.getResStr(R.string.kg);
    /**
     * Both labels are read from resources when the activity object is created; numFatmat compares
     * its unit against unitLb to pick the lb display path.
     */
    private String unitLb = StringUtils.getResStr(R.string.lb);

    @Override
    protected int loadLayoutById() {
        return R.layout.hostoryitemdetail_ly;
    }

    @Override
    protected void initViews() {
        back_iv = (ImageView) findViewById(R.id.modify_back_bt);
        hostory_weight_tv = (TextView) findViewById(R.id.hostory_weight_tv);
        hostory_d_time_tv = (TextView) findViewById(R.id.hostory_d_time_tv);
        hostory_bodyfatpercentage_tv = (TextView) findViewById(R.id.hostory_bodyfatpercentage_tv);
        hostory_bmi_tv = (TextView) findViewById(R.id.hostory_bmi_tv);
        hostory_bmr_tv = (TextView) findViewById(R.id.hostory_bmr_tv);
        hostory_musclemass_tv = (TextView) findViewById(R.id.hostory_musclemass_tv);
        hostory_bonemincontent_tv = (TextView) findViewById(R.id.hostory_bonemincontent_tv);
        hostory_protein_tv = (TextView) findViewById(R.id.hostory_protein_tv);
        hostory_bodywaterpercentage_tv = (TextView) findViewById(R.id.hostory_bodywaterpercentage_tv);
        hostory_skeletal_tv = (TextView) findViewById(R.id.hostory_skeletal_tv);
        hostory_vfl_tv = (TextView) findViewById(R.id.hostory_vfl_tv);
        hostory_hr_tv = (TextView) findViewById(R.id.hostory_hr_tv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Set by initData from the intent; it stays null only on the branch that finishes.
     */
    HostoryListData.ResultDataBean.DataBean itemData;

    @Override
    protected void initData() {
        //获取数据
        itemData = (HostoryListData.ResultDataBean.DataBean) getIntent().getSerializableExtra(ITEMDATD);
        if (itemData == null) {
            // finish does not return from initData; the else branch is what keeps setDatas from
            // running on a null record.
            finish();
        } else {
            setDatas(itemData);
        }
    }

    private void setDatas(HostoryListData.ResultDataBean.DataBean datas) {
        String timestr = datas.getTestDate();
        hostory_d_time_tv.setText(ScaleBaseUtils.timeFatmat(timestr, 3));

        //体重
        float weightNum = ScaleBaseUtils.adapterDataFloat_oushu((float) datas.getWeight());
        hostory_weight_tv.setText(numFatmat(weightNum, Constants.isKgUnit ? unitKg : unitLb));

        //体脂率
        float adiposeRate = NumUtils.numBaoLiuWei((float)datas.getAdiposeRate(),1);
        hostory_bodyfatpercentage_tv.setText(numFatmat2(adiposeRate, "%"));

        //BMI
        float bmi = NumUtils.numBaoLiuWei((float) datas.getBmi(), 1);
        hostory_bmi_tv.setText(numFatmat(bmi, ""));

        //基础代谢
        int bmr = datas.getBmr();
        // BMR skips the numFatmat helpers, so a zero BMR is passed to the span helper instead of
        // being shown as "--".
        StringUtils.setTextUseSpannable(hostory_bmr_tv, bmr, StringUtils.getResStr(R.string.kcal_d), 28);

        //内脏脂肪
        float visceralFat = NumUtils.numBaoLiuWei((float) datas.getVisceralFat(), 1);
        // Visceral fat, like BMI above, is shown with no unit.
        hostory_vfl_tv.setText(numFatmat(visceralFat, ""));

        //肌肉量
        float muscleMass = NumUtils.numBaoLiuWei(ScaleBaseUtils.adapterDataFloat((float) datas.getMuscleQuantity()), 1);
        hostory_musclemass_tv.setText(numFatmat(muscleMass, Constants.isKgUnit ? unitKg : unitLb));

        //骨量
        float boneMass = NumUtils.numBaoLiuWei(ScaleBaseUtils.adapterDataFloat((float) datas.getBoneMass()), 1);
        hostory_bonemincontent_tv.setText(numFatmat(boneMass, Constants.isKgUnit ? unitKg : unitLb));

        //蛋白质
        float protein = NumUtils.numBaoLiuWei((float) datas.getProtein(), 1);
        hostory_protein_tv.setText(numFatmat2(protein, "%"));

        //水分率
        float moistureRate = NumUtils.numBaoLiuWei((float) datas.getMoisture(), 1);
        hostory_bodywaterpercentage_tv.setText(numFatmat2(moistureRate, "%"));

        //骨骼肌
        float boneMuscle = NumUtils.numBaoLiuWei(ScaleBaseUtils.adapterDataFloat((float) datas.getBoneMineralContent()), 1);
        hostory_skeletal_tv.setText(numFatmat(boneMuscle, Constants.isKgUnit ? unitKg : unitLb));

        //心率
        hostory_hr_tv.setText(numFatmat2(datas.getHeartRate(), ""));
    }

    /**
     * 格式数字
     */
    private String numFatmat(float value, String unit) {
        // Zero or negative, including a missing value read as 0, shows "--". With the lb label the
        // value goes to unitDisplay2; any other unit is appended directly, so 23.4 with "" gives
        // "23.4" and 60.5 with the kg label gives "60.5" followed by that label.
        if (value <= 0) {
            return "--";
        } else if (TextUtils.equals(unit, unitLb)) {
            return ScaleBaseUtils.unitDisplay2(value + "", unitLb);
        } else {
            return value + unit;
        }
    }

    /**
     * 格式数字
     */
    private String numFatmat2(float value, String unit) {
        // Unlike numFatmat, every unit here, including "%" and "", goes through unitDisplay2.
        if (value <= 0) {
            return "--";
        } else {
            return ScaleBaseUtils.unitDisplay2(value + "", unit);
        }
    }

    /**
     * 格式数字
     */
    private String numFatmat2(int value, String unit) {
        // Int overload for whole-number values; the zero check and formatting match the float
        // version.
        if (value <= 0) {
            return "--";
        } else {
            return ScaleBaseUtils.unitDisplay2(value + "", unit);
        }
    }


}
