package com.brirobex.helper.enums;

/**
 * 描述：网络状态枚举
 */
public class NetWork {
    // 无线
    public static final int STATU_WIFI = 1;
    // 有线
    public static final int STATU_TYPE_ETHERNET = 2;
    // 移动
    public static final int STATU_TYPE_MOBILE = 3;
    // 未连接
    public static final int STATU_UNCONNECTED = 4;
    // 手机热点
    public static final int STATU_USER_CONNECT = 5;

}
