/*
 * Binds each CharSequence to the platform's simple_list_item_1 row, so the rows shown, and the
 * positions passed to MenuCallback, follow the order of items.
 */
package widget.popup;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The items of a menu popup, one text line each.
 */
public class MenuAdapter extends ArrayAdapter<CharSequence> {
    public MenuAdapter(Context context, List<CharSequence> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
