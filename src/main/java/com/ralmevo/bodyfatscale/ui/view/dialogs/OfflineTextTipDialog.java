/*
 * Shows a two-button tip dialog with a main message and an optional second line; the buttons are
 * labelled from the DISCARD and SAVE strings. onCreate inflates and attaches the layout, then
 * finds the views, wires the clicks and fills the texts, in that order. A one-shot layout listener
 * sets the window width to 82% of the smaller screen side. Taps are forwarded to an
 * ICancelOkBtListener that receives the dialog, and the dialog does not dismiss itself.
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

public class OfflineTextTipDialog extends Dialog implements View.OnClickListener{
    private String tip;
    private Context mContext;
    private TextView content, content2;
    private Button native_bt;
    private Button positive_bt;

    /**
     * Dialog.findViewById searches the content view, so setContentView must have run first.
     */
    private void findViews(){
        content = findViewById(R.id.texttipdialog_content);
        content2 = findViewById(R.id.texttipdialog_content2);
        native_bt = findViewById(R.id.texttipdialog_nativebt);
        positive_bt = findViewById(R.id.texttipdialog_positionbt);
    }
    private void setListeners(){
        native_bt.setOnClickListener(this);
        positive_bt.setOnClickListener(this);
    }

    public OfflineTextTipDialog(Context context, String tip){
        super(context, R.style.dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(false);
        this.mContext = context;
        this.tip = tip;
    }

    /**
     * Takes effect only after onCreate. Before that native_bt is null and the call is dropped.
     */
    public void setNativebtVisibility(int visibility){
        if (this.native_bt != null) {
            this.native_bt.setVisibility(visibility);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view = View.inflate(mContext, R.layout.offlinetexttipdialog_ly, null);

        ViewTreeObserver vto2 = view.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = view.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
                Window dialogWindow = getWindow();
                if (dialogWindow != null) {
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
                    int width = d.widthPixels;
                    int height = d.heightPixels;
                    int min = Math.min(width, height);
                    // Using the smaller side keeps the width the same in portrait and landscape.
                    // On a 1080x2340 screen min is 1080, and 0.82*1080 = 885.6 is cast to 885 px.
                    lp.width = (int) (0.82 * min); // 宽度
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
                    dialogWindow.setAttributes(lp);
                }
            }
        });
        setContentView(view);

        // findViews needs the content to be set, and setListeners and initDatas both need the
        // buttons it finds.
        findViews();
        setListeners();
        initDatas();
    }

    private void initDatas() {
        if (this.content != null) {
            this.content.setText(tip);
        }

        // The buttons are used without null checks, so the layout must contain both IDs.
        this.native_bt.setText(R.string.DISCARD);
        this.positive_bt.setText(R.string.SAVE);
    }

    /**
     * Ignored before onCreate, because content2 is still null then.
     */
    public void setTip2(String tip) {
        if (this.content2 != null) {
            this.content2.setText(tip);
        }
    }

    public void setTip2Str(String strTip){
        this.setTip2(strTip);
    }

    public void setListener( ICancelOkBtListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view ID. With no listener set, a tap does nothing and the
        // dialog stays open.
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
     * The callbacks receive the dialog so the handler can dismiss it, since onClick never does.
     */
    public interface ICancelOkBtListener {
        void ok(Dialog dialog);
        void cancel(Dialog dialog);
    }
}
