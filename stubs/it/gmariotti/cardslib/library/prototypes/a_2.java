/*
 * Stand-in for cardslib's card with a list (shrunk name a_2): w() builds the card from its header
 * a(), its setup b() and its rows c(); d() is the row layout and a(item, view) fills a row.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
    public i header;
    public List<c_2> items;
    public boolean useEmptyView = true;

    public a_2(Context context) {
        super(context);
    }

    protected abstract i a();

    protected abstract void b();

    protected abstract List<c_2> c();

    public abstract View a(c_2 item, View view);

    public abstract int d();

    public void a(boolean useEmptyView) {
        this.useEmptyView = useEmptyView;
    }

    public void w() {
        header = a();
        b();
        items = c();
    }

    /** A row of the list; its listener gets the row's clicks. */
    public abstract static class c_2 {
        public d_2 listener;
    }

    /** The default row of a card. */
    public static class a_3 extends c_2 {
        protected final b_2 parentCard;

        public a_3(b_2 parentCard) {
            this.parentCard = parentCard;
        }

        public void a(d_2 listener) {
            this.listener = listener;
        }
    }

    /** Listens to a row's clicks. */
    public interface d_2 {
        void a(c_2 item);
    }
}
