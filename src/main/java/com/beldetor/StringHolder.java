/*
 * Plain mutable holder of twelve independent string slots, each with its own getter and setter and
 * no checks; what each slot means depends only on the code that fills it.
 */
package com.beldetor;

/**
 * One row of a report as twelve texts (the micro-ATM report fills text1 to text12).
 */
public class StringHolder {
    /**
     * All twelve start as null and stay null until their setter is called, so a reader must be
     * ready for null in any slot the filling code skipped.
     */
    private String text1, text2, text3, text4, text5, text6, text7, text8, text9, text10, text11, text12;

    /**
     * Returns exactly what setText1 last stored, or null if it was never called.
     */
    public String getText1() {
        return text1;
    }

    /**
     * Overwrites the previous value with no trimming or conversion; passing null clears the slot.
     */
    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public String getText4() {
        return text4;
    }

    public void setText4(String text4) {
        this.text4 = text4;
    }

    public String getText5() {
        return text5;
    }

    public void setText5(String text5) {
        this.text5 = text5;
    }

    public String getText6() {
        return text6;
    }

    public void setText6(String text6) {
        this.text6 = text6;
    }

    public String getText7() {
        return text7;
    }

    public void setText7(String text7) {
        this.text7 = text7;
    }

    public String getText8() {
        return text8;
    }

    public void setText8(String text8) {
        this.text8 = text8;
    }

    public String getText9() {
        return text9;
    }

    public void setText9(String text9) {
        this.text9 = text9;
    }

    public String getText10() {
        return text10;
    }

    public void setText10(String text10) {
        this.text10 = text10;
    }

    public String getText11() {
        return text11;
    }

    public void setText11(String text11) {
        this.text11 = text11;
    }

    public String getText12() {
        return text12;
    }

    public void setText12(String text12) {
        this.text12 = text12;
    }
}
