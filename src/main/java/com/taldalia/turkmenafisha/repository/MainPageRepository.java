/*
 * Holds one MainPage model made in the constructor; getInstance lazily creates a shared instance
 * and returns it.
 */
package com.taldalia.turkmenafisha.repository;

import com.taldalia.turkmenafisha.model.MainPage;

public class MainPageRepository {
    private static MainPageRepository instance;
    private MainPage mainPage;

    public MainPageRepository(){
        mainPage = new MainPage();
    }

    /**
     * The first call creates the instance, and later calls return that same object.
     */
    public static MainPageRepository getInstance(){
        if (instance == null) instance = new MainPageRepository();
        return instance;
    }


}
