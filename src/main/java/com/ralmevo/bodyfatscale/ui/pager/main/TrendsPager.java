/*
 * Drives the trends page: a horizontal chart of averaged body readings loaded page by page from
 * the server, two summary cards, a unit label and a target-weight line. The user picks a measure
 * (heart rate, weight, body fat, muscle) with four image buttons and a range (day, week, month)
 * with a radio group. Both choices live in currentDisplayType and currentDisplayTime, which the
 * adapter, the card text and the request all read. initViews must run first: it binds views,
 * builds the adapter, registers listeners and sends the first request. Each non-empty page is
 * appended to the adapter and advances that range's page index, then the target line and cards are
 * redrawn. Scrolling right asks for the next page, while changing range clears everything and
 * starts again at page 1.
 */
package com.ralmevo.bodyfatscale.ui.pager.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.adapter.TrendHLvAdapter;
import com.ralmevo.bodyfatscale.common.AppDateLitConstants;
import com.ralmevo.bodyfatscale.common.Constants;
import com.ralmevo.bodyfatscale.moudules.https.NetUtils;
import com.ralmevo.bodyfatscale.moudules.https.interfaces.HttpResponse;
import com.ralmevo.bodyfatscale.moudules.https.response.GetAverageResponse;
import com.ralmevo.bodyfatscale.ui.activity.HistoryListActivity;
import com.ralmevo.bodyfatscale.ui.view.EndlessRecyclerOnScrollListener;
import com.ralmevo.bodyfatscale.ui.view.HoriLineView;
import com.ralmevo.bodyfatscale.ui.view.combinviews.CombinView1;
import com.ralmevo.bodyfatscale.util.NumUtils;
import com.ralmevo.bodyfatscale.util.ScaleBaseUtils;
import com.ralmevo.bodyfatscale.util.StringUtils;
import com.ralmevo.bodyfatscale.util.ToastUtil;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import com.ralmevo.bodyfatscale.util.ViewUtils;
import com.ralmevo.btlibrary.util.ULog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The same instance listens to the range radio group, registered in setListeners, and to clicks on
 * the four measure buttons, registered in findViews.
 */
