package com.taldalia.turkmenafisha.adapter.recycler;

import android.content.Context;

import com.taldalia.turkmenafisha.model.User;

import java.util.List;

/**
 * The officials found by a search: the same cells as AllOfficialsAdapter, a tap opens the profile.
 */
public class OfficialsAdapter extends AllOfficialsAdapter {

    public OfficialsAdapter(Context context, List<User> users) {
        super(context);
        setUsers(users);
    }
}
