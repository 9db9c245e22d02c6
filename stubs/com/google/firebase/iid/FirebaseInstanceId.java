// Stand-in for Firebase's instance id: a token made locally, one per process and sender, nothing
// is fetched. A missing sender id fails as the real call does, with an IOException.
package com.google.firebase.iid;

import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String id = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        if (TextUtils.isEmpty(authorizedEntity)) {
            throw new IOException("INVALID_PARAMETERS");
        }
        return id + ":" + scope + ":" + authorizedEntity;
    }
}
