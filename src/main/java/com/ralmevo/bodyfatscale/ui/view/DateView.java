/*
 * A horizontal picker that places one text cell per value between blank spacer views inside a
 * horizontal scroll view, and marks the cell under the scroll position as chosen. initData builds
 * the value list and the cells, and setValue then scrolls to a value and checks it. Scroll
 * callbacks from the scroll view turn the scroll x into an index and check that cell.
 * checkedByIndex colours the chosen cell, restores the previous one, and calls the listener only
 * when the index differs from the last one it reported. setShowTexts must run before initData for
 * its labels to be used.
 */
package com.ralmevo.bodyfatscale.ui.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.btlibrary.util.ULog;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义滚动时间轴
 */
public class DateView extends LinearLayout implements BtHorizontalScrollView.OnScrollChangedListener {
    private static final String TAG = "DateView";
    private static final int DURATION_SCROLL = 300;//平滑滚动时间
    private boolean isActionUp = false;
    /**
     * Last index that onScrollChanged handled; further scroll events inside the same cell return
     * early.
     */
    private int preIndex = -1;
    private int preValue;//滚动时，上一次选中的值
    BtHorizontalScrollView mScrollView;
    LinearLayout mLayoutDateView;

    private Point mPoint = new Point();
    private List<String> mValues = new ArrayList<>();
    private List<TextView> mTextViews = new ArrayList<>();
    private TextView tvChecked;
    private TextView preTvChecked;

    private int maxValue;
    private int minValue;

    private OnValueChangedListener mListener;
    private int curValue; //当前值：min ~ max
    private int defTextColor;
    private float defTextSize;
    private int mTextColorChecked;
    private int itemWidth;

