/*
 * Draws a weighing gauge for 0 to 400 lb on a 270 degree dial that starts at the lower left and
 * sweeps clockwise to the lower right, at 0.675 degrees per lb. onSizeChanged calls initBaseData,
 * which derives every radius, label point, path and arc paint from the measured width and the view
 * centre. onDraw then paints two ring bitmaps, the outline arc, ticks and labels, the value arcs,
 * the pointer, the inner disc, the number and a blinking direction arrow, in that order. Callers
 * set displayValue and the arrow flags, then call show(), whose animator moves animatorPersent
 * from 0 to 1 over two seconds so the arcs, pointer and number grow with it. The drawing methods
 * share mPaint and inherit the colour, style and text size left by the one before, so the call
 * order in onDraw is part of the result.
 */
package com.ralmevo.bodyfatscale.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.btlibrary.util.ULog;

/**
 * @description：自定义仪表盘View，绘制刻度、双层表盘、内圆和数值。 <br>
 * 数值带动画效果，根据数值显示对应的刻度圆弧和指针，并显示方向箭头。<br><p>
 * </p>
 */
public class MyDashBoardView3 extends View {
    private static final String TAG = "MyDashBoardView3";

    /**
     * 仪表盘View宽度
     */
    int mWidth;
    /**
     * 仪表盘View高度
     */
    int mHeight;
    /**
     * Centre of the view. Every circle, arc, rotation and path is placed around this point, while
     * every radius scales with the width only.
     */
    int halfWidth;
    int halfHeight;
    /**
     * 内圆半径
     */
    float innerCircleRadius;
    /**
     * 内环半径
     */
    float innerGuanCircleRadius;
    /**
     * 仪表盘外环半径
     */
    float outsideCircleRadius;
    /**
     * 仪表盘刻度半径
     */
    float keDuCircleRadius;
    /**
     * 刻度数字显示半径基准
     */
    float keDuTextCircleRadius;

    /**
     * 仪表盘显示的称重数值
     */
    public float displayValue = 0;

    /**
     * Each method sets only the attributes it needs and keeps whatever the previous method left in
     * the others.
     */
    Paint mPaint;
    Paint mBitmapPaint;

    /**
     * Decoded once in init, then drawn in onDraw stretched into the square destination rectangles
     * built in initBaseData.
     */
    Bitmap waihuan_bitmap;
    Bitmap neihuan_bitmap;

    int innerCircleColor;
    int whiteColor;
    int color_67abfe;
    int color_5074a4;
    /**
     * Pixel width of "X" at the label text size, used to pull the side labels toward the centre.
     */
    int textWidth1;

    RectF waiArcLineRectF;
    /**
     * Fixed factors for the label angles. 45 degrees is the dial's start and end, and 11.25, 22.5
     * and 33.75 degrees are the offsets of labels 1 to 3 and 5 to 7 from an axis, labels being
     * 33.75 degrees (five ticks of 6.75) apart.
     */
    double sin45 = Math.sin(Math.toRadians(45));

    double cos11_25 = Math.cos(Math.toRadians(11.25));
    double sin11_25 = Math.sin(Math.toRadians(11.25));

    double cos22_5 = Math.cos(Math.toRadians(22.5));
    double sin22_5 = Math.sin(Math.toRadians(22.5));

    double cos33_75 = Math.cos(Math.toRadians(33.75));
    double sin33_75 = Math.sin(Math.toRadians(33.75));

    /**
     * One label per long tick, every 50 lb: nine labels across 40 tick gaps give five gaps per
     * label.
     */
    private static final String[] LB_KEDU_VALUES = {
            "0", "50", "100", "150", "200", "250", "300", "350", "400"
    };

    /**
     * Endpoints of the tick at the zero position. (keduX0, keduY0) lies on the tick circle, point
     * 1 is a long tick's length inward and point 2 a short tick's length inward; drawKedu reuses
     * these points for every tick by rotating the canvas.
     */
    float keduX0, keduY0, keduX1, keduY1, keduX2, keduY2;

