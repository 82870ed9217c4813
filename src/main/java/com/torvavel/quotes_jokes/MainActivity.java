/*
 * Builds a ViewPager of four fragment pages, titled from the tab_titles string array. The array's
 * length sets the page count. getItem maps positions 0 to 3 to a latest or top-liked fragment with
 * a mode argument. Any position from 3 up falls to the default branch, so extra titles would
 * repeat the top-liked text page.
 */
package com.torvavel.quotes_jokes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.torvavel.quotes_jokes.Fragments.FragmentLatest;
import com.torvavel.quotes_jokes.Fragments.FragmentTopLiked;

/**
 * Four pages: the latest and the most-liked quotes, each as pictures (mode 0) and as text (mode 1).
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final String[] titles = getResources().getStringArray(R.array.tab_titles);
        ViewPager viewPager = findViewById(R.id.viewPager);
        // The fragments keep their adapter and paging state only while their views live, so all
        // four pages stay.
        viewPager.setOffscreenPageLimit(titles.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new FragmentLatest().newInstance(0);
                    case 1:
                        return new FragmentTopLiked().newInstance(0);
                    case 2:
                        return new FragmentLatest().newInstance(1);
                    default:
                        return new FragmentTopLiked().newInstance(1);
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The pager asks only for positions below getCount, so the index stays inside
                // titles.
                return titles[position];
            }
        });
    }
}
