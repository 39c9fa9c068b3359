/*
 * Shows a privacy notice whose message PrivacyPolicyUtils turns into tappable spans, with negative
 * and positive buttons reported to an ICancelOkBtListener. onCreate inflates and attaches the
 * layout, then finds views, wires clicks and builds the spanned text. A one-shot layout listener
 * sets the width to 82% of the smaller screen side. Back presses are consumed and outside touches
 * are ignored, so neither of them closes the dialog.
 */
package com.ralmevo.bodyfatscale.ui.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.util.PrivacyPolicyUtils;

public class PrivacyServicesDialog extends Dialog implements View.OnClickListener{
    private String tip;
    private Context mContext;
    private TextView content;
    private Button native_bt;
    private Button positive_bt;

    private void findViews(){
        // This needs the content set by setContentView, because Dialog.findViewById searches it.
        content = findViewById(R.id.texttipdialog_content);
        native_bt = findViewById(R.id.texttipdialog_nativebt);
        positive_bt = findViewById(R.id.texttipdialog_positionbt);
    }
    private void setListeners(){
        native_bt.setOnClickListener(this);
        positive_bt.setOnClickListener(this);
    }

    public PrivacyServicesDialog(Context context, String tip){
        super(context, R.style.dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(false);
        this.mContext = context;
        this.tip = tip;
    }

    /**
     * Has no effect before onCreate, because native_bt is still null.
     */
    public void setNativebtVisibility(int visibility){
        if (this.native_bt != null) {
            this.native_bt.setVisibility(visibility);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view = View.inflate(mContext, R.layout.privacy_services_dialog_ly, null);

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
                    // For 1440x3200 the width is 0.82*1440 = 1180.8, which is truncated to 1180
                    // px.
                    lp.width = (int) (0.82 * min); // 宽度
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
                    dialogWindow.setAttributes(lp);
                }
            }
        });
        setContentView(view);

        // Each step depends on the one before it. The content must be set before views are found,
        // and views must be found before they are used.
        findViews();
        setListeners();
        initDatas();
    }

    private void initDatas() {
        // The spannable is built from tip by PrivacyPolicyUtils.getPrivacyPolicyClickableSpan2.
        SpannableString spannableString = PrivacyPolicyUtils.getPrivacyPolicyClickableSpan2(mContext, tip);

        // Without LinkMovementMethod, ClickableSpans in a TextView do not receive taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(spannableString);//替换成显示效果
    }

    /**
     * A plain string replaces the spanned text, so the links built in initDatas are lost. content
     * is null before onCreate.
     */
    public void setTip(String tip) {

        this.content.setText(tip);

    }

    public void setListener( ICancelOkBtListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps only call the listener, and nothing here dismisses the dialog.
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
    public interface ICancelOkBtListener{
        void ok(Dialog dialog);
        void cancel(Dialog dialog);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key's ACTION_DOWN keeps the base Dialog from tracking it, so the
        // release does not cancel the dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;//不再将该事件传递到对话框的其它组件
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
