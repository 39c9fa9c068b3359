/*
 * Provides a modal progress dialog with a spinner and a tip line, sized to its content. The
 * constructor sets the style and turns off outside-touch cancelling. onCreate inflates the layout,
 * and after the first layout pass it sets the window to wrap content in both directions.
 */
package com.ralmevo.bodyfatscale.ui.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;

public class LoadingDialog extends Dialog {

    private TextView mTip;
    private ProgressBar mPb;
    private Context mContext;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
        // This has to happen before setContentView in onCreate, because window features cannot be
        // requested once the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(false);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view = View.inflate(mContext, R.layout.loadingdialog_ly, null);

        mPb = view.findViewById(R.id.laoding_pb);
        mTip = view.findViewById(R.id.laoding_tv);

        // Waiting for the first global layout applies the window attributes after the view is
        // attached. The listener removes itself, so the resize runs only once.
        ViewTreeObserver vto2 = view.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = view.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
                Window dialogWindow = LoadingDialog.this.getWindow();
                if (dialogWindow != null) {
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
                    int width = d.widthPixels;
                    int height = d.heightPixels;
                    int min = Math.min(width, height);
                    lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
                    dialogWindow.setAttributes(lp);
                }
            }
        });

        setContentView(view);
    }

    /**
     * mTip is assigned in onCreate, so call this only after the dialog has been shown. An earlier
     * call throws NullPointerException.
     */
    public void setTip(String tip) {
        mTip.setText(tip);
    }
}
