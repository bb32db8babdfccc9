/*
 * Stand-in for cardslib's CardWithList: init() builds the card from its header initCardHeader(), its
 * setup initCard() and its rows initChildren(); getChildLayoutId() is the row layout and
 * setupChildView(item, view) fills a row.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

public abstract class CardWithList extends Card {
    public CardHeader header;
    public List<ListObject> items;
    public boolean useEmptyView = true;

    public CardWithList(Context context) {
        super(context);
    }

    protected abstract CardHeader initCardHeader();

    protected abstract void initCard();

    protected abstract List<ListObject> initChildren();

    public abstract View setupChildView(ListObject item, View view);

    public abstract int getChildLayoutId();

    public void setUseEmptyView(boolean useEmptyView) {
        this.useEmptyView = useEmptyView;
    }

    public void init() {
        header = initCardHeader();
        initCard();
        // Builds no views: it only keeps the header and rows, while the real init adds the header
        // to the card and wraps the rows in a list adapter.
        items = initChildren();
    }

    /** A row of the list; its listener gets the row's clicks. */
    public abstract static class ListObject {
        public OnItemClickListener listener;
    }

    /** The default row of a card. */
    public static class DefaultListObject extends ListObject {
        protected final Card parentCard;

        public DefaultListObject(Card parentCard) {
            this.parentCard = parentCard;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }

    /** Listens to a row's clicks. */
    public interface OnItemClickListener {
        void onItemClick(ListObject item);
    }
}
