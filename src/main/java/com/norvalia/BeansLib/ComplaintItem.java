/*
 * Holds one complaint and the reply to it as six strings, each set and read as given with no
 * parsing or checks; a reply that was never set reads as null.
 */
package com.norvalia.BeansLib;

/**
 * One complaint with its reply.
 */
public class ComplaintItem {
    private String complaintId;
    /**
     * The date is kept as text, so sorting or comparing complaints by date needs it parsed first;
     * string order matches date order only for formats such as year-month-day.
     */
    private String complaintDate;
    private String complaintType;
    private String complaintMessage;
    private String complaintStatus;
    private String reply;

    public void setComplaintId(String complaintId) {
        this.complaintId = complaintId;
    }

    public void setComplaintDate(String complaintDate) {
        this.complaintDate = complaintDate;
    }

    public void setComplaintType(String complaintType) {
        this.complaintType = complaintType;
    }

    public void setComplaintMessage(String complaintMessage) {
        this.complaintMessage = complaintMessage;
    }

    public void setComplaintStatus(String complaintStatus) {
        this.complaintStatus = complaintStatus;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getComplaintId() {
        return complaintId;
    }

    public String getComplaintDate() {
        return complaintDate;
    }

    public String getComplaintType() {
        return complaintType;
    }

    public String getComplaintMessage() {
        return complaintMessage;
    }

    public String getComplaintStatus() {
        return complaintStatus;
    }

    public String getReply() {
        return reply;
    }
}
