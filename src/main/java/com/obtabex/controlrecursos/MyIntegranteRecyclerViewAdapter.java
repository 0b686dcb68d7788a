/*
 * Binds crew members to rows of fragment_integrante with three texts: number, technician name and
 * team-leader label. The label also takes its color from the item. A tap passes the row's item to
 * the listener given at construction, which IntegranteFragment supplies from its host activity.
 */
package com.obtabex.controlrecursos;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtabex.controlrecursos.IntegranteFragment.OnListFragmentInteractionListener;
import com.obtabex.controlrecursos.integrantes.IntegranteItem;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link IntegranteItem} and makes a call to the
 * specified {@link OnListFragmentInteractionListener}.
 */
public class MyIntegranteRecyclerViewAdapter extends RecyclerView.Adapter<MyIntegranteRecyclerViewAdapter.ViewHolder> {

    private final List<IntegranteItem> mValues;
    private final OnListFragmentInteractionListener mListener;

    public MyIntegranteRecyclerViewAdapter(List<IntegranteItem> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_integrante, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.mIdView.setText(mValues.get(position).getIntegranteNumber());
        holder.mContentView.setText(mValues.get(position).getNombretecnico());
        holder.mTeamleaderView.setText(mValues.get(position).getTeamleadertext());
        // getTeamleadercolor must return a string Color.parseColor accepts, such as "#RRGGBB" or a
        // named color like "red"; any other value throws IllegalArgumentException while binding.
        holder.mTeamleaderView.setTextColor(Color.parseColor(mValues.get(position).getTeamleadercolor()));

        // The handler reads holder.mItem at click time, so a recycled view reports the item bound
        // last rather than the one it was created for.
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
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mIdView;
        public final TextView mContentView;
        public final TextView mTeamleaderView;
        /**
         * Not final because each bind replaces it when the holder is reused.
         */
        public IntegranteItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = view.findViewById(R.id.item_number);
            mContentView = view.findViewById(R.id.content);
            mTeamleaderView = view.findViewById(R.id.txtTeamleader);
        }

        /**
         * Appends the shown name so a logged holder identifies its row.
         */
        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
