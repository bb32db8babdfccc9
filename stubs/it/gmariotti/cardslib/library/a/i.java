/*
 * Stand-in for cardslib's card header (shrunk name i): a layout to inflate, its title, and a(View)
 * that fills the inflated layout.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public class i {
    public String A;
    public final int layoutId;

    public i(Context context, int layoutId) {
        this.layoutId = layoutId;
    }

    public void a(android.view.View view) {
    }
}
