/*
 * Shows a list of MusicData as music_item rows in a RecyclerView and passes a tapped row's item to
 * an OnClickMusicDataListener. onCreateViewHolder inflates a row, and MusicDataViewHolder looks up
 * its three text views once per row. onBindViewHolder then fills those views from the item at the
 * position and sets the row's click listener. The list and the listener arrive through the
 * constructor and are stored by reference. getItemCount and binding therefore read whatever that
 * list holds at the time.
 */
package com.callalor.myt.Adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callalor.myt.Listener.OnClickMusicDataListener;
import com.callalor.myt.Model.MusicData;
import com.callalor.myt.R;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MusicDataViewHolder> {

    private OnClickMusicDataListener listener;
    private List<MusicData> musicList;

    public RecyclerViewAdapter(List<MusicData> musicList, OnClickMusicDataListener listener) {
        this.musicList = musicList;
        this.listener = listener;
    }

    @Override
    public MusicDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params but
        // leaves attaching it to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.music_item, parent, false);

        return new MusicDataViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MusicDataViewHolder holder, final int position) {
        final MusicData musicData = musicList.get(position);
        holder.titleTextView.setText(musicData.getTitle());
        holder.artistTextView.setText(musicData.getArtist());
        holder.timeTextView.setText(musicData.getDetails());

        // A new listener is set on every bind, so a recycled row reports the item last bound to
        // it, not the first one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickMusicData(musicData);
            }
        });
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    public class MusicDataViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTextView;
        private TextView artistTextView;
        private TextView timeTextView;

        public MusicDataViewHolder(@NonNull View view) {
            super(view);
            titleTextView = view.findViewById(R.id.title);
            artistTextView = view.findViewById(R.id.artist);
            timeTextView = view.findViewById(R.id.time);
        }
    }
}
