/*
 * Lets the user choose which installed apps go into the stored per-app filter. It lists every
 * installed application by label in a multiple-choice ListView and keeps a parallel list of
 * package names at the same indices. Rows whose package is already in the FilteredApps read from
 * SettingPreferences start checked. Each tap adds or removes that package and writes the whole
 * FilteredApps back.
 */
package com.valtavo.lib.feature.filter;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.FilteredApps;
import com.valtavo.lib.feature.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Per-app VPN filter: the installed apps, with the ones in the stored filter checked; each tap
 * stores the filter again.
 */
public class FilterFragment extends BaseFragment {

    @Inject
    public SettingPreferences settingPreferences;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PackageManager packageManager = requireContext().getPackageManager();
        // Parallel lists: row i shows labels[i] and stores packages[i], so both must be filled in
        // the same order for row positions to map to the right package.
        List<String> packages = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        // Flags 0 asks for the default set of installed applications; rows keep the order returned
        // here and are not sorted.
        for (ApplicationInfo app : packageManager.getInstalledApplications(0)) {
            packages.add(app.packageName);
            labels.add(String.valueOf(app.loadLabel(packageManager)));
        }
        ListView list = view.findViewById(R.id.list_apps);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, labels));
        // Read once; this same instance is changed and saved on every tap below.
        FilteredApps filteredApps = settingPreferences.getFilteredApps();
        for (int i = 0; i < packages.size(); i++) {
            // For example, if the stored filter holds the package at index 3, row 3 starts
            // checked.
            list.setItemChecked(i, filteredApps.getApps().contains(packages.get(i)));
        }
        list.setOnItemClickListener((parent, row, position, id) -> {
            // The ListView flips the row's checked state before calling this listener, so
            // isItemChecked already gives the new choice.
            if (list.isItemChecked(position)) {
                filteredApps.getApps().add(packages.get(position));
            } else {
                // Removing a package that is not present leaves the collection unchanged.
                filteredApps.getApps().remove(packages.get(position));
            }
            // Every tap saves the whole filter, so leaving the screen needs no separate save step.
            settingPreferences.setFilteredApps(filteredApps);
        });
    }
}
