/*
 * Builds a pager page that shows only its number: newInstance stores the page in the arguments
 * Bundle, onCreate reads it back into mPage, and onCreateView renders it as a plain TextView.
 */
package com.obtabex.controlrecursos;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Página de CustomFragmentPagerAdapter, numerada por su argumento.
 */
public class CustomTabFragment extends Fragment {
    public static final String ARG_PAGE = "ARG_PAGE";

    private int mPage;

    /**
     * The number goes through setArguments so the page keeps it when the system recreates the
     * fragment; newInstance(3) yields the text "Página 3".
     */
    public static CustomTabFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        CustomTabFragment fragment = new CustomTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        textView.setText("Página " + mPage);
        return textView;
    }
}
