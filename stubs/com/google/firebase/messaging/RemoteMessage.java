// Stand-in for Firebase Cloud Messaging's message: it wraps the extras of the intent it came in.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    final Bundle extras;

    RemoteMessage(Bundle extras) {
        this.extras = extras;
    }
}
