package com.obtabex.controlrecursos;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;

import com.obtabex.controlrecursos.cuadrillas.CuadrillaItem;
import com.obtabex.controlrecursos.cuadrillas.CuadrillasContent;

/**
 * A fragment representing a single Cuadrilla detail screen.
 */

public class CuadrillaDetailFragment extends Fragment {

    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "cuadrilla_id";

    /**
     * The cuadrilla this fragment is presenting.
     */
    private CuadrillaItem mItem;
    private FragmentTabHost tabHost;
    private String title = "";

    private ViewPager mViewPager;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CuadrillaDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments().containsKey(ARG_ITEM_ID)) {
            mItem = CuadrillasContent.ITEM_MAP.get(getArguments().getString(ARG_ITEM_ID));

            if (mItem != null) {
                title = mItem.getDescripcioncuadrilla();
            }
            getActivity().setTitle(title);


        }

    }

}
