/*
 * Backs a ViewPager with a fixed list of fragments and a parallel list of titles, so a TabLayout
 * bound to the pager labels each tab with the title at the same index.
 */
package com.pelrotor.adapter.usercenter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 用户中心的分页(动态、创作、赛事、收藏)。titles与fragments按同一顺序，供TabLayout取标题。
 */
public class UserFragmentPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<Fragment> fragments;
    private List<String> titles;

    public UserFragmentPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from fragments alone; titles needs at least as many entries, since
        // getPageTitle indexes it directly.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
