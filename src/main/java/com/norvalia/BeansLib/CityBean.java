package com.norvalia.BeansLib;

/**
 * One city of a city table.
 */
public class CityBean {
    private int cityId;
    private String cityName;
    private int isFavourite;

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public int getIsFavourite() {
        return isFavourite;
    }
}
