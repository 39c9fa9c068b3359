/*
 * Draws a vertical bar centred across the width: a background line from the top down to 90% of the
 * height, a coloured line rising from that base by a fraction of its length, and a title centred
 * near the bottom. setValues sets fraction, title and animation factor together and redraws, while
 * setAnimationPercentage changes only the factor, so raising it step by step from 0 to 1 grows the
 * line. Sizes come from onSizeChanged. onDraw paints background, bar and title in that order with
 * one shared Paint whose colour each step sets again.
 */
package com.ralmevo.bodyfatscale.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * LineChart View
 */
public class LineView extends View {
    /**
     * Float.MIN_VALUE is the smallest positive float, not the most negative one.
     */
    public static final float WUXIAO_VALUE = Float.MIN_VALUE;
    Paint mPaint;
    public float lineValuePercentage;
    /**
     * Multiplies the value fraction in drawSolidLine; at 1 the full value is shown.
     */
    public float animationPercentage = 1;
    int lineWeight;
    int textSize;
    int halfWidth;
    public String title = "";
    int color1;//背景线颜色
    int color2;//实线颜色
    int color3;//title颜色

    int textWidth1;
    int textWidth2;
    int textWidth3;
    int textWidth4;
    int textWidth5;
    int textWidth7;
    int textWidth10;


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

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        lineWeight = dp2px(getContext(), 2);
        mPaint.setStrokeWidth(lineWeight);

        textSize = sp2px(getContext(), 6);
        mPaint.setTextSize(textSize);

        textWidth1 = getTextWidth(mPaint, "X");
        textWidth2 = getTextWidth(mPaint, "XX");
        textWidth3 = getTextWidth(mPaint, "XXX");
        textWidth4 = getTextWidth(mPaint, "XXXX");
        textWidth5 = getTextWidth(mPaint, "XXXXX");
        // The seven- and ten-character widths are measured on sample strings of those lengths, not
        // on repeated characters.
        textWidth7 = getTextWidth(mPaint, "2018-24");
        textWidth10 = getTextWidth(mPaint, "2018-06-15");

        color1 = Color.parseColor("#232e40");
        color2 = Color.parseColor("#0158db");
        color3 = Color.parseColor("#ffffff");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int sizeWidth = getMySize(100, widthMeasureSpec);
        int sizeHeight = getMySize(100, heightMeasureSpec);
        setMeasuredDimension(sizeWidth, sizeHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = getMeasuredWidth();
        halfWidth = mWidth / 2;
        mHeight = getMeasuredHeight();
        // The bars run from y 0 to lineHeight, and the title is drawn in the bottom tenth below
        // them.
        lineHeight = (int) (mHeight * 0.9);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHachures(canvas);//背景线
        drawSolidLine(canvas);
        drawTitles(canvas);

    }


    private void drawTitles(Canvas canvas) {
        // A null or empty title draws nothing.
        if (TextUtils.isEmpty(title)) return;
        mPaint.setColor(color3);
        float wellSize = getWellSize(title); //文字宽度
        // Centring: x = halfWidth - width / 2, so a 40 px title in a 100 px view starts at 30.
        float x = halfWidth - wellSize / 2;
        // The baseline sits half a text size above the bottom edge, using the size that
        // getWellSize has just set on mPaint.
        canvas.drawText(title, x, (float) (mHeight - mPaint.getTextSize() / 2.0), mPaint);
    }


    private float getWellSize(String string) {
        // Tries 6 sp, then shrinks by 0.01 sp per step down to 5.41 sp until the text is narrower
        // than the view. If none fits, the width at 5.41 sp is returned and the paint keeps that
        // size.
        int wellSize = 6;
        float tempTextSize = sp2px(getContext(), wellSize);
        mPaint.setTextSize(tempTextSize);
        int textWidth = getTextWidth(mPaint, string);
        if (textWidth < mWidth) return textWidth;

        for (int i = 0; i < 60; i++) {
            float v = 0.01f * i;
            tempTextSize = sp2px(getContext(), 6 - v);
            mPaint.setTextSize(tempTextSize);
            textWidth = getTextWidth(mPaint, string);
            if (textWidth < mWidth) return textWidth;
        }
        return textWidth;
    }


    public void setValues(float lineValuePercentage, String title, float animation) {
        // Negative fractions become 0. Values above 1 are kept: 1.5 with lineHeight 90 and
        // animation 1 gives endY of -45, above the top edge.
        this.lineValuePercentage = lineValuePercentage < 0 ? 0 : lineValuePercentage;
        this.title = title;
        this.animationPercentage = animation;
        invalidate(); // 刷新
    }

    //设置动画
    public void setAnimationPercentage(float animationPercentage) {
        this.animationPercentage = animationPercentage;
        invalidate(); // 刷新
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
                return textWidth1 * s.length();
        }
    }

    /**
     * 画 实线
     *
     * @param canvas
     */
    private void drawSolidLine(Canvas canvas) {
        mPaint.setColor(color2);
        // The line runs from lineHeight up to this y. With lineHeight 90, value 0.5 and animation
        // 1, the end is at 45. As animation falls toward 0, the line shrinks to nothing at
        // lineHeight.
        float endY = lineHeight * (1 - lineValuePercentage * animationPercentage);

        canvas.drawLine(halfWidth, lineHeight, halfWidth, endY, mPaint);
    }

    /**
     * 画背景线
     */
    private void drawHachures(Canvas canvas) {
        mPaint.setColor(color1);
        // The background line spans the whole range, from y 0 to lineHeight, behind the coloured
        // bar.
        canvas.drawLine(halfWidth, 0, halfWidth, lineHeight, mPaint);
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
