/*
 * Handles two clicks on the server list screen, chosen by the kind fixed at construction: kind 0
 * opens or closes the filter panel, and any other kind clears the selected service chip and tells
 * the chip listener.
 */
package com.valtavo.lib.feature.serverlist;

import android.view.View;

public final class FragmentClickListener implements View.OnClickListener
{
    private final int kind;
    private final ServerListFragment fragment;


    public FragmentClickListener(ServerListFragment fragment, int kind)
    {
        this.kind = kind;
        this.fragment = fragment;
    }


    @Override
    public final void onClick(View view)
    {
        // The fragment registers kind 0 on the filter toggle header and kind 1 on the clear
        // control.
        switch(kind)
        {
            case 0:
                // Only GONE counts as closed, so a panel that is INVISIBLE takes the hide branch.
                // The arrow turns to 180 degrees while the panel is shown and back to 0 when it is
                // hidden.
                if(fragment.filterPanel.getVisibility() == View.GONE)
                {
                    fragment.arrowIcon.setRotation(180.0F);
                    fragment.filterPanel.setVisibility(View.VISIBLE);
                }
                else
                {
                    fragment.arrowIcon.setRotation(0.0F);
                    fragment.filterPanel.setVisibility(View.GONE);
                }
                break;
            default:
                FilterListAdapter adapter = fragment.filterAdapter;
                // An empty selected value marks no chip as selected. The adapter is redrawn before
                // the presenter is told to clear the service filter.
                adapter.selected = "";
                adapter.notifyDataSetChanged();
                FilterListAdapter.OnFilterListener listener = adapter.listener;
                // With a null listener the chips are still cleared on screen, but the presenter's
                // service filter is not reset.
                if(listener != null) listener.onFilterCleared();
        }
    }
}
