package com.nornenix

/** Wallet transactions between two dates, from NPWA_WalletTransactionRep (shown as the utility report is). */
class NPWalletReport : NPUtilitytransactionReport() {
    override val reportAction = "NPWA_WalletTransactionRep"
    override fun reportRequest(from: String, to: String): String =
        "<REQTYPE>NPWAWTR</REQTYPE><FDT>$from</FDT><TDT>$to</TDT>"
}
