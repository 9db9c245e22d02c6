/*
 * Holds the ads parsed from one ad response and carries them across processes as a Parcel. The
 * JSON constructor always keeps the request fields, but reads ads only when the root's sId matches
 * the slot. The Parcel constructor and writeToParcel must read and write the same fields in the
 * same order.
 */
package com.duapps.ad.track;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdResponse implements Parcelable {

    public final List<AdItem> ads = new ArrayList<AdItem>();
    private int slotId;
    private long timestamp;
    private String logId;
    private String requestId;
    private String placementId;

    public AdResponse() {
    }

    public AdResponse(String placementId, int slotId, String impId, JSONObject root, long timestamp) {
        this.placementId = placementId;
        this.slotId = slotId;
        this.requestId = impId;
        this.timestamp = timestamp;
        // A null root, or a root for another slot, leaves ads empty and logId null, while the
        // fields set above stay in place.
        if (root == null || slotId != root.optInt("sId")) {
            return;
        }
        logId = root.optString("logId");
        JSONArray entries = root.optJSONArray("list");
        if (entries != null && entries.length() != 0) {
            // Only the first list entry is read. Each element of its ads array becomes an AdItem
            // built from the whole entry plus its index k, so an ads array of length 3 yields
            // items 0, 1 and 2.
            JSONObject entry = entries.optJSONObject(0);
            if (entry != null) {
                int k = 0;
                JSONArray ads = entry.optJSONArray("ads");
                for (; ads != null && k < ads.length(); ++k) {
                    this.ads.add(new AdItem(placementId, slotId, impId, logId, k, entry, timestamp));
                }
            }

        }
    }

    /**
     * Reads in exactly the order writeToParcel writes, including the typed ads list last.
     */
    AdResponse(Parcel in) {
        placementId = in.readString();
        logId = in.readString();
        slotId = in.readInt();
        requestId = in.readString();
        timestamp = in.readLong();
        in.readTypedList(this.ads, AdItem.CREATOR);
    }

    public static final Parcelable.Creator CREATOR;

    static {
        CREATOR = new AdResponseCreator();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(placementId);
        dest.writeString(logId);
        dest.writeInt(slotId);
        dest.writeString(requestId);
        dest.writeLong(timestamp);
        dest.writeTypedList(this.ads);
    }
}
