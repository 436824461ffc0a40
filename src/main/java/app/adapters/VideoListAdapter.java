package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model2.Contact;

/**
 * List of tutorial videos. Each entry is a Contact, shown by its title; a tap reports
 * the row position, which the screen maps back to the same list.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<Contact> videos;
    private final OnItemClickListener listener;

    public VideoListAdapter(List<Contact> videos, OnItemClickListener listener) {
        this.videos = videos;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        holder.titleView.setText(videos.get(position).title);
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    static final class VideoViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        VideoViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(android.R.id.text1);
        }
    }
}
