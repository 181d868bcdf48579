/*
 * Passes a loaded list of MemberBean entries to the code that asked for it.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.MemberBean;

import java.util.ArrayList;

public interface MemberListCallback {
    void onMemberList(ArrayList<MemberBean> members);
}
