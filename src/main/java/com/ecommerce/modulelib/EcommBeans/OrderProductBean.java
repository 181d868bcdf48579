/*
 * Mutable holder for one ordered product line, filled through setters and read by both adapters.
 * They display its string fields as they are, and ProductAdapter parses mrp, discount and
 * shipCharge as floats to compute a total. Prices, quantity and amounts are kept as strings;
 * productId is the one int field. A single static instance can also be stored and fetched through
 * setInstance and getInstance, and it is shared process-wide.
 */
package com.ecommerce.modulelib.EcommBeans;

import java.io.File;

public class OrderProductBean {

    /**
     * Strings are null until set. ProductAdapter computes a total only when mrp, discount and
     * shipCharge are all non-null, and each must then parse as a float.
     */
    private String orderId,productCode,discount,mrp,shipCharge,quantity,status,orderDate,imageName,remarks;
    private int productId;
    private String productName,totalAmount,description;
    /**
     * Set by ProductAdapter when an image is found on disk or returned by loadImage; otherwise it
     * can remain null.
     */
    private File imageFile;
    /**
     * Static slot shared across the process; it holds whatever was last passed to setInstance and
     * is null until then.
     */
    private static OrderProductBean Instance;

    public static void setInstance(OrderProductBean instance) {
        Instance = instance;
    }

    public static OrderProductBean getInstance() {
        return Instance;
    }

    public void setProductName(String text) {
        this.productName = text;
    }

    public void setShipCharge(String shipCharge) {
        this.shipCharge = shipCharge;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setStatus(String status){
        this.status = status;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getDescription() {
        return description;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getDiscount() {
        return discount;
    }

    /**
     * ProductAdapter puts this value into the image request it builds for the row.
     */
    public int getProductId() {
        return productId;
    }

    public String getMrp() {
        return mrp;
    }

    public String getProductName() {
        return productName;
    }

    public String getShipCharge() {
        return shipCharge;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getStatus(){
        return status;
    }

    public File getImageFile() {
        return imageFile;
    }

    public String getImageName() {
        return imageName;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setLegacyCount(int count) {
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setLegacyText(String legacyText) {
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * Stored as an int, unlike the string-typed codes and amounts.
     */
    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }
}
