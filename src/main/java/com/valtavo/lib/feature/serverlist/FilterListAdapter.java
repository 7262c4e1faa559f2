/*
 * Shows a row of filter images and lets the user select at most one of them, reporting each change
 * to a listener. Each string in items builds the image URL for its row and also serves as the
 * selection key. onBindViewHolder compares each item with selected to draw the highlight, and it
 * attaches a FilterClickListener that holds the adapter and the row's position. A click changes
 * selected and selectedPosition, calls notifyDataSetChanged so every row is drawn again, and then
 * calls OnFilterListener.
 */
package com.valtavo.lib.feature.serverlist;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.bumptech.glide.Glide;
import com.valtavo.lib.App;
import com.valtavo.lib.R;

import java.util.ArrayList;

public class FilterListAdapter extends Adapter<ViewHolder> {
    /**
     * Filter codes, one per row; the code is both the image name in the URL and the value stored
     * in selected.
     */
    public final ArrayList<String> items = new ArrayList<>();
    /**
     * The code of the selected item; an item is drawn as selected when it equals this value.
     * Clearing the selection writes an empty string back here.
     */
    public String selected = "";
    /**
     * The position of the selected item, or -1 when the selection has been cleared.
     */
    public int selectedPosition = -1;
    /**
     * Can be null; the click handler checks for null before each callback.
     */
    public OnFilterListener listener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.fast_feature_row, parent, false);
        FilterViewHolder viewHolder = new FilterViewHolder(view);
        viewHolder.container = view.findViewById(R.id.row);
        viewHolder.image = view.findViewById(R.id.image);
        viewHolder.check = view.findViewById(R.id.checkImage);

        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FilterViewHolder viewHolder = (FilterViewHolder) holder;

        // A new listener is built on every bind so that it holds this bind's position. The full
        // rebind after each click keeps these positions current.
        viewHolder.container.setOnClickListener(new FilterClickListener(this, position));

        if (items.get(position).equals(selected)) {
            viewHolder.container.setBackgroundResource(R.drawable.server_list_row_light_selected_background);
            viewHolder.check.setVisibility(View.VISIBLE);
        } else {
            viewHolder.container.setBackgroundResource(R.drawable.server_list_row_light_background);
            viewHolder.check.setVisibility(View.GONE);
        }

        String item = items.get(position);
        String url;
        String baseUrl = "https://api.vpnapp.example/images-services/";
        // The URL is the base, then the item, then an optional dark suffix, then the extension.
        // For item "de" in night mode this gives base + "de_dark.png". A forced night mode always
        // picks the dark image and a forced day mode never does; any other mode follows the system
        // uiMode.
        StringBuilder urlBuilder = new StringBuilder()
                .append(baseUrl)
                .append(item);

        // Dark variant of the image when the app or the system is in night mode
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
                || (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO
                && (App.instance.getApplicationContext().getResources()
                .getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)) {
            urlBuilder.append("_dark");
        }
        urlBuilder.append(".png");
        url = urlBuilder.toString();

        // Glide is given the application context, so the load is tied to the application and not
        // to the screen that shows the list.
        Glide
                .with(App.instance.getApplicationContext())
                .load(url)
                .into(viewHolder.image);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Holds the adapter and the position taken at bind time, and on a click toggles the selection
     * for that position.
     */
    private static class FilterClickListener implements View.OnClickListener {
        final FilterListAdapter adapter;
        final int position;

        FilterClickListener(FilterListAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Tapping the selected item clears the selection and reports onFilterCleared; tapping
            // any other item selects it. Both paths redraw every row, because the old and new
            // selected rows both change.
            String item = adapter.items.get(position);
            if (item.equals(adapter.selected)) {
                adapter.selected = "";
                adapter.selectedPosition = -1;
                adapter.notifyDataSetChanged();
                if (adapter.listener != null) {
                    adapter.listener.onFilterCleared();
                }
            } else {
                adapter.selected = item;
                adapter.selectedPosition = position;
                adapter.notifyDataSetChanged();
                if (adapter.listener != null) {
                    adapter.listener.onFilterSelected(item);
                }
            }
        }
    }

    public static class FilterViewHolder extends ViewHolder {
        public View container;
        public ImageView image;
        public ImageView check;

        public FilterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * selected is passed to onFilterSelected as the code. onFilterCleared is called when a tap
     * clears the selection.
     */
    public interface OnFilterListener {
        void onFilterSelected(String code);

        void onFilterCleared();
    }
}
