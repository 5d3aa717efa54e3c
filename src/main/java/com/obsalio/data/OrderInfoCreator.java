/*
 * Rebuilds OrderInfo objects from a Parcel and makes arrays of them for OrderInfo.CREATOR.
 */
package com.obsalio.data;

import android.os.Parcel;
import android.os.Parcelable;

class OrderInfoCreator implements Parcelable.Creator {
	public OrderInfo createFromParcel(Parcel source) {
		return new OrderInfo(source);
	}
	public OrderInfo[] newArray(int size) {
		return new OrderInfo[size];
	}
}
