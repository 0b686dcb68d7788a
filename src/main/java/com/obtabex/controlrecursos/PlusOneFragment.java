package com.obtabex.controlrecursos;

import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Solo queda su interfaz, que BottomNavigation implementa.
 */
public class PlusOneFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
