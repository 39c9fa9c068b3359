/*
 * Shows a yes/no choice and passes the answer to the hosting activity as an isAthlete flag: the
 * yes button sends true and the no button sends false.
 */
package com.ralmevo.bodyfatscale.ui.pager.register;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.ui.activity.AddUserInfoActivity;
import com.ralmevo.bodyfatscale.ui.activity.GuestSelectWriteInfoActivity;

public class RolePager extends BasePager {

    private Button role_no_bt_tv;
    private Button role_yes_bt_tv;

    public RolePager(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        role_no_bt_tv = (Button) mRootView.findViewById(R.id.role_no_bt_tv);
        role_yes_bt_tv = (Button) mRootView.findViewById(R.id.role_yes_bt_tv);
        role_no_bt_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done(false);
            }
        });
        role_yes_bt_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done(true);
            }
        });
    }

    /**
     * Only GuestSelectWriteInfoActivity and AddUserInfoActivity receive the answer. In any other
     * host, or when getActivity returns null, the instanceof checks fail and the tap does nothing.
     */
    private void done(boolean isAthlete) {
        Activity activity = getActivity();
        if (activity instanceof GuestSelectWriteInfoActivity) {
            ((GuestSelectWriteInfoActivity) getActivity()).done(isAthlete);
        } else if (activity instanceof AddUserInfoActivity) {
            ((AddUserInfoActivity) getActivity()).done(isAthlete);
        }
    }

    @Override
    protected int loadLayoutById() {
        return R.layout.pager_role;
    }
}
