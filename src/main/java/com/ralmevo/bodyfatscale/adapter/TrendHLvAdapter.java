/*
 * Feeds a RecyclerView with one LineView bar per averaged period, taken from three lists of day,
 * week or month averages, for whichever of four measures is selected. addDatas merges server
 * entries into a list, dropping any whose day key is already held. calculator then stores each
 * measure's list maximum times 1.2, and onBindViewHolder divides each item's value by that stored
 * maximum to get the bar height. The time type picks which list getItemCount, onBindViewHolder and
 * calculator read. setCurrentDisplayTimeType only stores the type, so the maxima are refreshed
 * only by a later setCurrentDisplayType, addDatas or direct calculator call. getAvg and getChange
 * read the last one or two entries of a list for summary figures.
 */
package com.ralmevo.bodyfatscale.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.moudules.https.response.GetAverageResponse;
import com.ralmevo.bodyfatscale.ui.pager.main.TrendsPager;
import com.ralmevo.bodyfatscale.ui.view.LineView;
import com.ralmevo.bodyfatscale.util.NumUtils;
import com.ralmevo.bodyfatscale.util.ScaleBaseUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TrendHLvAdapter extends RecyclerView.Adapter<TrendHLvAdapter.ViewHolder> {

    private Context mContext;

    /**
     * One list per period granularity; the lists are created once by initList and afterwards only
     * grow through addDatas2 or are emptied by clearData, never replaced.
     */
    private List<GetAverageResponse.ResultDataBean.DataBean> dayDatas;
    private List<GetAverageResponse.ResultDataBean.DataBean> weekDatas;
    private List<GetAverageResponse.ResultDataBean.DataBean> monthDatas;

    //当前显示的项目
    private int currentDisplayType = TrendsPager.TYPE_WEIGHT;//1,weight   2,ar   3,mq   0,hr
    /**
     * Bar-scaling ceilings for the list picked by the current time type: 1.2 times the largest
     * average of each measure, or 0 when that list is empty. onBindViewHolder skips the division
     * while a ceiling is 0.
     */
    public float maxWeight;
    public float maxAR;
    public float maxMQ;
    public float maxHR;
    private int currentDisplayTimeType = TrendsPager.TIME_DAY;//4,day 5,week 6,month

    /**
     * initList must run before calculator, because calculator reads the lists; with them still
     * empty, all four ceilings start at 0.
     */
    public TrendHLvAdapter(Context mContext) {
        this.mContext = mContext;
        initList();
        calculator();
    }

    //设置当前去显示时间的类型
    public void setCurrentDisplayTimeType(int type) {
        this.currentDisplayTimeType = type;
    }

    /**
     * 设置当前显示的类型
     * @param type 1,weight   2,ar   3,mq   0,hr
     */
    public void setCurrentDisplayType(int type) {
        // Recomputing here keeps the ceilings in step with the new measure before the rebind that
        // notifyDataSetChanged triggers.
        this.currentDisplayType = type;
        //数据更新后需要重新进行计算
        calculator();
        notifyDataSetChanged();
    }

    private void initList() {
        if (dayDatas == null) {
            dayDatas = new ArrayList<>();
        }
        if (weekDatas == null) {
            weekDatas = new ArrayList<>();
        }
        if (monthDatas == null) {
            monthDatas = new ArrayList<>();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.trendhlv_item_ly, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // These defaults are what the bar shows when the list is missing, the measure type is
        // unknown, its ceiling is 0 or the lookup throws.
        float value = 0;
        String time = "";

        try {

            List<GetAverageResponse.ResultDataBean.DataBean> datas = getDisplayDatas();
            if (datas != null) {
                if (currentDisplayType == TrendsPager.TYPE_WEIGHT) {
                    if (0 != maxWeight) {
                        // Example: averages of 50 and 60 give a ceiling of 72, so the item at 60
                        // draws at 60 / 72 ≈ 0.83 of the full scale of 1f passed below. The 1.2
                        // headroom keeps every bar below full height.
                        value = datas.get(position).getAvgWeight() / maxWeight;
                    }
                } else if (currentDisplayType == TrendsPager.TYPE_BODYFAT) {
                    if (0 != maxAR) {
                        value = datas.get(position).getAvgAR() / maxAR;
                    }
                }  else if (currentDisplayType == TrendsPager.TYPE_MUSCLE) {
                    if (0 != maxMQ) {
                        value = datas.get(position).getAvgMQ() / maxMQ;
                    }
                }  else if (currentDisplayType == TrendsPager.TYPE_HEART) {
                    if (0 != maxHR) {
                        value = datas.get(position).getAvgHR() / maxHR;
                    }
                }

                // The label format follows the time type, and each branch passes the same getDays
                // key to a different ScaleBaseUtils formatter.
                if (currentDisplayTimeType == TrendsPager.TIME_DAY) {
                    time = ScaleBaseUtils.timeFatmat(datas.get(position).getDays(), 1);
                } else if (currentDisplayTimeType == TrendsPager.TIME_WEEK){
                    time = ScaleBaseUtils.intNumFatmat7(datas.get(position).getDays());
                } else if (currentDisplayTimeType == TrendsPager.TIME_MONTH){
                    time = ScaleBaseUtils.monthFatmat(datas.get(position).getDays());
                }

            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        holder.lineView.setValues(value, time, 1f);
    }

    @Override
    public int getItemCount() {
        // The count must come from the same list that getDisplayDatas returns, or onBindViewHolder
        // would index outside it; any unknown time type gives 0 items.
        if (currentDisplayTimeType == TrendsPager.TIME_DAY) {
            return dayDatas != null ? dayDatas.size() : 0;
        } else if (currentDisplayTimeType == TrendsPager.TIME_WEEK) {
            return weekDatas != null ? weekDatas.size() : 0;
        } else if (currentDisplayTimeType == TrendsPager.TIME_MONTH) {
            return monthDatas != null ? monthDatas.size() : 0;
        } else {
            return 0;
        }
    }

    private List<GetAverageResponse.ResultDataBean.DataBean> getDisplayDatas() {
        if (currentDisplayTimeType == TrendsPager.TIME_DAY) {
            return dayDatas;
        } else if (currentDisplayTimeType == TrendsPager.TIME_WEEK) {
            return weekDatas;
        } else if (currentDisplayTimeType == TrendsPager.TIME_MONTH) {
            return monthDatas;
        } else {
            return null;
        }
    }

    /**
     * 加載对应的数据
     * @param datas 数据列表
     * @param type 1,day  2,wek   3,month
     */
    public void addDatas(List<GetAverageResponse.ResultDataBean.DataBean> datas, int type) {
        // The type codes here are 1, 2 and 3, not the TrendsPager time constants used by the other
        // methods; any other code leaves the lists unchanged but still recomputes and refreshes.
        if (type == 1) {
            addDatas2(dayDatas, datas);
        } else if (type == 2) {
            addDatas2(weekDatas, datas);
        } else if (type == 3) {
            addDatas2(monthDatas, datas);
        }
        //数据更新后需要重新进行计算
        calculator();
        notifyDataSetChanged();
    }

    private void addDatas2(List<GetAverageResponse.ResultDataBean.DataBean> dataList
            , List<GetAverageResponse.ResultDataBean.DataBean> datas) {

        // A null target, a null batch or an empty batch leaves the list unchanged.
        if (dataList == null || datas == null || datas.size() == 0) {
            return;
        }
        List<GetAverageResponse.ResultDataBean.DataBean> newItems = new ArrayList<>();
        for (GetAverageResponse.ResultDataBean.DataBean item : datas) {
            // Entries are checked only against what the list held before this call, so two entries
            // with the same day inside one batch are both kept.
            if (!isContain(dataList, item)) {
                newItems.add(item);
            }
        }
        // The new entries keep their incoming order and go ahead of everything already held.
        // Example: held [C] plus batch [A, B, C] gives [A, B, C].
        dataList.addAll(0, newItems);
    }

    private boolean isContain(List<GetAverageResponse.ResultDataBean.DataBean> dataList
            , GetAverageResponse.ResultDataBean.DataBean item) {
        for (GetAverageResponse.ResultDataBean.DataBean held : dataList) {
            // TextUtils.equals returns true when both keys are null, so entries whose getDays is
            // null count as duplicates of each other.
            if (TextUtils.equals(held.getDays(), item.getDays())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回平均值
     * @param timeType 4,day 5,week 6,month
     * @param displayType 1,weight   2,ar   3,mq   0,hr
     * @return 最后一条的平均值
     */
    public float getAvg(int timeType, int displayType) {
        // timeType uses the TrendsPager time constants, and an unknown value yields null, which
        // returns 0.
        List<GetAverageResponse.ResultDataBean.DataBean> datas = getDataByTimeType(timeType);
        if (datas == null || datas.size() == 0) {
            return 0;
        } else {
            if (TrendsPager.TYPE_WEIGHT == displayType) {
                // Reads the last position, which after several addDatas calls belongs to the
                // earliest merged batch, because each later batch is placed in front.
                return datas.get(datas.size() - 1).getAvgWeight();
            } else if (TrendsPager.TYPE_BODYFAT == displayType) {
                return datas.get(datas.size() - 1).getAvgAR();
            } else if (TrendsPager.TYPE_MUSCLE == displayType) {
                return datas.get(datas.size() - 1).getAvgMQ();
            } else if (TrendsPager.TYPE_HEART == displayType) {
                return datas.get(datas.size() - 1).getAvgHR();
            }
            return 0;
        }
    }

    /**
     * 返回变化值
     * @param timeType 4,day 5,week 6,month
     * @param displayType 1,weight   2,ar   3,mq   0,hr
     * @return 最后一条与倒数第二条之差的绝对值
     */
    public float getChange(int timeType, int displayType) {
        List<GetAverageResponse.ResultDataBean.DataBean> datas = getDataByTimeType(timeType);
        // At least two entries are needed, so a list with 0 or 1 entries returns 0; the later size
        // > 1 branch therefore always runs for longer lists.
        if (datas == null || datas.size() == 0 || datas.size() == 1) {
            return 0;
        } else if (datas.size() > 1) {
            if (TrendsPager.TYPE_WEIGHT == displayType) {
                // Weight and muscle values first pass through ScaleBaseUtils.adapterDataFloat,
                // while body fat and heart rate do not. Every value goes through
                // NumUtils.numBaoLiuWei with 1 before the subtraction, and Math.abs drops the
                // direction, so a rise and a fall of the same size return the same result.
                return Math.abs(NumUtils.numBaoLiuWei(ScaleBaseUtils.adapterDataFloat(datas.get(datas.size() - 1).getAvgWeight()), 1)
                        - NumUtils.numBaoLiuWei(ScaleBaseUtils.adapterDataFloat(datas.get(datas.size() - 2).getAvgWeight()), 1));
            } else if (TrendsPager.TYPE_BODYFAT == displayType) {
                return Math.abs(NumUtils.numBaoLiuWei(datas.get(datas.size()-1).getAvgAR(), 1)
                        - NumUtils.numBaoLiuWei(datas.get(datas.size()-2).getAvgAR(), 1));
            } else if (TrendsPager.TYPE_MUSCLE == displayType) {
                return Math.abs(NumUtils.numBaoLiuWei(ScaleBaseUtils.adapterDataFloat(datas.get(datas.size()-1).getAvgMQ()), 1)
                        - NumUtils.numBaoLiuWei(ScaleBaseUtils.adapterDataFloat(datas.get(datas.size()-2).getAvgMQ()), 1));
            } else if (TrendsPager.TYPE_HEART == displayType) {
                return Math.abs(NumUtils.numBaoLiuWei(datas.get(datas.size()-1).getAvgHR(), 1)
                        - NumUtils.numBaoLiuWei(datas.get(datas.size()-2).getAvgHR(), 1));
            }
            return 0;
        }

        return 0;
    }

    private List<GetAverageResponse.ResultDataBean.DataBean> getDataByTimeType(int type) {
        if (type == TrendsPager.TIME_DAY) {
            return dayDatas;
        } else if (type == TrendsPager.TIME_WEEK) {
            return weekDatas;
        } else if (type == TrendsPager.TIME_MONTH) {
            return monthDatas;
        } else {
            return null;
        }
    }

    /**
     * 计算该类型要显示的各个指标的值
     */
    public void calculator() {

        // Works only on the list chosen by currentDisplayTimeType, so the ceilings describe what
        // is on screen, not all three lists.
        List<GetAverageResponse.ResultDataBean.DataBean> list = getDisplayDatas();
        if (list == null || list.size() == 0) {
            maxWeight = 0;
            maxAR = 0;
            maxMQ = 0;
            maxHR = 0;
        } else {
            // A single entry is taken as the maximum directly. Collections.max would give the same
            // value, so this branch only skips the comparator pass.
            if (list.size() == 1) {
                maxWeight = list.get(0).getAvgWeight();
                maxAR = list.get(0).getAvgAR();
                maxMQ = list.get(0).getAvgMQ();
                maxHR = list.get(0).getAvgHR();
            } else {
                // Each measure is maximised on its own, so the four ceilings can come from
                // different entries. When two entries tie, the comparator returns 0 and either one
                // supplies the same value.
                GetAverageResponse.ResultDataBean.DataBean maxWeightObject = Collections.max(list, new Comparator<GetAverageResponse.ResultDataBean.DataBean>() {
                    @Override
                    public int compare(GetAverageResponse.ResultDataBean.DataBean first, GetAverageResponse.ResultDataBean.DataBean second) {
                        if (first.getAvgWeight() < second.getAvgWeight()) {
                            return -1;
                        } else if (first.getAvgWeight() > second.getAvgWeight()) {
                            return 1;
                        }
                        return 0;
                    }
                });

                GetAverageResponse.ResultDataBean.DataBean maxARObject = Collections.max(list, new Comparator<GetAverageResponse.ResultDataBean.DataBean>() {
                    @Override
                    public int compare(GetAverageResponse.ResultDataBean.DataBean first, GetAverageResponse.ResultDataBean.DataBean second) {
                        if (first.getAvgAR() < second.getAvgAR()) {
                            return -1;
                        } else if (first.getAvgAR() > second.getAvgAR()) {
                            return 1;
                        }
                        return 0;
                    }
                });

                GetAverageResponse.ResultDataBean.DataBean maxMQObject = Collections.max(list, new Comparator<GetAverageResponse.ResultDataBean.DataBean>() {
                    @Override
                    public int compare(GetAverageResponse.ResultDataBean.DataBean first, GetAverageResponse.ResultDataBean.DataBean second) {
                        if (first.getAvgMQ() < second.getAvgMQ()) {
                            return -1;
                        } else if (first.getAvgMQ() > second.getAvgMQ()) {
                            return 1;
                        }
                        return 0;
                    }
                });

                GetAverageResponse.ResultDataBean.DataBean maxHRObject = Collections.max(list, new Comparator<GetAverageResponse.ResultDataBean.DataBean>() {
                    @Override
                    public int compare(GetAverageResponse.ResultDataBean.DataBean first, GetAverageResponse.ResultDataBean.DataBean second) {
                        if (first.getAvgHR() < second.getAvgHR()) {
                            return -1;
                        } else if (first.getAvgHR() > second.getAvgHR()) {
                            return 1;
                        }
                        return 0;
                    }
                });

                maxWeight = maxWeightObject.getAvgWeight();
                maxAR = maxARObject.getAvgAR();
                maxMQ = maxMQObject.getAvgMQ();
                maxHR = maxHRObject.getAvgHR();
            }

        }

        // Applied on every path, including the empty case, where 0 stays 0. Example: a largest
        // weight average of 60 becomes a ceiling of 72.
        maxWeight = (float) (maxWeight * 1.2);
        maxAR = (float) (maxAR * 1.2);
        maxMQ = (float) (maxMQ * 1.2);
        maxHR = (float) (maxHR * 1.2);

    }

    /**
     * Only empties the lists; the ceilings and the on-screen rows stay as they were until
     * calculator and a notify call follow.
     */
    public void clearData() {
        if (dayDatas != null) {
            dayDatas.clear();
        }
        if (weekDatas != null) {
            weekDatas.clear();
        }
        if (monthDatas != null) {
            monthDatas.clear();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private LineView lineView;

        ViewHolder(View itemView) {
            super(itemView);
            // The LineView is looked up once when the holder is created and reused on every bind.
            lineView = itemView.findViewById(R.id.trendhlv_item_lineview);
        }
    }
}
