// Stand-in for androidx.appcompat's menu builder (renamed in the app's release build).
package k;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/** A menu: its items, its title, and the presenters that show it. */
public class n_2 {
    /** One menu entry. */
    public static final class Item {
        public final CharSequence title;
        public boolean visible = true;
        /** Shown only by popups that force icons on. */
        public Drawable icon;
        /** Runs when the item is picked from a popup. */
        public Runnable action;

        public Item(CharSequence title) {
            this.title = title;
        }
    }

    public final ArrayList<Item> items = new ArrayList<>();
    /** The menu's title, which a popup can show as its header. */
    public CharSequence m;
    /** Everything showing this menu; each hears when it closes. */
    public final ArrayList<A_2> presenters = new ArrayList<>();
    private boolean closing;

    public final Item add(CharSequence title) {
        Item item = new Item(title);
        items.add(item);
        return item;
    }

    public final boolean hasVisibleItems() {
        return !visibleItems().isEmpty();
    }

    public final ArrayList<Item> visibleItems() {
        ArrayList<Item> visible = new ArrayList<>();
        for (Item item : items) {
            if (item.visible) {
                visible.add(item);
            }
        }
        return visible;
    }

    /** Adds [presenter] to those that show this menu; the context is the one it shows in. */
    public final void b(A_2 presenter, Context context) {
        presenters.add(presenter);
    }

    /** Picks [item]: runs its action, then closes the menu, which dismisses its popups. */
    public final void performItemAction(Item item) {
        if (item.action != null) {
            item.action.run();
        }
        c(true);
    }

    /** Closes the menu: every presenter is told. */
    public final void c(boolean closeAll) {
        // A popup that dismisses on close closes its menu again from its own dismiss handler;
        // the flag keeps that inner close from telling everyone a second time.
        if (closing) {
            return;
        }
        closing = true;
        for (A_2 presenter : presenters) {
            presenter.b(this, closeAll);
        }
        closing = false;
    }
}
