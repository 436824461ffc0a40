/*
 * A centered, padded text cell that shows a placement's alignment and, when built as interactive,
 * reports the placement it holds to the listener on a tap.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A cell of the placement grid showing its placement; when interactive, a tap picks it.
 */
public class GridItemView extends TextView {

    public interface ItemListener {
        void onItemSelected(LayoutAlignment cell);
    }

    protected final ItemListener listener;
    /**
     * Null until setObject is called; a tap before then is ignored.
     */
    protected LayoutAlignment cell;

    public GridItemView(Context context, ItemListener listener, boolean interactive) {
        super(context);
        this.listener = listener;
        setGravity(Gravity.CENTER);
        setPadding(ViewUtils.dp(8), ViewUtils.dp(8), ViewUtils.dp(8), ViewUtils.dp(8));
        setTextColor(Color.parseColor(ThemeConstants.darkTextColor));
        if (interactive) {
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cell is read at tap time, so the one set most recently is reported.
                    if (GridItemView.this.listener != null && cell != null) GridItemView.this.listener.onItemSelected(cell);
                }
            });
        }
    }

    public void setObject(ObjectCell cell) {
        this.cell = cell;
        // The cell is stored as a LayoutAlignment, and its getAlignment text is shown.
        setText(cell.getAlignment());
    }
}
