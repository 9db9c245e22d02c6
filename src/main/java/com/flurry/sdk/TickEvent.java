/*
 * Final event class that passes one fixed name string to its superclass constructor.
 */
package com.flurry.sdk;

public final class TickEvent extends jz {
    public TickEvent() {
        super("com.flurry.android.sdk.TickEvent");
    }
}
