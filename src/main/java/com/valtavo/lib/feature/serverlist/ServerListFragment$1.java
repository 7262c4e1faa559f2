package com.valtavo.lib.feature.serverlist;

/**
 * Bridges filter chip events from the adapter to the presenter's search query.
 */
class ServerListFragment$1 implements FilterListAdapter.OnFilterListener
{
    private final ServerListFragment fragment;

    ServerListFragment$1(ServerListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAllSelected()
    {
        fragment.presenter.clearSearch();
    }

    @Override
    public void onFilterSelected(String query)
    {
        fragment.presenter.setSearchQuery(query);
    }
}
