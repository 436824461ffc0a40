/*
 * Feeds a RecyclerView from a GridModel whose two-dimensional cell array is read column first:
 * adapter position p maps to cells[p % width][p / width]. getItemViewType returns 1 for a
 * CurrentCell and 0 for anything else. onCreateViewHolder builds the matching view for that type,
 * and onBindViewHolder passes the cell to the view only when the cell and holder types agree. The
 * listener and the interactive flag go unchanged to each new item view.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class CanvasGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


  public GridItemView.ItemListener listener;
    public Context context;
    public GridModel model;
    public boolean interactive;

    public CanvasGridAdapter(Context ctx, GridModel model, GridItemView.ItemListener listener, boolean interactive) {
        this.context = ctx;
        this.model = model;
        this.listener = listener;
        this.interactive = interactive;
    }

    @Override
    public int getItemViewType(int position) {
        int result = 0;
        int width = model.getWidth();
        // For example, with width 4, position 6 reads cells[2][1]: the first index is the column
        // and the second is the row. A null cell array, a null cell or a cell of another type all
        // give type 0.
        LayoutAlignment alignment = model.getCells() != null ? model.getCells()[position % width][position / width] : null;
        if (alignment != null) {
            if (alignment instanceof ObjectCell) {
                result = 0;
            } else if (alignment instanceof CurrentCell) {
                result = 1;
            }
        }
        return result;
    }

    @Override
    public int getItemCount() {
        // A null model gives an empty list; otherwise each position below this count is turned
        // into cell indices as above, so the count has to fit the dimensions of the cell array.
        return model != null ? model.getCellCount() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (model != null) {
            int width = model.getWidth();
            LayoutAlignment[][] cells = model.getCells();
            LayoutAlignment alignment = cells != null ? cells[position % width][position / width] : null;
            if (alignment != null) {
                // Both the cell type and the holder type are checked, so a mismatched pair binds
                // nothing and the recycled view keeps what it showed before.
                if (alignment instanceof ObjectCell && viewHolder instanceof ObjectHolder) {
                    ObjectCell oa = (ObjectCell) alignment;
                    ((ObjectHolder) viewHolder).getObjectView().setObject(oa);
                } else if (alignment instanceof CurrentCell && viewHolder instanceof CurrentObjectHolder) {
                    CurrentCell oa = (CurrentCell) alignment;
                    ((CurrentObjectHolder) viewHolder).getCurrentObjectView().setCurrentObject(oa);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The types match getItemViewType: type 1 builds the current-cell view, which takes no
        // interactive flag, and type 0 or any other value builds a GridItemView.
        switch (viewType) {
            case 0:
                GridItemView ov = new GridItemView(context, listener, interactive);
                return new ObjectHolder(ov);
            case 1:
                CurrentObjectView cov = new CurrentObjectView(context, listener);
                return new CurrentObjectHolder(cov);
            default: {
                GridItemView view = new GridItemView(context, listener, interactive);
                return new ObjectHolder(view);
            }
        }
    }

    /**
     * Each holder keeps a typed reference to its item view, so binding needs no cast of itemView.
     */
    public static class ObjectHolder extends RecyclerView.ViewHolder {
        public GridItemView objectView;

        public ObjectHolder(GridItemView itemView) {
            super(itemView);
            objectView = itemView;
        }


        public GridItemView getObjectView() {
            return objectView;
        }
    }

    public static class CurrentObjectHolder extends RecyclerView.ViewHolder {
        public CurrentObjectView currentObjectView;

      public CurrentObjectHolder(CurrentObjectView view) {
            super(view);
            currentObjectView = view;
        }

        public CurrentObjectView getCurrentObjectView() {
            return currentObjectView;
        }
    }
}
