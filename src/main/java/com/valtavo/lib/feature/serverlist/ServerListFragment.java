/*
 * Shows the server list screen. It inflates the list, filter group, service chips and count views,
 * builds a flat adapter and a grouped adapter, and attaches one of them according to a stored
 * setting. The injected presenter is attached once the adapters exist; it loads the servers and
 * calls back through the ServerListView methods to fill the list, chips and count. Input flows the
 * other way: radio buttons, chips, row clicks and the header and clear controls are routed by
 * small listener objects to presenter methods, which refilter the list and push it back.
 */
package com.valtavo.lib.feature.serverlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BaseFragment;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ServerListFragment extends BaseFragment implements ServerListView, View.OnClickListener
{
    public RecyclerView recycler;
    public RecyclerView filterRecycler;
    /**
     * Shared with FragmentClickListener, which clears this adapter's selection directly.
     */
    public FilterListAdapter filterAdapter;
    public ServerListAdapter serverAdapter;
    /**
     * The listeners reach the presenter through this field. It is attached in onViewCreated and
     * detached in onDestroyView.
     */
    @Inject
    public ServerListPresenter presenter;
    /**
     * Set in onViewCreated. onPause uses it, so the view must have been created before the
     * fragment pauses.
     */
    public Context context;
    @Inject
    public Repository repository;
    public static final int DEFAULT_INDEX = 0;
    /**
     * The grouped adapter, attached instead of serverAdapter when "key_group_by_coutry" is true.
     */
    public ServerListAdapter2 countryAdapter;
    public RadioGroup filterGroup;
    public View serviceFilterSection;
    public View filterPanel;
    public View arrowIcon;
    public TextView serverCountView;
    public TextView clearServiceFilterView;
    public ImageView emptyStateView;
    public View filterToggleHeader;
    public Handler filterHandler;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The layout is inflated without attaching it to the container, because the fragment
        // manager adds the returned view itself.
        final View view = inflater.inflate(2131624021, container, false);
        recycler = view.findViewById(R.id.recyclerViewServers);
        filterRecycler = view.findViewById(R.id.recyclerFilter);
        filterPanel = view.findViewById(R.id.filterRecyclerContainer);
        filterGroup = view.findViewById(R.id.filterGroup);
        emptyStateView = view.findViewById(R.id.img_no_search_results);
        serviceFilterSection = view.findViewById(R.id.filter_place_holder);

        arrowIcon = view.findViewById(R.id.arrow_icon);
        serverCountView = view.findViewById(R.id.txt_server_count);
        filterToggleHeader = view.findViewById(R.id.filterToggleHeader);
        // Kind 0 toggles the filter panel and turns its arrow.
        filterToggleHeader.setOnClickListener(new FragmentClickListener(this, 0));
        clearServiceFilterView = view.findViewById(R.id.txt_clear_search);
        // Kind 1 clears the selected service filter.
        clearServiceFilterView.setOnClickListener(new FragmentClickListener(this, 1));
        // Each radio change becomes the presenter's primary filter and triggers a refresh.
        filterGroup.setOnCheckedChangeListener(new FilterCheckedChangeListener(this));

        filterHandler = new Handler();
        return view;
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Pairs with the attach in onViewCreated, so each view instance is attached once and
        // detached when its widgets go away.
        presenter.detachView();
    }


    @Override
    public void onPause()
    {
        super.onPause();
        // Closes the soft keyboard by the view's window token. This needs context from
        // onViewCreated and a non-null getView(), which both hold between onViewCreated and
        // onDestroyView.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        ((NavigationActivity)getActivity()).hideTopBars();
    }


    @Override
    public void onResume()
    {
        // The top bars are hidden on both resume and pause, so they stay hidden while this screen
        // is in front.
        super.onResume();
        ((NavigationActivity)getActivity()).hideTopBars();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        Gson gson = new Gson();
        // Built here from the activity rather than injected; showServers reads the same
        // preferences again on each call.
        SettingPreferences settingPreferences = new SettingPreferences(activity, gson);
        filterAdapter = new FilterListAdapter();
        // Filter chip events become the presenter's service filter.
        filterAdapter.listener = new FilterListener(this);
        // Handles row clicks in the flat list.
        ServerListAdapter.OnItemClickListener serverClickListener = new ServerClickListener(this);
        repository.getSubscriptionType();
        // The flat adapter gets whether the stored ping time is recent, the "key_sort_by_ping"
        // flag (true when unset) and the saved connect server.
        serverAdapter = new ServerListAdapter(serverClickListener, DateUtils.isRecent(settingPreferences.getPingTime()), settingPreferences.preferences.getBoolean("key_sort_by_ping", true),
                                              settingPreferences.getConnectServer(), false);
        ServerListAdapter2.OnItemClickListener groupedClickListener = new GroupedServerClickListener(this);
        repository.getSubscriptionType();
        // The grouped adapter gets the same inputs as the flat one, except the sort flag.
        countryAdapter = new ServerListAdapter2(groupedClickListener, DateUtils.isRecent(settingPreferences.getPingTime()), settingPreferences.getConnectServer(), false);
        filterRecycler.setAdapter(filterAdapter);
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // Only one adapter is attached, but both stay built, so showServers can route data by the
        // same setting.
        recycler.setAdapter(settingPreferences.preferences.getBoolean("key_group_by_coutry", false) ? countryAdapter : serverAdapter);
        context = getActivity();
        // The presenter is attached last because attaching starts the server load, and its
        // callbacks use both adapters and the empty-state view. Attaching earlier could reach a
        // null field.
        presenter.attachView(this);
    }


    /**
     * Shows the loading dialog; the presenter calls it while a ping run starts. A cast failure or
     * missing activity is swallowed.
     */
    @Override
    public void showProgress() { try { ((NavigationActivity)getActivity()).showLoadingDialog(); } catch(Exception e) { } }

    /**
     * Left empty; loading is shown and hidden through showProgress and hideProgress.
     */
    @Override
    public void setLoadingVisible(boolean visible) { }

    @Override
    public void showError() { showMessageRes(getActivity(), 2132017622); }

    @Override
    public void showServers(List servers)
    {
        // Returns early once the fragment has lost its activity, since reading preferences needs a
        // context.
        if(getActivity() == null) return;
        SharedPreferences prefs = new SettingPreferences(getActivity(), new Gson()).preferences;
        // The setting is read again on each call. With it set to true, the grouped adapter
        // rebuilds from the list and the flat adapter keeps its old rows.
        boolean group = prefs.getBoolean("key_group_by_coutry", false);
        if(group) countryAdapter.rebuildList(servers, true);
        else serverAdapter.setServers(servers, true);
        // An empty list, for example when every server has been filtered out, shows the
        // empty-state image instead.
        emptyStateView.setVisibility(servers.size() == 0 ? View.VISIBLE : View.GONE);
    }

    
    @Override
    public void showServerCount(int count)
    {
        // count is the number of servers shown; the clear control shows only while a service is
        // picked.
        boolean filtering = !((ServerListPresenterImpl) presenter).serviceFilter.isEmpty();
        clearServiceFilterView.setVisibility(filtering ? View.VISIBLE : View.GONE);
        // Both the text color and the visibility of the clear control follow whether a service
        // filter is set.
        serverCountView.setTextColor(getResources().getColor(filtering ? 2131099723 : 2131099722));
        // The count goes in as a string format argument, so 12 becomes "12".
        serverCountView.setText(getString(2132017770, "" + count));
    }

    @Override
    public void onPingCompleted()
    {
        // Called when a ping run has ended, so both adapters start showing ping values even if the
        // stored ping time was stale.
        serverAdapter.showPing = true;
        countryAdapter.showPing = true;
    }

    @Override
    public void showServiceFilters(ArrayList filters)
    {
        if(getActivity() == null) return;
        if(filters != null && !filters.isEmpty())
        {
            // Replaces the chips in the adapter's own list in place, then redraws; the previous
            // chips are dropped.
            ArrayList items = filterAdapter.items;
            items.clear();
            items.addAll(filters);
            filterAdapter.notifyDataSetChanged();
            serviceFilterSection.setVisibility(View.VISIBLE);
        }
        else
        {
            // A null or empty list hides the whole section, and the old chips stay in the adapter.
            serviceFilterSection.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onClick(View v)
    {
    }

    @Override
    public void hideProgress()
    {
        // Same guard as showProgress: a missing activity or a host of another type is ignored.
        try
        {
            ((NavigationActivity)getActivity()).hideProgress();
        }
        catch(Exception e)
        {
        }
    }

    @Override
    public void navigateToDashboard(String serverIp)
    {
        // The cast assumes the host is NavigationActivity; any other host throws
        // ClassCastException.
        NavigationActivity nav = (NavigationActivity)getActivity();
        Bundle args = new Bundle();
        // The chosen server's ip travels to the dashboard fragment under "argument_server_ip".
        args.putString("argument_server_ip", serverIp);
        DashboardFragment fragment = new DashboardFragment();
        fragment.setArguments(args);
        nav.showFragment(fragment);
        // The title and the nav selection are updated so the activity's chrome matches the
        // dashboard now shown.
        nav.titleText.setText(2132017318);
        nav.selectNavItem(nav.homeItem);
    }

    @Override
    public void showUpgradeDialog(Server server)
    {
        NavigationActivity nav = (NavigationActivity)getActivity();
        // The locked server is handed to the activity's pro dialog.
        nav.showProDialog(server);
    }

    /**
     * Bridges filter chip events from the adapter to the presenter's service filter.
     */
    static class FilterListener implements FilterListAdapter.OnFilterListener
    {
        private final ServerListFragment fragment;

        FilterListener(ServerListFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onFilterCleared()
        {
            fragment.presenter.clearServiceFilter();
        }

        @Override
        public void onFilterSelected(String query)
        {
            fragment.presenter.setServiceFilter(query);
        }
    }

    /**
     * Handles clicks in the flat list: a row click tries to select the server and a star click
     * toggles its favorite.
     */
    static class ServerClickListener implements ServerListAdapter.OnItemClickListener
    {
        private final ServerListFragment fragment;

        ServerClickListener(ServerListFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onServerClick(Server server)
        {
            // While App.adRetryPending is set, selection is refused with a message and nothing
            // else happens.
            if(App.adRetryPending)
            {
                fragment.showMessage(fragment.getActivity(), "Disconnect before select");
                return;
            }
            // The presenter decides between the upgrade dialog and navigation to the dashboard.
            fragment.presenter.selectServer(server);
            try
            {
                // The interstitial is requested after selection for any server whose status is not
                // PRO, for example a FREE server picked by a free user. Any exception here, such
                // as a failed cast, is printed rather than thrown.
                if(server.getStatus() != Status.PRO) ((NavigationActivity)fragment.getActivity()).showInterstitialAd();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onFavoriteClick(Server server)
        {
            // Toggling is done by the presenter, which saves the change and redraws the list.
            fragment.presenter.toggleFavorite(server);
        }
    }

    /**
     * Click handler for the grouped adapter. Its behaviour matches ServerClickListener.
     */
    static class GroupedServerClickListener implements ServerListAdapter2.OnItemClickListener
    {
        private final ServerListFragment fragment;

        GroupedServerClickListener(ServerListFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onServerClick(Server server)
        {
            if(App.adRetryPending)
            {
                fragment.showMessage(fragment.getActivity(), "Disconnect before select");
                return;
            }
            fragment.presenter.selectServer(server);
            try
            {
                if(server.getStatus() != Status.PRO) ((NavigationActivity)fragment.getActivity()).showInterstitialAd();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onFavoriteClick(Server server)
        {
            fragment.presenter.toggleFavorite(server);
        }
    }
}