    // 刻度值文本的绘制坐标（左上角为原点）
    float keduValue0_XY[], keduValue1_XY[], keduValue2_XY[], keduValue3_XY[], keduValue4_XY[], keduValue5_XY[], keduValue6_XY[], keduValue7_XY[], keduValue8_XY[];

    /**
     * 是否显示方向箭头，默认true
     */
    public boolean isDisplayFxjt = true;
    /**
     * Picks the arrow drawFXJianTou shows: true draws fxjt_XiangShang_Path, false
     * fxjt_XiangXia_Path.
     */
    public boolean isDisplayFxjt_XiangShang = true;
    /**
     * 箭头向上
     */
    Path fxjt_XiangShang_Path = new Path();
    /**
     * 箭头向下
     */
    Path fxjt_XiangXia_Path = new Path();
    //箭头宽高
    float jianTouWidth = dp2px(getContext(), 10.0f);
    /**
     * These dp sizes are computed in field initializers, which Java runs after the View
     * constructor has stored the context, so getContext() already returns it here.
     */
    float jianTouHeight = dp2px(getContext(), 13.3f);
    //箭头顶部距离内圆边的距离
    float jianTouPanddingTop;

    /**
     * 数值文本大小
     */
    float valueTextSize = dp2px(getContext(), 26.6f);
    /**
     * 数据单位文本大小
     */
    float valueTextSize2 = dp2px(getContext(), 10.0f);
    /**
     * 长刻度长度
     */
    int changkedu = dp2px(getContext(), 17.0f);
    /**
     * 短刻度长度
     */
    int duankedu = dp2px(getContext(), 10.0f);
    /**
     * 刻度指针Path
     */
    Path keDuJianTouPath;
    /**
     * Text size of the dial labels; initBaseData also adds half of it to each label's y as a
     * downward baseline shift that roughly centres the text on its point.
     */
    int paintTextSize = dp2px(getContext(), 10.0f);

    /**
     * 仪表盘上的爆闪圆弧RectF
     */
    RectF baoShaArcLineRectF;
    /**
     * 外环进度圆弧RectF
     */
    RectF outArcLineRectF;
    int[] baoshaColors;
    /**
     * Black-to-white stops read by getOutArcShader at draw time for the thin outer progress arc.
     */
    int[] baoshaColors2;
    /**
     * 仪表盘上的爆闪圆弧画笔
     */
    Paint mBaoShaPaint;
    /**
     * 外环覆盖显示效果
     */
    Paint mOutAcrPaint;

    public MyDashBoardView3(Context context) {
        this(context, null);
    }

    /**
     * Size-dependent geometry waits for onSizeChanged, since every radius needs the measured
     * width.
     */
    public MyDashBoardView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Only stores the value; nothing redraws until show() or another invalidate. The value is not
     * clamped: above 400 the pointer and arcs sweep past the 270 degree dial, and at zero or below
     * the arcs and direction arrow are skipped.
     */
    public void setDisplayValue(float displayValue) {
        this.displayValue = displayValue;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size this call records is replaced by the setMeasuredDimension call below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = 100;
        int height = 100;

        // Width and height are measured independently. Radii follow the width while the centre
        // follows both halves, so the whole dial shows only when the height is at least about 0.89
        // of the width plus the outer arc's margin.
        setMeasuredDimension(getMySize(width, widthMeasureSpec), getMySize(height, heightMeasureSpec));
    }

    /**
     * 根据xml的设定获取宽高
     *
     * @param defaultSize 默认大小
     * @param measureSpec
     * @return
     */
    private int getMySize(int defaultSize, int measureSpec) {
        int mySize = defaultSize;

        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            //如果没有指定大小，就设置为默认大小
            case MeasureSpec.UNSPECIFIED:
                mySize = defaultSize;
                break;
            //如果测量模式是最大取值或精确值，取size
            case MeasureSpec.AT_MOST:
            // Example: a wrap_content width under a 1080 px parent arrives as AT_MOST 1080 and the
            // view takes all 1080 px; only UNSPECIFIED falls back to the 100 px default.
            case MeasureSpec.EXACTLY:
                mySize = size;
                break;
        }
        return mySize;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bitmaps go first so every later element lands on top of them; the outer bitmap is
        // drawn second and covers the inner one where they overlap.
        canvas.drawBitmap(neihuan_bitmap, mSrcRectNeiguan, mDestRectNeiguan, mBitmapPaint);
        canvas.drawBitmap(waihuan_bitmap, mSrcRectWaiguan, mDestRectWaiguan, mBitmapPaint);

