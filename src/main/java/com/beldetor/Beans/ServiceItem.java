/*
 * Holds five strings describing one service entry: id, label, detail, category and icon URL. Each
 * field has a plain getter and setter with no checks or defaults, so a field stays null until it
 * is set.
 */
package com.beldetor.Beans;

public class ServiceItem {
    private String id;
    private String label;
    private String detail;
    private String category;
    private String iconUrl;

    public String getCategory() {
        return category;
    }

    public void setUnused(String unused){}
    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDetail() {
        return detail;
    }

    public void setCategory(String category) {
        this.category = category;
    }



    public String getLabel() {
        return label;
    }

    public String getId() {
        return id;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setId(String id) {
        this.id = id;
    }
}
