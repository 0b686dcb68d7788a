/*
 * Hosts two nested tabs, Checklist and Histórico, in a FragmentTabHost inflated from
 * fragment_checklist_tab. The tab fragments are managed by the child fragment manager and shown in
 * realtabcontent. The host activity must implement OnFragmentInteractionListener or attaching
 * fails.
 */
package com.obtabex.controlrecursos.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtabex.controlrecursos.ChecklistFragment;
import com.obtabex.controlrecursos.R;

/**
 * Pestaña de checklist: contiene el checklist del sitio y su histórico como dos pestañas.
 */
public class ChecklistTabFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private OnFragmentInteractionListener mListener;

    public ChecklistTabFragment() {
    }

    /**
     * newInstance(1) stores 1 under "column-count" in the arguments, which onCreate reads back.
     */
    public static ChecklistTabFragment newInstance(int columnCount) {
        ChecklistTabFragment fragment = new ChecklistTabFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout's root must be a FragmentTabHost, since the inflated view is cast to it
        // directly.
        FragmentTabHost tabHost = (FragmentTabHost) inflater.inflate(R.layout.fragment_checklist_tab, container, false);
        // setup has to run before addTab. The child fragment manager keeps the tab fragments
        // nested inside this fragment, so they go away with it.
        tabHost.setup(getContext(), getChildFragmentManager(), R.id.realtabcontent);

        // Each tab is created from its class with null arguments, so both tab fragments start
        // without a Bundle; the tags "checklist" and "historico" identify the tabs.
        tabHost.addTab(tabHost.newTabSpec("checklist").setIndicator("Checklist"),
                ChecklistFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("historico").setIndicator("Histórico"),
                ChecklistHistoricoFragment.class, null);

        return tabHost;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the interface; otherwise attaching throws at once, naming the
        // host.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment holds no reference to an activity it has left.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
