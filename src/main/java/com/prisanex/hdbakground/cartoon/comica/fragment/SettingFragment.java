/*
 * Inflates the settings layout and wires its privacy row so that a tap starts
 * PrivicyPolicyActivity.
 */
package com.prisanex.hdbakground.cartoon.comica.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prisanex.hdbakground.cartoon.comica.R;
import com.prisanex.hdbakground.cartoon.comica.activity.PrivicyPolicyActivity;

/**
 * The settings tab: one row that opens the privacy policy.
 */
public class SettingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        view.findViewById(R.id.tv_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is looked up when the row is tapped, not when the view is created.
                startActivity(new Intent(getActivity(), PrivicyPolicyActivity.class));
            }
        });
        return view;
    }
}
