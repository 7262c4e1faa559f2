/*
 * Handles the theme radio group. For the light, auto or dark button it calls disableAppOpenAd on
 * the host NavigationActivity, sets the app-wide AppCompat night mode, and stores the theme code
 * under key_theme. Any other checked id, including the -1 sent when the group is cleared, changes
 * nothing.
 */
package com.valtavo.lib.feature.settings;

import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatDelegate;

import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

/**
 * Applies and stores the theme: light is stored as 1, auto as 0, dark as 2, each with its night
 * mode.
 */
public final class ThemeRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final SettingFragment fragment;
    public final SettingPreferences settingPreferences;

    public ThemeRadioListener(SettingFragment fragment, SettingPreferences settingPreferences) {
        this.fragment = fragment;
        this.settingPreferences = settingPreferences;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.light) {
            ((NavigationActivity) fragment.getActivity()).disableAppOpenAd();
            // setDefaultNightMode applies to the whole process, and AppCompat recreates started
            // activities whose mode changes, so the ad call comes first in each branch.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            settingPreferences.preferences.edit().putInt("key_theme", 1).apply();
        } else if (checkedId == R.id.auto) {
            ((NavigationActivity) fragment.getActivity()).disableAppOpenAd();
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            settingPreferences.preferences.edit().putInt("key_theme", 0).apply();
        } else if (checkedId == R.id.dark) {
            ((NavigationActivity) fragment.getActivity()).disableAppOpenAd();
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            settingPreferences.preferences.edit().putInt("key_theme", 2).apply();
        }
    }
}
