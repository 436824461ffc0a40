/*
 * Lists plain strings as bottom-sheet menu rows, one TextView per row. The adapter keeps the
 * caller's list, so the caller's later changes appear after a notify call. The adapter has no
 * click handling.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import java.util.ArrayList;

public class BottomSheetAdapter extends RecyclerView.Adapter<BottomSheetAdapter.BottomSheetViewHolder> {
    ArrayList<String> items;

    public BottomSheetAdapter(ArrayList<String> menuOptionList){
        items = menuOptionList;
        ArrayList<Integer> takenItems = new ArrayList<>();
    }

    @Override
    public BottomSheetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bottom_sheet2_adapter, parent, false);
        return new BottomSheetViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BottomSheetViewHolder holder, int position) {
        // The row text is the string at the same index, so row order matches list order.
        holder.titleView.setText(items.get(position));
    }

    public static class BottomSheetViewHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public BottomSheetViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtTitle);
        }
    }
}
