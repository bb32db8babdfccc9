/*
 * Stand-in for cardslib's CardHeader: a layout to inflate, its title, and setupInnerViewElements(View)
 * that fills the inflated layout.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class CardHeader {
    public String mTitle;
    public final int layoutId;

    public CardHeader(Context context, int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Does nothing here; the real header writes mTitle into its title view and also takes the
     * parent ViewGroup.
     */
    public void setupInnerViewElements(android.view.View view) {
    }
}
