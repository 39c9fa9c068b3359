/*
 * Draws a small white filled arrowhead that points right and sits in the right half of the view.
 * onDraw rebuilds a reusable Path from the current width and height on every frame.
 */
package com.ralmevo.bodyfatscale.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

//实现箭头效果
public class PointerView extends View {

    //画箭头笔
    private Paint mPointerPaint;
    private float defValue = 135;

    public PointerView(Context context) {
        super(context);
        initView(context);
    }

    public PointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PointerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointerPaint.setAntiAlias(true);
        mPointerPaint.setColor(Color.WHITE);
        mPointerPaint.setStyle(Paint.Style.FILL);
        mPointerPaint.setStrokeWidth(3);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTrianglePointer(canvas);
    }

    /**
     * Kept as a field so onDraw does not allocate. The reset call clears the previous triangle
     * before the new one is traced.
     */
    Path path = new Path();
    private void drawTrianglePointer(Canvas canvas) {

        path.reset();
        // The base runs vertically at the horizontal centre, 16 px tall, and the tip touches the
        // right edge on the midline. For a 200x60 view the points are (100,22), (200,30) and
        // (100,38). Integer division truncates odd sizes.
        path.moveTo(getWidth()/2, getHeight()/2-8);
        path.lineTo(getWidth(), getHeight()/2);
        path.lineTo(getWidth()/2, getHeight()/2+8);
        path.close();

        canvas.drawPath(path, mPointerPaint);
    }


}
