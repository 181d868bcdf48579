/*
 * Reads and writes the bank tables through the app's shared DatabaseHelper. query is a thin
 * pass-through with no grouping, and insertBankList writes a whole list of BankInfo in a single
 * transaction.
 */
package com.solritra.nppmoneytransfer.DBHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvalia.HelperLib.DatabaseHelper;
import com.solritra.nppmoneytransfer.Beans.BankInfo;

import java.util.ArrayList;

/**
 * The money-transfer bank tables (BankID, BankName, IFSCStatus, ACC_VER) of the app database.
 */
public class NppDbHelper extends DatabaseHelper {

    public NppDbHelper(Context context) {
        super(context);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        // GROUP BY and HAVING are passed as null; a null selection returns every row.
        return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    /**
     * Adds the banks in one transaction; a failing row leaves the table as it was.
     */
    public void insertBankList(String table, ArrayList<BankInfo> banks) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (BankInfo bank : banks) {
                ContentValues values = new ContentValues();
                values.put("BankID", bank.getBankId());
                values.put("BankName", bank.getBankName());
                // The bank's master IFSC is stored in the IFSCStatus column.
                values.put("IFSCStatus", bank.getMasterIfsc());
                values.put("ACC_VER", bank.getAccVerify());
                // insertOrThrow turns a failed insert into an exception, so
                // setTransactionSuccessful is skipped and endTransaction rolls back every row
                // written so far.
                db.insertOrThrow(table, null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The failure is only logged, and the caller gets no signal.
            e.printStackTrace();
        } finally {
            // endTransaction sits in finally so the database is never left inside an open
            // transaction.
            db.endTransaction();
        }
    }
}
