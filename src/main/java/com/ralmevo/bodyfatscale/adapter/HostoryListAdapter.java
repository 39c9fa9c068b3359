/*
 * Shows a history of weigh-in records, one row per record with two formatted date strings, the
 * weight with the current unit and the body fat rate. setData replaces the list, and addData
 * appends to it and creates it if needed; both trigger a redraw. getView fills a recycled row and
 * then calls updateView, which compares the row's date with its neighbours so that consecutive
 * records from the same day render as one joined block.
 */
package com.ralmevo.bodyfatscale.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.common.Constants;
import com.ralmevo.bodyfatscale.moudules.https.response.HostoryListData;
import com.ralmevo.bodyfatscale.util.AppUtils;
import com.ralmevo.bodyfatscale.util.NumUtils;
import com.ralmevo.bodyfatscale.util.ScaleBaseUtils;
import com.ralmevo.bodyfatscale.util.StringUtils;
import com.ralmevo.bodyfatscale.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class HostoryListAdapter extends BaseAdapter {
    private Context mContext;
    private List<HostoryListData.ResultDataBean.DataBean> data;

    /**
     * Unit labels are read once when the adapter is built rather than for every row.
     */
    private String unitKg=StringUtils.getResStr(R.string.kg);
    private String unitLb=StringUtils.getResStr(R.string.lb);
    public List<HostoryListData.ResultDataBean.DataBean> getData() {
        return data;
    }

    public void setData(List<HostoryListData.ResultDataBean.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void addData(List<HostoryListData.ResultDataBean.DataBean> data) {
        if(this.data==null)
            this.data=new ArrayList<>();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public HostoryListAdapter(Context mContext) {
        this.mContext = mContext;

    }

    @Override
    public int getCount() {
        return data==null?0:data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Vh vh;
        if(convertView==null){
            convertView=View.inflate(mContext, R.layout.hostory_item,null);
            vh=new Vh();
            vh.topView=convertView.findViewById(R.id.hostory_item_top_v);
            vh.hostory_item_line_v=convertView.findViewById(R.id.hostory_item_line_v);
            vh.linearLayout=convertView.findViewById(R.id.hostory_item_ll);
            vh.hostory_item_time_tv=convertView.findViewById(R.id.hostory_item_time_tv);
            vh.hostory_item_data_tv=convertView.findViewById(R.id.hostory_item_data_tv);
            vh.hostory_item_weight2_tv=convertView.findViewById(R.id.hostory_item_weight2_tv);
            vh.hostory_item_bodyfat_per2_tv =convertView.findViewById(R.id.hostory_item_bodyfat_per2_tv);
            convertView.setTag(vh);
        }else{
            vh= (Vh) convertView.getTag();
        }

        // This is read on every bind, so a change to Constants.isKgUnit shows at the next redraw.
        // The weight is appended to the label with no space between them.
        String  mUnit=Constants.isKgUnit ? unitKg : unitLb;

        String timeFormat = ScaleBaseUtils.timeFatmat(data.get(position).getTestDate(), 2);
        // Labels over six characters use 15sp and others 20sp; an empty label leaves whatever size
        // the recycled row already had.
        if(!TextUtils.isEmpty(timeFormat)){
            if(timeFormat.length()>6){
                vh.hostory_item_time_tv.setTextSize(15);
            }else{
                vh.hostory_item_time_tv.setTextSize(20);
            }
        }
        vh.hostory_item_time_tv.setText(timeFormat);
        vh.hostory_item_data_tv.setText(ScaleBaseUtils.timeFatmat(data.get(position).getTestDate(), 0));
        float weight = ScaleBaseUtils.adapterDataFloat_oushu((float) data.get(position).getWeight());
        vh.hostory_item_weight2_tv.setText(weight+mUnit);
        float adiposeRate = NumUtils.numBaoLiuWei((float)data.get(position).getAdiposeRate(), 1);
        // numFat2 shows "--" for a rate of zero or below.
        vh.hostory_item_bodyfat_per2_tv.setText(numFat2(adiposeRate,"%"));

        //与前后数据比较 同一天的分组显示
        updateView(vh.linearLayout,vh.topView,vh.hostory_item_line_v,position);
        return convertView;
    }

    /**
     * 数值加单位，无效值显示"--"
     */
    private String numFat(float num,String unit){
        if(num <= 0) return "--";

        // When unit equals the lb label, the value first goes through adapterDataFloat_oushu; any
        // other unit is appended as is.
        if (TextUtils.equals(unit,unitLb)){
            return ScaleBaseUtils.adapterDataFloat_oushu(num) + unitLb;
        }
        else
            return (num + unit);

    }
    private String numFat2(float num,String unit){
        if(num <= 0) return "--";

        // When AppUtils.getLocalStr() returns "iw", the unit goes before the number, so 23.5 with
        // "%" gives "%23.5"; otherwise it gives "23.5%".
        if (TextUtils.equals(AppUtils.getLocalStr(),"iw")){
            return unit+num;
        }
        else
            return (num + unit);

    }
    /**
     * 更新view数据
     */
    private void updateView(LinearLayout linearLayout,View topView,View lineView,int position){
        // Rows belong to the same day when the first ten characters of testDate match. Only direct
        // neighbours are compared, so same-day records group only when they are adjacent in the
        // list.
        if(data!=null&& data.get(position)!=null){
            String day=null;
            String previousDay=null;
            String nextDay=null;
            // At position 0 the get(position - 1) throws and previousDay stays null. Because day is
            // set first in the same block, it is kept.
            try {
                // A null or short testDate throws here and leaves day null. Every check below then
                // fails, and the row is drawn on its own with the top view shown, the line hidden
                // and sp_white_all6.
                day =data.get(position).getTestDate().substring(0,10);
                previousDay=data.get(position-1).getTestDate().substring(0,10);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A separate try block is used so that a missing next row at the end leaves only
            // nextDay null.
            try {
                nextDay=data.get(position+1).getTestDate().substring(0,10);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Backgrounds are set in sequence and each later call overrides the earlier one, so
            // order matters. If the previous row matches and the next does not, the background
            // goes lb6_rb6, then all6, then lb6_rb6 again. If only the next row matches, it ends
            // on lt6_rt6; if both match, on sp_white; if neither matches, on all6.
            if(day!=null && TextUtils.equals(previousDay,day)){
                ViewUtils.goneView(topView);
                //与前一个是同一天
                linearLayout.setBackgroundResource(R.drawable.sp_white_lb6_rb6);
            }else{
                ViewUtils.displayView(topView);
                linearLayout.setBackgroundResource(R.drawable.sp_white_all6);
            }


            if(day!=null && TextUtils.equals(day,nextDay)){
                ViewUtils.displayView(lineView);
                //与后一个是同一天
                linearLayout.setBackgroundResource(R.drawable.sp_white_lt6_rt6);
            }else{
                ViewUtils.goneView(lineView);
                linearLayout.setBackgroundResource(R.drawable.sp_white_all6);
            }

            if(day!=null && TextUtils.equals(day,nextDay) && TextUtils.equals(previousDay,day)){
                //代表同一天其中组
                linearLayout.setBackgroundResource(R.drawable.sp_white);
            }
            if(day!=null &&  TextUtils.equals(previousDay,day) && !TextUtils.equals(day,nextDay)){
                //同一天的最后一组
                linearLayout.setBackgroundResource(R.drawable.sp_white_lb6_rb6);
            }
        }
    }
    /**
     * Holds the row's views and is stored in the row's tag, so recycled rows skip findViewById.
     */
    private class Vh{
       View topView;
        LinearLayout linearLayout;
        View hostory_item_line_v;
        TextView  hostory_item_time_tv;//数据时间如：今天/酒昨天
        TextView  hostory_item_data_tv;//数据时间如：下午04:54
        TextView  hostory_item_weight2_tv;//体重
        TextView  hostory_item_bodyfat_per2_tv;//体脂率
    }
}
