package com.valtavo.lib.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.valtavo.lib.R;

/**
 * Spinner with the message whose string id comes in the "text" argument.
 */
public class DialogLoading extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // `attachToRoot` is false because the DialogFragment adds the returned view itself.
        // `requireArguments` below throws when the fragment was created without arguments.
        View view = inflater.inflate(R.layout.dialog_progress, container, false);
        ((TextView) view.findViewById(R.id.progress_message)).setText(requireArguments().getInt("text"));
        return view;
    }
}
