package com.solritra.nppmoneytransfer.Interface;

import com.solritra.nppmoneytransfer.Beans.Beneficiary;

import java.util.ArrayList;

/**
 * What the recipient list reports to its host screen.
 */
public interface TransactionListener {
    /** Reply of a delete: otpRequired 1 asks for an OTP, otherwise beneList holds who remains. */
    void onRecipientDeleted(String recipientNo, int otpRequired, String otp, ArrayList<Beneficiary> beneList);

    void onRecipientAdded(ArrayList<Beneficiary> beneList);

    void onRecipientSelected(int position);
}