    private boolean isShowText; //是否显示文字
    private String[] showTexts;

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    public DateView(Context context) {
        super(context);
    }

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_date_picker_custom, this, true);
        mScrollView = rootView.findViewById(R.id.hsv_date_view);
        mLayoutDateView = rootView.findViewById(R.id.ll_date_view);
        mScrollView.addOnScrollChangedListener(this);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getSize(mPoint);
        }
        mTextColorChecked = getResources().getColor(R.color.line_color);
        // Width of one cell. Both setValue and onScrollChanged convert between scroll x and index
        // by this width.
        itemWidth = (int) getContext().getResources().getDimension(R.dimen.dp60);
    }

    public void setOnValueChangedListener(OnValueChangedListener valueChangedListener) {
        mListener = valueChangedListener;
    }

    public void initData(int min, int max) {
        // A second call with the same bounds keeps the current cells and selection. Both fields
        // start at 0, so a first call of initData(0, 0) returns at once and builds nothing.
        if (minValue == min && maxValue == max) return;//不重新创建

        minValue = min;
        maxValue = max;
        mValues.clear();
        ULog.i(TAG, "-----limitDate-----min = " + min + ",max = " + max);
        //时间、日期
        if (isShowText && showTexts != null && showTexts.length > 0) {
            // With labels, showTexts[0] to showTexts[max - 1] become the values, so the array
            // needs at least max entries or this loop throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < max; i++) {
                mValues.add(showTexts[i]);
            }
        } else {
            // Numbers from min to max inclusive: min 1 and max 12 give twelve values.
            for (int i = min; i < max + 1; i++) {
                mValues.add(String.valueOf(i));
            }
        }
        initViews();
    }

    public void setValue(int value) {
        // Index into mValues; a value equal to minValue is index 0.
        int indexChecked = value - minValue;
        ULog.i(TAG, "-----setValue-------itemWidth = " + itemWidth + ", indexChecked = " + indexChecked);
        //需要重置值
        if (preIndexChecked != indexChecked) {
            //滚动到选中区中心
            mScrollView.scrollTo((int) (itemWidth * (indexChecked + 0.5f)), 0);
        }
        checkedByIndex(indexChecked);
    }


    //控制值改变事件只执行一次
    private int preIndexChecked = -1;
    private void initViews() {
        if (mLayoutDateView != null && mLayoutDateView.getChildCount() > 0) {
            mLayoutDateView.removeAllViews();
        }
        mTextViews.clear();
        int count = mValues.size();
        ULog.i(TAG, "------initViews-------count = " + count);
        int option_text_cell_width = (int) getResources().getDimension(R.dimen.dp60);
        int option_text_border_width = (int) getResources().getDimension(R.dimen.dp30);

        LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(option_text_cell_width, option_text_cell_width);
        LinearLayout.LayoutParams borderParams = new LinearLayout.LayoutParams(option_text_border_width, option_text_cell_width);

        //前空白
        View view = new View(getContext());
        // One border-width view and two cell-width views come before the value cells, mirrored by
        // three after them; the index math in onScrollChanged divides scroll x by itemWidth alone
        // and does not count them.
        mLayoutDateView.addView(view, borderParams);

        view = new View(getContext());
        mLayoutDateView.addView(view, cellParams);

        view = new View(getContext());
        mLayoutDateView.addView(view, cellParams);

        for (int i = 0; i < count; i++) {
            View itemView = View.inflate(getContext(), R.layout.item_date_picker_custom, null);
            mLayoutDateView.addView(itemView);
            TextView tvDate = itemView.findViewById(R.id.tv_date);
            tvDate.setText(mValues.get(i));
            // The default colour and size come from the inflated item layout and are used to
            // restore a cell once it is no longer chosen.
            defTextColor = tvDate.getCurrentTextColor();
            defTextSize = tvDate.getTextSize();
            mTextViews.add(tvDate);
        }

        //后空白
        view = new View(getContext());
        mLayoutDateView.addView(view, cellParams);
        view = new View(getContext());
        mLayoutDateView.addView(view, cellParams);
        view = new View(getContext());
        mLayoutDateView.addView(view, borderParams);
    }

    private void checkedByIndex(int indexChecked) {
        if (mValues == null || mValues.isEmpty()) return;
        // An index out of range, such as a value below minValue passed to setValue, is ignored and
        // the old selection stays.
        if (indexChecked < 0 || indexChecked >= mValues.size()) return;
        ULog.i(TAG, "-----checkedByIndex-------indexChecked = " + indexChecked + ", mValues = " + mValues);

        tvChecked = mTextViews.get(indexChecked);

        //恢复上一次默认颜色
        if (null != preTvChecked) {
            // getTextSize reports pixels, so the size is restored in pixel units.
            preTvChecked.setTextSize(TypedValue.COMPLEX_UNIT_PX, defTextSize);
            preTvChecked.setTextColor(defTextColor);
        }

        preTvChecked = tvChecked;

        //设置选中颜色
        tvChecked.setTextColor(mTextColorChecked);

        // The colour is applied on every call, but curValue and the listener change only when the
        // index changes.
        if (preIndexChecked == indexChecked) return;

        preIndexChecked = indexChecked;
        curValue = indexChecked + minValue;

        if (mListener != null) {
            mListener.onValueChanged(curValue);
        }
    }

    public int getValue() {
        return curValue;
    }

    public void setShowTexts(String[] showTexts) {
        this.showTexts = showTexts;
        this.isShowText = true;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        //设置实际值
        int index = ((int) (1.0f * l / itemWidth));
        if (preIndex == index) return;
        ULog.i(TAG, "-----onScrollChanged-------index = " + index);
        // preIndex is not updated for an index out of range, so scrolling back into range checks
        // that cell again.
        if (index < 0 || index >= mValues.size()) return;

        checkedByIndex(index);

        preIndex = index;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isActionUp = false;
                break;
            case MotionEvent.ACTION_UP:
                isActionUp = true;
                break;
            default:
                break;
        }
        // The event goes on unchanged, so the return value comes from LinearLayout's own touch
        // handling.
        return super.onTouchEvent(event);
    }
}