        //绘制外环圆弧
        drawWaiArcLine(canvas);

        //绘制刻度
        drawKedu(canvas);

        //绘制爆闪刻度
        drawBaoShaKeDu(canvas);

        //绘制刻度箭头
        drawKeDuJianTou(canvas);

        //绘制内圆
        drawInnerCircle(canvas);

        //绘制数值和单位
        drawValue(canvas);
        //绘制方向箭头
        drawFXJianTou(canvas);
    }

    /**
     * Both arcs start at the zero position (135 degrees) and sweep displayValue * animatorPersent
     * * 0.675 degrees: a wide translucent band inside the outer ring and a thin rounded arc just
     * outside it. Example: 200 lb at the end of the animation gives 135 degrees, reaching the top
     * of the dial; the band is 0.8 degrees shorter.
     */
    private void drawBaoShaKeDu(Canvas canvas) {
        if (displayValue > 0) {
            canvas.drawArc(baoShaArcLineRectF, 135, (float) (displayValue * animatorPersent * 27 / 40.0 - 0.8f), false, mBaoShaPaint);
            // The gradient depends on displayValue, so a new shader is built on every frame
            // instead of once in initBaseData.
            mOutAcrPaint.setShader(getOutArcShader());
            canvas.drawArc(outArcLineRectF, 135, (float) (displayValue * animatorPersent * 27 / 40.0), false, mOutAcrPaint);
        }

    }

    /**
     * 获取环绕渐变的shader
     *
     * @return
     */
    public SweepGradient getOutArcShader() {
        // The second stop is the arc's sweep (value*27/40 degrees) as a share of a full turn, so
        // the black to white fade ends at the arc's end.
        SweepGradient sweepGradient = new SweepGradient(halfWidth, halfHeight, baoshaColors2, new float[]{0.0f, displayValue * 27 / 40 / 360});
        // Example: 200 lb puts the second stop at 200 * 27 / 40 / 360 = 0.375. The stop uses
        // displayValue without animatorPersent, so it spans the arc's final length.
        Matrix matrix = new Matrix();
        // Rotating by 134 degrees lines the gradient start up with the 135 degree arc start, so
        // the fade begins at zero.
        matrix.setRotate(134, halfWidth, halfHeight);
        sweepGradient.setLocalMatrix(matrix);
        return sweepGradient;
    }


    /**
     * @description：绘制刻度箭头。
     */
    private void drawKeDuJianTou(Canvas canvas) {
        // The pointer path is built pointing straight up, so rotating the canvas places it for any
        // value: -135 degrees lands on the zero tick and each lb adds 0.675, so 400 lb ends at
        // +135 on the last tick. save and restore keep the rotation away from later draws.
        canvas.save();
        canvas.rotate((float) (-135.0 + displayValue * animatorPersent * 27 / 40.0), halfWidth, halfHeight);

        // mPaint still holds the FILL style and label colour left by drawKedu, so the pointer is a
        // solid triangle in that colour.
        canvas.drawPath(keDuJianTouPath, mPaint);
        canvas.restore();
    }

    /**
     * @description：绘制方向箭头
     */
    private void drawFXJianTou(Canvas canvas) {
        // Needs both the flag and a positive value; both paths are prepared in initBaseData.
        if (isDisplayFxjt) {
            if (displayValue > 0) {
                if (isDisplayFxjt_XiangShang) {
                    drawJT(canvas, fxjt_XiangShang_Path);
                } else {
                    drawJT(canvas, fxjt_XiangXia_Path);
                }
            }
        }
    }

    private void drawJT(Canvas canvas, Path path) {
        // 动画过程中箭头闪烁显示
        int tempPersent = (int) (animatorPersent * 100);
        if (tempPersent % 20 < 10) {
            canvas.drawPath(path, mPaint);
        }
    }

    /**
     * @description：绘制数值和单位文本。
     */
    private void drawValue(Canvas canvas) {
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(whiteColor);
        mPaint.setTextSize(valueTextSize);

        // String.format without a Locale uses the default one, so the decimal separator follows
        // the device setting. The number counts up with the animation; example: 182.4 at 50
        // percent shows 91.2.
        String value = String.format("%.1f", displayValue * animatorPersent);

        // Adding a third of the text size to the baseline brings the digits roughly to the
        // vertical centre of the view.
        canvas.drawText(value, halfWidth, halfHeight + valueTextSize / 3, mPaint);

        mPaint.setTextSize(valueTextSize2);
        // The unit's baseline sits two unit-text sizes below the number's baseline.
        canvas.drawText("lb", halfWidth, halfHeight + valueTextSize / 3 + valueTextSize2 * 2, mPaint);
    }


    /**
     * @description：绘制刻度。
     */
    private void drawKedu(Canvas canvas) {
        mPaint.setColor(color_5074a4);
        mPaint.setTextSize(paintTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // FILL is for the label text; drawLine always strokes, so the ticks are unaffected by it.
        mPaint.setStyle(Paint.Style.FILL);

        canvas.save();
        // 41 ticks at 6.75 degrees span 40 * 6.75 = 270 degrees. Each pass draws at the
        // zero-position endpoints, then rotates the canvas clockwise about the centre so the next
        // tick lands one step on; ticks 0, 5, ..., 40 are long and thicker, nine in all, one under
        // each label.
        for (int i = 0; i < 41; i++) {
            //绘制刻度线
            if (i % 5 == 0) {
                mPaint.setStrokeWidth(dp2px(getContext(), 2.7f));
                canvas.drawLine(keduX0, keduY0, keduX1, keduY1, mPaint);
            } else {
                mPaint.setStrokeWidth(dp2px(getContext(), 1.7f));
                canvas.drawLine(keduX0, keduY0, keduX2, keduY2, mPaint);
            }
            canvas.rotate(6.75f, halfWidth, halfHeight);
        }
        // Drops the 41 accumulated rotations so the labels are drawn in plain view coordinates.
        canvas.restore();

        //绘制刻度文字，以及对应的角度
        mPaint.setColor(whiteColor);
        // With CENTER alignment each precomputed x is the middle of its string and y its baseline.
        for (int i = 0; i < LB_KEDU_VALUES.length; i++) {
            String value = LB_KEDU_VALUES[i];
            float x = 0;
            float y = 0;
            switch (i) {
                case 0:
                    x = keduValue0_XY[0];
                    y = keduValue0_XY[1];
                    break;
                case 1:
                    x = keduValue1_XY[0];
                    y = keduValue1_XY[1];
                    break;
                case 2:
                    x = keduValue2_XY[0];
                    y = keduValue2_XY[1];
                    break;
                case 3:
                    x = keduValue3_XY[0];
                    y = keduValue3_XY[1];
                    break;
                case 4:
                    x = keduValue4_XY[0];
                    y = keduValue4_XY[1];
                    break;
                case 5:
                    x = keduValue5_XY[0];
                    y = keduValue5_XY[1];
                    break;
                case 6:
                    x = keduValue6_XY[0];
                    y = keduValue6_XY[1];
                    break;
                case 7:
                    x = keduValue7_XY[0];
                    y = keduValue7_XY[1];
                    break;
                case 8:
                    x = keduValue8_XY[0];
                    y = keduValue8_XY[1];
                    break;
                default:
                    break;
            }
            canvas.drawText(value, x, y, mPaint);
        }
    }


    /**
     * @description：绘制外环圆弧。
     */
    private void drawWaiArcLine(Canvas canvas) {
        mPaint.setColor(color_67abfe);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp2px(getContext(), 3));
        // The outline spans the same 135 to 405 degree range as the ticks, on the circle that
        // bounds the outer bitmap.
        canvas.drawArc(waiArcLineRectF, 135, 270, false, mPaint);

    }

    /**
     * @description：绘制内圆。
     */
    private void drawInnerCircle(Canvas canvas) {
        // Uses the FILL style drawKedu left, so this is a solid disc; drawn after the pointer, it
        // covers the pointer's base near the centre.
        mPaint.setColor(innerCircleColor);
        canvas.drawCircle(halfWidth, halfHeight, innerCircleRadius, mPaint);
    }

    /**
     * Source rectangles cover each whole bitmap and destinations are squares of the ring radii, so
     * the bitmaps stretch to any view size.
     */
    Rect mSrcRectNeiguan, mDestRectNeiguan;
    Rect mSrcRectWaiguan, mDestRectWaiguan;

    /**
     * 根据测量尺寸初始化绘制所需的基础数据
     */
    private void initBaseData() {
        // Every Rect, RectF, Path and arc paint that onDraw uses is created or rebuilt here, so
        // onDraw depends on a size change having run this first.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();

        //设置中心点，为View中心
        halfWidth = mWidth / 2;
        halfHeight = mHeight / 2;

        // All radii are fractions of the width. Example: width 600 gives inner circle 118.9, inner
        // ring 152.4, outer ring 266.9, tick circle 246.1 and label circle 180 px.
        innerCircleRadius = mWidth * 0.1981f;
        innerGuanCircleRadius = mWidth * 0.254f;
        outsideCircleRadius = mWidth * 0.4449f;
        keDuCircleRadius = mWidth * 0.4102f;
        keDuTextCircleRadius = mWidth * 0.3f;


        // Set before measuring so the "X" width matches the label size drawKedu uses.
        mPaint.setTextSize(paintTextSize);
        textWidth1 = getTextWidth(mPaint, "X");

        ULog.i(TAG, "----------initBaseData（）----mWidth=" + mWidth + "---mHeight=" + mHeight
                        + "---halfWidth=" + halfWidth + "---halfHeight=" + halfHeight
                        + "---innerCircleRadius=" + innerCircleRadius + "---innerGuanCircleRadius=" + innerGuanCircleRadius
        );

        //位图的源区域和目标区域
        mSrcRectNeiguan = new Rect(0, 0, neihuan_bitmap.getWidth(), neihuan_bitmap.getHeight());
        mDestRectNeiguan = new Rect((int) (halfWidth - innerGuanCircleRadius), (int) (halfHeight - innerGuanCircleRadius)
                , (int) (halfWidth + innerGuanCircleRadius), (int) (halfHeight + innerGuanCircleRadius));

        mSrcRectWaiguan = new Rect(0, 0, waihuan_bitmap.getWidth(), waihuan_bitmap.getHeight());
        // waiArcLineRectF below is the same square as float values, so the outline arc follows
        // this bitmap's bounding circle.
        mDestRectWaiguan = new Rect((int) (halfWidth - outsideCircleRadius), (int) (halfHeight - outsideCircleRadius)
                , (int) (halfWidth + outsideCircleRadius), (int) (halfHeight + outsideCircleRadius));

        //外环弧线RectF
        waiArcLineRectF = new RectF();
        waiArcLineRectF.left = (halfWidth - outsideCircleRadius);
        waiArcLineRectF.top = (halfHeight - outsideCircleRadius);
        waiArcLineRectF.right = (halfWidth + outsideCircleRadius);
        waiArcLineRectF.bottom = (halfHeight + outsideCircleRadius);

        //0刻度线的x,y坐标
        keduX0 = (float) (halfWidth - keDuCircleRadius * sin45);
        keduY0 = (float) (halfHeight + keDuCircleRadius * sin45);
        //长刻度线的另一旁x,y坐标
        keduX1 = (float) (halfWidth - (keDuCircleRadius - changkedu) * sin45);
        keduY1 = (float) (halfHeight + (keDuCircleRadius - changkedu) * sin45);
        //短刻度线的另一旁x,y坐标
        keduX2 = (float) (halfWidth - (keDuCircleRadius - duankedu) * sin45);
        keduY2 = (float) (halfHeight + (keDuCircleRadius - duankedu) * sin45);

        keduValue0_XY = new float[2];
        keduValue1_XY = new float[2];
        keduValue2_XY = new float[2];
        keduValue3_XY = new float[2];
        keduValue4_XY = new float[2];
        keduValue5_XY = new float[2];
        keduValue6_XY = new float[2];
        keduValue7_XY = new float[2];
        keduValue8_XY = new float[2];

        // Label 0 gets neither the x nudge nor the half-text-size baseline shift the other labels
        // get.
        keduValue0_XY[0] = (float) (halfWidth - keDuTextCircleRadius * sin45);
        keduValue0_XY[1] = (float) (halfHeight + keDuTextCircleRadius * sin45);

        // Label 1 sits 11.25 degrees below the left horizontal and label 2 22.5 degrees above it;
        // both move right by half the "X" width so the text stays inside the ticks.
        keduValue1_XY[0] = (float) (halfWidth - keDuTextCircleRadius * cos11_25) + textWidth1 / 2;
        keduValue1_XY[1] = (float) (halfHeight + keDuTextCircleRadius * sin11_25) + paintTextSize / 2;

        keduValue2_XY[0] = (float) (halfWidth - keDuTextCircleRadius * cos22_5) + textWidth1 / 2;
        keduValue2_XY[1] = (float) (halfHeight - keDuTextCircleRadius * sin22_5) + paintTextSize / 2;

        // Label 3 is measured from the vertical axis, so sine gives its x and cosine its y; labels
        // 5 to 8 mirror 3 to 0 about that axis.
        keduValue3_XY[0] = (float) (halfWidth - keDuTextCircleRadius * sin33_75);
        keduValue3_XY[1] = (float) (halfHeight - keDuTextCircleRadius * cos33_75) + paintTextSize / 2;

        //文本纵坐标需要加上一个文本高度的一半，使得文本上下居中对齐
        keduValue4_XY[0] = halfWidth;
        keduValue4_XY[1] = halfHeight - keDuTextCircleRadius + paintTextSize / 2;

        keduValue5_XY[0] = (float) (halfWidth + keDuTextCircleRadius * sin33_75);
        keduValue5_XY[1] = (float) ((halfHeight) - keDuTextCircleRadius * cos33_75) + paintTextSize / 2;

        keduValue6_XY[0] = (float) (halfWidth + keDuTextCircleRadius * cos22_5) - textWidth1 / 2;
        keduValue6_XY[1] = (float) (halfHeight - keDuTextCircleRadius * sin22_5) + paintTextSize / 2;

        // Labels 7 and 8 move left by a full "X" width, label 6 by half.
        keduValue7_XY[0] = (float) (halfWidth + keDuTextCircleRadius * cos11_25) - textWidth1;
        keduValue7_XY[1] = (float) (halfHeight + keDuTextCircleRadius * sin11_25) + paintTextSize / 2;

        keduValue8_XY[0] = (float) (halfWidth + keDuTextCircleRadius * sin45) - textWidth1;
        keduValue8_XY[1] = (float) (halfHeight + keDuTextCircleRadius * sin45) + paintTextSize / 2;

        //----------------------向上的箭头坐标--------------------------
        jianTouPanddingTop = innerCircleRadius * 0.3f;

        // Tip at the top; the head spans the full arrow width down to 42.5 percent of its height,
        // and the shaft, a fifth of the width each side of centre, runs to the full height.
        // reset() keeps repeated size changes from stacking old outlines.
        fxjt_XiangShang_Path.reset();
        fxjt_XiangShang_Path.moveTo(halfWidth, halfHeight - (innerCircleRadius) + jianTouPanddingTop);
        fxjt_XiangShang_Path.lineTo(halfWidth + jianTouWidth / 2, halfHeight - (innerCircleRadius) + jianTouPanddingTop + jianTouHeight * 0.425f);
        fxjt_XiangShang_Path.lineTo(halfWidth + jianTouWidth / 5, halfHeight - (innerCircleRadius) + jianTouPanddingTop + jianTouHeight * 0.425f);
        fxjt_XiangShang_Path.lineTo(halfWidth + jianTouWidth / 5, halfHeight - (innerCircleRadius) + jianTouPanddingTop + jianTouHeight);
        fxjt_XiangShang_Path.lineTo(halfWidth - jianTouWidth / 5, halfHeight - (innerCircleRadius) + jianTouPanddingTop + jianTouHeight);
        fxjt_XiangShang_Path.lineTo(halfWidth - jianTouWidth / 5, halfHeight - (innerCircleRadius) + jianTouPanddingTop + jianTouHeight * 0.425f);
        fxjt_XiangShang_Path.lineTo(halfWidth - jianTouWidth / 2, halfHeight - (innerCircleRadius) + jianTouPanddingTop + jianTouHeight * 0.425f);
        fxjt_XiangShang_Path.lineTo(halfWidth, halfHeight - (innerCircleRadius) + jianTouPanddingTop);
        fxjt_XiangShang_Path.close();

        //----------------------向下的箭头坐标--------------------------
        fxjt_XiangXia_Path.reset();
        fxjt_XiangXia_Path.moveTo(halfWidth, halfHeight - (innerCircleRadius) + jianTouPanddingTop + jianTouHeight);
        fxjt_XiangXia_Path.lineTo(halfWidth + jianTouWidth / 2, halfHeight - (innerCircleRadius) + jianTouPanddingTop + jianTouHeight - jianTouHeight * 0.425f);
        fxjt_XiangXia_Path.lineTo(halfWidth + jianTouWidth / 5, halfHeight - (innerCircleRadius) + jianTouPanddingTop + jianTouHeight - jianTouHeight * 0.425f);
        fxjt_XiangXia_Path.lineTo(halfWidth + jianTouWidth / 5, halfHeight - (innerCircleRadius) + jianTouPanddingTop);
        fxjt_XiangXia_Path.lineTo(halfWidth - jianTouWidth / 5, halfHeight - (innerCircleRadius) + jianTouPanddingTop);
        fxjt_XiangXia_Path.lineTo(halfWidth - jianTouWidth / 5, halfHeight - (innerCircleRadius) + jianTouPanddingTop + jianTouHeight - jianTouHeight * 0.425f);
        fxjt_XiangXia_Path.lineTo(halfWidth - jianTouWidth / 2, halfHeight - (innerCircleRadius) + jianTouPanddingTop + jianTouHeight - jianTouHeight * 0.425f);
        fxjt_XiangXia_Path.lineTo(halfWidth, halfHeight - (innerCircleRadius) + jianTouPanddingTop + jianTouHeight);
        fxjt_XiangXia_Path.close();

        //刻度所指向的箭头
        keDuJianTouPath = new Path();
        keDuJianTouPath.reset();
        keDuJianTouPath.moveTo(halfWidth, halfHeight - keDuCircleRadius + duankedu);
        keDuJianTouPath.lineTo(halfWidth + 10, halfHeight);
        keDuJianTouPath.lineTo(halfWidth - 10, halfHeight);
        keDuJianTouPath.lineTo(halfWidth, halfHeight - keDuCircleRadius + duankedu);
        keDuJianTouPath.close();

        baoShaArcLineRectF = new RectF();
        // The band width is 105/133 of the gap between outer ring and inner circle; width 600
        // gives 148.1 * 105 / 133 = 116.9 px. Insetting by half the stroke plus 1.7 dp puts the
        // band's outer edge 1.7 dp inside the outer ring.
        float baoShaarcLineWidth = (105 * ((outsideCircleRadius) - (innerCircleRadius))) / 133f;
        float extPadding = dp2px(getContext(), 1.7f);
        baoShaArcLineRectF.left = (halfWidth - outsideCircleRadius) + baoShaarcLineWidth / 2 + extPadding;
        baoShaArcLineRectF.top = (halfHeight - outsideCircleRadius) + baoShaarcLineWidth / 2 + extPadding;
        baoShaArcLineRectF.right = (halfWidth + outsideCircleRadius) - baoShaarcLineWidth / 2 - extPadding;
        baoShaArcLineRectF.bottom = (halfHeight + outsideCircleRadius) - baoShaarcLineWidth / 2 - extPadding;

        float outArcWidth = dp2px(getContext(), 6.7f);
        outArcLineRectF = new RectF();
        // Centred 6.7 dp outside the outer ring, so the 3.3 dp stroke clears the 3 dp outline
        // stroke.
        outArcLineRectF.left = halfWidth - outsideCircleRadius - outArcWidth ;
        outArcLineRectF.top = halfHeight - outsideCircleRadius - outArcWidth ;
        outArcLineRectF.right = halfWidth + outsideCircleRadius + outArcWidth ;
        outArcLineRectF.bottom = halfHeight + outsideCircleRadius + outArcWidth ;

        mBaoShaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBaoShaPaint.setStyle(Paint.Style.STROKE);
        int blueTransparent0 = getResources().getColor(R.color.bg_chiffon_dashboard_blue_transparent_0);
        int blueTransparent2 = getResources().getColor(R.color.bg_chiffon_dashboard_blue_transparent_2);
        baoshaColors = new int[]{blueTransparent2, blueTransparent0};
        mBaoShaPaint.setStrokeWidth(baoShaarcLineWidth);
        // 180 of 255 leaves the band partly transparent over the ring bitmaps.
        mBaoShaPaint.setAlpha(180);
        // Rotated 45 degrees, the ramp starts at the lower right where the dial ends and runs once
        // round clockwise, so the band, starting at 135 degrees, begins a quarter of the way into
        // it.
        SweepGradient sweepGradient = new SweepGradient(halfWidth, halfHeight, baoshaColors, new float[]{0, 1f});
        Matrix matrix = new Matrix();
        matrix.setRotate(45, halfWidth, halfHeight);
        sweepGradient.setLocalMatrix(matrix);
        mBaoShaPaint.setShader(sweepGradient);


        int white = getResources().getColor(R.color.bg_white);
        int black = getResources().getColor(R.color.bg_black);
        baoshaColors2 = new int[]{black, white};

        mOutAcrPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOutAcrPaint.setStyle(Paint.Style.STROKE);
        mOutAcrPaint.setStrokeWidth(dp2px(getContext(), 3.3f));
        mOutAcrPaint.setStrokeCap(Paint.Cap.ROUND);

    }

    /**
     * 获取文字宽度
     *
     * @param paint
     * @param text
     * @return
     */
    public int getTextWidth(Paint paint, String text) {
        // Sums each character's width rounded up, giving an int no smaller than the true width;
        // null or empty text gives 0.
        int iRet = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Geometry is rebuilt on every size change, before the next draw.
        initBaseData();
    }

    private void init(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitmapPaint.setStyle(Paint.Style.FILL);

        //设置圆盘外环背景图
        waihuan_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dash_waihuan);
        //设置圆盘内环背景图
        neihuan_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dash_neihuan);

        ULog.i(TAG, "init()-waihuan_bitmap.getWidth()=" + waihuan_bitmap.getWidth() + "---waihuan_bitmap.getHeight()=" + waihuan_bitmap.getHeight());
        ULog.i(TAG, "init()-neihuan_bitmap.getWidth()=" + neihuan_bitmap.getWidth() + "---neihuan_bitmap.getHeight()=" + neihuan_bitmap.getHeight());

        //内圆环中心背景颜色
        innerCircleColor = Color.parseColor("#1f2839");
        //白色文本颜色
        whiteColor = Color.parseColor("#ffffff");
        color_67abfe = Color.parseColor("#67abfe");
        color_5074a4 = Color.parseColor("#5074a4");

    }


    public int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest. Example: 2.7 dp at density 2.0 is 5.4
        // + 0.5 = 5.9, giving 5 px; at density 3.0 it is 8.6, giving 8 px.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * When false, show() only redraws with the current animatorPersent.
     */
    public boolean isDisPlayAnimation = true;
    /**
     * Progress factor from 0 to 1 multiplied into the value; it starts at 1, so a view drawn
     * without show() shows the full value.
     */
    float animatorPersent = 1;

    ValueAnimator animator;

    /**
     * 渲染视图，开启动画显示效果
     */
    public void show() {
        if (isDisPlayAnimation) {
            // Cancelling the previous animator runs its listener, which sets animatorPersent to 1
            // until the new animator's first frame replaces it.
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(2000);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame stores the progress and invalidates, which drives onDraw.
                    animatorPersent = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Both cancel and end leave the progress at 1, so later redraws show the full
                    // value and a steady arrow.
                    animatorPersent = 1;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animatorPersent = 1;
                }
            });
            animator.start();
        } else {
            invalidate();
        }

    }

}
