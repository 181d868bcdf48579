/*
 * Mutable bean filled through setters; name and count are read back unchanged, while id can only
 * be set because it has no getter.
 */
package com.ecommerce.modulelib.EcommBeans;

/**
 * One gift-card operator: id, name and a count text.
 */
public class OperatorBean {

    private String id;
    private String name;
    private String count;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
