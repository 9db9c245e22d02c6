// Stand-in for the Flurry SDK's event base class: an event that keeps its name; nothing is sent.
package com.flurry.sdk;

public class jz {
    public final String name;

    public jz(String name) {
        this.name = name;
    }
}
