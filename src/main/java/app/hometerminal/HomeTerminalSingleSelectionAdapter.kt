/*
 * Binds each item's display name into a row and shows at most one row as selected, by text color
 * and check icon. The selection changes only through setSelectedPosition, which rebinds just the
 * old and new rows. A tap goes through that method and then hands the tapped index to the
 * listener. getSelectedItem reads the same index back.
 */
package app.hometerminal

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.hos.parse.IntCallback
import com.velravia.mapp.R
import com.velravia.mapp.ixletro.model.hometerminal.HomeTerminalList

/**
 * Single-choice list of home terminals, shown by display name. selectedPosition is -1 while none is
 * chosen; a tap selects the row and tells the listener its position.
 */
class HomeTerminalSingleSelectionAdapter(
    context: Context,
    private val items: List<HomeTerminalList>,
    private val listener: IntCallback
) : RecyclerView.Adapter<HomeTerminalSingleSelectionAdapter.SelectionViewHolder>() {

    private var selectedPosition = -1

    /**
     * Only the two affected rows are refreshed. For example, moving from 2 to 5 calls
     * notifyItemChanged(2) and then notifyItemChanged(5). Passing -1 clears the selection and
     * refreshes only the old row.
     */
    fun setSelectedPosition(position: Int) {
        val previous = selectedPosition
        selectedPosition = position
        if (previous != -1) notifyItemChanged(previous)
        if (position != -1) notifyItemChanged(position)
    }

    /**
     * getOrNull returns null for -1 or for an index past the end of the list.
     */
    fun getSelectedItem(): HomeTerminalList? = items.getOrNull(selectedPosition)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectionViewHolder =
        SelectionViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_common_single_selection, parent, false)
        )

    override fun onBindViewHolder(holder: SelectionViewHolder, position: Int) {
        holder.titleView.text = items[position].ht_display_name
        holder.showSelected(position == selectedPosition)
        holder.itemView.setOnClickListener {
            // The position is read when the tap happens, not captured at bind time, so it stays
            // correct after rows move. If the holder has no position, this is -1: the selection is
            // cleared and the listener receives -1.
            val tapped = holder.adapterPosition
            setSelectedPosition(tapped)
            listener.onResult(tapped)
        }
    }

    class SelectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.txtTitle)!!
        private val checkView: ImageView = itemView.findViewById(R.id.imgSelect)!!

        fun showSelected(selected: Boolean) {
            titleView.setTextColor(Color.parseColor(if (selected) "#EE8146" else "#626262"))
            checkView.setBackgroundResource(if (selected) R.drawable.ic_check else R.drawable.ic_uncheck)
        }
    }
}
