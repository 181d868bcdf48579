package com.norvalia.BeansLib;

/**
 * An id and its name, such as one ID proof of the bus booking's proof list.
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
