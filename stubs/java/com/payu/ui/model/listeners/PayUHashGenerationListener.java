// Stand-in for PayU CheckoutPro (not served here): where the merchant app hands back a hash the
// checkout asked for (hash name to hash).
package com.payu.ui.model.listeners;

import java.util.HashMap;

public interface PayUHashGenerationListener {
    void onHashGenerated(HashMap<String, String> hashMap);
}
