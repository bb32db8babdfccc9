/*
 * Stand-in for Fresco's controller builder (shrunk name c_2), which is not served by a registry.
 * a(request) sets the image request, a(boolean) tap-to-retry, a(old) the controller it replaces;
 * c() builds the controller that a SimpleDraweeView shows.
 */
package com.facebook.drawee.a.a;

import com.facebook.imagepipeline.l.b_2;

public class c_2 {
    public b_2 request;
    public boolean tapToRetry;
    public c_2 oldController;

    public c_2 a(b_2 request) {
        this.request = request;
        return this;
    }

    public c_2 a(boolean tapToRetry) {
        this.tapToRetry = tapToRetry;
        return this;
    }

    public c_2 a(c_2 oldController) {
        this.oldController = oldController;
        return this;
    }

    public c_2 c() {
        return this;
    }
}
