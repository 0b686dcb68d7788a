/*
 * Feeds a fragment pager one CustomTabFragment per page and a fixed title per page, both chosen by
 * position; the length of tabTitles sets the page count.
 */
package com.obtabex.controlrecursos;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class CustomFragmentPagerAdapter extends FragmentPagerAdapter {

    private String tabTitles[] = new String[]{"Tab1", "Tab2", "Tab3"};
    private Context context;
    final int PAGE_COUNT = 3;

    public CustomFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Pager positions start at 0 but the fragment is numbered from 1, so position 0 gets 1 and
        // position 2 gets 3.
        return CustomTabFragment.newInstance(position + 1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes tabTitles directly, so a position outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        return tabTitles[position];
    }

}
