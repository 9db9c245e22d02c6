// Stand-in for the Flurry SDK's event base class: an event named for the SDK; it keeps nothing and sends nothing.
package com.flurry.sdk;

public class jz {

    public jz(String name) {
    }
}
