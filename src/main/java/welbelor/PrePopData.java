/*
 * Shifts every position by one so that the spinner's row 0 is a placeholder. The closed spinner
 * inflates the placeholder layout, the drop-down shows a bare view in its place, and all other
 * calls go to the wrapped adapter at position minus one. Data-change observers are registered on
 * the wrapped adapter.
 */
package welbelor;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

/**
 * Spinner adapter that puts a "nothing selected" row, inflated from its own layout, before the rows
 * of the wrapped adapter: position 0 is that row (its item is its empty text, ""), position n is
 * the wrapped adapter's n - 1.
 */
public class PrePopData implements SpinnerAdapter {

    private final SpinnerAdapter adapter;
    private final int nothingSelectedLayout;
    private final LayoutInflater inflater;

    public PrePopData(SpinnerAdapter adapter, int nothingSelectedLayout, Context context) {
        this.adapter = adapter;
        this.nothingSelectedLayout = nothingSelectedLayout;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) return inflater.inflate(nothingSelectedLayout, parent, false);
        // convertView is not passed on, so the wrapped adapter always builds a fresh row. With a
        // single view type, a recycled view could be the placeholder layout.
        return adapter.getView(position - 1, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A bare View carries no content, so the placeholder adds nothing visible to the open
        // list.
        if (position == 0) return new View(parent.getContext());
        return adapter.getDropDownView(position - 1, null, parent);
    }

    @Override
    public int getCount() {
        int count = adapter.getCount();
        // An empty wrapped adapter gives 0 rather than 1, so the placeholder never appears on its
        // own. Three wrapped rows give 4.
        return count == 0 ? 0 : count + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? "" : adapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // -1 marks the placeholder. Wrapped ids pass through, shifted by one position.
        return position == 0 ? -1 : adapter.getItemId(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 0, placeholder included, which is why views are not handed back
        // for reuse.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        // Emptiness follows the wrapped adapter alone, so the placeholder does not make the
        // spinner non-empty.
        return adapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers go straight to the wrapped adapter, so its change notifications reach the
        // spinner directly.
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }
}
