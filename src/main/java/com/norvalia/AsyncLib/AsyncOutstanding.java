package com.norvalia.AsyncLib;

/**
 * The members' total outstanding last shown, which the outstanding screen shows until its own
 * reply brings the current total. Nothing in the tree stores one yet, so it starts empty.
 */
public class AsyncOutstanding {
    public static String totalOutstanding = "";
}
