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

    public ThemeRadioListener(SettingFragment settingFragment, SettingPreferences settingPreferences) {
        this.fragment = settingFragment;
        this.settingPreferences = settingPreferences;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        int i2 = SettingFragment.SCREEN_ID;
        SettingFragment settingFragment = this.fragment;
        SettingPreferences settingPreferences = this.settingPreferences;
        if (i == R.id.light) {
            ((NavigationActivity) settingFragment.getActivity()).disableAppOpenAd();
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            settingPreferences.preferences.edit().putInt("key_theme", 1).apply();
        } else if (i == R.id.auto) {
            ((NavigationActivity) settingFragment.getActivity()).disableAppOpenAd();
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            settingPreferences.preferences.edit().putInt("key_theme", 0).apply();
        } else if (i == R.id.dark) {
            ((NavigationActivity) settingFragment.getActivity()).disableAppOpenAd();
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            // Any other radio id is ignored and nothing is stored.
            settingPreferences.preferences.edit().putInt("key_theme", 2).apply();
        }
    }
}
