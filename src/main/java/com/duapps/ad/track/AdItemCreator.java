/*
 * Rebuilds AdItem objects from a Parcel and allocates typed AdItem arrays for Android
 * unmarshalling.
 */
package com.duapps.ad.track;

import android.os.Parcel;
import android.os.Parcelable;

final class AdItemCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new AdItem(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new AdItem[size];
	}
}
