/*
 * Shows a list of servers with optional "Favorites" and "Other" section headers, ad slots and a
 * search filter. setServers keeps the full list in allServers and builds displayed from the list
 * it is given. It removes old header rows, splits favorites from the rest, sorts by name if
 * sorting is on, and adds synthetic header Servers whose type field holds the section count.
 * filter narrows allServers into displayed by name. getItemViewType reads each Server's name and
 * ip to pick a server row, a header or a native ad. onBindViewHolder fills the row and sends
 * clicks to OnItemClickListener.
 */
package com.valtavo.lib.feature.serverlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.util.ConfigUtils;
import com.valtavo.lib.util.SignalUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServerListAdapter extends Adapter<ViewHolder> {
    /**
     * The rows currently shown, including any synthetic header Servers; every position-based
     * method reads from this list.
     */
    public final ArrayList<Server> displayed = new ArrayList<>();
    /**
     * The unfiltered list. It changes only when setServers is called with modifyAll true, and
     * filter reads from it.
     */
    public final ArrayList<Server> allServers = new ArrayList<>();
    public final OnItemClickListener listener;
    public final boolean sortEnabled;
    /**
     * Set once from the server passed to the constructor, or null. Rows are matched to it by ip.
     */
    public final String selectedIp;
    public final boolean highlightSelected;
    /**
     * Set to true after focus has been requested once, so the first-row focus on television
     * happens once per adapter.
     */
    public Boolean focusRequested = false;
    /**
     * Controls whether the ping text is shown and is also passed to SignalUtils.setSignal.
     */
    public boolean showPing;

    public ServerListAdapter(OnItemClickListener listener, boolean showPing, boolean sortEnabled, Server selectedServer, boolean highlightSelected) {
        this.listener = listener;
        this.showPing = showPing;
        this.sortEnabled = sortEnabled;
        this.highlightSelected = highlightSelected;
        this.selectedIp = (selectedServer != null ? selectedServer.getIp() : null);
    }

    @Override
    public final int getItemCount() {
        return displayed.size();
    }

    /**
     * A row with both a name and an ip is a server row (1). A row with a name but no ip is a
     * section header (3). A row with no name is an ad slot (2). onCreateViewHolder and
     * onBindViewHolder rely on these three codes.
     */
    @Override
    public final int getItemViewType(int position) {
        Server server = displayed.get(position);
        if (server.getName() != null && server.getIp() != null) return 1;
        if (server.getName() != null) return 3;
        return 2;
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void filter(String query) {
        displayed.clear();
        if (query.isEmpty()) {
            setServers(allServers, false);
        } else {
            for (Server server : allServers) {
                // an ad slot has no name to match
                if (server.getName() == null) continue;
                String serverName = server.getName().toLowerCase();
                String queryLowerCase = query.toLowerCase();
                // The match ignores case and works on substrings, so the query "FRA" matches a
                // server named "Germany, Frankfurt".
                if (serverName.contains(queryLowerCase)) displayed.add(server);
            }
            notifyDataSetChanged();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void setServers(List<Server> servers, Boolean modifyAll) {
        this.displayed.clear();
        this.displayed.addAll(servers);
        if (modifyAll) {
            this.allServers.clear();
            this.allServers.addAll(servers);
        }

        // Removes header rows by name, so a list that already holds section headers does not end
        // up with a second set.
        Iterator<Server> iterator = this.displayed.iterator();
        while (iterator.hasNext()) {
            Server server = iterator.next();
            if ("Favorites".equals(server.getName()) || "Other".equals(server.getName())) {
                iterator.remove();
            }
        }

        // Ad slots and other rows that are not favorites go into otherServers.
        ArrayList<Server> favoriteServers = new ArrayList<>();
        ArrayList<Server> otherServers = new ArrayList<>();
        for(Server server : this.displayed) {
            if (server.isFavorite()) {
                favoriteServers.add(server);
            } else {
                otherServers.add(server);
            }
        }

        // Sorting displayed only matters when there are no favorites, because otherwise the
        // section block below rebuilds displayed from the two sorted lists.
        if (sortEnabled) {
            // By name; nameless ad slots go last.
            Comparator<Server> byName = Comparator.comparing(Server::getName, Comparator.nullsLast(Comparator.naturalOrder()));
            Collections.sort(
                    favoriteServers,
                    byName
            );
            Collections.sort(
                    otherServers,
                    byName
            );
            Collections.sort(
                    this.displayed,
                    byName
            );
        }

        // Split into "Favorites" and "Other" sections, each with a header row
        if (!favoriteServers.isEmpty()) {
            // Sections are built only when at least one favorite exists; with no favorites the
            // list stays flat with no headers. For 2 favorites and 5 others the order is:
            // Favorites header (type 2), the 2 favorites, Other header (type 5), the 5 others.
            this.displayed.clear();
            Server favourite = new Server();
            favourite.setName("Favorites");
            favourite.setType(favoriteServers.size());
            this.displayed.add(0, favourite);
            this.displayed.addAll(favoriteServers);
            Server other = new Server();
            other.setName("Other");
            other.setType(otherServers.size());
            this.displayed.add(other);
            this.displayed.addAll(otherServers);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        ViewHolder holder;
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.server_list_row, parent, false);
                ServerListViewHolder viewHolder = new ServerListViewHolder(view);
                holder = viewHolder;
                viewHolder.row = view.findViewById(R.id.row);
                viewHolder.flag = view.findViewById(R.id.flag);
                viewHolder.statusIcon = view.findViewById(R.id.status_icon);
                viewHolder.signalBars = view.findViewById(R.id.signal_bars);
                viewHolder.title = view.findViewById(R.id.title);
                viewHolder.subtitle = view.findViewById(R.id.subtitle);
                viewHolder.ping = view.findViewById(R.id.ping);
                viewHolder.favorite = view.findViewById(R.id.favorite);
                viewHolder.fastIcon = view.findViewById(R.id.fast_icon);
                viewHolder.divider = view.findViewById(R.id.divider);
                break;
            case 2:
                view = inflater.inflate(R.layout.ad_banner_layout, parent, false);
                NativeAdsViewHolder adHolder = new NativeAdsViewHolder(view);
                holder = adHolder;
                adHolder.adView = view.findViewById(R.id.native_ad_view);
                break;
            case 3:
                view = inflater.inflate(R.layout.server_list_header, parent, false);
                ServerListHeaderHolder headerHolder = new ServerListHeaderHolder(view);
                holder = headerHolder;
                headerHolder.title = view.findViewById(R.id.header_title);
                headerHolder.count = view.findViewById(R.id.count);
                break;
            default:
                // Only reached if getItemViewType returns a code other than 1, 2 or 3.
                throw new IllegalArgumentException("Invalid view type");
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // On television the first bound server row (below the "Favorites" header, if any) is
        // focused once. The 100 ms delay lets the row attach before focus is requested.
        if (App.isTelevision()) {
            // Focus the first server row once
            if(holder.getItemViewType() == 1 &&
                    !this.focusRequested &&
                    position == (getItemViewType(0) == 3 ? 1 : 0)){
                this.focusRequested = true;
                try {
                    // The Handler uses the looper of the thread that binds, which is the main
                    // thread. The 100 ms delay runs requestFocus after the row is attached.
                    new Handler().postDelayed(() -> holder.itemView.requestFocus(), 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (holder.getItemViewType() == 1) {
            ServerListViewHolder viewHolder = (ServerListViewHolder) holder;
            View divider = viewHolder.divider;
            Server server = this.displayed.get(position);
            Glide
                    .with(App.instance.getApplicationContext())
                    .load(server.getFlagUrl())
                    .apply(new RequestOptions().transform(new CircleCrop()))
                    .into(viewHolder.flag);
            Map.Entry<String, String> serverName = null;
            String name = server.getName();
            // A name such as "Germany, Frankfurt" becomes title "Germany" and subtitle
            // "Frankfurt". A name with no comma is used for both. Only the first two parts are
            // used.
            String[] split = name.split(",");
            if (split.length < 2) {
                serverName = new AbstractMap.SimpleEntry<>(name, name);
            } else {
                String first = split[0].trim();
                String second = split[1].trim();
                serverName = new AbstractMap.SimpleEntry<>(first, second);
            }
            viewHolder.title.setText(serverName.getKey());
            viewHolder.subtitle.setText(serverName.getValue());
            // The ping is cut to an int, so 42.8 is shown as "42ms". The text is always set, even
            // when the view is hidden.
            String ping = String.valueOf((int) server.getPing());
            int visibility = (this.showPing) ? View.VISIBLE : View.GONE;
            viewHolder.ping.setVisibility(visibility);
            viewHolder.ping.setText(ping + "ms");
            Context context = viewHolder.itemView.getContext();
            Status status = server.getStatus();
            ConfigUtils.loadConfig(context);
            int drawableResId;
            // PRO shows the pro icon; every other status shows the free icon.
            switch (status) {
                case PRO:
                    drawableResId = R.drawable.ic_pro;
                    break;
                default:
                    drawableResId = R.drawable.ic_free;
                    break;
            }
            viewHolder.statusIcon.setImageResource(drawableResId);
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
            ConstraintLayout row = viewHolder.row;
            // The background is set only while an ad retry is pending or highlighting is on, and
            // only when a selected ip exists. On television, unselected rows get the row
            // background drawable; elsewhere they get a transparent background. Selected rows get
            // the launcher background color on both.
            if (App.adRetryPending || highlightSelected) {
                if(selectedIp != null) {
                    boolean isSelected = server.getIp().equals(selectedIp);
                    int backgroundRes = android.R.color.transparent;
                    if (App.isTelevision()) {
                        backgroundRes = isSelected
                                ? R.color.ic_launcher_background
                                : R.drawable.server_list_row_background;
                    } else {
                        if (isSelected)
                            backgroundRes = R.color.ic_launcher_background;
                    }
                    row.setBackgroundResource(backgroundRes);
                }
            }
            row.setOnClickListener(v -> listener.onServerClick(server));

            // Hide the divider when the next row is a section header
            try {
                // The divider is hidden when the next row is a header (a name but no ip). It is
                // shown before a server row or an ad slot. For the last row the lookup past the
                // end throws, and the divider is hidden.
                Server nextServer = this.displayed.get(position + 1);
                boolean isDividerVisible = nextServer.getName() == null || nextServer.getIp() != null;
                divider.setVisibility(isDividerVisible ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                divider.setVisibility(View.GONE);
            }
            Signal signalType = server.getSignal();
            SignalUtils.setSignal(viewHolder.signalBars, signalType, this.showPing);
            // The fast icon is shown only for the FAST signal.
            viewHolder.fastIcon.setVisibility(server.getSignal() == Signal.FAST
                    ? View.VISIBLE
                    : View.GONE);
            // On television the favorite state is shown by a tint on the same image. Elsewhere it
            // is shown by a filled or empty heart drawable.
            if (App.isTelevision()) {
                // The favorite view may be missing from the layout; the early return skips only
                // the favorite setup, which is the last step of the bind.
                if(viewHolder.favorite == null){
                    return;
                }
                viewHolder.favorite.setColorFilter(
                        server.isFavorite()
                                ? viewHolder.favorite.getContext().getResources()
                                .getColor(R.color.design_default_color_secondary)
                                : viewHolder.favorite.getContext().getResources()
                                .getColor(R.color.design_default_color_surface)
                );
                viewHolder.favorite.setOnClickListener(
                        v -> listener.onFavoriteClick(server)
                );
            } else {
                if(viewHolder.favorite != null) {
                    int resId = server.isFavorite()
                            ? R.drawable.ic_heart_on
                            : R.drawable.ic_heart_off;
                    viewHolder.favorite.setImageResource(resId);
                }
                if(viewHolder.favorite == null){
                    return;
                }
                viewHolder.favorite.setOnClickListener(
                        v -> listener.onFavoriteClick(server)
                );
            }
        } else if (holder.getItemViewType() == 3) {
            ServerListHeaderHolder viewHolder = (ServerListHeaderHolder) holder;
            Server header = this.displayed.get(position);
            viewHolder.title.setText(header.getName());
            // The header's type field holds its section count, which setServers set.
            viewHolder.count.setText("" + header.getType());
        } else {
            // Each bind of an ad slot starts a new native ad request for the unit id from
            // resources. The ad fills the holder's NativeAdView when it arrives.
            NativeAdsViewHolder viewHolder = (NativeAdsViewHolder) holder;
            Context context = holder.itemView.getContext();
            String adUnitId = holder.itemView.getContext()
                    .getString(R.string.admob_ad_native_id);
            AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                    .forNativeAd(
                            (NativeAd ad) -> {
                                NativeAdView adView = viewHolder.adView;
                                adView.setNativeAd(ad);
                                // The call-to-action view is made INVISIBLE, not GONE, so it keeps
                                // its space when the ad has no call to action.
                                if (ad.getCallToAction() == null) {
                                    adView.getCallToActionView().setVisibility(View.INVISIBLE);
                                } else {
                                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                                    ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
                                }
                                NativeAd.Image icon = ad.getIcon();
                                // An ad with no icon hides the icon view so that no empty image is
                                // left showing.
                                if (icon == null) {
                                    adView.getIconView().setVisibility(View.GONE);
                                } else {
                                    ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                                    adView.getIconView().setVisibility(View.VISIBLE);
                                }

            }).build();
            AdRequest request = new AdRequest.Builder().build();
            adLoader.loadAd(request);
        }
    }

    public interface OnItemClickListener {
        void onServerClick(Server server);
        void onFavoriteClick(Server server);
    }

    public static class NativeAdsViewHolder extends RecyclerView.ViewHolder {
        public NativeAdView adView;

        public NativeAdsViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ServerListHeaderHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView count;
        public ServerListHeaderHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ServerListViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout row;
        public ImageView flag;
        public ImageView statusIcon;
        public ImageView signalBars;
        public TextView title;
        public TextView subtitle;
        public TextView ping;
        public ImageView favorite;
        public ImageView fastIcon;
        public View divider;

        public ServerListViewHolder(View itemView) {
            super(itemView);
        }
    }
}
