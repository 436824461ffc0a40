/*
 * Gives every RecyclerView item the same pixel spacing on all four sides.
 */
package network;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Resolves the dimension resource to whole pixels first.
     */
    public SpacingDecoration(Context context, int dimensId) {
        this(context.getResources().getDimensionPixelSize(dimensId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Adjacent items end up 2 × spacing apart, while the outer edges get a single spacing.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
