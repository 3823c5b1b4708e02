package com.taldalia.turkmenafisha.model;

/**
 * The home page data of /api/v1/main/mobile (getMainMobile). The screens read that endpoint through
 * CatModel and RegionModel instead, so nothing is read from this one.
 */
public class MainPage {
}
