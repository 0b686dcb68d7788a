/*
 * Lists historical sites by name and date and narrows the list by name as the user types. The
 * constructor takes a snapshot of the given items into itemsCopy; filter rebuilds the shown list
 * mValues from that snapshot and refreshes the view. Taps pass the row's item to the listener.
 */
package com.obtabex.controlrecursos.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtabex.controlrecursos.R;
import com.obtabex.controlrecursos.fragments.SitioHistoricoFragment.OnListHistoricoFragmentInteractionListener;
import com.obtabex.controlrecursos.sitios.SitioItem;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link SitioItem} (nombre del sitio y fecha) and
 * makes a call to the specified {@link OnListHistoricoFragmentInteractionListener}.
 */
public class SitioHistoricoItemRecyclerViewAdapter extends RecyclerView.Adapter<SitioHistoricoItemRecyclerViewAdapter.ViewHolder> {

    /**
     * The caller's own list object; filter clears and refills it, so the caller also sees the
     * filtered contents.
     */
    private final List<SitioItem> mValues;
    /**
     * Filled once in the constructor and never changed, so filtering always starts from the items
     * given at construction.
     */
    private final List<SitioItem> itemsCopy;
    private final OnListHistoricoFragmentInteractionListener mListener;

    public SitioHistoricoItemRecyclerViewAdapter(List<SitioItem> items, OnListHistoricoFragmentInteractionListener listener) {
        mValues = items;
        itemsCopy = new ArrayList<SitioItem>();
        itemsCopy.addAll(items);
        mListener = listener;
    }

    /**
     * query must be non-null. An empty query restores every item; otherwise the match is a
     * case-insensitive substring test on the site name, so "nor" keeps "Torre Norte" and drops
     * "Sur".
     */
    public void filter(String query) {
        mValues.clear();
        if (query.isEmpty()) {
            mValues.addAll(itemsCopy);
        } else {
            // Both the query and each name are lowercased with the default locale, so the
            // comparison is made on matching case.
            query = query.toLowerCase();
            for (SitioItem sItem : itemsCopy) {
                if (sItem.getNombredelsitio().toLowerCase().contains(query)) {
                    mValues.add(sItem);
                }
            }
        }
        // Needed because the list changed in place; without it the RecyclerView keeps stale rows
        // and counts.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sitio_historico_fragment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.mContentView.setText(mValues.get(position).getNombredelsitio());
        holder.mFechaView.setText(mValues.get(position).getFecha());

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onListHistoricoFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mContentView;
        public final TextView mFechaView;
        public SitioItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mContentView = view.findViewById(R.id.content);
            mFechaView = view.findViewById(R.id.fecha);
        }

        /**
         * Appends the shown site name so a logged holder identifies its row.
         */
        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
