package com.norvalia.BeansLib;

/**
 * One entry of an id and name list, such as an ID proof type.
 */
public class DescriptionItem {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
