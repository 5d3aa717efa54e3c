/*
 * Carries one order's server id, amount, goods name, outside order id, extra text, tips and
 * exchange value, and flattens into a Parcel and back so it can pass between Android components.
 * writeToParcel and the protected Parcel constructor must handle the fields in the same sequence,
 * and CREATOR hands rebuilding to OrderInfoCreator.
 */
package com.obsalio.data;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderInfo implements Parcelable {

	private String serverId;
	private double amount;
	private String goodsName;
	private String outOrderId;
	private String extra;
	private int exchange;

	public OrderInfo(){}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getOutOrderId() {
		return outOrderId;
	}

	public void setOutOrderId(String outOrderId) {
		this.outOrderId = outOrderId;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/**
	 * The write order here must match the read order in the Parcel constructor: amount, serverId,
	 * goodsName, outOrderId, extra, tips, exchange.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(amount);
		dest.writeString(serverId);
		dest.writeString(goodsName);
		dest.writeString(outOrderId);
		dest.writeString(extra);
		dest.writeString(tips);
		dest.writeInt(exchange);
	}

	/**
	 * Android finds this static field by name when unparcelling; the creator calls the Parcel
	 * constructor below.
	 */
	public static final Parcelable.Creator<OrderInfo> CREATOR = new OrderInfoCreator();

	/**
	 * A field added later must sit at the same position here and in writeToParcel, or every value
	 * after it is read as the wrong type.
	 */
	protected OrderInfo(Parcel in) {
		amount = in.readDouble();
		serverId = in.readString();
		goodsName = in.readString();
		outOrderId = in.readString();
		extra = in.readString();
		tips = in.readString();
		exchange =in.readInt();
	}

	private String tips;

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public int getExchange() {
		return exchange;
	}

	public void setExchange(int exchange) {
		this.exchange = exchange;
	}
}
