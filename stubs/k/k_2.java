// Stand-in for androidx.appcompat's menu adapter (renamed in the app's release build).
package k;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The rows of a menu popup: one per visible item of the menu, read afresh on each call. */
public final class k_2 extends BaseAdapter {
    /** Force icons: rows show their items' icons. */
    public boolean c;
    final n_2 menu;
    private final LayoutInflater inflater;
    private final int itemLayout;

    /** No item in this build is shown as an action, so overflow or not, every visible item is a row. */
    public k_2(n_2 menu, LayoutInflater inflater, boolean isOverflow, int itemLayout) {
        this.menu = menu;
        this.inflater = inflater;
        this.itemLayout = itemLayout;
    }

    @Override
    public int getCount() {
        return menu.visibleItems().size();
    }

    @Override
    public n_2.Item getItem(int position) {
        return menu.visibleItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(itemLayout, parent, false);
        n_2.Item item = getItem(position);
        TextView title = row.findViewById(android.R.id.title);
        title.setText(item.title);
        title.setCompoundDrawablesRelativeWithIntrinsicBounds(c ? item.icon : null, null, null, null);
        return row;
    }
}
