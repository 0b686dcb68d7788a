/*
 * Shows the crew members in a RecyclerView, as one column or a grid depending on the column count
 * given to newInstance. onAttach stores the host activity as the click listener, which is handed
 * to each adapter. onCreateView binds the shared IntegrantesContent.ITEMS list and keeps the view
 * in recyclerView, and updateIntegrantes later swaps in a new adapter over whatever list it
 * receives.
 */
package com.obtabex.controlrecursos;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtabex.controlrecursos.integrantes.IntegranteItem;
import com.obtabex.controlrecursos.integrantes.IntegrantesContent;

import java.util.List;

/**
 * Listado de los integrantes de la cuadrilla (IntegrantesContent.ITEMS).
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class IntegranteFragment extends Fragment {
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * One column when the fragment is built without arguments.
     */
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    /**
     * Set only when onCreateView finds that the inflated root is a RecyclerView; until then
     * updateIntegrantes does nothing.
     */
    private RecyclerView recyclerView = null;

    public IntegranteFragment() {
    }

    public static IntegranteFragment newInstance(int columnCount) {
        IntegranteFragment fragment = new IntegranteFragment();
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
        View view = inflater.inflate(R.layout.fragment_integrante_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView) view;
            // A count of 1 or less gives a vertical list; 3 gives a grid of three columns.
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            // mListener is already set here because onAttach runs before onCreateView.
            recyclerView.setAdapter(new MyIntegranteRecyclerViewAdapter(IntegrantesContent.ITEMS, mListener));
        }
        return view;
    }

    /**
     * Muestra el listado actualizado de integrantes (después de asignar un puesto de trabajo).
     * Sin vista todavía no hay nada que refrescar: onCreateView lee IntegrantesContent.ITEMS.
     */
    public void updateIntegrantes(List<IntegranteItem> integrantes) {
        if (recyclerView != null) {
            // A new adapter is attached because the list passed in may be a different object from
            // the one bound before.
            recyclerView.setAdapter(new MyIntegranteRecyclerViewAdapter(integrantes, mListener));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host lacking the interface fails at attach time, with its name in the message, instead
        // of when a row is first tapped.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Adapters created earlier keep the listener they were given; only this fragment's
        // reference is dropped.
        mListener = null;
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(IntegranteItem item);
    }
}
