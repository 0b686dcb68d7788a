/*
 * Lists sites in rows of fragment_sitio, each showing the site number and name, and passes the
 * tapped row's SitioItem to the listener supplied by SitioFragment. Rows are created per visible
 * slot and rebound as they scroll, with the current item kept on the holder for the click handler.
 */
package com.obtabex.controlrecursos;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtabex.controlrecursos.SitioFragment.OnListFragmentInteractionListener;
import com.obtabex.controlrecursos.sitios.SitioItem;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link SitioItem} and makes a call to the
 * specified {@link OnListFragmentInteractionListener}.
 */
public class MySitioRecyclerViewAdapter extends RecyclerView.Adapter<MySitioRecyclerViewAdapter.ViewHolder> {

    /**
     * The caller's list, which SitioFragment supplies as SitiosContent.ITEMS; getItemCount reads
     * its size at each call.
     */
    private final List<SitioItem> mValues;
    private final OnListFragmentInteractionListener mListener;

    public MySitioRecyclerViewAdapter(List<SitioItem> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_sitio, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder keeps the item rather than the position, so a later tap does not depend on
        // the position still being valid.
        holder.mItem = mValues.get(position);
        holder.mIdView.setText(mValues.get(position).getSitioNumber());
        holder.mContentView.setText(mValues.get(position).getNombredelsitio());

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mIdView;
        public final TextView mContentView;
        /**
         * Reassigned on each bind, so it always matches the text shown.
         */
        public SitioItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = view.findViewById(R.id.item_number);
            mContentView = view.findViewById(R.id.content);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
