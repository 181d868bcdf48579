package com.ecommerce.modulelib.EcommBeans;

/**
 * Plain holder for a name, a code and a count.
 */
public class SimpleItem {

    private String name;
    private String code;
    private int count;

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /**
     * The argument is stored as the count.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String text) {
        this.name = text;
    }

    public void setCode(String text) {
        this.code = text;
    }

    /**
     * The argument is discarded; nothing is stored.
     */
    public void setLegacyText(String legacyText) {}
}
