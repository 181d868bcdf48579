package com.ecommerce.modulelib.EcommBeans;

/**
 * Plain holder for a name, a code and a category id.
 */
public class SimpleItem {

    private String name;
    private String code;
    private int categoryId;

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /**
     * The argument is stored as the category id.
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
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
