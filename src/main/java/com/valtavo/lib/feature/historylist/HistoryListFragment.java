/*
 * Loads the connection history from the Repository on an IO thread and turns each HistoryItem into
 * a two-line string of server name and formatted time. The rows are shown in a simple ListView on
 * the main thread. The subscription lives in a CompositeDisposable that is cleared when the view
 * is destroyed, so a late result does not reach a view that is gone.
 */
package com.valtavo.lib.feature.historylist;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valtavo.lib.R;
import com.valtavo.lib.data.pojo.HistoryItem;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The connection log: each past connection with its server and time, newest first.
 */
public class HistoryListFragment extends BaseFragment {

    @Inject
    public Repository repository;
    /**
     * Cleared rather than disposed, so it still accepts the new subscription made if the view is
     * created again.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView list = view.findViewById(R.id.list_history);
        // observeOn moves the result to the main thread, where setAdapter must run; an error only
        // prints a stack trace and leaves the list empty.
        disposables.add(repository.getHistory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(history -> list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows(history))),
                        Throwable::printStackTrace));
    }

    /**
     * Builds rows in the reverse of the repository's order by inserting each one at the front, so
     * input [A, B, C] gives [C, B, A]. Each row is the server name, a line break, then the time as
     * a four-digit year, month and day followed by 24-hour hours and minutes.
     */
    public final List<String> rows(List<HistoryItem> history) {
        List<String> rows = new ArrayList<>();
        for (HistoryItem item : history) {
            rows.add(0, item.getServer().getName() + "\n" + DateFormat.format("yyyy-MM-dd HH:mm", item.getTime()));
        }
        return rows;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so a load still pending cannot call setAdapter on the destroyed
        // list.
        disposables.clear();
        super.onDestroyView();
    }
}
