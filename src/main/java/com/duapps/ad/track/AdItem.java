/*
 * Holds one served ad's identity (placement, slot, request, log id, timestamp) and its two
 * tracking scripts, read either from a response entry or from a Parcel. getTrackingJs picks the
 * script for an action. The two public flags record which actions a tracking run has finished, and
 * they travel through the Parcel with the rest.
 */
package com.duapps.ad.track;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One ad of an AdResponse, with the scripts that track its impression and its click.
 */
public final class AdItem implements Parcelable {

    public static final Parcelable.Creator CREATOR = new AdItemCreator();

    public enum ActionType {
        Impression, Click
    }

    private String placementId;
    private int slotId;
    private String requestId;
    private String logId;
    private long timestamp;
    private String impressionTracking;
    private String clickTracking;
    public boolean impressionTracked;
    public boolean clickTracked;

    /**
     * Takes the ad at position in the list entry's "ads" array.
     */
    public AdItem(String placementId, int slotId, String impId, String logId, int position, JSONObject entry, long timestamp) {
        this.placementId = placementId;
        this.slotId = slotId;
        this.requestId = impId;
        this.logId = logId;
        this.timestamp = timestamp;
        // position indexes the ads array of this one entry, so position 2 takes the entry's third
        // ad.
        JSONObject ad = entry.optJSONArray("ads").optJSONObject(position);
        impressionTracking = ad.optString("impressionTracking");
        clickTracking = ad.optString("clickTracking");
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * shifts every later value.
     */
    AdItem(Parcel in) {
        placementId = in.readString();
        slotId = in.readInt();
        requestId = in.readString();
        logId = in.readString();
        timestamp = in.readLong();
        impressionTracking = in.readString();
        clickTracking = in.readString();
        // Booleans travel as ints, so any nonzero value reads back as tracked.
        impressionTracked = in.readInt() != 0;
        clickTracked = in.readInt() != 0;
    }

    public String getTrackingJs(ActionType action) {
        return action == ActionType.Impression ? impressionTracking : clickTracking;
    }

    /**
     * Impression and click script in one page, for a click whose impression was not tracked yet.
     */
    public String getCombinedTrackingJs() {
        // The impression script comes first in the joined string.
        return impressionTracking + clickTracking;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(placementId);
        dest.writeInt(slotId);
        dest.writeString(requestId);
        dest.writeString(logId);
        dest.writeLong(timestamp);
        dest.writeString(impressionTracking);
        dest.writeString(clickTracking);
        dest.writeInt(impressionTracked ? 1 : 0);
        dest.writeInt(clickTracked ? 1 : 0);
    }
}
