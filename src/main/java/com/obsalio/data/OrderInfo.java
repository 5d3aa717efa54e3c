package com.obsalio.data;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderInfo implements Parcelable {

	private String orderId;
	private double amount;
	private String goodsName;
	private String notifyUrl;
	private String extra;
	private int status;

	public OrderInfo(){}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here must match the read order in the Parcel constructor: amount, orderId,
	 * goodsName, notifyUrl, extra, channel, status.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(amount);
		dest.writeString(orderId);
		dest.writeString(goodsName);
		dest.writeString(notifyUrl);
		dest.writeString(extra);
		dest.writeString(channel);
		dest.writeInt(status);
	}

	public static final Parcelable.Creator<OrderInfo> CREATOR = new OrderInfoCreator();

	/**
	 * Reads fields in the same order writeToParcel writes them. Changing one side alone shifts
	 * every later field.
	 */
	protected OrderInfo(Parcel in) {
		amount = in.readDouble();
		orderId = in.readString();
		goodsName = in.readString();
		notifyUrl = in.readString();
		extra = in.readString();
		channel = in.readString();
		status =in.readInt();
	}

	/**
	 * Declared after the constructor but still written and read as the sixth parceled value.
	 */
	private String channel;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
