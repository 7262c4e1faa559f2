package com.valtavo.lib.feature.faq;

import android.view.View;

import com.valtavo.lib.data.pojo.Country;
import com.valtavo.lib.feature.serverlist.ServerListAdapter2;

/**
 * Click on a row of the grouped server list. Kind 2 opens or closes the country group at position.
 */
public final class FilterClickListener implements View.OnClickListener
{
    private final ServerListAdapter2 adapter;
    private final int position;
    /**
     * Only kind 2 acts; with any other kind a click does nothing.
     */
    private final int kind;


    public FilterClickListener(ServerListAdapter2 adapter, int position, int kind)
    {
        this.adapter = adapter;
        this.position = position;
        this.kind = kind;
    }


    @Override
    public final void onClick(View view)
    {
        switch(kind)
        {
            case 2:
                // position is fixed when the listener is made, so it has to index the same country
                // when the click comes.
                Country country = adapter.countries.get(position);
                country.setExpanded(!country.isExpanded());
                // Only this row is rebound after the flag flips.
                adapter.notifyItemChanged(position);
                break;
        }
    }
}
