package com.taldalia.turkmenafisha.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ideal.hyzmat.afisa.R;

/**
 * The photo-gallery card of the search: the search asks for no albums, so, like the reportage card,
 * it only inflates its layout.
 */
public class PhotoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reportage, container, false);
    }
}
