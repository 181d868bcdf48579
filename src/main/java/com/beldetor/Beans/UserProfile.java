/*
 * Holds six strings describing one user profile: name, code, address, phone, status and email.
 * Each field is read and written through a plain getter and setter with no validation, so a field
 * stays null until it is set.
 */
package com.beldetor.Beans;

public class UserProfile {
    private String name;
    private String code;
    private String address;
    private String phone;
    private String status;
    private String email ;

    public String getEmail() {
        return email;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
    @Override
    public String toString() {
        // A field that was never set prints as the text null; for example, name "X" with no code
        // gives "X - null".
        return name + " - " + code;
    }
}
