/*
 * Shows a list of search query strings as rows in a RecyclerView, each row inflated from
 * latest_search_item with its text placed in the title view. The adapter keeps the list and
 * listener passed to its constructor without copying the list, so getItemCount and binding read
 * whatever the caller's list currently holds. Tapping a row passes that row's string to the
 * listener.
 */
package com.callalor.myt.Adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callalor.myt.Listener.OnClickLatestSearchListener;
import com.callalor.myt.R;

import java.util.List;

public class LatestSearchesRecyclerViewAdapter
        extends RecyclerView.Adapter<LatestSearchesRecyclerViewAdapter.LatestSearchQueriesViewHolder> {

    private OnClickLatestSearchListener listener;
    private List<String> searchList;

    public LatestSearchesRecyclerViewAdapter(List<String> searchList, OnClickLatestSearchListener listener) {
        this.searchList = searchList;
        this.listener = listener;
    }

    @Override
    public LatestSearchQueriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // applies its layout params.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.latest_search_item, parent, false);

        return new LatestSearchQueriesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final LatestSearchQueriesViewHolder holder, final int position) {

        holder.getSearchItemTextView().setText(searchList.get(position));

        // Each bind sets a new click handler, replacing the one from the holder's previous row; it
        // reads the list at the position given to this bind.
        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickLatestSearch(searchList.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return searchList.size();
    }

    public class LatestSearchQueriesViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private TextView searchItemTextView;

        public LatestSearchQueriesViewHolder(@NonNull View view) {
            super(view);

            this.view = view;

            searchItemTextView = this.view.findViewById(R.id.title);
        }

        public TextView getSearchItemTextView() {
            return searchItemTextView;
        }

        public void setSearchItemTextView(TextView searchItemTextView) {
            this.searchItemTextView = searchItemTextView;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }
    }

}
