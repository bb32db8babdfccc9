/*
 * Stand-in for cardslib's Card, which is not served by a registry: a card that knows its context.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class Card {
    protected Context mContext;

    public Card(Context context) {
        mContext = context;
    }
}
