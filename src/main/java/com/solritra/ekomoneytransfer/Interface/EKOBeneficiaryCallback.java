package com.solritra.ekomoneytransfer.Interface;

import com.prinefen.MTBeans.BeneficiaryBean;

import java.util.ArrayList;

/**
 * Reply of a delete-recipient request, handed by the recipient adapter to its host screen: otpMode
 * 1 means the server wants an OTP for recipientId, 0 that the recipient is gone and beneficiaries
 * holds those that remain.
 */
public interface EKOBeneficiaryCallback {
    void onDeleteResponse(String recipientId, int otpMode, String otp, ArrayList<BeneficiaryBean> beneficiaries);
}
