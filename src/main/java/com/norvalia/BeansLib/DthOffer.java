package com.norvalia.BeansLib;

/**
 * One DTH activation offer: its name (what the offer lists show as the description) and amount.
 */
public class DthOffer {
    private String offerId;
    private String offerName;
    private String amount;
    private String rtd;

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setOfferName(String offerName) {
        this.offerName = offerName;
    }

    public String getOfferName() {
        return offerName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setRtd(String rtd) {
        this.rtd = rtd;
    }
}
