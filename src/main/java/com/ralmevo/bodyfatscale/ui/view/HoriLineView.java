/*
 * Draws a horizontal dashed line at a height given as a fraction of the view, with a short label
 * near the right edge, but only when display is on and the label is not empty. The setters only
 * store values and show() asks for a redraw, so callers set display, percentage and text and then
 * call show. Sizes are taken in onSizeChanged, where the line's range is 90% of the height. Label
 * widths come from widths measured once in init for strings of set lengths.
 */
package com.ralmevo.bodyfatscale.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralmevo.bodyfatscale.util.DipUtil;
import com.ralmevo.btlibrary.util.ULog;

/**
 * 横向虚线及文字标记
 */
public class HoriLineView extends View {
    public static final String TAG = "HoriLineView";
    Paint mPaint;
    Paint mPaint2;

    /**
     * 是否显示
     */
    private boolean display;

    /**
     * bar百分比
     */
    private float percentage;

    /**
     * 文字
     */
    private String displayText;

    /**
     * Pixel widths of runs of one repeated character measured with mPaint, looked up by string
     * length in getTextWidth(String).
     */
    int textWidth1;
    int textWidth2;
    int textWidth3;
    int textWidth4;
    int textWidth5;
    int textWidth7;
    int textWidth10;

    Path mDashPath;
    int mWidth;
    int mHeight;

    int lineHeight;

    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public HoriLineView(Context context) {
        this(context, null);
    }

    public HoriLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#fec724"));
        // Stroke width of 1 dp, with dashes and gaps of equal length and a phase of 1.
        mPaint.setStrokeWidth(dp2px(getContext(), 1));
        mPaint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 1));
        mPaint.setTextSize(DipUtil.sp2px(getContext(), 6));


        mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint2.setStyle(Paint.Style.STROKE);
        mPaint2.setColor(Color.parseColor("#fdc824"));
        mPaint2.setTextSize(DipUtil.sp2px(getContext(), 6));

        mDashPath = new Path();

        // Measured with mPaint, whose text size equals that of mPaint2, so the widths hold for the
        // label drawn with mPaint2.
        textWidth1 = getTextWidth(mPaint, "X");
        textWidth2 = getTextWidth(mPaint, "XX");
        textWidth3 = getTextWidth(mPaint, "XXX");
        textWidth4 = getTextWidth(mPaint, "XXXX");
        textWidth5 = getTextWidth(mPaint, "XXXXX");
        textWidth7 = getTextWidth(mPaint, "XXXXXXX");
        textWidth10 = getTextWidth(mPaint, "XXXXXXXXXX");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The 100 px default is used only when the parent gives no size.
        int sizeWidth = getMySize(100, widthMeasureSpec);
        int sizeHeight = getMySize(100, heightMeasureSpec);
        setMeasuredDimension(sizeWidth, sizeHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // The line's y runs from 0 to lineHeight, so the bottom tenth of the view is never reached
        // by the line.
        lineHeight = (int) (mHeight * 0.9);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTargetValue(canvas);
    }

    public void show() {
        invalidate(); // 刷新
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    private void drawTargetValue(Canvas canvas) {
        if (display && !TextUtils.isEmpty(displayText)) {

            // Percentage 0 puts the line at lineHeight and 1 at the top: with height 200,
            // lineHeight is 180, and percentage 0.25 gives topY 135.
            int topY = (int) (lineHeight * (1 - percentage));

            mDashPath.reset();
            mDashPath.moveTo(0, topY);
            mDashPath.lineTo(mWidth, topY);
            canvas.drawPath(mDashPath, mPaint);
            // Below one half the label sits above the line, otherwise below it, offset by
            // textWidth2 pixels, the two-character width used here as a vertical gap.
            int textY = percentage < 0.5 ? topY - textWidth2 : topY + textWidth2;

            ULog.i(TAG, "----displayText : " + displayText);
            // The label starts at mWidth minus twice its width: a three-character label with
            // textWidth3 of 20 in a view 300 wide starts at x 260.
            canvas.drawText(displayText, mWidth - getTextWidth(displayText) * 2, textY, mPaint2);
        }
    }

    private int getTextWidth(String s) {
        if (TextUtils.isEmpty(s)) return 0;
        int length = s.length();
        switch (length) {
            case 1:
                return textWidth1;

            case 2:
                return textWidth2;

            case 3:
                return textWidth3;

            case 4:
                return textWidth4;

            case 5:
                return textWidth5;

            case 7:
                return textWidth7;

            case 10:
                return textWidth10;
            default:
                // Lengths with no stored width use the length times the one-character width, so a
                // six-character string gives 6 * textWidth1.
                return textWidth1 * s.length();
        }
    }

    private int getMySize(int defaultSize, int measureSpec) {
        int mySize = defaultSize;

        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        // AT_MOST takes the whole offered size, just as EXACTLY does.
        switch (mode) {
            case MeasureSpec.UNSPECIFIED: {//如果没有指定大小，就设置为默认大小
                mySize = defaultSize;
                break;
            }
            case MeasureSpec.AT_MOST: {//如果测量模式是最大取值为size
                mySize = size;
                break;
            }
            case MeasureSpec.EXACTLY: {//如果是固定的大小，就设置为size
                mySize = size;
                break;
            }
        }
        return mySize;
    }

    public int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                // Each character width is rounded up before adding, so the total can be larger
                // than the unrounded sum.
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

}
