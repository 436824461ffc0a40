/*
 * Lists form error items in three layouts, chosen by each item's type string: "heading", "header",
 * or anything else as a plain error message. getItemViewType maps the type to a code,
 * onCreateViewHolder inflates the layout for that code, and onBindViewHolder casts the holder back
 * by the same code and sets the item's text. The callback given to the constructor is stored, but
 * no row here invokes it.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.hos.parse.IntCallback;
import app.model.FormErrorItem;

import com.velravia.mapp.R;

import java.util.ArrayList;
import java.util.List;

public class FormErrorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public FormErrorAdapter(Context context,List<FormErrorItem> items, IntCallback listener) {
        this.items=items;
        this.listener=listener;
        new ArrayList<>();
    }

    IntCallback listener;
    List<FormErrorItem> items;


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Maps "heading" to 1, "header" to 2 and any other type to 0, so an unknown type is shown as
     * an error row; item.type must not be null.
     */
    @Override
    public int getItemViewType(int position) {

        FormErrorItem item=items.get(position);
        if(item.type.equals("heading"))
        {
            return 1;
        }
        else if(item.type.equals("header"))
        {
            return 2;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the same item, so each cast below matches the holder class
        // created for that code.
        int type = getItemViewType(position);
        FormErrorItem item=items.get(position);
        // Type 1 falls through to the last branch, which expects a HeadingHolder.
        if(type==0)
        {
            ((ErrorHolder)holder).message.setText(item.text);
        }
        else if(type==2)
        {
            ((HeaderHolder)holder).title.setText(item.text);
        }
        else
        {
            ((HeadingHolder)holder).heading.setText(item.text);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType==0)
        {
            return new ErrorHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_form_and_manner_error,
                            parent,false));
        }
        else if(viewType==2)
        {
            return new HeaderHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_form_and_manner_error_header,
                            parent,false));
        }
        // Only code 1 reaches here, since 0 and 2 return above.
        return new HeadingHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_form_and_manner_error_heading,
                        parent,false));
    }

    public static class ErrorHolder extends RecyclerView.ViewHolder{
        TextView message;

        public ErrorHolder(@NonNull View itemView) {
            super(itemView);
            message=itemView.findViewById(R.id.txtError);
        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder{
        TextView title;
        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            title=itemView.findViewById(R.id.txtErrorHeading);
        }
    }

    /**
     * Used for code 1 ("heading") rows; it reads the view with id txtErrorHeader from the heading
     * layout.
     */
    public static class HeadingHolder extends RecyclerView.ViewHolder{
        TextView heading;
        public HeadingHolder(@NonNull View itemView) {
            super(itemView);
            heading=itemView.findViewById(R.id.txtErrorHeader);
        }
    }
}
