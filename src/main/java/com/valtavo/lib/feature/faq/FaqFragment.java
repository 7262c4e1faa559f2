/*
 * Shows the cached FAQ in a vertical list. When the view is created, it reads the JSON string
 * stored under key_faq, parses it with the shared Gson into FaqQuestion objects and hands them to
 * a QuestionListAdapter. Nothing is fetched here, so the list only has what that key held at that
 * moment, and an absent key gives an empty list.
 */
package com.valtavo.lib.feature.faq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.SharedCallbacks;
import com.valtavo.lib.data.pojo.FaqQuestion;
import com.valtavo.lib.feature.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The FAQ as last fetched from the server (cached under key_faq by the dashboard).
 */
public class FaqFragment extends BaseFragment {

    /**
     * Supplies both the stored FAQ string and the Gson instance that parses it.
     */
    @Inject
    public SettingPreferences settingPreferences;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_faq, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing key returns the empty default, which the next line turns into an empty list
        // rather than passing it to Gson.
        String json = settingPreferences.preferences.getString("key_faq", "");
        // The TypeToken keeps the generic element type, so Gson builds FaqQuestion objects rather
        // than generic maps.
        List<FaqQuestion> questions = json.isEmpty() ? new ArrayList<>()
                : settingPreferences.gson.fromJson(json, new TypeToken<List<FaqQuestion>>() {}.getType());
        RecyclerView recycler = view.findViewById(R.id.recycler_faq);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter calls SharedCallbacks(0) after each tap toggles an answer.
        recycler.setAdapter(new QuestionListAdapter(questions, new SharedCallbacks(0)));
    }
}
