/*
 * Stand-in for Fresco's entry point (shrunk name a_2): a.b() gives a new controller builder.
 */
package com.facebook.drawee.a.a;

public final class a_2 {
    public static final class a {
        public static c_2 b() {
            return new c_2();
        }
    }
}
