/*
 * Shows each DummyItem's content text in a platform single-line row and reports the tapped row's
 * item to the listener. onBindViewHolder stores the item on the holder, and the click handler
 * reads it from there, so a recycled row reports the item it currently shows.
 */
package com.obtabex.controlrecursos;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtabex.controlrecursos.ChecklistFragment.OnListFragmentInteractionListener;
import com.obtabex.controlrecursos.dummy.DummyContent.DummyItem;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link DummyItem} and makes a call to the
 * specified {@link OnListFragmentInteractionListener}.
 */
public class MyChecklistRecyclerViewAdapter extends RecyclerView.Adapter<MyChecklistRecyclerViewAdapter.ViewHolder> {

    /**
     * Kept as passed in; getItemCount and binding read this same list each time.
     */
    private final List<DummyItem> mValues;
    private final OnListFragmentInteractionListener mListener;

    public MyChecklistRecyclerViewAdapter(List<DummyItem> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.mContentView.setText(mValues.get(position).content);

        // A fresh listener is attached on every bind, replacing the one from the row's previous
        // position.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An adapter built with a null listener ignores taps.
                if (null != mListener) {
                    mListener.onListFragmentInteraction(holder.mItem);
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
        public DummyItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            // text1 is the TextView inside simple_list_item_1.
            mContentView = view.findViewById(android.R.id.text1);
        }
    }
}
