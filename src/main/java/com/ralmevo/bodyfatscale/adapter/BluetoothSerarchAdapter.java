/*
 * Lists Bluetooth devices found in a search, one row per device with its display name, its address
 * and an icon that marks the bonded device. Rows come from mDate, which setmDate replaces and
 * addDate extends. setBond records the bonded device. Each of these calls notifyDataSetChanged so
 * the list redraws. getView recycles rows through a Vh holder kept in the view tag.
 */
package com.ralmevo.bodyfatscale.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.model.BluetoothDeviceInfo;
import com.ralmevo.bodyfatscale.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BluetoothSerarchAdapter extends BaseAdapter {
	private Context mContext;
	private List<BluetoothDeviceInfo> mDate;
	public List<BluetoothDeviceInfo> getmDate() {
		return mDate;
	}

	public BluetoothSerarchAdapter(Context mContext, List<BluetoothDeviceInfo> mDate) {
		this.mContext = mContext;
		this.mDate = mDate;
	}

	public void setmDate(List<BluetoothDeviceInfo> mDate) {
		this.mDate = mDate;
		notifyDataSetChanged();
	}
	/**
	 * A null device adds nothing, but the list is still told to refresh; a missing list is created
	 * on the first add.
	 */
	public void addDate(BluetoothDeviceInfo mDate){
		if(mDate!=null){
			if(this.mDate==null)
				this.mDate=new ArrayList<>();
			this.mDate.add(mDate);
		}
		notifyDataSetChanged();
	}
	private BluetoothDeviceInfo bondBluetoothDeviceInfo;
	/**
	 * 绑定的蓝牙设备
	 */
	public void setBond(BluetoothDeviceInfo bondBluetoothDeviceInfo){
		this.bondBluetoothDeviceInfo=bondBluetoothDeviceInfo;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDate==null?0:mDate.size();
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
			convertView=View.inflate(mContext, R.layout.item_searchblue_ly,null);
			vh=new Vh();
			vh.title=convertView.findViewById(R.id.item_searchblue_title);
			vh.address=convertView.findViewById(R.id.item_searchblue_address);
			vh.iv=convertView.findViewById(R.id.item_searchblue_iv);
			convertView.setTag(vh);
		}else
			vh= (Vh) convertView.getTag();
		BluetoothDeviceInfo bluetoothDeviceInfo = mDate.get(position);
		//设备名字转换 不显示原始数据
		String itemname=bluetoothDeviceInfo.getName();
		// These are plain substring checks, so any name containing a listed marker, such as "Body
		// Fat-B12" matching "Body Fat-B1", is shown as R.string.scalename_name instead of its raw
		// name.
		if(itemname.contains("Body Fat-B16") || itemname.contains("Prozis Pulsar") ||
				itemname.contains("Body Fat-B1") ||
				itemname.contains("lnv") ||
				itemname.contains("Body Fat-B2") ||
				itemname.contains("medisana") ||
				itemname.contains("B-BF101") ||
				itemname.contains("T300") ||
				itemname.contains("PX-SS01")){
			itemname= StringUtils.getResStr(R.string.scalename_name);
		}
		vh.title.setText(itemname);
		vh.address.setText(bluetoothDeviceInfo.getAddress());
		if(bondBluetoothDeviceInfo==null){
			vh.iv.setVisibility(View.INVISIBLE);
		}else{
			// TextUtils.equals counts two null addresses as equal; INVISIBLE rather than GONE
			// keeps the icon's space in the row layout.
			vh.iv.setVisibility(TextUtils.equals(bondBluetoothDeviceInfo.getAddress(),bluetoothDeviceInfo.getAddress())?View.VISIBLE:View.INVISIBLE);
		}
		return convertView;
	}

	private static class Vh{
		TextView title;
		TextView address;
		ImageView iv;

	}
}
