package com.ralmevo.bodyfatscale.ui.view.dialogs;

import android.content.Context;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.util.StringUtils;

/**
 * Asks before a weight 2 kg or more off the stored one is shown and uploaded: ok keeps it, cancel
 * drops it. The buttons and listener are those of TextTipDialog.
 */
public class WeighTipDialog extends TextTipDialog {

    public WeighTipDialog(Context context) {
        super(context, StringUtils.getResStr(R.string.weigh_tip));
    }
}
