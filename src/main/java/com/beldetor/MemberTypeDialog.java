package com.beldetor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Lets the applicant pick a membership type; the choice is written into the membership-type field
 * of the screen that opened it (Enquiry or MemberRegistration).
 */
public class MemberTypeDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] types = getResources().getStringArray(R.array.membership_types);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.mtype)
                .setItems(types, (dialog, which) -> {
                    if (getActivity() instanceof Enquiry) {
                        Enquiry.membershipTypeView.setText(types[which]);
                    } else {
                        MemberRegistration.memberTypeText.setText(types[which]);
                    }
                })
                .create();
    }
}
