/*
 * Shows a text field and a Send button. On Send it builds an ACTION_SENDTO intent with a bare
 * mailto: address, the app name plus the screen title as subject and the typed text as body, and
 * starts it through a chooser.
 */
package com.pt.prixapps.iqtest.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pt.prixapps.iqtest.R;
import com.pt.prixapps.iqtest.activity.MainActivity;

/**
 * Where a user writes a request and hands it to an e-mail app.
 */
public class RequestingFragment extends Fragment {
    public static final String TAG = "RequestingFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_requesting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).showMainToolbar(getString(R.string.requesting));

        final EditText etRequest = view.findViewById(R.id.etRequest);
        view.findViewById(R.id.btSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A mailto: scheme with no address limits the choice to apps that handle mail and
                // leaves the recipient for the user to fill in.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.requesting));
                // The text is read when Send is tapped rather than when the view is built, so
                // every edit made up to the tap goes out.
                intent.putExtra(Intent.EXTRA_TEXT, etRequest.getText().toString());
                startActivity(Intent.createChooser(intent, getString(R.string.send)));
            }
        });
    }
}
