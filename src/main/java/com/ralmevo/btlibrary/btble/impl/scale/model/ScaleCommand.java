/*
 * Kinds of command that can be sent to the scale.
 */
package com.ralmevo.btlibrary.btble.impl.scale.model;

public enum  ScaleCommand {
      HEART_BEART,
      SYNC_CLOCK,
      SEND_RECEIVED_ACK,  // 回复数据包
      SET_USER_INFO,
      REQUEST_HISTORY_DATA
}
