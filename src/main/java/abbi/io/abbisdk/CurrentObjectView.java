package abbi.io.abbisdk;

import android.content.Context;
import android.graphics.Color;

/**
 * The grid cell of the current placement, highlighted; it cannot be picked.
 */
public class CurrentObjectView extends GridItemView {
    public CurrentObjectView(Context context, ItemListener listener) {
        super(context, listener, false);
        setBackgroundColor(Color.parseColor(ThemeConstants.primaryColor));
        setTextColor(Color.WHITE);
    }

    public void setCurrentObject(CurrentCell cell) {
        this.cell = cell;
        setText(cell.getAlignment());
    }
}
