/*
 * Supplies one WaypointFragmentSummary page per visible order of a downloaded route, each built
 * from only the route id and page index. The page count is the visible-order count taken in the
 * constructor. While mSwapPosition is set, getItemPosition returns POSITION_NONE, so a
 * notifyDataSetChanged recreates every page instead of keeping the existing fragments.
 */
package com.lantario.driverapp.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lantario.driverapp.WaypointFragmentSummary;
import com.lantario.driverapp.model.DownloadedRoute;

import io.realm.RealmResults;

/**
 * Fragments for waypoints ("pager view")
 */
public class WaypointPagerAdapter extends FragmentStatePagerAdapter {
    public FragmentManager mFragmentManager;
    public DownloadedRoute mRoute;
    public RealmResults mOrders;
    public int mDrId;

    /**
     * Fixed at construction. Later changes to the visible orders leave the page count as it is
     * unless mCount is reassigned.
     */
    public int mCount = 0;
    /**
     * -1 means no swap is pending, and existing pages are then kept as unchanged.
     */
    public int mSwapPosition = -1;
    public Class mSwapClass = null;

    public WaypointPagerAdapter(FragmentManager fm, DownloadedRoute downloadedRoute) {
        super(fm);
        mFragmentManager = fm;
        mRoute = downloadedRoute;
        mOrders = downloadedRoute.getVisibleOrders();
        mCount = mOrders.size();
        mDrId = downloadedRoute.getId();
    }

    @Override
    public Fragment getItem(int index) {
        return WaypointFragmentSummary.newInstance(mDrId, index);
    }

    @Override
    public int getItemPosition(Object object) {
        if (mSwapPosition != -1) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    @Override
    public int getCount() {
        return mCount;
    }
}
