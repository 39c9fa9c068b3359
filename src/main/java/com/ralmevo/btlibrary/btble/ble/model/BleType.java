package com.ralmevo.btlibrary.btble.ble.model;

/**
 * 蓝牙类型 当新增蓝牙类型的时候 才需要修改该类的内容
 *
 */
public enum BleType {
	/**
	 * Only SCALE is mapped to a manager in BtBleManager; the other types get null there.
	 */
	SCALE, // 体脂秤
	ICT, // ict
	ECG, // 心电图
	OXIMETER, // 血氧仪
	THERMOMETER, // 体温计
	BUC_ANALYZER, // 体外检测仪
	WRISTBAND // 手环
}
