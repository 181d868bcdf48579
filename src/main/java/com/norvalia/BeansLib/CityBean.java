/*
 * Holds one city record: an int id, its name, a favourite marker and an auto number, all stored as
 * given with no checks.
 */
package com.norvalia.BeansLib;

/**
 * One city of a city table.
 */
public class CityBean {
    private int cityId;
    private String cityName;
    /**
     * The favourite marker is an int, not a boolean; this class sets no rule on which values mean
     * favourite.
     */
    private int isFavourite;
    private int autoNo;

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public int getIsFavourite() {
        return isFavourite;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setIsFavourite(int isFavourite) {
        this.isFavourite = isFavourite;
    }

    public void setAutoNo(int autoNo) {
        this.autoNo = autoNo;
    }
}
