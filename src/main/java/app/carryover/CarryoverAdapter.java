/*
 * Shows carryover items in a RecyclerView, one inflated binding per row, and forwards edit and
 * delete taps to a listener as row positions. The adapter keeps the caller's list by reference,
 * and replaceList swaps in a new list and redraws every row. Each time a row is bound,
 * onBindViewHolder copies four text fields into it and attaches both click handlers again.
 */
package app.carryover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import app.ui.binding.CarryoverItemBinding;
import app.carryover.model.CarryoverItem;

public final class CarryoverAdapter extends RecyclerView.Adapter<CarryoverAdapter.CarryoverViewHolder> {

    /**
     * Not final because replaceList swaps it; the adapter keeps the list it was given, so changes
     * the caller makes appear only after a notify call.
     */
    private ArrayList<CarryoverItem> carryoverList;

    private final OnCarryoverActionListener itemClickListener;

    /**
     * Each callback receives the adapter position the row was bound with, not the item itself.
     */
    public interface OnCarryoverActionListener {
        void onEdit(int position);
        void onDelete(int position);
    }

    public CarryoverAdapter(ArrayList<CarryoverItem> carryoverList, OnCarryoverActionListener onItemClickListener) {

        Intrinsics.checkNotNullParameter(carryoverList, "carryoverList");
        Intrinsics.checkNotNullParameter(onItemClickListener, "onItemClickListener");

        this.carryoverList = carryoverList;

        this.itemClickListener = onItemClickListener;

    }

    @Override
    public CarryoverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToParent is false because RecyclerView attaches the row to the parent itself.
        CarryoverItemBinding binding = CarryoverItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.f….context), parent, false)");
        return new CarryoverViewHolder(binding);

    }

    public final void replaceList(ArrayList<CarryoverItem> list) {

        Intrinsics.checkNotNullParameter(list, "list");
        carryoverList = list;
        // Rebinds every visible row, which also replaces the positions captured by the earlier
        // click handlers.
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {

        return carryoverList.size();

    }

    @Override
    public void onBindViewHolder(CarryoverAdapter.CarryoverViewHolder holder, int position) {

        Intrinsics.checkNotNullParameter(holder, "holder");

        // get throws IndexOutOfBoundsException if position is outside the list.
        Object data = carryoverList.get(position);
        Intrinsics.checkNotNullExpressionValue(data, "carryoverList[position]");
        CarryoverItem carryover = (CarryoverItem)data;

        holder.getBinding().tvExpirationDate.setText(carryover.expirationDate);
        holder.getBinding().tvRequestDate.setText(carryover.createdOn);
        holder.getBinding().tvName.setText(carryover.dotcoName);
        holder.getBinding().tvSubName.setText(carryover.expiration);

        // Both handlers pass the position captured when this row was last bound.
        holder.getBinding().tvView.setOnClickListener(view -> onEditClicked(this, position, view));
        holder.getBinding().tvSign.setOnClickListener(view -> onDeleteClicked(this, position, view));

    }

    /**
     * Forwards an edit tap to the listener held by the given adapter.
     */
    private static void onEditClicked(CarryoverAdapter adapter, int position, View view) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        adapter.itemClickListener.onEdit(position);
    }

    private static void onDeleteClicked(CarryoverAdapter adapter, int position, View view) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        adapter.itemClickListener.onDelete(position);
    }

    /**
     * Keeps the row's generated binding so onBindViewHolder reaches the row's views without
     * lookups.
     */
    public static final class CarryoverViewHolder extends RecyclerView.ViewHolder {

        private final CarryoverItemBinding binding;

        public CarryoverViewHolder(CarryoverItemBinding binding) {

            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;

        }

        public final CarryoverItemBinding getBinding() {

            return binding;

        }

    }

}
