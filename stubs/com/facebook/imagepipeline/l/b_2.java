/*
 * Stand-in for Fresco's image request builder (shrunk name b_2), which is not served by a registry:
 * a(resId) or a(uri) starts a request for a drawable resource or a URI, a() builds it.
 */
package com.facebook.imagepipeline.l;

import android.net.Uri;

public class b_2 {
    public final int resId;
    public final Uri uri;

    private b_2(int resId, Uri uri) {
        this.resId = resId;
        this.uri = uri;
    }

    public static b_2 a(int resId) {
        return new b_2(resId, null);
    }

    public static b_2 a(Uri uri) {
        return new b_2(0, uri);
    }

    public b_2 a() {
        return this;
    }
}
