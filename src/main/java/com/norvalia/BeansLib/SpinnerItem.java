package com.norvalia.BeansLib;

/**
 * A spinner choice: its name, its value and a description. Nothing in the tree fills one yet; the
 * spinner adapters only read it.
 */
public class SpinnerItem {
    private String name;
    private String value;
    private String description;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }
}
