/*
 * Password-entry page of the find-password flow. initViews binds the new-password field and the
 * confirmation field from findpsw_psw, and initData does nothing. The owning activity reads both
 * values and shakes whichever field it rejects.
 */
package com.ralmevo.bodyfatscale.ui.pager.findpsw;

import android.app.Activity;
import android.widget.EditText;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.util.ViewUtils;

public class FindPswPage_Psw extends BasePagerFindPsw {

    @Override
    protected int loadLayoutById() {
        return R.layout.findpsw_psw;
    }



    public FindPswPage_Psw(Activity activity){
        super(activity);
    }

    @Override
    public void initViews() {
        /**
         * 设置密码模块
         */
        et_pwd_findpsw_psw = mRootView.findViewById(R.id.et_pwd_findpsw_psw);
        et_pwd2_findpsw_psw = mRootView.findViewById(R.id.et_pwd2_findpsw_psw);
    }

    @Override
    public void initData(Object data) {

    }

    /**
     * These fields have no initializers, so the assignments made in initViews during the super
     * constructor survive.
     */
    EditText et_pwd_findpsw_psw;
    EditText et_pwd2_findpsw_psw;
    /**
     * Both getters trim surrounding whitespace, so "  abc " is returned as "abc".
     */
    public String getPsw1(){
        return et_pwd_findpsw_psw.getText().toString().trim();
    }
    public String getPsw2(){
        return et_pwd2_findpsw_psw.getText().toString().trim();
    }
    public void shake_psw2View(){
        ViewUtils.shakeView(et_pwd2_findpsw_psw);
    }
    public void shake_psw1View(){
        ViewUtils.shakeView(et_pwd_findpsw_psw);
    }

}
