/*
 * Pages through crew members with a ViewPager, one ScreenSlidePageFragment per entry of
 * IntegrantesContent.ITEMS, each titled with the technician name. Each page gets its member and a
 * button mode through its arguments; getActionButtons supplies that mode so a subclass can switch
 * every page to view-only.
 */
package com.obtabex.controlrecursos;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.obtabex.controlrecursos.fragments.ScreenSlidePageFragment;
import com.obtabex.controlrecursos.integrantes.IntegrantesContent;

/**
 * Una página (ScreenSlidePageFragment) por integrante de IntegrantesContent.ITEMS,
 * con las partes de su puesto de trabajo.
 */
public class ScreenSlidePagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_slide);

        ViewPager mPager = findViewById(R.id.pager);
        mPager.setAdapter(new ScreenSlidePagerAdapter(getSupportFragmentManager()));
    }

    /**
     * 0: las páginas muestran los botones para guardar; 1: solo muestran.
     */
    protected int getActionButtons() {
        return 0;
    }

    /**
     * FragmentStatePagerAdapter destroys off-screen pages and saves their state, so getItem may
     * run again for a position and must rebuild the page from arguments alone.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            // putSerializable requires IntegranteItem to be Serializable; the page reads the
            // member back under the "integrante" key.
            args.putSerializable("integrante", IntegrantesContent.ITEMS.get(position));
            args.putInt("action_buttons", getActionButtons());

            Fragment fragment = new ScreenSlidePageFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Count and titles read the static list at call time, so they match getItem only while
            // the list stays unchanged under the pager.
            return IntegrantesContent.ITEMS.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return IntegrantesContent.ITEMS.get(position).getNombretecnico();
        }
    }
}
