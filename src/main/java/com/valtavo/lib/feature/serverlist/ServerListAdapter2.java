/*
 * A RecyclerView adapter that turns a flat server list into rows grouped by a country key, shown
 * as expandable groups, single-server rows, section headers and native ad slots. rebuildList fills
 * the shared countries list, and both the view-type lookup and binding read it by adapter
 * position. filter rebuilds only from allServers, so rebuildList must first run with modifyAll
 * true. When any server is a favorite, rows are laid out as a Favorites header, one row per
 * favorite server, an Other header, then the remaining groups. Clicks are handed to listener
 * objects built with this adapter and an int code for each call site.
 */
package com.valtavo.lib.feature.serverlist;

import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valtavo.lib.App;
import com.valtavo.lib.data.pojo.Country;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;
import com.valtavo.lib.feature.faq.FilterClickListener;
import com.valtavo.lib.util.SignalUtils;

import comparators.CountryComparator;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServerListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order, indexed by adapter position; rebuildList clears and refills it, and
     * getItemViewType and onBindViewHolder read it directly.
     */
    public final ArrayList<Country> countries;
    /**
     * Country key to its group, used only as a scratch map while rebuildList groups servers; it is
     * cleared at the start of each rebuild.
     */
    public final HashMap<String, Country> countriesByName;
    /**
     * Full unfiltered server list, kept so filter can rebuild from it. It is only replaced when
     * rebuildList runs with modifyAll true.
     */
    public final ArrayList<Server> allServers;
    public final ServerListAdapter2.OnItemClickListener listener;
    public final boolean highlightSelected;
    /**
     * IP of the server passed to the constructor, or null when none was given; rows whose server
     * IP equals it get the highlight resources.
     */
    public final String selectedIp;
    /**
     * Not final, so the ping label and signal icon setting can be switched; it takes effect on the
     * next bind.
     */
    public boolean showPing;
    /**
     * Set once the TV focus post has been made, so focus is requested at most once; nothing in
     * this adapter resets it.
     */
    public Boolean focusRequested;

    /**
     * Starts with no rows; nothing is shown until rebuildList runs. Only the IP of selectedServer
     * is kept, not the server itself.
     */
    public ServerListAdapter2(OnItemClickListener listener, boolean showPing, Server selectedServer, boolean highlightSelected) {
        this.highlightSelected = highlightSelected;
        this.countries = new ArrayList<>();
        this.countriesByName = new HashMap<>();
        this.allServers = new ArrayList<>();
        this.listener = listener;
        this.showPing = showPing;
        focusRequested = false;
        this.selectedIp = selectedServer != null ? selectedServer.getIp() : null;
    }

    /**
     * Strips the country part from a server name in place. With country "Germany" and name
     * "Germany, Berlin", replaceAll removes "Germany," and trim leaves "Berlin". With no country,
     * "Germany, Berlin" splits on the comma and keeps " Berlin" trimmed; a name without a comma
     * throws at names[1], is caught, and stays unchanged.
     */
    public static void removeCountryPrefix(Server server) {
        String name = "";
        if (server.getCountry() != null && server.getName().contains(server.getCountry())) {
            name = server.getName();
            if (server.getCountry() != null) {
                name = name.replaceAll(server.getCountry() + ",", "");
            }
            server.setName(name.trim());
            return;
        }
        try {
            // Without a country the name has the form "country, name"
            String[] names = server.getName().split(",");
            name = names[1];
            server.setName(name.trim());
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the grouping key: the country field when set, else the trimmed text before the first
     * comma. For name "Germany, Berlin 2" with no country the key is "Germany"; a name without a
     * comma yields the whole trimmed name. Exceptions fall back to the empty string.
     */
    public static String getCountryKey(Server server) {
        String key = "";
        if (server.getCountry() == null) {
            try {
                // Without a country the name has the form "country, name"
                String[] names = server.getName().split(",");
                key = names[0].trim();
            } catch (Exception ignored) {
            }
        } else {
            key = server.getCountry();
        }

        return key;
    }

    /**
     * Picks one background resource for selected rows on every device, and a different unselected
     * resource on TV than elsewhere.
     */
    public static void setRowBackground(View rowView, boolean isSelected) {
        int bg;

        if (App.isTelevision()) {
            bg = isSelected ? 2131099776 : 2131230926;
        } else {
            bg = isSelected ? 2131099776 : 2131099718;
        }
        rowView.setBackgroundResource(bg);
    }

    /**
     * The text is always set, even while hidden, so toggling visibility later shows the current
     * value. A ping of "42" becomes "42ms".
     */
    public static void setPingLabel(TextView pingText, String ping, boolean showPing) {
        pingText.setVisibility(showPing ? View.VISIBLE : View.GONE);
        pingText.setText(ping + "ms");
    }

    /**
     * Empty text restores every server and collapses all groups; otherwise it keeps servers whose
     * name or country contains the text, ignoring case, and expands every group so matches are
     * visible. Because allServers keeps names like "Germany, Berlin", typing "ger" matches through
     * the name even when the country field is null. modifyAll is false, so allServers itself is
     * never narrowed.
     */
    public final void filter(String text) {
        List<Server> filteredServers = new ArrayList<>();
        if (text.isEmpty()) {
            rebuildList(allServers, false);

            for (Country c : countries) {
                c.setExpanded(false);
            }
            notifyDataSetChanged();
            return;
        }

        for (Server s : allServers) {
            if (s.getName().toLowerCase().contains(text.toLowerCase())
                    || (s.getCountry() != null && s.getCountry().toLowerCase().contains(text.toLowerCase()))) {
                filteredServers.add(s);
            }
        }

        rebuildList(filteredServers, false);

        for (Country c : countries) {
            c.setExpanded(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds every row from serversList. The steps are: group by country key, sort, expand the
     * group holding the selected server, then split into favorite and other rows. Names are
     * changed on copies of the servers, so serversList keeps its "country, name" names.
     */
    public final void rebuildList(List<Server> serversList, Boolean modifyAll) {
        // Only a full rebuild replaces allServers; filtered rebuilds pass false so the next filter
        // still starts from the complete list.
        if (modifyAll) {
            allServers.clear();
            allServers.addAll(serversList);
        }

        // Iterates copies so serversList itself is neither reordered nor renamed.
        List<Server> servers = new ArrayList<>();
        for (Server server : serversList) servers.add(new Server(server));
        countriesByName.clear();

        for (Server server : servers) {
            // A server with a key already seen joins that group and loses its prefix at once; the
            // first server of a group is left as is until a second joins.
            Country country = countriesByName.get(getCountryKey(server));

            if (country != null) {
                country.getServers().add(server);
                removeCountryPrefix(server);
                // When a second server arrives, the first one, still holding a comma, is stripped
                // too. A group that stays at one server keeps its "country, name" form, which the
                // single-server binding later splits into two labels.
                if (country.getServers().get(0).getName().contains(",")) {
                    Server first = country.getServers().get(0);
                    removeCountryPrefix(first);
                    country.getServers().remove(0);
                    country.getServers().add(0, first);
                }
                // The key is already present because get returned a group, so replace and put
                // store the same value here; replace is used only from API N, where it exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    countriesByName.replace(getCountryKey(server), country);
                } else {
                    countriesByName.put(getCountryKey(server), country);
                }
            } else {
                // The group's flag is taken from the first server seen for that key.
                country = new Country(server.getFlagUrl(), getCountryKey(server), new ArrayList<>());
                country.getServers().add(server);
                countriesByName.put(getCountryKey(server), country);
            }
        }

        countries.clear();

        // HashMap order is arbitrary, so the sort below is what fixes the display order.
        for (String countryName : countriesByName.keySet()) {
            countries.add(countriesByName.get(countryName));
        }

        Collections.sort(countries, new CountryComparator(7));
        // selectedIp may be null; equals then returns false for every server and nothing is
        // expanded. When favorites exist, these Country objects are replaced below by new ones
        // built from their servers.
        if (App.adRetryPending || highlightSelected) {

            for (Country country : countries) {
                List<Server> serverList = country.getServers();

                for (Server server : serverList) {
                    if (server.getIp().equals(selectedIp)) {
                        country.setExpanded(true);
                    }
                }
            }
        }

        // Drop header rows left over from a previous build
        Iterator<Country> iterator = countries.iterator();
        while (iterator.hasNext()) {
            Country country = iterator.next();
            if (country.getName().equals("Favorites") || country.getName().equals("Other")) {
                iterator.remove();
            }
        }

        // Each group is split by isFavorite: favorites become single-server rows, the rest stay
        // grouped.
        ArrayList<Country> favoriteCountries = new ArrayList<>();
        ArrayList<Country> otherCountries = new ArrayList<>();

        for (Country country : countries) {
            List<Server> favoriteServers = new ArrayList<>();
            List<Server> otherServers = new ArrayList<>();

            for (Server server : country.getServers()) {
                if (server.isFavorite()) {
                    favoriteServers.add(server);
                } else {
                    otherServers.add(server);
                }
            }

            // Each favorite server gets its own single-server row, a copy named "country, name", so
            // the kept server's name is not prefixed again on the next rebuild
            for (Server server : favoriteServers) {
                // Built with the Server copy constructor, then stripped and given the group name
                // in front. For group "Germany" and server "Berlin" the row reads "Germany,
                // Berlin", so it binds as a one-server row showing both parts.
                Server favorite = new Server(server);
                removeCountryPrefix(favorite);
                favorite.setName(country.getName() + ", " + favorite.getName());
                // Arrays.asList gives a fixed-size one-element list, so this row always has
                // exactly one server and binds as view type 2.
                favoriteCountries.add(new Country(country.getFlagUrl(), country.getName(), Arrays.asList(favorite)));
            }

            // A group whose servers are all favorites adds no Other row.
            if (!otherServers.isEmpty()) {
                otherCountries.add(new Country(country.getFlagUrl(), country.getName(), otherServers));
            }
        }

        // Now, add the favorite countries at the beginning and others at the end
        boolean hasFavorites = !favoriteCountries.isEmpty();
        // With 2 favorite servers and 5 remaining groups, the rows become: Favorites header "2",
        // two favorite rows, Other header "5", five groups. The Other header is added even when
        // its count is 0.
        int favoriteCount = favoriteCountries.size();
        int otherCount = otherCountries.size();

        // Without favorites, countries keeps the sorted groups and no header rows are added.
        if (hasFavorites) {
            countries.clear();  // Clear existing countries
            // Header rows carry the count in the flag url and have no servers
            countries.add(new Country(favoriteCount + "", "Favorites", null));
            countries.addAll(favoriteCountries);
            countries.add(new Country(otherCount + "", "Other", null));
            countries.addAll(otherCountries);
        }

        // Every rebuild redraws the whole list; no item-level change events are sent.
        notifyDataSetChanged();
    }

    /**
     * Inflates a layout per view type and copies its child views into the holder's fields once, so
     * binding needs no lookups. Any type other than 1 to 4 throws.
     */
    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View v;
        switch (viewType) {
            case 1:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131623972, viewGroup, false);
                viewHolder = new ServerListOnePlusViewHolder(v);
                ((ServerListOnePlusViewHolder) viewHolder).rowView = v.findViewById(2131427581);
                ((ServerListOnePlusViewHolder) viewHolder).flagImage = v.findViewById(2131427711);
                ((ServerListOnePlusViewHolder) viewHolder).countryName = v.findViewById(2131428050);
                ((ServerListOnePlusViewHolder) viewHolder).serverCount = v.findViewById(2131427598);
                ((ServerListOnePlusViewHolder) viewHolder).serverContainer = v.findViewById(2131428206);
                ((ServerListOnePlusViewHolder) viewHolder).expandIcon = v.findViewById(2131427890);
                ((ServerListOnePlusViewHolder) viewHolder).topDivider = v.findViewById(2131427652);
                ((ServerListOnePlusViewHolder) viewHolder).bottomDivider = v.findViewById(2131427653);
                break;
            case 2:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131623976, viewGroup, false);
                viewHolder = new ServerListOneViewHolder(v);
                ((ServerListOneViewHolder) viewHolder).rowLayout = v.findViewById(2131427581);
                ((ServerListOneViewHolder) viewHolder).flagImage = v.findViewById(2131427456);
                ((ServerListOneViewHolder) viewHolder).statusIcon = v.findViewById(2131427463);
                ((ServerListOneViewHolder) viewHolder).signalIcon = v.findViewById(2131427461);
                ((ServerListOneViewHolder) viewHolder).nameText = v.findViewById(2131427454);
                ((ServerListOneViewHolder) viewHolder).locationText = v.findViewById(2131427459);
                ((ServerListOneViewHolder) viewHolder).pingText = v.findViewById(2131427460);
                ((ServerListOneViewHolder) viewHolder).favoriteButton = v.findViewById(2131427462);
                ((ServerListOneViewHolder) viewHolder).fastIcon = v.findViewById(2131427455);
                ((ServerListOneViewHolder) viewHolder).rowDivider = v.findViewById(2131427652);
                break;
            case 3:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131624194, viewGroup, false);
                viewHolder = new NativeAdsViewHolder(v);
                ((NativeAdsViewHolder) viewHolder).adView = v.findViewById(2131428051);
                break;
            case 4:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131623975, viewGroup, false);
                viewHolder = new ServerListHeaderHolder(v);
                ((ServerListHeaderHolder) viewHolder).titleText = v.findViewById(2131427458);
                ((ServerListHeaderHolder) viewHolder).countText = v.findViewById(2131427457);
                break;
            default:
                throw new IllegalArgumentException("Invalid view type");
        }
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        Country country = countries.get(position);

        // On TV, focus goes to the first server row (below the "Favorites" header, if any) once. It
        // is posted 100 ms later so the view is attached first.
        if (App.isTelevision() && (viewHolder.getItemViewType() == 1 || viewHolder.getItemViewType() == 2) && !focusRequested && position == (getItemViewType(0) == 4 ? 1 : 0)) {
            // The flag is set before posting, so rebinding this position before the post runs does
            // not queue a second focus request.
            focusRequested = true;
            try {
                // A Handler built with no argument uses the current thread's looper; the 100 ms
                // delay lets the row attach before focus is moved.
                Handler handler = new Handler();
                handler.postDelayed(new ViewFocusRunnable(viewHolder, 1), 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (viewHolder.getItemViewType() == 1) {
            ServerListOnePlusViewHolder onePlusHolder = (ServerListOnePlusViewHolder) viewHolder;
            View dividerTop = onePlusHolder.topDivider;
            String flagUrl = country.getFlagUrl();

            // Uses the application context, so the image load is not tied to any Activity
            // lifecycle; CircleCrop renders the flag as a circle.
            Glide.with(App.instance.getApplicationContext()).load(flagUrl).apply(new RequestOptions().transform(new CircleCrop())).into(onePlusHolder.flagImage);
            onePlusHolder.countryName.setText(country.getName());
            onePlusHolder.serverCount.setText(country.getServers().size() + "");
            View root = onePlusHolder.rowView;
            // The listener gets the adapter position captured at bind time, which stays valid
            // because changes redraw the whole list.
            root.setOnClickListener(new FilterClickListener(this, position, 2));
            if ((App.adRetryPending || highlightSelected) && selectedIp != null) {

                // Only the group's first server decides this highlight; later branches overwrite
                // the background for expanded and collapsed groups anyway.
                boolean isSelected = country.getServers().get(0).getIp().equals(selectedIp);
                setRowBackground(root, isSelected);
            }
            int expandIconResource = 2131230985;
            if (country.isExpanded()) {
                expandIconResource = 2131230991;
            }
            onePlusHolder.expandIcon.setImageResource(expandIconResource);
            // Expanded groups draw every server as a child view inside serverContainer rather than
            // as separate adapter rows.
            if (country.isExpanded()) {
                List<Server> servers = country.getServers();
                // Holders are recycled, so child views from a previous group are removed before
                // new ones are added.
                onePlusHolder.serverContainer.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(onePlusHolder.serverContainer.getContext());

                for (Server server : servers) {
                    // Inflating with a null parent drops the layout params declared on the item's
                    // root; the item is then added to the container below.
                    View item = inflater.inflate(2131623973, null, false);
                    View itemRoot = item.findViewById(2131427581);

                    // Codes 3, 4 and 5 mark clicks coming from rows inside an expanded group,
                    // apart from the codes used by single-server rows.
                    itemRoot.setOnClickListener(new ServerListAdapter2ClickListener(this, server, 3));

                    // Set up favorite button click
                    try {
                        ImageView favoriteButton = item.findViewById(2131427462);

                        // On TV the favorite state is shown by a color filter on the same icon;
                        // elsewhere by swapping the icon resource. Each uses its own click code.
                        if (App.isTelevision()) {
                            int color;
                            if (server.isFavorite()) {
                                color = favoriteButton.getContext().getResources().getColor(2131099778);
                            } else {
                                color = favoriteButton.getContext().getResources().getColor(2131099779);
                            }
                            favoriteButton.setColorFilter(color);
                            favoriteButton.setOnClickListener(new ServerListAdapter2ClickListener(this, server, 4));
                        } else {
                            int iconResource = 2131231105;
                            if (server.isFavorite()) {
                                iconResource = 2131231107;
                            }
                            favoriteButton.setImageResource(iconResource);
                            favoriteButton.setOnClickListener(new ServerListAdapter2ClickListener(this, server, 5));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The fast icon is visible only for Signal.FAST and hidden for every other
                    // signal, including null.
                    boolean isFastIconVisible = server.getSignal() == Signal.FAST;
                    item.findViewById(2131427455).setVisibility(isFastIconVisible ? View.VISIBLE : View.GONE);

                    ImageView signalIcon = item.findViewById(2131427461);
                    SignalUtils.setSignal(signalIcon, server.getSignal(), showPing);

                    TextView nameTextView = item.findViewById(2131427459);
                    nameTextView.setText(server.getName());

                    TextView pingTextView = item.findViewById(2131427460);
                    // The (int) cast truncates any fraction, so a ping of 42.7 shows as "42ms".
                    setPingLabel(pingTextView, String.valueOf((int) server.getPing()), showPing);

                    ImageView statusIcon = item.findViewById(2131427463);
                    int statusResource;
                    // Only PRO gets its own status icon; every other status falls to the default
                    // resource.
                    switch (server.getStatus()) {
                        case PRO:
                            statusResource = 2131231084;
                            break;

                        default:
                            statusResource = 2131231035;
                            break;
                    }
                    statusIcon.setImageResource(statusResource);

                    // Inside an expanded group the selected server is marked by swapping the
                    // item's flag image, not by its background.
                    if ((App.adRetryPending || highlightSelected) && selectedIp != null) {

                        ImageView flagImage = item.findViewById(2131427456);
                        int flagResource = 2131231079;
                        if (!server.getIp().equals(selectedIp)) {
                            flagResource = 2131231078;
                        }
                        flagImage.setImageResource(flagResource);
                    }
                    onePlusHolder.serverContainer.addView(item);
                }
                // An expanded group row always uses the unselected background, replacing any
                // highlight set above.
                setRowBackground(root, false);
            } else {
                // Children left from an earlier expanded bind are cleared so a collapsed row shows
                // no servers.
                onePlusHolder.serverContainer.removeAllViews();
                // Filters a copy so the group's own server list is not changed.
                List<Server> selectedServers = new ArrayList<>(country.getServers());
                if ((App.adRetryPending || highlightSelected) && selectedIp != null) {

                    // Highlight the collapsed row when it holds the selected server
                    Iterator<Server> iterator = selectedServers.iterator();

                    while (iterator.hasNext()) {
                        Server server = iterator.next();
                        if (!server.getIp().equals(selectedIp)) {
                            iterator.remove();
                        }
                    }
                    // The collapsed row is highlighted when at least one of its servers has the
                    // selected IP.
                    setRowBackground(root, !selectedServers.isEmpty());
                }
            }
            try {
                // The last row throws IndexOutOfBounds and falls to the catch, which hides the top
                // divider. That divider is also hidden when the next row is a header, since headers
                // have null servers.
                boolean hasNextGroup = countries.get(position + 1).getServers() != null;
                // The top divider shows only for a collapsed group followed by another server row;
                // the bottom divider follows the expanded state alone.
                dividerTop.setVisibility(hasNextGroup && !country.isExpanded() ? View.VISIBLE : View.GONE);
                onePlusHolder.bottomDivider.setVisibility(country.isExpanded() ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                dividerTop.setVisibility(View.GONE);
                onePlusHolder.bottomDivider.setVisibility(country.isExpanded() ? View.VISIBLE : View.GONE);
            }
        } else if (viewHolder.getItemViewType() == 2) {

            ServerListOneViewHolder oneHolder = (ServerListOneViewHolder) viewHolder;
            View rowDivider = oneHolder.rowDivider;
            // Type 2 rows hold exactly one server, so index 0 is that server.
            Server server = country.getServers().get(0);
            String flagUrl = server.getFlagUrl();

            Glide.with(App.instance.getApplicationContext()).load(flagUrl).apply(new RequestOptions()
                            .transform(new CircleCrop()))
                    .into(oneHolder.flagImage);
            String name = server.getName();
            // "Germany, Berlin" gives name "Germany" and location "Berlin"; a name without a comma
            // fills both labels with the whole name. With more commas, only the first two parts
            // are used.
            Map.Entry<String, String> nameParts = name.split(",").length < 2 ? new AbstractMap.SimpleEntry<>(name, name)
                    : new AbstractMap.SimpleEntry<>(name.split(",")[0].trim(), name.split(",")[1].trim());
            oneHolder.nameText.setText(nameParts.getKey());
            oneHolder.locationText.setText(nameParts.getValue());
            setPingLabel(oneHolder.pingText, String.valueOf((int) server.getPing()), showPing);
            int statusResource;
            switch (server.getStatus()) {
                case PRO:
                    statusResource = 2131231084;
                    break;

                default:
                    statusResource = 2131231035;
                    break;
            }
            oneHolder.statusIcon.setImageResource(statusResource);

            SignalUtils.setSignal(oneHolder.signalIcon, server.getSignal(), showPing);
            int fastIconVisibility = server.getSignal() == Signal.FAST ? View.VISIBLE : View.GONE;
            oneHolder.fastIcon.setVisibility(fastIconVisibility);
            View rootView = oneHolder.rowLayout;
            // Unselected rows get a TV-specific background on TV and a transparent one elsewhere;
            // without highlighting, the background is left as the layout set it.
            if ((App.adRetryPending || highlightSelected) && selectedIp != null) {

                boolean isSelected = server.getIp().equals(selectedIp);
                int backgroundRes;
                if (App.isTelevision()) {
                    backgroundRes = isSelected ? 2131099776 : 2131230925;
                } else {
                    backgroundRes = isSelected ? 2131099776 : android.R.color.transparent;
                }
                rootView.setBackgroundResource(backgroundRes);
            }
            // Code 0 marks a click on the single-server row itself.
            rootView.setOnClickListener(new ServerListAdapter2ClickListener(this, server, 0));
            try {
                // Hidden on the last row, where get throws and is caught, and before a header row,
                // whose servers are null.
                boolean hasNextGroup = countries.get(position + 1).getServers() != null;
                rowDivider.setVisibility(hasNextGroup ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                rowDivider.setVisibility(View.GONE);
            }
            // The TV path returns early, so the phone favorite icon and code 2 listener below are
            // never applied on TV.
            if (App.isTelevision()) {

                ImageView favoriteButton = oneHolder.favoriteButton;

                // The layout may lack a favorite button, in which case binding stops here without
                // error.
                if (favoriteButton == null) {
                    return;
                }
                int color;
                if (server.isFavorite()) {
                    color = favoriteButton.getContext().getResources().getColor(2131099778);
                } else {
                    color = favoriteButton.getContext().getResources().getColor(2131099779);
                }
                favoriteButton.setColorFilter(color);
                favoriteButton.setOnClickListener(new ServerListAdapter2ClickListener(this, server, 1));
                return;
            }
            // Non-TV devices show favorite state by icon resource; the click listener is attached
            // separately below.
            if (oneHolder.favoriteButton != null) {
                int iconResource = 2131231105;
                if (server.isFavorite()) {
                    iconResource = 2131231107;
                }
                oneHolder.favoriteButton.setImageResource(iconResource);
            }
            ImageView favoriteButton = oneHolder.favoriteButton;
            if (favoriteButton == null) {
                return;
            }

            favoriteButton.setOnClickListener(new ServerListAdapter2ClickListener(this, server, 2));
        } else if (viewHolder.getItemViewType() == 4) {

            ServerListHeaderHolder headerHolder = (ServerListHeaderHolder) viewHolder;
            Country header = countries.get(position);
            headerHolder.titleText.setText(header.getName());
            // Header rows store their count in the flag url field, so this shows a number such as
            // "2".
            headerHolder.countText.setText("" + header.getFlagUrl());
        } else {
            NativeAdsViewHolder adsHolder = (NativeAdsViewHolder) viewHolder;
            View itemView = adsHolder.itemView;

            // Each bind builds a new loader and sends a fresh request, so a recycled ad row asks
            // for a new ad every time it is shown. The ad unit id comes from a string resource.
            AdLoader adLoader = new AdLoader.Builder(itemView.getContext(), itemView.getContext()
                    .getString(2132017614))
                    .forNativeAd(new NativeAdLoadedListener(adsHolder, 1))
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    // 3: native ad, 4: section header, 1: country with several servers, 2: single server
    @Override
    public final int getItemViewType(int position) {
        // Rows with a null name are treated as native ad slots; rebuildList always sets a name, so
        // such rows come only from entries added to countries by other code.
        if (countries.get(position).getName() == null) {
            return 3;
        }
        // A named row with null servers is a header; the null check on name is already guaranteed
        // by the test above.
        if (countries.get(position).getName() != null && countries.get(position).getServers() == null) {
            return 4;
        }
        // Groups with more than one server expand in place; a group left with one server binds as
        // a plain server row.
        if (countries.get(position).getServers().size() > 1) {
            return 1;
        }

        // Also returned for a group with no servers, which binding would then read at index 0.
        return 2;
    }

    @Override
    public final int getItemCount() {
        return countries.size();
    }

    /**
     * Callback for a server row click and a favorite toggle; the adapter only stores it here.
     */
    public interface OnItemClickListener {

        void onServerClick(Server server);

        void onFavoriteClick(Server server);
    }

    /**
     * Holder for an expandable group row; fields are filled once in onCreateViewHolder and
     * serverContainer receives one inflated item per server when expanded.
     */
    public class ServerListOnePlusViewHolder extends RecyclerView.ViewHolder {
        public ImageView flagImage;
        public ImageView expandIcon;
        public View rowView;
        public View bottomDivider;
        public View topDivider;
        public TextView countryName;
        public TextView serverCount;
        public LinearLayout serverContainer;

        public ServerListOnePlusViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for a Favorites or Other header: a title and its count.
     */
    public class ServerListHeaderHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView countText;

        public ServerListHeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for a native ad slot; the ad is loaded into it on every bind.
     */
    public class NativeAdsViewHolder extends RecyclerView.ViewHolder {
        public NativeAdView adView;

        public NativeAdsViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for a single-server row; favoriteButton may be null, and binding checks for that
     * before use.
     */
    public class ServerListOneViewHolder extends RecyclerView.ViewHolder {
        public ImageView flagImage;
        public ImageView statusIcon;
        public ImageView signalIcon;
        public TextView nameText;
        public TextView locationText;
        public ImageView favoriteButton;
        public TextView pingText;
        public ConstraintLayout rowLayout;
        public ImageView fastIcon;
        public View rowDivider;

        public ServerListOneViewHolder(View itemView) {
            super(itemView);
        }
    }
}
