/*
 * Test view that paints fixed shapes to check coordinates: text labels at the four corners, a
 * short diagonal line, a dot at the centre and an upward arrow at the top centre. Colors are read
 * from resources in init. The measured size is copied into mWidth and mHeight at the start of each
 * draw. The same paint is reused for all shapes, so its stroke width is changed between steps.
 */
package com.ralmevo.bodyfatscale.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.btlibrary.util.ULog;

/**
 * <功能描述> 用于测试   无具体实现功能
 *
 */
public class CeshiView extends View {

    /**
     * Filled by initBaseData on each onDraw from the measured size.
     */
    int mWidth;
    int mHeight;
    Paint mPaint;
    int dashboard_blue_ff;
    int dashboard_blue_33;
    int dashboard_fa2b6e3;
    int transparent;

    private static final String TAG = "CeshiView";

    Path path = new Path();
    /**
     * Arrow size and top gap in pixels, used by drawTrianglePointer.
     */
    float jianTouWidth = 30;
    float jianTouHeight = 60;
    float jianTouPanddingTop = 30;

    public CeshiView(Context context) {
        this(context, null);
    }

    public CeshiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ULog.i( TAG, "---init() ---");
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.BLUE);                //初始化画笔颜色
        mPaint.setStyle(Paint.Style.FILL);        //初始化风格
        mPaint.setStrokeWidth(3);                 //初始化画笔粗

        dashboard_blue_ff = getContext().getResources().getColor(R.color.dashboard_blue_ff);
        dashboard_blue_33 = getContext().getResources().getColor(R.color.dashboard_blue_33);
        dashboard_fa2b6e3 = getContext().getResources().getColor(R.color.dashboard_fa2b6e3);
        transparent = getContext().getResources().getColor(R.color.transparent);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A size of 100 is used only when the parent gives no limit.
        int mWidth = getMySize(100, widthMeasureSpec);
        int mHeight = getMySize(100, heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initBaseData();
        mPaint.setStrokeWidth(10);

        // The y given to drawText is the text baseline, so each label is placed relative to that
        // line.
        canvas.drawText("(0,0)",0,0,mPaint);
        canvas.drawText("(1,0)", mWidth, 0, mPaint);

        canvas.drawText("(1,1)", mWidth, mHeight, mPaint);
        canvas.drawText("(0,1)", 0, mHeight, mPaint);

        canvas.drawLine(50, 50, 80, 80, mPaint);
        // A dot with a 10-pixel radius at the centre of the measured area.
        canvas.drawCircle(mWidth/2, mHeight/2, 10, mPaint);

        drawTrianglePointer(canvas);
    }

    private void drawTrianglePointer(Canvas canvas) {
        mPaint.setStrokeWidth(3);
        path.reset();
        // With the defaults and a 200-pixel width: the tip is at (100, 30), the wings are at x 85
        // and 115 on y 55.5, and the shaft runs 12 wide, from x 94 to 106, down to y 90.
        path.moveTo(getWidth() / 2, jianTouPanddingTop);
        path.lineTo(getWidth() / 2 + jianTouWidth / 2, jianTouPanddingTop +  jianTouHeight*0.425f);
        path.lineTo(getWidth() / 2 + jianTouWidth / 5, jianTouPanddingTop +  jianTouHeight*0.425f);
        path.lineTo(getWidth() / 2 + jianTouWidth / 5, jianTouPanddingTop + jianTouHeight);
        path.lineTo(getWidth() / 2 - jianTouWidth / 5, jianTouPanddingTop + jianTouHeight);
        path.lineTo(getWidth() / 2 - jianTouWidth / 5, jianTouPanddingTop + jianTouHeight*0.425f);
        path.lineTo(getWidth() / 2 - jianTouWidth / 2, jianTouPanddingTop + jianTouHeight*0.425f);

        path.lineTo(getWidth() / 2, jianTouPanddingTop);
        path.close();
        canvas.drawPath(path, mPaint);
    }

    private void initBaseData(){
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    private int getMySize(int defaultSize, int measureSpec) {
        int mySpecSize = defaultSize;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.UNSPECIFIED://如果没有指定大小，就设置为默认大小
                mySpecSize = defaultSize;
                break;
            // AT_MOST and EXACTLY both take the whole size offered by the parent.
            case MeasureSpec.AT_MOST://如果测量模式是最大取值为size
                //我们将大小取最大值,你也可以取其他值
                mySpecSize = size;
                break;
            case MeasureSpec.EXACTLY://如果是固定的大小，那就不要去改变它
                mySpecSize = size;
                break;
        }
        return mySpecSize;
    }

    public int dp2px(Context context, float dpVal) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so the result rounds to the nearest pixel, e.g. 10 dp at
        // density 2.75 gives 28 rather than 27.
        return (int) (dpVal * scale + 0.5f);
    }

}
