/*
 * Lists officials from a static list that is filled elsewhere. Each time the view is created, it
 * builds a new adapter from whatever the list holds then and logs the size.
 */
package com.taldalia.turkmenafisha.fragment.search;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.adapter.recycler.OfficialsAdapter;
import com.taldalia.turkmenafisha.model.User;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

public class AllOfficialFragment extends Fragment {
    /**
     * Because the list is static, every instance shares it and its contents outlive any one
     * fragment.
     */
    public static List<User> users=new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_official, container, false);
        RecyclerView rv=view.findViewById(R.id.rv_search_officials);
        OfficialsAdapter adapter = new OfficialsAdapter(view.getContext(),users);
        Log.e("TAG", "onCreateView: "+users.size() );
        rv.setAdapter(adapter);

        return  view;
    }
}
