/*
 * Inflates the fragment_reportage layout and nothing else; it binds no views and loads no data.
 */
package com.taldalia.turkmenafisha.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ideal.hyzmat.afisa.R;

public class ReportageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_reportage, container, false);
    }
}
