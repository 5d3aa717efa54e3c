/*
 * Defines integer ids for payment channels and maps an id back to its constant's name.
 * getPayChannel rebuilds the static map on every call and then looks the id up. Only the seven ids
 * from 2 to 8 resolve; ids 21 to 35 and any unknown id return null.
 */
package com.obsalio.stats;

import java.util.HashMap;
import java.util.Map;

public class PayChannels {

	public static final int ZHI_FU_BAO = 2;
	public static final int WANG_YIN = 3; // 网银
	public static final int CAI_FU_TONG = 4;
	public static final int YI_DONG = 5;
	public static final int LIAN_TONG = 6;
	public static final int DIAN_XIN = 7;
	public static final int PAYPAL = 8;

    public static final int WANDOUJIA = 21;
    public static final int JUNWANGCARD = 22;
    public static final int SMSPROXY = 23;
    public static final int WOCURRENCY = 24;
    public static final int HUAWEIPAY = 25;
    public static final int MEIZUPAY = 26;
    public static final int OPPOPAY = 27;
    public static final int VIVOPAY = 28;
    public static final int QIHO360PAY = 29;
    public static final int WDJPAY = 30;
    public static final int MIPAY = 31;
    public static final int COOLPADPAY = 32;
    public static final int BAIDUPAY = 33;
    public static final int LEPAY = 34;
    public static final int EGAMEPAY = 35;
	
	/**
	 * Holds whatever getPayChannel built last; it is null before the first call.
	 */
	private static Map<Integer, String> map;
	
	/**
	 * For example, getPayChannel(3) returns WANG_YIN while getPayChannel(25) returns null, because
	 * HashMap.get finds no entry for it.
	 */
	public static String getPayChannel(int payChannelId){
		map = new HashMap<>();
		map.put(ZHI_FU_BAO, "ZHI_FU_BAO");
		map.put(WANG_YIN, "WANG_YIN");
		map.put(CAI_FU_TONG, "CAI_FU_TONG");
		map.put(YI_DONG, "YI_DONG");
		map.put(LIAN_TONG, "LIAN_TONG");
		map.put(DIAN_XIN, "DIAN_XIN");
		map.put(PAYPAL, "PAYPAL");
		return map.get(payChannelId);
	}
	
}
