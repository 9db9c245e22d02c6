/*
 * Rebuilds AdResponse objects from a Parcel and allocates typed arrays, serving as
 * AdResponse.CREATOR.
 */
package com.duapps.ad.track;

import android.os.Parcel;
import android.os.Parcelable;

final class AdResponseCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new AdResponse(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new AdResponse[size];
	}
}
