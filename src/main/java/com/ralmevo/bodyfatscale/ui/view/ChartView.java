/*
 * Draws a bar chart of vertical lines, one per value, spread evenly across the width, with grid
 * lines behind, labels along the bottom and an optional dashed target line. setLandscapeValues
 * stores the list and derives the vertical range from its largest and smallest real values padded
 * by two margins, so those margins must be set first. Nothing is drawn until show() is called; it
 * either animates a working copy of the values from zero to full over animationTime or copies them
 * at once. onDraw recomputes the layout from the measured size on every frame, then draws grid,
 * bars, titles and target in that order.
 */
package com.ralmevo.bodyfatscale.ui.view;

import android.animation.ValueAnimator;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChartView extends View {
    private static final String TAG = "ChartView";
    //无效值，这样的数据柱子高度为0
    public static final float WUXIAO_VALUE = Float.MIN_VALUE;
    int mWidth, mHeight;
    Paint mPaint;
    int itemWidth;

    int lineWeight;
    int lineHeight;


    List<String> landscapeTitles;   //横轴数据
    List<Float> landscapeValues;   //纵轴数据
    private boolean displayTargetValue; //是否展示目标值，目标值的位置根据目标值和最小值、最大值来计算

    private float targetValue ;

    public void setTargetValue(float targetValue) {
        this.targetValue = targetValue;
    }

    public void setDisplayTargetValue(boolean displayTargetValue) {
        this.displayTargetValue = displayTargetValue;
    }

    //画布最大值 = 数据最大值 + 此值
    private int greaterThanMaxVvalue = 30;
    //画布最小值 = 数据最小值 - 此值
    private int lessThanMinVvalue = 15;

    /**
     * 下面两个是控件对外开放的属性
     */
    public boolean isAnimation = true;
    /**
     * Duration in milliseconds of the growth animation started by show().
     */
    public long animationTime = 2000;
    ValueAnimator animator;
    boolean isShow;

    /**
     * Working copy drawn as bar heights; the animation scales it, while landscapeValues keeps the
     * real values.
     */
    List<Float> landscapeValues2 = new ArrayList<>();

    public int hengTitleJiange = 1;     //Title展示间隔

    float lineTopnMaxValue; //避免每次都遍历最大值或最小值，导致卡顿
    float lineButtomnMinValue;

    int leftRightMagin; //竖轴左右间距
    int halfItemWidth;

    private Paint mDashPaint;
    private Path mDashPath;

    public ChartView(Context context) {
        this(context, null);
    }

    public void setGreaterThanMaxVvalue(int greaterThanMaxVvalue) {
        this.greaterThanMaxVvalue = greaterThanMaxVvalue;
    }

    public void setLessThanMinVvalue(int lessThanMinVvalue) {
        this.lessThanMinVvalue = lessThanMinVvalue;
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lineWeight = dp2px(getContext(), 2);
        mPaint.setStrokeWidth(lineWeight);
        // Text size in sp, converted and cached by setTextSize.
        setTextSize(6);
        mDashPaint = new Paint( Paint.ANTI_ALIAS_FLAG);
        mDashPaint.setStyle(Paint.Style.STROKE);
        mDashPaint.setColor(Color.parseColor("#fdc824"));
        mDashPaint.setStrokeWidth(dp2px(getContext(), 1));
        // Dashes of 5 pixels drawn and 5 left blank.
        mDashPaint.setPathEffect(new DashPathEffect(new float[]{5,5,5,5}, 1));
        mDashPaint.setTextSize(DipUtil.sp2px( getContext(), 6));


        mDashPath = new Path();
    }

    //获取文字宽度，便于居中或者控制最小值和最大值位置
    int textSize;
    int textWidth1, textWidth2, textWidth3, textWidth4, textWidth5;

    public void setTextSize(int textSize) {
        this.textSize = DipUtil.sp2px(getContext(), textSize);
        mPaint.setTextSize(this.textSize);
        // Widths of one to five characters are cached here and used by getTextWidth(String)
        // instead of measuring each label.
        textWidth1 = getTextWidth(mPaint, "X");
        textWidth2 = getTextWidth(mPaint, "XX");
        textWidth3 = getTextWidth(mPaint, "XXX");
        textWidth4 = getTextWidth(mPaint, "XXXX");
        textWidth5 = getTextWidth(mPaint, "XXXXX");
    }

    public int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();

            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                // Each glyph width is rounded up before summing, so the result is at least the sum
                // of the measured widths.
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    public int dp2px(Context context, float dpVal) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpVal * scale + 0.5f);
    }




    public void show() {
        isShow = true;
        if (isAnimation) {
            if (animator != null) {
                // A running animation is stopped first so two animators do not write the working
                // copy at once.
                animator.cancel();
                animator = null;
            }
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(animationTime);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float temp = (float) animation.getAnimatedValue();
                    if (landscapeValues2 != null && landscapeValues != null && landscapeValues.size() > 0) {
                        for (int i = 0; i < landscapeValues.size(); i++) {
                            // Only indices already present in the working copy are scaled; it is
                            // sized by setLandscapeValues.
                            if (landscapeValues2.size() > i) {
                                landscapeValues2.set(i, (landscapeValues.get(i)) * temp);
                            }
                        }
                    }
                    ChartView.this.invalidate();
                }
            });
            animator.start();
        }else {
            // A copy of the values, so the caller's list is never cleared or scaled in place.
            landscapeValues2.clear();
            if (landscapeValues != null) {
                landscapeValues2.addAll(landscapeValues);
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMySize(100, widthMeasureSpec), getMySize(100, heightMeasureSpec));
    }

    private int getMySize(int defaultSize, int measureSpec) {
        int mySize = defaultSize;

        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.UNSPECIFIED: {//如果没有指定大小，就设置为默认大小
                mySize = defaultSize;
                break;
            }
            case MeasureSpec.AT_MOST: {//如果测量模式是最大取值为size
                //我们将大小取最大值,你也可以取其他值
                mySize = size;
                break;
            }
            case MeasureSpec.EXACTLY: {//如果是固定的大小，那就不要去改变它
                mySize = size;
                break;
            }
        }
        return mySize;
    }

    public void setLandscapeValues(List<Float> landscapeValues) {
        this.landscapeValues = landscapeValues;
        if (landscapeValues2 != null) {
            landscapeValues2.clear();
            if (landscapeValues != null) {
                landscapeValues2.addAll(landscapeValues);
            }
        }
        // An empty or null list returns here and keeps the range from the previous call.
        if (this.landscapeValues == null || landscapeValues.size() <= 0)
            return;
        // Example: values 60, 70 and 80 with the default margins give a top of 110 and a bottom of
        // 45.
        lineTopnMaxValue = Collections.max(this.landscapeValues) + greaterThanMaxVvalue;
        // The invalid marker is no measurement, so it does not pull the bottom down.
        float min = Collections.max(this.landscapeValues);
        for (float value : this.landscapeValues) {
            if (value != WUXIAO_VALUE && value < min) min = value;
        }
        lineButtomnMinValue = min - lessThanMinVvalue;
    }

    public void setLandscapeTitle(List<String> landscapeTitles) {
        this.landscapeTitles = landscapeTitles;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // Bars stand on a baseline at 90% of the height; the space below holds the titles.
        lineHeight = (int) (mHeight*0.90);
        leftRightMagin = (int) (mWidth * 0.03984);
        if (getLandscapeValuesSize() == 0) {
            itemWidth = mWidth - (leftRightMagin * 2);
        } else {
            // Example: a width of 1000 gives a side margin of 39 and, with five values, slots of
            // 184, so bar 0 sits at x 131.
            itemWidth = (mWidth - (leftRightMagin * 2)) / getLandscapeValuesSize();
        }
        halfItemWidth = itemWidth / 2;

        // Layout is computed even before show(), but drawing waits for it.
        if(!isShow) return;
        drawHachures(canvas);
        drawSolidLine(canvas);
        drawHengTitles(canvas);

        drawTargetValue( canvas);

    }

    private void drawTargetValue(Canvas canvas) {
        if( !displayTargetValue) return;

        float temp = 0;
        // Same mapping as the bars: 0 at the bottom of the range and 1 at the top; only values
        // below the range are clamped, to 0.
        temp  = (targetValue - lineButtomnMinValue)/(lineTopnMaxValue - lineButtomnMinValue);
        if( temp < 0) temp = 0;
        int linePy = (int) (lineHeight * (1-temp));
        mDashPath.reset();
        mDashPath.moveTo(leftRightMagin + halfItemWidth, linePy);
        mDashPath.lineTo(mWidth - leftRightMagin , linePy);

        canvas.drawPath(mDashPath, mDashPaint);

        mPaint.setColor(Color.parseColor("#fdc824"));
        String s = "" + targetValue;
        //根据目标值的位置，把文字放在虚线上方或者下方
        int py = 0;
        // In the lower half the label goes above the line, otherwise below it, offset by the width
        // of two characters.
        if (temp < 0.5) {
            py = linePy - textWidth2;
        } else {
            py = linePy + textWidth2;
        }

        // The label is right-aligned to the right margin.
        canvas.drawText(s, mWidth - leftRightMagin - getTextWidth(s), py, mPaint);

    }


    public void setHengTitleJiange(int jiange) {
        // Values of zero or less become 1 so the modulo in drawHengTitles always has a positive
        // divisor.
        hengTitleJiange = jiange <= 0 ? 1 : jiange;
    }
    private void drawHengTitles(Canvas canvas) {
        mPaint.setColor(Color.parseColor("#ffffff"));
        if (landscapeTitles != null) {
            for (int i = 0; i < landscapeTitles.size(); i++) {
                // With a gap of 3, only titles 0, 3, 6 and so on are drawn, each centred under its
                // bar with its baseline at the bottom edge.
                if (i % hengTitleJiange != 0)
                    continue;
                String s = landscapeTitles.get(i);
                canvas.drawText(s, leftRightMagin + itemWidth * i + halfItemWidth - getTextWidth(s) / 2, mHeight, mPaint);
            }
        }
    }

    private int getTextWidth(String s) {
        if (TextUtils.isEmpty(s)) return 0;
        //按字符个数取文字宽度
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
            default:
                // Longer strings are estimated as the one-character width times the length.
                return textWidth1 * s.length();
        }
    }

    private void drawSolidLine(Canvas canvas) {
        mPaint.setColor(Color.parseColor("#0158db"));
        //求出每个数据在y轴上的点，并画出竖线
        if (landscapeValues == null || landscapeValues2 == null || landscapeValues2.size() <= 0)
            return;
        for (int i = 0; i < landscapeValues2.size(); i++) {
            float value = landscapeValues2.get(i);
            int px = leftRightMagin + itemWidth * i + halfItemWidth;
            float temp = 0;
            // Example with the range 45 to 110 and lineHeight 450: a value of 70 gives 0.385 and a
            // bar top at y 276.
            temp = (value - lineButtomnMinValue) / (lineTopnMaxValue - lineButtomnMinValue);
            // During the animation a scaled value below the range bottom clamps to 0, so bars stay
            // at the baseline until the scaled value passes the bottom.
            if (temp < 0) {
                temp = 0;
            }
            float value2 = 0;
            if (landscapeValues.size() > i) {
                value2 = landscapeValues.get(i);
            }

            int linePy =(int)(lineHeight * (1-temp));
            // The marker is checked against the real value, not the scaled one, so a marked slot
            // stays flat in every frame.
            if (WUXIAO_VALUE == value2) {
                linePy = lineHeight;
            }
            canvas.drawLine(px, lineHeight, px, linePy, mPaint);
        }
    }


    private void drawHachures(Canvas canvas) {
        mPaint.setColor(Color.parseColor("#232e40"));
        //竖轴分割线
        if (getLandscapeValuesSize() > 0) {
            for (int i = 0; i < getLandscapeValuesSize(); i++) {
                int px = leftRightMagin + itemWidth * i + halfItemWidth;
                // One grid line per value, through the centre of each slot, from the top down to
                // the baseline.
                canvas.drawLine(px, 0, px, lineHeight, mPaint);
            }
        }
    }

    private int getLandscapeTitleSize() {
        return landscapeTitles == null ? 0 : landscapeTitles.size();
    }
    private int getLandscapeValuesSize() {
        return landscapeValues == null ? 0 : landscapeValues.size();
    }

}
