/*
 * Draws a circular weight gauge on a custom View: two ring bitmaps, a 270 degree outer arc running
 * clockwise from the lower left, 37 tick marks with unit labels, a gradient arc and a rotating
 * pointer whose length follows displayValue, a filled centre circle with the number and unit, and
 * a blinking up or down arrow. onSizeChanged runs initBaseData, which turns the measured width
 * into radii, tick and label coordinates, arrow paths, arc rectangles and paints. onDraw only
 * reads that geometry, so the view needs a size before anything is drawn. show() animates
 * animatorPersent from 0 to 1, and every draw step scales displayValue by it, so the needle, arcs
 * and number grow together.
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

public class MyDashBoardView2 extends View {

    private static final String TAG = "MyDashBoardView2";

    public MyDashBoardView2(Context context) {
        this(context, null);
    }

    public MyDashBoardView2(Context context, AttributeSet attrs) {
        // The field initializers that call dp2px(getContext()) run right after this super call has
        // stored the context and before init(context), so the dp sizes they hold are already in
        // pixels.
        super(context, attrs);
        init(context);
    }

    /**
     * Set in initBaseData from the measured size. Every centre point and path below is built from
     * these.
     */
    int halfHeight;
    int halfWidth;
    int mHeight;
    int mWidth;
    int innerCircleColor;
    int whiteColor;
    int color_67abfe;
    int color_5074a4;
    /**
     * Each radius is a fixed share of the measured width only; see initBaseData.
     */
    float innerCircleRadius;
    float innerGuanCircleRadius;
    float outsideCircleRadius;
    float keDuCircleRadius;//表盘刻度圆的半径
    private String kgUnit, lbUnit;
    /**
     * Chooses the kg or lb label set and the degrees per unit: 1.5 for kg, 0.6 for lb.
     */
    public boolean isKgModel = true;

    Bitmap waihuan_bitmap;
    Bitmap neihuan_bitmap;
    /**
     * Ten kg labels match the ten long ticks, 30 degrees apart, so 180 sits at the end of the 270
     * degree sweep. The nine lb labels stop at 240 degrees, which leaves the last long tick
     * unlabelled.
     */
    private static final String[] KG_KEDU_VALUES = new String[]{"0", "20", "40", "60", "80", "100", "120", "140", "160", "180"};
    private static final String[] LB_KEDU_VALUES = new String[]{"0", "50", "100", "150", "200", "250", "300", "350", "400"};
    Rect mSrcRectWaiguan;
    Rect mDestRectWaiguan;
    Rect mSrcRectNeiguan;
    Rect mDestRectNeiguan;
    Paint mPaint;
    Paint mBitmapPaint;
    /**
     * Target reading. Drawing uses displayValue * animatorPersent, except the outer arc's gradient
     * stop, which uses the target itself.
     */
    public float displayValue = 0.0f;
    Paint mBaoShaPaint;
    Paint mOutAcrPaint;
    int[] baoshaColors;
    int[] baoshaColors2;

    //圆弧，从起点135度开始，扫过270度。
    RectF waiArcLineRectF;
    /**
     * Both rectangles are built in initBaseData. The gradient arc sits inside the outer circle and
     * the outer arc sits 6.7 dp outside it.
     */
    RectF baoShaArcLineRectF;
    RectF outArcLineRectF;



    //刻度的座标
    float keduX0;
    /**
     * Together with keduX0, this is the lower-left point at 45 degrees on the tick circle where
     * the 0 mark and the arc's 135 degree start lie. X1/Y1 and X2/Y2 are the inner ends of long
     * and short ticks.
     */
    float keduY0;
    float keduX1;
    float keduY1;
    float keduX2;
    float keduY2;
    //刻度文字的坐标
    float keduValue0_XY[];
    float keduValue1_XY[];
    float keduValue2_XY[];
    float keduValue3_XY[];
    float keduValue4_XY[];
    float keduValue5_XY[];
    float keduValue6_XY[];
    float keduValue7_XY[];
    float keduValue8_XY[];
    float keduValue9_XY[];
    //刻度文字绘制时的 基准圆的半径
    float keDuTextCircleRadius;

    //绘制刻度盘的坐标系 ，所需要的 cos( 45度 ) ;sin(45度)
    double sin45 = Math.sin(Math.toRadians(45));
    //刻度文字 定位时 需要的 sin(15) cos(15)
    double sin15 = Math.sin(Math.toRadians(15));
    /**
     * cos45 equals sin45, so sin45 serves both coordinates of the 45 degree points. The 15 degree
     * values place the labels that sit 15 degrees off a horizontal or vertical axis.
     */
    double cos15 = Math.cos(Math.toRadians(15));

    //刻度 和刻度文字 所需的参数
    float valueTextSize = dp2px(getContext(), 26.6f);
    float valueTextSize2 = dp2px(getContext(), 10.0f);
    int changkedu = dp2px(getContext(), 17.0f);//刻度 每隔 4 个， 绘制成 长刻度
    int duankedu = dp2px(getContext(), 10.0f);//剩下的 刻度 ，x绘制成 普通刻度。
    int paintTextSize = dp2px(getContext(), 10.0f);
    /**
     * Width of one "X" at the label text size. initBaseData uses it to pull side labels in toward
     * the centre.
     */
    int textWidth1;//刻度文字组件的宽。

    ValueAnimator animator;
    public boolean isDisPlayAnimation = true;
    /**
     * Stays at 1.0 unless an animation is running, so with no animation every value is drawn at
     * full size.
     */
    float animatorPersent = 1.0f;//动画播放进度--刻度盘&刻度文字&指示箭头&刻度盘数值。

    /**
     * Neither setter redraws. Call show() afterwards so the new value or unit appears.
     */
    public void setKgModel(boolean isKgModel) {
        this.isKgModel = isKgModel;
    }

    public void setDisplayValue(float displayValue) {
        this.displayValue = displayValue;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height are measured separately, each falling back to 100 px when unspecified,
        // so the view need not be square.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //默认100
        int width = getMySize(100, widthMeasureSpec);
        int height = getMySize(100, heightMeasureSpec);
        setMeasuredDimension(width, height);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order sets layering: bitmaps, then scale, arcs and pointer, then the centre circle over
        // the pointer's base, then text. All these steps share mPaint, and the pointer and arrow
        // take whatever colour and style the previous step left.
        super.onDraw(canvas);

        //-----------绘制  里层的 背景图，
        canvas.drawBitmap(neihuan_bitmap, mSrcRectNeiguan, mDestRectNeiguan, mBitmapPaint);
        //-----------绘制  大外圈的 背景图，
        canvas.drawBitmap(waihuan_bitmap, mSrcRectWaiguan, mDestRectWaiguan, mBitmapPaint);
        //-----------绘制  刻度盘
        drawWaiArcLine(canvas);

        //-----------绘制  刻度盘上的 刻度盘数字
        drawKedu(canvas);
        //-----------绘制渐变背景弧
        drawBaoShaKeDu(canvas);


        //----------绘制刻度盘 箭头
        drawKeDuJianTou(canvas);

        //---------圆-----
        drawInnerCircle(canvas);

        // -----------绘制圆上的文本，按动画改变值
        drawValue(canvas);

        //----------绘制指向上箭头，或下箭头-----
        drawFXJianTou(canvas);
    }


    /**
     * 绘制指向上箭头，或下箭头 -----------------------------start
     **/
    public boolean isDisplayFxjt = true;
    /**
     * True selects the upward arrow path and false the downward one. Both are built in the same
     * box in initBaseData.
     */
    public boolean isDisplayFxjt_XiangShang = true;
    Path fxjt_XiangShang_Path = new Path();
    Path fxjt_XiangXia_Path = new Path();
    float jianTouWidth = dp2px(getContext(), 10.0f);
    float jianTouHeight = dp2px(getContext(), 13.3f);
    /**
     * Gap between the top of the centre circle and the arrow's top, 0.3 of the inner radius.
     */
    float jianTouPanddingTop;

    private void drawFXJianTou(Canvas canvas) {
        // The arrow only shows while there is a positive reading.
        if (isDisplayFxjt && displayValue > 0) {
            if (isDisplayFxjt_XiangShang) {
                drawJT(canvas, fxjt_XiangShang_Path);
            } else {
                drawJT(canvas, fxjt_XiangXia_Path);
            }
        }
    }

    private void drawJT(Canvas canvas, Path path) {
        // 随动画进度闪烁显示箭头
        int tmp = (int) (animatorPersent * 100);
        // The path shows when the progress in hundredths modulo 20 is below 10. At 0.05 (5) it
        // shows, at 0.15 (15) it hides, and at rest 1.0 gives 0, so the arrow stays visible once
        // the animation finishes.
        tmp = tmp % 20;
        if (tmp < 10)
            canvas.drawPath(path, mPaint);
    }

    /**
     * 绘制指向上箭头，或下箭头 -----------------------------end
     **/
    //---------------------------绘制文本--------start---
    //---------绘制数值表盘上，模拟变化的文本，kg的文本
    private void drawValue(Canvas canvas) {
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 设置颜色
        mPaint.setColor(whiteColor);
        // The number is formatted to one decimal and scaled by progress. With a target of 72.4 at
        // progress 0.5, it shows 36.2.
        mPaint.setTextSize(valueTextSize);
        // 画数值
        canvas.drawText(String.format("%.1f", (displayValue * animatorPersent)), halfWidth, halfHeight + valueTextSize / 3, mPaint);
        //画单位文字
        mPaint.setTextSize(valueTextSize2);
        // A baseline a third of the large text size below centre roughly centres the number. The
        // unit is placed two small-text heights lower.
        canvas.drawText(isKgModel ? kgUnit : lbUnit, halfWidth, halfHeight + valueTextSize / 3 + valueTextSize2 * 2, mPaint);
    }

    //---------------------------绘制文本--------end---

    /**
     * 绘制内圆
     *
     * @param canvas
     */
    private void drawInnerCircle(Canvas canvas) {
        mPaint.setColor(innerCircleColor);
        // Style is FILL here because drawKedu set it earlier in the same onDraw.
        canvas.drawCircle(halfWidth, halfHeight, innerCircleRadius, mPaint);
    }

    /**
     * 绘制刻度盘 箭头
     *
     * @param canvas
     */
    Path keDuJianTouPath;

    /**
     * The triangle is built pointing straight up from the centre. It is painted with mPaint as
     * drawKedu left it: white fill.
     */
    private void drawKeDuJianTou(Canvas canvas) {
        canvas.save();
        // Rotate the pointer from the 0 mark: the scale starts at -135 degrees from straight up,
        // and each unit of displayValue turns it 1.5 degrees (0.6 in pounds, whose labels step 50
        // per 30 degrees). For example, 60 kg turns it -135 + 90 = -45 degrees, and 180 kg turns it
        // to +135, the end of the 270 degree sweep.
        canvas.rotate(-135f + (displayValue * animatorPersent) * (isKgModel ? 3f / 2 : 0.6f), halfWidth, halfHeight);
        // save/restore keeps the rotation from affecting the later circle, text and arrow.
        canvas.drawPath(keDuJianTouPath, mPaint);
        canvas.restore();
    }


    /**
     * 绘制渐变圆弧，每个值对应1.5度，从135°开始绘制。
     *
     * @param canvas
     */
    private void drawBaoShaKeDu(Canvas canvas) {
        if (displayValue > 0) {
            // The sweep is 1.5 degrees per unit (0.6 in pounds), minus 0.8 degrees so the gradient
            // arc stops a little short of the outer arc. It only draws while displayValue > 0, so a
            // zero or negative value draws neither arc.
            canvas.drawArc(baoShaArcLineRectF, 135.0f, (displayValue * animatorPersent) * (isKgModel ? 3f / 2 : 0.6f) - 0.8f, false, mBaoShaPaint);

            // The outer arc's shader depends on displayValue and the unit, so it is rebuilt on
            // each draw.
            mOutAcrPaint.setShader(getOutArcShader());
            canvas.drawArc(outArcLineRectF, 135.0f, (displayValue * animatorPersent) * (isKgModel ? 3f / 2 : 0.6f), false, mOutAcrPaint);
        }
    }

    /**
     * 内层刻度盘数值
     *
     * @param canvas
     */
    private void drawKedu(Canvas canvas) {
        mPaint.setColor(color_5074a4);
        mPaint.setTextSize(paintTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // FILL is needed for the labels and for later fills. drawWaiArcLine switched this paint to
        // STROKE.
        mPaint.setStyle(Paint.Style.FILL);
        //绘制刻度线
        canvas.save();
        // 37 ticks, each 7.5 degrees apart, span 0 to 270 degrees with a tick at both ends. The
        // canvas turns around the centre each time, so the same two points draw every tick.
        for (int i = 0; i < 37; i++) {
            //0 4 8 12 16 20 24 28 32 36显示长刻度
            if (i % 4 == 0) {
                // Every fourth tick, 30 degrees apart, is longer and thicker, one for each label
                // position.
                mPaint.setStrokeWidth(dp2px(getContext(), 2.7f));
                canvas.drawLine(keduX0, keduY0,
                        keduX1, keduY1, mPaint);
            } else {
                mPaint.setStrokeWidth(dp2px(getContext(), 1.7f));
                canvas.drawLine(keduX0, keduY0,
                        keduX2, keduY2, mPaint);
            }

            //每次旋转7.5度
            canvas.rotate(270f / 36, halfWidth, halfHeight);
        }
        //恢复坐标现场。
        canvas.restore();

        //绘制数值，每隔30度 显示一个数字
        mPaint.setColor(whiteColor);
        // The loop runs over the active array, so in lb mode the ninth position is never used.
        String[] keduValues = isKgModel ? KG_KEDU_VALUES : LB_KEDU_VALUES;
        for (int i = 0; i < keduValues.length; i++) {
            float x = 0;
            float y = 0;
            String keduValue = keduValues[i];
            // Label i takes the precomputed point i, 30 degrees further clockwise from the 0 mark.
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
                case 9:
                    x = keduValue9_XY[0];
                    y = keduValue9_XY[1];
                    break;
            }

            // Text is centre-aligned, so x is the label's centre and y is its baseline.
            canvas.drawText(keduValue, x, y, mPaint);
        }
    }

    /**
     * 大外层圆弧
     *
     * @param canvas
     */
    private void drawWaiArcLine(Canvas canvas) {
        mPaint.setColor(color_67abfe);
        // 设置画笔为描边
        mPaint.setStyle(Paint.Style.STROKE);
        // The ring is a 3 dp stroke, with no fill, along the outer circle over the same 135 to 405
        // degree span as the scale.
        mPaint.setStrokeWidth(dp2px(getContext(), 3.0f));
        canvas.drawArc(waiArcLineRectF, 135f, 270f, false, mPaint);
    }

    //获取文本组件的真实宽度
    public int getTextWidth(Paint paint, String str) {
        // Sums the width of each character rounded up, so the result can exceed the string's
        // measured width by up to one pixel per character. Null or empty gives 0.
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Everything size-dependent is rebuilt here, so a resize moves the whole dial with the new
        // width.
        initBaseData();
    }

    private void initBaseData() {
        // Unit strings are read here rather than in init, so drawValue needs a size change first.
        kgUnit = getResources().getString(R.string.kg);
        lbUnit = getResources().getString(R.string.lb);

        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        halfWidth = mWidth / 2;
        halfHeight = mHeight / 2;
        // Radii use only the width. At 1000 px wide the centre circle has radius 178.2, the outer
        // ring 444.9, ticks 410.2 and labels 300, so heights below about 0.89 of the width push
        // the ring past the view's edges.
        innerCircleRadius = mWidth * 0.1782f;
        innerGuanCircleRadius = mWidth * 0.2540f;
        outsideCircleRadius = mWidth * 0.4449f;//外圈圆
        keDuCircleRadius = mWidth * 0.4102f;//刻度圆
        keDuTextCircleRadius = mWidth * 0.3000f;
        mPaint.setTextSize(paintTextSize);
        // paintTextSize must be on mPaint before measuring, because the label offsets below assume
        // the label font.
        textWidth1 = getTextWidth(mPaint, "X");//求单个文字的宽度,如果文字有变化，注意修改

        ULog.i(TAG, "----------initBaseData（）----"
                + "mWidth=" + mWidth + "---mHeight=" + mHeight
                + "---halfWidth=" + halfWidth + "---halfHeight=" + halfHeight
                + "---innerCircleRadius=" + innerCircleRadius
                + "---innerGuanCircleRadius=" + innerGuanCircleRadius
        );
        //计算图片的外切坐标系（bitmap原大小，绘制区域）
        mSrcRectNeiguan = new Rect(0, 0, neihuan_bitmap.getWidth(), neihuan_bitmap.getHeight());
        // Each ring bitmap is scaled into a square around the centre whose half-side is that
        // ring's radius.
        mDestRectNeiguan = new Rect((int) (halfWidth - innerGuanCircleRadius),
                (int) (halfHeight - innerGuanCircleRadius),
                (int) (halfWidth + innerGuanCircleRadius),
                (int) (halfHeight + innerGuanCircleRadius));

        mSrcRectWaiguan = new Rect(0, 0, waihuan_bitmap.getWidth(), waihuan_bitmap.getHeight());
        mDestRectWaiguan = new Rect((int) (halfWidth - outsideCircleRadius),
                (int) (halfHeight - outsideCircleRadius),
                (int) (halfWidth + outsideCircleRadius),
                (int) (halfHeight + outsideCircleRadius));


        //外层圆弧的绘制区域
        waiArcLineRectF = new RectF();
        waiArcLineRectF.left = halfWidth - outsideCircleRadius;
        waiArcLineRectF.top = halfHeight - outsideCircleRadius;
        waiArcLineRectF.right = halfWidth + outsideCircleRadius;
        waiArcLineRectF.bottom = halfHeight + outsideCircleRadius;


        //刻度盘0位置的开始座标
        keduX0 = (float) (halfWidth - keDuCircleRadius * sin45);
        // At 1000 px wide: 410.2 * 0.7071 = 290.05, so the 0 mark's outer end is at (209.95,
        // 790.05). The tick ends below move the same way toward the centre by the tick length.
        keduY0 = (float) (halfHeight + keDuCircleRadius * sin45);

        //长刻度的小短线
        keduX1 = (float) (halfWidth - (keDuCircleRadius - changkedu) * sin45);
        keduY1 = (float) (halfHeight + (keDuCircleRadius - changkedu) * sin45);

        //短刻度
        keduX2 = (float) (halfWidth - (keDuCircleRadius - duankedu) * sin45);
        keduY2 = (float) (halfHeight + (keDuCircleRadius - duankedu) * sin45);

        //刻度盘数字的位置
        keduValue0_XY = new float[2];
        keduValue1_XY = new float[2];
        keduValue2_XY = new float[2];
        keduValue3_XY = new float[2];
        keduValue4_XY = new float[2];
        keduValue5_XY = new float[2];
        keduValue6_XY = new float[2];
        keduValue7_XY = new float[2];
        keduValue8_XY = new float[2];
        keduValue9_XY = new float[2];

        // Label points lie on a circle of radius keDuTextCircleRadius, with 0 at lower left, 3 at
        // upper left, 4 and 5 either side of the top, and 9 at lower right. Adding half the text
        // size moves the baseline down so the text sits about on its point.
        keduValue0_XY[0] = (float) (halfWidth - keDuTextCircleRadius * sin45);
        keduValue0_XY[1] = (float) (halfHeight + keDuTextCircleRadius * sin45);

        // Left-side labels move right by half a character and right-side labels move left by one,
        // keeping the text inside the tick ring.
        keduValue1_XY[0] = (float) (halfWidth - keDuTextCircleRadius * cos15) + textWidth1 / 2;
        keduValue1_XY[1] = (float) (halfHeight + keDuTextCircleRadius * sin15) + paintTextSize / 2;

        keduValue2_XY[0] = (float) (halfWidth - keDuTextCircleRadius * cos15) + textWidth1 / 2;
        keduValue2_XY[1] = (float) (halfHeight - keDuTextCircleRadius * sin15) + paintTextSize / 2;

        keduValue3_XY[0] = (float) (halfWidth - keDuTextCircleRadius * sin45);
        keduValue3_XY[1] = (float) (halfHeight - keDuTextCircleRadius * sin45) + paintTextSize / 2;

        keduValue4_XY[0] = (float) (halfWidth - keDuTextCircleRadius * sin15);
        keduValue4_XY[1] = (float) (halfHeight - keDuTextCircleRadius * cos15) + paintTextSize / 2;

        keduValue5_XY[0] = (float) (halfWidth + keDuTextCircleRadius * sin15);
        keduValue5_XY[1] = (float) (halfHeight - keDuTextCircleRadius * cos15) + paintTextSize / 2;

        keduValue6_XY[0] = (float) (halfWidth + keDuTextCircleRadius * sin45) - textWidth1;
        keduValue6_XY[1] = (float) (halfHeight - keDuTextCircleRadius * sin45) + paintTextSize / 2;

        keduValue7_XY[0] = (float) (halfWidth + keDuTextCircleRadius * cos15) - textWidth1;
        keduValue7_XY[1] = (float) (halfHeight - keDuTextCircleRadius * sin15) + paintTextSize / 2;

        keduValue8_XY[0] = (float) (halfWidth + keDuTextCircleRadius * cos15) - textWidth1;
        keduValue8_XY[1] = (float) (halfHeight + keDuTextCircleRadius * sin15) + paintTextSize / 2;

        keduValue9_XY[0] = (float) (halfWidth + keDuTextCircleRadius * sin45) - textWidth1;
        keduValue9_XY[1] = (float) (halfHeight + keDuTextCircleRadius * sin45);



        // The arrow box begins 0.3 of the inner radius below the centre circle's top edge.
        jianTouPanddingTop = innerCircleRadius * 0.3f;
        //绘制向上的箭头
        fxjt_XiangShang_Path.reset();
        // The up arrow's tip is at the top. The head is jianTouWidth wide and takes the top 42.5%
        // of jianTouHeight, and the stem is 2/5 of the width. Reset runs first because these paths
        // are fields reused on every size change.
        fxjt_XiangShang_Path.moveTo(halfWidth, halfHeight - innerCircleRadius + jianTouPanddingTop);
        fxjt_XiangShang_Path.lineTo(halfWidth + jianTouWidth / 2.0f, halfHeight - innerCircleRadius + jianTouPanddingTop + jianTouHeight * 0.425f);
        fxjt_XiangShang_Path.lineTo(halfWidth + jianTouWidth / 5.0f, halfHeight - innerCircleRadius + jianTouPanddingTop + jianTouHeight * 0.425f);
        fxjt_XiangShang_Path.lineTo(halfWidth + jianTouWidth / 5.0f, halfHeight - innerCircleRadius + jianTouPanddingTop + jianTouHeight);
        fxjt_XiangShang_Path.lineTo(halfWidth - jianTouWidth / 5.0f, halfHeight - innerCircleRadius + jianTouPanddingTop + jianTouHeight);
        fxjt_XiangShang_Path.lineTo(halfWidth - jianTouWidth / 5.0f, halfHeight - innerCircleRadius + jianTouPanddingTop + jianTouHeight * 0.425f);
        fxjt_XiangShang_Path.lineTo(halfWidth - jianTouWidth / 2.0f, halfHeight - innerCircleRadius + jianTouPanddingTop + jianTouHeight * 0.425f);
        fxjt_XiangShang_Path.lineTo(halfWidth, halfHeight - innerCircleRadius + jianTouPanddingTop);
        fxjt_XiangShang_Path.close();

        //绘制向下的箭头
        fxjt_XiangXia_Path.reset();
        // A mirror of the up arrow in the same box, with the tip at the bottom.
        fxjt_XiangXia_Path.moveTo(halfWidth, halfHeight - innerCircleRadius + jianTouPanddingTop + jianTouHeight);
        fxjt_XiangXia_Path.lineTo(halfWidth + jianTouWidth / 2.0f, halfHeight - innerCircleRadius + jianTouPanddingTop + jianTouHeight - jianTouHeight * 0.425f);
        fxjt_XiangXia_Path.lineTo(halfWidth + jianTouWidth / 5.0f, halfHeight - innerCircleRadius + jianTouPanddingTop + jianTouHeight - jianTouHeight * 0.425f);
        fxjt_XiangXia_Path.lineTo(halfWidth + jianTouWidth / 5.0f, halfHeight - innerCircleRadius + jianTouPanddingTop);
        fxjt_XiangXia_Path.lineTo(halfWidth - jianTouWidth / 5.0f, halfHeight - innerCircleRadius + jianTouPanddingTop);
        fxjt_XiangXia_Path.lineTo(halfWidth - jianTouWidth / 5.0f, halfHeight - innerCircleRadius + jianTouPanddingTop + jianTouHeight - jianTouHeight * 0.425f);
        fxjt_XiangXia_Path.lineTo(halfWidth - jianTouWidth / 2.0f, halfHeight - innerCircleRadius + jianTouPanddingTop + jianTouHeight - jianTouHeight * 0.425f);
        fxjt_XiangXia_Path.lineTo(halfWidth, halfHeight - innerCircleRadius + jianTouPanddingTop + jianTouHeight);
        fxjt_XiangXia_Path.close();

        keDuJianTouPath = new Path();
        keDuJianTouPath.reset();
        // The tip stops one short-tick length inside the tick circle. The base is 20 px wide at
        // the centre, where the centre circle covers it.
        keDuJianTouPath.moveTo(halfWidth, halfHeight - keDuCircleRadius + duankedu);
        keDuJianTouPath.lineTo(halfWidth + 10, halfHeight);
        keDuJianTouPath.lineTo(halfWidth - 10, halfHeight);
        keDuJianTouPath.lineTo(halfWidth, halfHeight - keDuCircleRadius + duankedu);
        keDuJianTouPath.close();

        baoShaArcLineRectF = new RectF();
        // The gradient band takes 105/133 of the ring between the centre circle and the outer
        // circle. At 1000 px wide, (444.9 - 178.2) * 105 / 133 ≈ 210.6.
        float stroke = (outsideCircleRadius - innerCircleRadius) * 105 / 133;
        float outEdgeWidht = dp2px(getContext(), 1.7f);

        // A stroke is centred on its path, so the inset is half the stroke plus 1.7 dp. That puts
        // the band's outer edge 1.7 dp inside the outer circle.
        baoShaArcLineRectF.left = halfWidth - outsideCircleRadius + stroke / 2 + outEdgeWidht;
        baoShaArcLineRectF.top = halfHeight - outsideCircleRadius + stroke / 2 + outEdgeWidht;
        baoShaArcLineRectF.right = halfWidth + outsideCircleRadius - stroke / 2 - outEdgeWidht;
        baoShaArcLineRectF.bottom = halfHeight + outsideCircleRadius - stroke / 2 - outEdgeWidht;

        outArcLineRectF = new RectF();
        outEdgeWidht = dp2px(getContext(), 6.7f);

        // The thin outer arc runs 6.7 dp outside the outer circle and draws over the full sweep.
        outArcLineRectF.left = halfWidth - outsideCircleRadius - outEdgeWidht;
        outArcLineRectF.top = halfHeight - outsideCircleRadius - outEdgeWidht;
        outArcLineRectF.right = halfWidth + outsideCircleRadius + outEdgeWidht;
        outArcLineRectF.bottom = halfHeight + outsideCircleRadius + outEdgeWidht;

        mBaoShaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBaoShaPaint.setStyle(Paint.Style.STROKE);
        int color1 = getResources().getColor(R.color.bg_chiffon_dashboard_blue_transparent_0);
        baoshaColors = new int[]{getResources().getColor(R.color.bg_chiffon_dashboard_blue_transparent_2), color1};
        mBaoShaPaint.setStrokeWidth(stroke);
        mBaoShaPaint.setAlpha(180);
        // The gradient runs from the first colour at angle 0 to the second at a full turn.
        SweepGradient gradient = new SweepGradient(halfWidth, halfHeight, baoshaColors, new float[]{0, 1.0f});//绘制颜色变化角度
        Matrix m = new Matrix();
        // Turning 45 degrees puts the seam, where the last colour meets the first, at 45 degrees.
        // That is inside the gap under the dial, between the arc's end at 45 and its start at 135,
        // so no colour jump shows on the arc.
        m.setRotate(45, halfWidth, halfHeight);//宽高平分旋转产生渐变效果
        gradient.setLocalMatrix(m);
        mBaoShaPaint.setShader(gradient);

        int bgWhiteColor = getResources().getColor(R.color.bg_white);
        baoshaColors2 = new int[]{getResources().getColor(R.color.bg_black), bgWhiteColor};
        mOutAcrPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOutAcrPaint.setStyle(Paint.Style.STROKE);
        // Round caps extend past both ends of the sweep by half the stroke width.
        mOutAcrPaint.setStrokeWidth(dp2px(getContext(), 3.3f));
        mOutAcrPaint.setStrokeCap(Paint.Cap.ROUND);

    }


    private void init(Context context) {
        // The bitmaps are decoded once here and reused. Only their placement changes in
        // initBaseData.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitmapPaint.setStyle(Paint.Style.FILL);
        waihuan_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dash_waihuan);
        neihuan_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dash_neihuan);
        ULog.i(TAG, "init()" + "-waihuan_bitmap.getWidth()=" + waihuan_bitmap.getWidth()+"---waihuan_bitmap.getHeight()="+waihuan_bitmap.getHeight());
        ULog.i(TAG, "init()" + "-neihuan_bitmap.getWidth()=" + neihuan_bitmap.getWidth()+"---neihuan_bitmap.getHeight()="+neihuan_bitmap.getHeight());
        innerCircleColor = Color.parseColor("#4858FF");

        whiteColor = Color.parseColor("#ffffff");
        color_67abfe = Color.parseColor("#67abfe");
        color_5074a4 = Color.parseColor("#5074a4");

    }


    /**
     * UNSPECIFIED gives defaultSize. AT_MOST and EXACTLY both take the offered size, so
     * wrap_content fills the space available.
     */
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

    public int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }


    /***
     * 播放表盘动画
     */
    public void show() {
        // Any running animation is cancelled first, so two animators never write animatorPersent
        // at once.
        if (isDisPlayAnimation) {
            if (null != animator) {
                animator.cancel();
                animator = null;
            }
            // Progress goes from 0 to 1 over 2000 ms. Starting at 0 makes the needle, arcs and
            // number all begin from the 0 mark.
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(2000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame stores the progress and asks for a redraw, and onDraw reads it in
                    // every scaled step.
                    animatorPersent = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Both cancel and end leave progress at 1, so a later redraw shows the full
                    // value rather than a partial frame.
                    animatorPersent = 1.0f;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animatorPersent = 1.0f;
                }
            });
            animator.start();
        } else {
            // Without animation it redraws at the current progress, which is 1.0 unless an
            // animation was cut off mid-frame.
            invalidate();
        }
    }

    public SweepGradient getOutArcShader() {
        // The gradient stop is at the arc's sweep as a share of a full turn. For example, 60 kg
        // sweeps 90 degrees and puts the stop at 0.25.
        SweepGradient gradient = new SweepGradient(halfWidth, halfHeight, baoshaColors2, new float[]{0, displayValue * (isKgModel ? 3f / 2 : 0.6f) / 360});//绘制颜色变化角度
        Matrix m = new Matrix();
        // A turn of 134 degrees starts the black-to-white gradient one degree before the arc's 135
        // degree start. The stop comes from displayValue, not the animated value, so while
        // animating the arc shows only part of this gradient.
        m.setRotate(134, halfWidth, halfHeight);//宽高平分旋转产生渐变效果
        gradient.setLocalMatrix(m);
        return gradient;
    }
}
