/*
 * Stand-in for cardslib's card class (shrunk name b_2), which is not served by a registry: a card
 * that knows its context.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public class b_2 {
    protected Context v;

    public b_2(Context context) {
        v = context;
    }
}
