/*
 * Stand-in for cardslib's CardViewNative: shows a card with a list as its header and one row per
 * item, and hands row clicks to the item's listener.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.prototypes.CardWithList;

public class CardViewNative extends LinearLayout {
    private Card card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
        removeAllViews();
        // A card that is not a CardWithList is left blank in this stub, unlike cardslib, which
        // builds the header and inner content of any Card.
        if (!(card instanceof CardWithList)) {
            return;
        }
        CardWithList list = (CardWithList) card;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (list.header != null) {
            View header = inflater.inflate(list.header.layoutId, this, false);
            list.header.setupInnerViewElements(header);
            addView(header);
        }
        for (final CardWithList.ListObject item : list.items) {
            View row = list.setupChildView(item, inflater.inflate(list.getChildLayoutId(), this, false));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.listener != null) {
                        item.listener.onItemClick(item);
                    }
                }
            });
            addView(row);
        }
    }

    /** Replaces the card shown. */
    public void replaceCard(Card card) {
        setCard(card);
    }
}
