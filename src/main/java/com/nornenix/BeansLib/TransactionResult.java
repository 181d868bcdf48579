package com.nornenix.BeansLib;

/** Element type of the list NP_IPCreditcardReport.parseTransactions declares; it returns none. */
public class TransactionResult {
}
