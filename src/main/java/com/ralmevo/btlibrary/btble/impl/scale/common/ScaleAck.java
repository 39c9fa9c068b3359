package com.ralmevo.btlibrary.btble.impl.scale.common;

/**
 * Acknowledgement command codes, one per request type; each value must match the code the scale
 * firmware uses, so renumbering breaks the protocol.
 */
public class ScaleAck {
    public static final int ACK_GET_SDKAUTH = 0x01;
    public static final int ACK_SET_CLOCK = 0X02; /* 设置闹钟,同步时间 */
    public static final int ACK_SET_SCALEUNIT = 0X03; /* 设置计量单位ACK */
    public static final int ACK_SET_CUSTOM = 0X04; /* 点亮LED ACK */
    public static final int ACK_GET_ALARM = 0X05; /* 查询闹钟 ACK */
    public static final int ACK_SET_ALARM = 0X06; /* 设置闹钟 ACK */
    public static final int ACK_DEL_ALARM = 0X07; /* 删除闹钟 ACK */
    public static final int ACK_GET_CURRRESULT = 0X08; /* 得到当前计量结果 ACK */
    public static final int ACK_GET_OTA_UPGRADE_REQ = 0X09; /* OTA升级查询 ACK */
    public static final int ACK_SET_OTA = 0X0A; /* 升级设置回应 ACK */
    public static final int ACK_GET_RECOED = 0X0B; /* 回复历史记录查询 ACK */
    public static final int ACK_GET_VERSION = 0X0C; /* 获取固件信息 ACK */
    public static final int ACK_GET_LAST_MEASURE = 0X0D; /* 同步历史测量数据给设备 */
    public static final int ACK_BIND_USER = 0X0E; /* 新用户绑定 ACK */
    public static final int ACK_USER_AUTH = 0X0F; /* 用户认证 ACK */
    public static final int ACK_DELETE_ALL_USER = 0X10; /* 删除所有用户 ACK */
    public static final int ACK_GET_HISTORY = 0X11; /* 得到历史记录 ACK */
    /**
     * Highest code in use; new codes continue from here.
     */
    public static final int ACK_SET_SLEEPTIME_DISCONNECT = 0X12; /* 设置秤在计量完成多少时间后断开连接 */
    public static final int ACK_SCALE_STATUS = 0X13; /* 秤的状态: 00 sleep, 01 wake, 02 low power */
    public static final int ACK_OTA_RESULT = 0X14; /* OTA升级结果 */
}
