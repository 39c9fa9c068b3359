/*
 * Shows a general tip dialog with a single message and two buttons, no title, and no outside-touch
 * cancelling. onCreate inflates texttipdialog_ly and sets it as content, then finds views, wires
 * clicks and shows the tip. A global layout listener that runs once sets the window width to 82%
 * of the shorter screen side and wraps the height. The negative and positive buttons call cancel
 * and ok on an optional ICancelOkBtListener.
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
import android.widget.Button;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;

public class TextTipDialog extends Dialog implements View.OnClickListener{
    private String tip;
    private Context mContext;
    private TextView content;
    private Button native_bt;
    private Button positive_bt;

    private void findViews(){
        // Lookups go through the dialog's content view, so setContentView must come first.
        content = findViewById(R.id.texttipdialog_content);
        native_bt = findViewById(R.id.texttipdialog_nativebt);
        positive_bt = findViewById(R.id.texttipdialog_positionbt);
    }
    private void setListeners(){
        native_bt.setOnClickListener(this);
        positive_bt.setOnClickListener(this);
    }

    public TextTipDialog(Context context, String tip){
        super(context, R.style.dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(false);
        this.mContext = context;
        this.tip = tip;
    }

    /**
     * Visibility can be changed only after onCreate. Before that the null check drops the call.
     */
    public void setNativebtVisibility(int visibility){
        if (this.native_bt != null) {
            this.native_bt.setVisibility(visibility);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view = View.inflate(mContext, R.layout.texttipdialog_ly, null);

        ViewTreeObserver vto2 = view.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = view.getViewTreeObserver();
                // The listener removes itself on the first callback, so later layout passes do not
                // reset the window size.
                obs.removeGlobalOnLayoutListener(this);
                Window dialogWindow = getWindow();
                if (dialogWindow != null) {
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
                    int width = d.widthPixels;
                    int height = d.heightPixels;
                    int min = Math.min(width, height);
                    // For 800x1280 the width is 0.82*800 = 656 px, and the height follows the
                    // content.
                    lp.width = (int) (0.82 * min); // 宽度
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
                    dialogWindow.setAttributes(lp);
                }
            }
        });
        setContentView(view);

        // initDatas and setListeners dereference the views, so findViews has to run before them.
        findViews();
        setListeners();
        initDatas();
    }

    private void initDatas() {
        this.content.setText(tip);
    }

    /**
     * The content view exists only after onCreate, and calling this before show throws
     * NullPointerException.
     */
    public void setTip(String tip) {
        this.content.setText(tip);
    }

    public void setListener( ICancelOkBtListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's ID picks the callback. If no listener is set, taps are ignored and
        // the dialog stays open.
        if (v.getId() == R.id.texttipdialog_nativebt) {
            if (this.listener != null) {
                listener.cancel(this);
            }
        }else if (v.getId() == R.id.texttipdialog_positionbt) {
            if (this.listener != null) {
                listener.ok(this);
            }
        }
    }

    private ICancelOkBtListener listener;
    /**
     * Each callback gets the dialog so the handler can dismiss it.
     */
    public interface ICancelOkBtListener{
        void ok(Dialog dialog);
        void cancel(Dialog dialog);
    }
}