public class TrendsPager extends BasePagerMain implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private static final String TAG = "TrendsPager";
    /**
     * 展示趋势的类型
     */
    public static final int TYPE_HEART = 0;
    public static final int TYPE_WEIGHT = 1;
    public static final int TYPE_BODYFAT = 2;
    public static final int TYPE_MUSCLE = 3;
    /**
     * Four image buttons that act as one single-choice group for the measure; gnGrSelect clears
     * all four and then selects the one matching the current type.
     */
    private ImageView gn_rg_heart, gn_rg_weight, gn_rg_fat, gn_rg_muscle;

    /**
     * Binds the measure buttons and routes their clicks to onClick. It reads mRootView, so it only
     * works once the layout exists; initViews calls it after its own lookups.
     */
    private void findViews() {
        gn_rg_weight = (ImageView) mRootView.findViewById(R.id.gn_rg_weight);
        gn_rg_fat = (ImageView) mRootView.findViewById(R.id.gn_rg_fat);
        gn_rg_muscle = (ImageView) mRootView.findViewById(R.id.gn_rg_muscle);
        gn_rg_heart = (ImageView) mRootView.findViewById(R.id.gn_rg_heart);
        gn_rg_weight.setOnClickListener(this);
        gn_rg_fat.setOnClickListener(this);
        gn_rg_muscle.setOnClickListener(this);
        gn_rg_heart.setOnClickListener(this);
    }

    /**
     * 展示趋势的时间
     */
    public static final int TIME_DAY = 4;
    public static final int TIME_WEEK = 5;
    public static final int TIME_MONTH = 6;
    /**
     * 当前展示趋势的类型
     */
    private int currentDisplayType;
    /**
     * 当前展示趋势的时间
     */
    private int currentDisplayTime;
    /**
     * unit_p1 is the text disPlayUnit puts in the unit label: kg or lb for weight and muscle, a
     * percent text for body fat, and empty for heart rate.
     */
    private String unit_p1, unit_p2;
    private String avg_weight_day;
    private String avg_weight_week;
    private String avg_weight_month;
    private String avg_bfp_day;
    private String avg_bfp_week;
    private String avg_bfp_month;
    private String avg_mass_day;
    private String avg_mass_week;
    private String avg_mass_month;
    private String change_weight;
    private String change_bodyfat_percentage;
    private String change_muscle_mass;
    private String avg_hr_day;
    private String avg_hr_week;
    private String avg_hr_month;
    private String change_hr;
    /**
     * 起始index
     */
    private int DAY_START_INDEX;
    private int WEEK_START_INDEX;
    private int MONTH_START_INDEX;
    /**
     * Set just before a request is sent and cleared at the end of its callback. While it is true,
     * requestDisplayData drops every further call, so a fast scroll cannot ask for the same page
     * twice.
     */
    private boolean isLoadingData;
    private TrendHLvAdapter trendHLvAdapter;
    private long lastLoadMoreTime;

    /**
     * Resolves the card titles once, so updateCb1Title1 only picks among cached strings; the
     * muscle-by-day change title is the one case it reads from resources again.
     */
    private void getStrs() {
        avg_weight_day = StringUtils.getResStr(R.string.avg_weight_day);
        avg_weight_week = StringUtils.getResStr(R.string.avg_weight_week);
        avg_weight_month = StringUtils.getResStr(R.string.avg_weight_month);
        avg_bfp_day = StringUtils.getResStr(R.string.avg_bfp_day);
        avg_bfp_week = StringUtils.getResStr(R.string.avg_bfp_week);
        avg_bfp_month = StringUtils.getResStr(R.string.avg_bfp_month);
        avg_mass_day = StringUtils.getResStr(R.string.avg_mass_day);
        avg_mass_week = StringUtils.getResStr(R.string.avg_mass_week);
        avg_mass_month = StringUtils.getResStr(R.string.avg_mass_month);
        change_weight = StringUtils.getResStr(R.string.change_weight);
        change_bodyfat_percentage = StringUtils.getResStr(R.string.change_bodyfat_percentage);
        change_muscle_mass = StringUtils.getResStr(R.string.change_muscle_mass);
        avg_hr_day = StringUtils.getResStr(R.string.avg_hr_day);
        avg_hr_week = StringUtils.getResStr(R.string.avg_hr_week);
        avg_hr_month = StringUtils.getResStr(R.string.avg_hr_month);
        change_hr = StringUtils.getResStr(R.string.change_heartRate);
    }

    @Override
    protected int loadLayoutById() {
        return R.layout.pager_trends;
    }

    RadioGroup trend_time_rg;
    ImageView trend_time_left_iv;
    TextView trend_time_tv;
    ImageView trend_time_right_iv;
    TextView trend_unit_time_tv;
    CombinView1 trend_avg_weight_cb1;
    CombinView1 trend_change_weight_cb1;
    ImageView trends_topright_iv;

    /**
     * 目标体重线
     */
    HoriLineView horiLineView;

    /**
     * Resolved when the pager is constructed, before initViews runs, and reused for every kg/lb
     * choice below.
     */
    private String unitKg = StringUtils.getResStr(R.string.kg);
    private String unitLb = StringUtils.getResStr(R.string.lb);

    public TrendsPager(Activity mActivity) {
        super(mActivity);
    }

    RecyclerView trend_hlv;


    /**
     * Order matters here. initCharView creates the adapter before setListeners attaches the scroll
     * listener and before setTrendHLvAdapterDisPlayStyle, which does nothing while the adapter is
     * null. The page starts on weight by day, with the target line shown.
     */
    @Override
    public void initViews() {
        trend_time_rg = (RadioGroup) mRootView.findViewById(R.id.trend_time_rg);
        trend_time_left_iv = (ImageView) mRootView.findViewById(R.id.trend_time_left_iv);
        trend_time_tv = (TextView) mRootView.findViewById(R.id.trend_time_tv);
        trend_time_right_iv = (ImageView) mRootView.findViewById(R.id.trend_time_right_iv);
        trend_unit_time_tv = (TextView) mRootView.findViewById(R.id.trend_unit_time_tv);
        trend_avg_weight_cb1 = (CombinView1) mRootView.findViewById(R.id.trend_avg_weight_cb1);
        trend_change_weight_cb1 = (CombinView1) mRootView.findViewById(R.id.trend_change_weight_cb1);
        trends_topright_iv = (ImageView) mRootView.findViewById(R.id.trends_topright_iv);

        horiLineView = (HoriLineView) mRootView.findViewById(R.id.horlineview);
        trend_hlv = (RecyclerView) mRootView.findViewById(R.id.trend_hlv);
        getStrs();
        findViews();
        initCharView();
        setListeners();
        horiLineView.setDisplay(true);
        ViewUtils.displayView(horiLineView);
        //显示趋势为体重趋势
        currentDisplayType = TYPE_WEIGHT;
        currentDisplayTime = TIME_DAY;
        gnGrSelect(currentDisplayType);
        // The unit follows the global kg/lb flag as it stands at this moment; switchUnitUpdate
        // refreshes it when the setting changes later.
        unit_p1 = Constants.
                isKgUnit ? StringUtils.getResStr(R.string.kg) : StringUtils.getResStr(R.string
                .lb);
        unit_p2 = StringUtils.getResStr(R.string.day);
        disPlayUnit();

        // Page indexes are 1-based and kept per range. Each one advances only after a non-empty
        // page for that range arrives, so the first day request sends startIndex 1 and the next
        // one sends 2.
        DAY_START_INDEX = 1;
        WEEK_START_INDEX = 1;
        MONTH_START_INDEX = 1;
        setTrendHLvAdapterDisPlayStyle();
        // First load: jump to the last item once the data arrives, with no reset because the
        // adapter is still empty.
        requestDisplayData(true, false);
        trends_topright_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHistoryDatas();
            }
        });
    }

    /**
     * Stores the type and mirrors it on the buttons: all four are deselected first, then only the
     * matching one is selected. A type outside the four constants leaves none selected.
     */
    private void gnGrSelect(int currentDisplayType) {
        this.currentDisplayType = currentDisplayType;
        ViewUtils.setSelects(false, gn_rg_weight, gn_rg_fat, gn_rg_muscle, gn_rg_heart);
        if (this.currentDisplayType == TrendsPager.TYPE_WEIGHT) {
            ViewUtils.setSelect(gn_rg_weight, true);
        } else if (this.currentDisplayType == TrendsPager.TYPE_BODYFAT) {
            ViewUtils.setSelect(gn_rg_fat, true);
        } else if (this.currentDisplayType == TrendsPager.TYPE_MUSCLE) {
            ViewUtils.setSelect(gn_rg_muscle, true);
        } else if (this.currentDisplayType == TrendsPager.TYPE_HEART) {
            ViewUtils.setSelect(gn_rg_heart, true);
        }
    }

    /**
     * The request goes through the host Activity, so the REQUEST_CODE result reaches that
     * Activity's onActivityResult, not this pager.
     */
    private void openHistoryDatas() {
        Intent intent = new Intent(getActivity(), HistoryListActivity.class);

        getActivity().startActivityForResult(intent, HistoryListActivity.REQUEST_CODE);
    }

    private void setListeners() {
        trend_time_rg.setOnCheckedChangeListener(this);

        // Paging trigger: the listener reports which way the user reached the end of the list. A
        // rightward load keeps the current rows (reset false) and the scroll position (scroll2end
        // false), and asks for the next page of the current range.
        trend_hlv.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(boolean toLeft) {
                ULog.e(TAG, "-----onLoadMore() isSlidingToLeft=" + toLeft);
                // 只有向右滑动时才加载更多
                if (!toLeft) {
                    requestDisplayData(false, false);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData(Object o1) {

    }

    /**
     * A horizontal LinearLayoutManager lays the chart items side by side; the adapter built here
     * is the one every later call reads and appends to.
     */
    private void initCharView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        trend_hlv.setLayoutManager(linearLayoutManager);
        trendHLvAdapter = new TrendHLvAdapter(getActivity());
        trend_hlv.setAdapter(trendHLvAdapter);

    }

    /**
     * Runs after the kg/lb setting changes. The card titles are rebuilt first so they pick up the
     * new unit, then the label and the target line. Heart rate keeps whatever unit_p1 already
     * holds, and body fat gets a literal percent sign here instead of the R.string.p text that
     * onClick uses.
     */
    @Override
    public void switchUnitUpdate() {
        updateCb1Title1();
        if (currentDisplayType == TYPE_WEIGHT || currentDisplayType == TYPE_MUSCLE) {
            unit_p1 = Constants.isKgUnit ? unitKg : unitLb;
        } else if (currentDisplayType == TYPE_BODYFAT) {
            unit_p1 = "%";
        }
        disPlayUnit();
        displayTargetWeightLine();
    }


    /**
     * An id outside the three ranges leaves currentDisplayTime and unit_p2 unchanged, yet the
     * adapter style, the label and the cards are still refreshed below.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            //日统计
            case R.id.trg_day:
                currentDisplayTime = TIME_DAY;
                unit_p2 = StringUtils.getResStr(R.string.day);
                break;
            //周统计
            case R.id.trg_week:
                currentDisplayTime = TIME_WEEK;
                unit_p2 = StringUtils.getResStr(R.string.week);
                break;
            //月统计
            case R.id.trg_month:
                currentDisplayTime = TIME_MONTH;
                unit_p2 = StringUtils.getResStr(R.string.month);
                break;

            default:
                break;

        }
        setTrendHLvAdapterDisPlayStyle();
        disPlayUnit();
        updateCb1Title1();
        // Only the range group triggers a reload. It resets all three page indexes and the
        // adapter, and jumps to the last item once the first page arrives.
        if (trend_time_rg == group) {

            ULog.i(TAG, "点击了时间控件Rg");
            requestDisplayData(true, true);
        }


    }

    /**
     * Switching measure sends no request: it only changes the adapter's display type, the unit
     * label and the card text over rows already loaded. Only the weight button shows and
     * recomputes the target line; the other three hide it. An unknown id leaves the type and unit
     * unchanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gn_rg_fat:
                currentDisplayType = TrendsPager.TYPE_BODYFAT;
                unit_p1 = StringUtils.getResStr(R.string.p);
                ViewUtils.hideView(horiLineView);
                break;
            case R.id.gn_rg_weight:
                currentDisplayType = TrendsPager.TYPE_WEIGHT;
                unit_p1 = Constants.isKgUnit ? unitKg : unitLb;
                ViewUtils.displayView(horiLineView);
                displayTargetWeightLine();
                break;
            case R.id.gn_rg_heart:
                currentDisplayType = TrendsPager.TYPE_HEART;
                unit_p1 = "";
                ViewUtils.hideView(horiLineView);
                break;
            case R.id.gn_rg_muscle:
                currentDisplayType = TrendsPager.TYPE_MUSCLE;
                unit_p1 = Constants.isKgUnit ? unitKg : unitLb;
                ViewUtils.hideView(horiLineView);
                break;
        }
        // currentDisplayType was already set above; gnGrSelect stores it again and updates which
        // button is selected.
        gnGrSelect(currentDisplayType);
        setTrendHLvAdapterDisPlayStyle();
        disPlayUnit();
        updateCb1Title1();
    }

    /**
     * Fills the two summary cards from the adapter for the current range and type. Heart rate is
     * cut to a whole number by an int cast, so 72.9 shows as 72; the other types keep one decimal.
     * Body-fat and heart-rate values are shown as they are, while weight and muscle averages go
     * through adapterDataFloat first. With no adapter the value texts stay empty.
     */
    private void updateCb1Title1() {
        // Every title starts empty, so a time value other than the three ranges leaves both cards
        // blank.
        String title1_1 = "", title2_1 = "", title3_1 = "";
        String title1_2 = "", title2_2 = "";
        if (currentDisplayTime == TIME_DAY) {
            if (currentDisplayType == TYPE_HEART) {
                title1_1 = avg_hr_day;
                title1_2 = change_hr;
                title2_1 = trendHLvAdapter != null ? (int) trendHLvAdapter
                        .getAvg(TIME_DAY, TrendsPager.TYPE_HEART) + "" : "";
                title2_2 = trendHLvAdapter != null ? (int) trendHLvAdapter.getChange(TIME_DAY,
                        TrendsPager.TYPE_HEART) + "" : "";
                title3_1 = "";
            } else if (currentDisplayType == TYPE_WEIGHT) {
                title1_1 = avg_weight_day;
                title1_2 = change_weight;
                title2_1 = trendHLvAdapter != null ? NumUtils.numBaoLiuWei(
                        ScaleBaseUtils.adapterDataFloat(trendHLvAdapter.getAvg(TIME_DAY, TrendsPager.TYPE_WEIGHT)), 1)
                        + "" : "";
                title2_2 = trendHLvAdapter != null ? NumUtils.numBaoLiuWei(
                        trendHLvAdapter.getChange(TIME_DAY, TrendsPager.TYPE_WEIGHT), 1) + "" : "";
                title3_1 = Constants.isKgUnit ? unitKg : unitLb;
            } else if (currentDisplayType == TYPE_BODYFAT) {
                title1_1 = avg_bfp_day;
                title1_2 = change_bodyfat_percentage;
                title2_1 = trendHLvAdapter != null ? NumUtils.numBaoLiuWei(trendHLvAdapter.getAvg(TIME_DAY,
                        TrendsPager.TYPE_BODYFAT), 1) + "" : "";
                title2_2 = trendHLvAdapter != null ? NumUtils.numBaoLiuWei(trendHLvAdapter.getChange
                        (TIME_DAY, TrendsPager.TYPE_BODYFAT), 1)
                        + "" : "";
                title3_1 = "%";
            } else if (currentDisplayType == TYPE_MUSCLE) {
                title1_1 = avg_mass_day;
                title1_2 = StringUtils.getResStr(R.string.change_muscle_mass);
                title2_1 = trendHLvAdapter != null ? NumUtils.numBaoLiuWei(
                        ScaleBaseUtils.adapterDataFloat(trendHLvAdapter.getAvg(TIME_DAY, TrendsPager.TYPE_MUSCLE)), 1) +
                        "" : "";
                title2_2 = trendHLvAdapter != null ? NumUtils.numBaoLiuWei(
                        trendHLvAdapter.getChange(TIME_DAY, TrendsPager.TYPE_MUSCLE), 1) + "" : "";
                title3_1 = Constants.isKgUnit ? unitKg : unitLb;
            }

        } else if (currentDisplayTime == TIME_WEEK) {
            if (currentDisplayType == TYPE_HEART) {
                title1_1 = avg_hr_week;
                title1_2 = change_hr;
                title2_1 = trendHLvAdapter != null ? (int) trendHLvAdapter
                        .getAvg(TIME_WEEK, TrendsPager.TYPE_HEART) + "" : "";
                title2_2 = trendHLvAdapter != null ? (int) trendHLvAdapter.getChange(TIME_WEEK,
                        TrendsPager.TYPE_HEART) + "" : "";
                title3_1 = "";
            } else if (currentDisplayType == TYPE_WEIGHT) {
                title1_1 = avg_weight_week;
                title1_2 = change_weight;
                title2_1 = trendHLvAdapter != null ? NumUtils.numBaoLiuWei(ScaleBaseUtils.adapterDataFloat(trendHLvAdapter
                        .getAvg(TIME_WEEK, TrendsPager.TYPE_WEIGHT)), 1)
                        + "" : "";
                title2_2 = trendHLvAdapter != null ? NumUtils.numBaoLiuWei(trendHLvAdapter.getChange
                        (TIME_WEEK, TrendsPager.TYPE_WEIGHT), 1) + "" : "";
                title3_1 = Constants.isKgUnit ? unitKg : unitLb;

            } else if (currentDisplayType == TYPE_BODYFAT) {
                title1_1 = avg_bfp_week;
                title1_2 = change_bodyfat_percentage;
                title2_1 = trendHLvAdapter != null ? NumUtils.numBaoLiuWei(trendHLvAdapter.getAvg(TIME_WEEK,
                        TrendsPager.TYPE_BODYFAT), 1) + "" : "";
                title2_2 = trendHLvAdapter != null ? NumUtils.numBaoLiuWei(trendHLvAdapter.getChange
                        (TIME_WEEK, TrendsPager.TYPE_BODYFAT), 1)
                        + "" : "";
                title3_1 = "%";
            } else if (currentDisplayType == TYPE_MUSCLE) {
                title1_1 = avg_mass_week;
                title1_2 = change_muscle_mass;
                title2_1 = trendHLvAdapter != null ? NumUtils.numBaoLiuWei(
                        ScaleBaseUtils.adapterDataFloat(trendHLvAdapter.getAvg(TIME_WEEK, TrendsPager.TYPE_MUSCLE)), 1) +
                        "" : "";
                title2_2 = trendHLvAdapter != null ? NumUtils.numBaoLiuWei(
                        trendHLvAdapter.getChange(TIME_WEEK, TrendsPager.TYPE_MUSCLE), 1) + "" : "";
                title3_1 = Constants.isKgUnit ? unitKg : unitLb;
            }
        } else if (currentDisplayTime == TIME_MONTH) {
            if (currentDisplayType == TYPE_HEART) {
                title1_1 = avg_hr_month;
                title1_2 = change_hr;
                title2_1 = trendHLvAdapter != null ? (int) trendHLvAdapter
                        .getAvg(TIME_MONTH, TrendsPager.TYPE_HEART) + "" : "";
                title2_2 = trendHLvAdapter != null ? (int) trendHLvAdapter.getChange(TIME_MONTH,
                        TrendsPager.TYPE_HEART) + "" : "";
                title3_1 = "";
            } else if (currentDisplayType == TYPE_WEIGHT) {
                title1_1 = avg_weight_month;
                title1_2 = change_weight;
                title2_1 = trendHLvAdapter != null ? NumUtils.numBaoLiuWei(ScaleBaseUtils.adapterDataFloat(trendHLvAdapter
                        .getAvg(TIME_MONTH, TrendsPager.TYPE_WEIGHT)), 1)
                        + "" : "";
                title2_2 = trendHLvAdapter != null ? NumUtils.numBaoLiuWei(trendHLvAdapter.getChange
                        (TIME_MONTH, TrendsPager.TYPE_WEIGHT), 1) + "" : "";
                title3_1 = Constants.isKgUnit ? unitKg : unitLb;
            } else if (currentDisplayType == TYPE_BODYFAT) {
                title1_1 = avg_bfp_month;
                title1_2 = change_bodyfat_percentage;
                title2_1 = trendHLvAdapter != null ? NumUtils.numBaoLiuWei(trendHLvAdapter.getAvg
                        (TIME_MONTH, TrendsPager.TYPE_BODYFAT), 1) + "" : "";
                title2_2 = trendHLvAdapter != null ? NumUtils.numBaoLiuWei(trendHLvAdapter.getChange
                        (TIME_MONTH, TrendsPager.TYPE_BODYFAT), 1)
                        + "" : "";
                title3_1 = "%";
            } else if (currentDisplayType == TYPE_MUSCLE) {
                title1_1 = avg_mass_month;
                title1_2 = change_muscle_mass;
                title2_1 = trendHLvAdapter != null ? NumUtils.numBaoLiuWei(
                        ScaleBaseUtils.adapterDataFloat(trendHLvAdapter.getAvg(TIME_MONTH, TrendsPager.TYPE_MUSCLE)), 1)
                        + "" : "";
                title2_2 = trendHLvAdapter != null ? NumUtils.numBaoLiuWei(
                        trendHLvAdapter.getChange(TIME_MONTH, TrendsPager.TYPE_MUSCLE), 1) + "" : "";
                title3_1 = Constants.isKgUnit ? unitKg : unitLb;
            }
        }

        // Each card is skipped while it is still unbound, so a call before initViews updates
        // nothing.
        if (trend_avg_weight_cb1 != null) {
            trend_avg_weight_cb1.setTitle1(title1_1);
            trend_avg_weight_cb1.setTitle2(title2_1);
            trend_avg_weight_cb1.setTitle3(title3_1);
        }
        if (trend_change_weight_cb1 != null) {
            trend_change_weight_cb1.setTitle1(title1_2);
            trend_change_weight_cb1.setTitle2(title2_2);
            // 变化值与平均值使用同一单位
            trend_change_weight_cb1.setTitle3(title3_1);
        }

    }

    private void disPlayUnit() {

        if (trend_unit_time_tv != null) {
            trend_unit_time_tv.setText(unit_p1);
        }
    }

    /**
     * 请求给定时间范围内的数据展示
     *
     * @param scroll2end 加载完成后是否滚动到列表末尾
     * @param reset      是重置列表
     **/
    public void requestDisplayData(final boolean scroll2end, boolean reset) {
        long now = System.currentTimeMillis();
        lastLoadMoreTime = now;

        // The network check comes before the loading flag and the reset. An offline call therefore
        // changes no state: the rows, the page indexes and the flag all stay as they were.
        if (!NetUtils.available()) {
            ToastUtil.show(R.string.Network_error);
            return;
        }
        // A reset call that arrives while a load is running is dropped as well, so the list is
        // neither cleared nor reloaded for it.
        if (isLoadingData) {
            ULog.i(TAG, "正在加载数据，此次请求拒绝掉");
            return;
        }
        if (reset) {
            // All three indexes are reset, not only the current range's, to match clearing the
            // whole adapter; the other ranges also restart at page 1 when they are next shown.
            DAY_START_INDEX = WEEK_START_INDEX = MONTH_START_INDEX = 1;
            if (trendHLvAdapter != null) {
                trendHLvAdapter.clearData();
            }
        }

        ULog.i(TAG, "-------requestDisplayData()------currentDisplayTime = " + currentDisplayTime +
                "-------currentDisplayType = " + currentDisplayType);
        // TIME_DAY, TIME_WEEK and TIME_MONTH (4, 5, 6) become whichTime 1, 2 and 3, which goes to
        // getsAverageData and later to addDatas. Any other time value returns here, before the
        // loading flag is set.
        final int start_index;
        final int whichTime;
        if (currentDisplayTime == TIME_DAY) {
            start_index = DAY_START_INDEX;
            whichTime = 1;
        } else if (currentDisplayTime == TIME_WEEK) {
            start_index = WEEK_START_INDEX;
            whichTime = 2;
        } else if (currentDisplayTime == TIME_MONTH) {
            start_index = MONTH_START_INDEX;
            whichTime = 3;
        } else {
            return;
        }
        // Set only after every early return, so none of the exits above can leave it stuck true.
        isLoadingData = true;
        ULog.i(TAG, "-------currentDisplayTime2 = " + currentDisplayTime +
                "-------currentDisplayType = " + currentDisplayType);
        Map<String, Serializable> params = new HashMap<String, Serializable>();
        // The user id comes from shared preferences under USER_ID; startIndex is the per-range
        // page index chosen above.
        params.put("userId", UserSpUtil.readLong("USER_ID"));
        params.put("startIndex", start_index);
        params.put("pageSize", AppDateLitConstants.PAGE_SIZE); //一次请求最多可返回100条数据
        // start_index and whichTime are final copies captured by the callback. The index that was
        // requested is the one logged and advanced, even if the user changes range before the
        // reply arrives.
        NetUtils.getInstance().getsAverageData(this, whichTime, params, new
                HttpResponse<GetAverageResponse>() {
                    @Override
                    public void result(boolean success, String error, GetAverageResponse data) {
                        ULog.i(TAG, "---------------start_index=" + start_index);
                        // Only a successful call with result code 0 and a non-empty data list
                        // changes anything. An empty page neither advances the index nor refreshes
                        // the view, so the next scroll asks for the same page again.
                        if (success) {
                            if (data.resultCode == 0) {
                                ULog.i(TAG, "---------------getsAverageData请求成功--------------"
                                        + data);
                                if (data.getResultData() != null) {
                                    if (data.getResultData().getData() != null) {
                                        if (data.getResultData().getData().size() > 0) {
                                            ULog.i(TAG,
                                                    "---------------getsAverageData请求成功--------------" + "whichTime=" +
                                                            whichTime + "---DAY_START_INDEX=" + DAY_START_INDEX + "----WEEK_START_INDEX=" +
                                                            WEEK_START_INDEX + "----MONTH_START_INDEX=" + MONTH_START_INDEX);
                                            if (data.getResultData() != null) {
                                                if (data.getResultData().getData() != null) {
                                                    if (data.getResultData().getData().size() > 0) {
                                                        // Advances the index of the range that was
                                                        // requested: a non-empty day page at index 1 sets
                                                        // DAY_START_INDEX to 2, so the next load-more sends
                                                        // startIndex 2.
                                                        if (whichTime == 1) {
                                                            DAY_START_INDEX++;
                                                        } else if (whichTime == 2) {
                                                            WEEK_START_INDEX++;
                                                        } else if (whichTime == 3) {
                                                            MONTH_START_INDEX++;
                                                        }
                                                    }
                                                }
                                            }
                                            displayData(data.getResultData(), whichTime, scroll2end);
                                        }
                                    }
                                }
                            } else {
                                ULog.i(TAG, "---------------getsAverageData请求失败-------原因-----" + data.resultMessage);
                            }
                        } else {
                            ULog.i(TAG, "---------------getsAverageData请求失败--------------");
                        }
                        // Cleared on every completion path of the callback, failures included, so
                        // the next scroll or range switch can request again.
                        isLoadingData = false;
                    }
                });
    }

    /**
     * 对月、周、日的图按照不同展示类型进行设置
     */
    private void setTrendHLvAdapterDisPlayStyle() {
        // Pushes the current type and range into the adapter, or does nothing while there is no
        // adapter. It passes the TIME_* codes 4 to 6, while addDatas receives the whichTime codes
        // 1 to 3.
        if (trendHLvAdapter != null) {
            trendHLvAdapter.setCurrentDisplayType(currentDisplayType);
            trendHLvAdapter.setCurrentDisplayTimeType(currentDisplayTime);
        }


    }

    /**
     * 在界面上展示数据
     */
    private void displayData(GetAverageResponse.ResultDataBean result, int whichTime, boolean
            scroll2end) {
        ULog.i(TAG, "---displayData---A--whichTime = " + whichTime);
        if (result == null) {
            return;
        }
        // Rows are appended, not replaced; only a reset in requestDisplayData clears them. With
        // scroll2end the list jumps to index itemCount - 1, while load-more pages pass false so
        // the user's position holds. The target line and cards are then recomputed from the
        // adapter.
        if (trendHLvAdapter != null) {
            trendHLvAdapter.addDatas(result.getData(), whichTime);
            if (scroll2end) {
                ViewUtils.recyclerViewScrollToPosition(trend_hlv, trendHLvAdapter.getItemCount() - 1);
            }
            displayTargetWeightLine();
            updateCb1Title1();
        }

    }

    /**
     * 显示目标体重线
     */
    public void displayTargetWeightLine() {

        ULog.i(TAG, "---displayTargetWeightLine---A");
        if (horiLineView == null) {
            return;
        }
        ULog.i(TAG, "---displayTargetWeightLine---B");
        // With no rows the line is turned off. Otherwise calculator() is called before maxWeight
        // is read, and the line's position is the stored target weight as a fraction of that
        // maximum.
        if (trendHLvAdapter != null && trendHLvAdapter.getItemCount() != 0) {
            ULog.i(TAG, "---displayTargetWeightLine---C");
            horiLineView.setDisplay(true);
            trendHLvAdapter.calculator();
            float p = 0.0f;
            String displayText = "";
            // A non-positive maximum would divide by zero or flip the sign, so p stays 0 and the
            // label stays empty.
            if (trendHLvAdapter.maxWeight <= 0) {
                p = 0.0f;
            } else {
                float targetWeight = UserSpUtil.readFloat("TARGET_WEIGHT");
                // Example: a target of 60 with maxWeight 80 gives p = 0.75, and a target of 90
                // gives 1.125, which is passed on unclamped. A target of 0 gives p = 0, which
                // turns the line off below.
                p = targetWeight / trendHLvAdapter.maxWeight;
                // The label uses the same adapterDataFloat conversion and one-decimal rounding as
                // the weight averages, while p is computed from the raw stored value.
                displayText = NumUtils.numBaoLiuWei(ScaleBaseUtils.adapterDataFloat(targetWeight), 1) + "";
            }
            ULog.i(TAG, "---displayTargetWeightLine---D--p=" + p + "---displayText=" + displayText);
            horiLineView.setPercentage(p);
            // A p of exactly 0 turns the line off, but the text is still set, empty or computed.
            if (p == 0.0f) {
                horiLineView.setDisplay(false);
            }
            horiLineView.setDisplayText(displayText);
        } else {
            horiLineView.setDisplay(false);
        }
        // show() runs in every branch past the null check, including when the line has just been
        // turned off.
        horiLineView.show();


    }

}
