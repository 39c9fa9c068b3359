/*
 * Info page of the main view pager that shows four explanatory images for water, visceral fat,
 * protein and BMI. Its initViews runs from the base constructor after the layout is inflated,
 * binds the four image views and chooses a drawable set based on the language code from
 * AppUtils.getLocalStr. When no branch matches, the images stay as the layout defines them. It
 * loads no data and has no unit-dependent content, so initData and switchUnitUpdate do nothing.
 */
package com.ralmevo.bodyfatscale.ui.pager.main;

import android.app.Activity;
import android.widget.ImageView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.util.AppUtils;
import com.ralmevo.btlibrary.util.ULog;

public class InfoPager extends BasePagerMain{

    ImageView infopic_water;
    ImageView infopic_vfl;
    ImageView infopic_protein;
    ImageView infopic_bmi;
    public InfoPager(Activity activity) {
        super(activity);
    }


    @Override
    public void initViews() {
        // mRootView is already inflated at this point because the base constructor inflates before
        // calling initViews.
        infopic_water = (ImageView) mRootView.findViewById(R.id.infopic_water);
        infopic_vfl = (ImageView) mRootView.findViewById(R.id.infopic_vfl);
        infopic_protein = (ImageView) mRootView.findViewById(R.id.infopic_protein);
        infopic_bmi = (ImageView) mRootView.findViewById(R.id.infopic_bmi);

        // Each branch swaps all four images to the set drawn for that language; the Russian branch
        // uses the _els drawables.
        String localStr = AppUtils.getLocalStr();
        ULog.i(TAG,"---当前语言--"+localStr);
        if(localStr =="zh"){//如果语言类型是zh
            ULog.i(TAG,"用的是zh图");
            infopic_water.setImageResource(R.drawable.infopic_water_zh);
            infopic_vfl.setImageResource(R.drawable.infopic_vfl_zh);
            infopic_protein.setImageResource(R.drawable.infopic_protein_zh);
            infopic_bmi.setImageResource(R.drawable.infopic_bmi_zh);
        }else if(localStr =="en"){//如果语言类型是en
            ULog.i(TAG,"用的是en图");
            infopic_water.setImageResource(R.drawable.infopic_water);
            infopic_vfl.setImageResource(R.drawable.infopic_vfl2);
            infopic_protein.setImageResource(R.drawable.infopic_protein);
            infopic_bmi.setImageResource(R.drawable.infopic_bmi);
        }else if(localStr =="iw"){//如果语言类型是iw
            ULog.i(TAG,"用的是iw图");
            infopic_water.setImageResource(R.drawable.infopic_water_iw);
            infopic_vfl.setImageResource(R.drawable.infopic_vfl_iw);
            infopic_protein.setImageResource(R.drawable.infopic_protein_iw);
            infopic_bmi.setImageResource(R.drawable.infopic_bmi_iw);
        }else if(localStr =="ru"){//如果语言类型是ru(俄罗斯)
            ULog.i(TAG,"用的是ru图");
            infopic_water.setImageResource(R.drawable.infopic_water_els);
            infopic_vfl.setImageResource(R.drawable.infopic_vfl_els);
            infopic_protein.setImageResource(R.drawable.infopic_protein_els);
            infopic_bmi.setImageResource(R.drawable.infopic_bmi_els2);
        }else if("ja".equals(localStr)){
            //如果语言类型是ja
            ULog.i(TAG,"用的是ja图");
            infopic_water.setImageResource(R.drawable.infopic_water_ja);
            infopic_vfl.setImageResource(R.drawable.infopic_vfl_ja);
            infopic_protein.setImageResource(R.drawable.infopic_protein_ja);
            infopic_bmi.setImageResource(R.drawable.infopic_bmi_ja);
        }

    }

    @Override
    public void initData(Object o) {

    }

    @Override
    public void switchUnitUpdate() {

    }

    @Override
    protected int loadLayoutById() {
        // Read by the base constructor to inflate mRootView.
        return R.layout.pager_info;
    }
}
