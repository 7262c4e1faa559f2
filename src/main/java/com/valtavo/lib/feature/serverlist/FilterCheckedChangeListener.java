/*
 * Maps a radio group's checked id to the presenter's primary server filter, one of four ids per
 * Filter value, so each change in the group refilters the server list.
 */
package com.valtavo.lib.feature.serverlist;

import android.widget.RadioGroup;

public final class FilterCheckedChangeListener implements RadioGroup.OnCheckedChangeListener
{
    private final ServerListFragment fragment;


    public FilterCheckedChangeListener(ServerListFragment fragment)
    {
        this.fragment = fragment;
    }


    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // An id that matches none of the four leaves the current filter unchanged, and no refresh
        // is made.
        if(checkedId == 2131428148) fragment.presenter.setFilter(Filter.ALL);
        if(checkedId == 2131428151) fragment.presenter.setFilter(Filter.PRO);
        if(checkedId == 2131428150) fragment.presenter.setFilter(Filter.FREE);
        if(checkedId == 2131428149) fragment.presenter.setFilter(Filter.FAST);
    }
}
