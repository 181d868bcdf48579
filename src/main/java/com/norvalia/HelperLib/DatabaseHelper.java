/*
 * Keeps the app's local SQLite cache of login details, child members, operator services, groups,
 * patterns, chat history, cities, states, payment modes, proofs and several bank lists, creating
 * every table on first open and dropping and recreating all of them on a version change. Writers
 * open a writable handle, insert rows either one at a time with ContentValues or in bulk through
 * one compiled statement inside a single transaction, then close the handle. Readers return live
 * Cursors and leave the handle open so the caller can iterate; the caller must close each cursor.
 * Most methods take the table name as an argument, so one insert or query serves any table whose
 * columns match, and tableExists guards the delete and search methods against tables that are
 * absent.
 */
package com.norvalia.HelperLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.BankBean;
import com.norvalia.BeansLib.CityBean;
import com.norvalia.BeansLib.MemberBean;
import com.norvalia.BeansLib.NamedListItem;
import com.norvalia.BeansLib.OperatorItem;
import com.norvalia.BeansLib.StateBean;
import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The framework calls onCreate the first time the database file is opened and onUpgrade when the
 * stored version is lower than the one given to the constructor.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Callers pass these names as the tableName argument below; the CREATE strings that follow
     * take their values when the class loads.
     */
    public static String userInfoTable = "UserInfo";
	public static String childUserTable = "ChildUserInfo";
    public static String operatorListTable = "OperatorList";
    public static String groupListTable = "GroupListInfo";
    public static String patternListTable = "PatternListInfo";
    public static String oldChatTable = "OldChat";
	public static String smsCenterTable = "SMSCenter";
    public static String themeInfoTable = "ThemeInfo";
    public static String paymentModeTable = "PaymentMode";
    public static String stCityTable = "ST_City";
    public static String proofDetailsTable = "ProofDetails";
    public static String privateCityTable = "Private_City";
    public static String otpStatusTable = "OTPStatus";
    public static String ekoBankTable = "EKOBank";
    public static String asdBankTable = "ASDBank";
    public static String tsdBankTable = "TSDBank";
    public static String stateInfoTable = "StateInfo";
    public static String ntdBankTable = "NTDBank";
    public static String finoBankTable = "FINOBank";
    public static String ipBankTable = "IPBank";
    public static String mmBankTable = "MMBank";
    public static String nppBankTable = "NPPBank";
    public static String payuBankTable = "PayUank";


    /* Create the tables */
    private static final String createUserInfoSql = "CREATE TABLE IF NOT EXISTS " + userInfoTable + " (UserID TEXT,Password TEXT);";

    /**
     * Declaring Balance as Double gives it REAL affinity, so numeric text bound by insertMembers
     * is stored as a number and ORDER BY Balance sorts numerically: "90" comes before "100", the
     * reverse of a text sort.
     */
    private static final String createChildUserSql = "CREATE TABLE IF NOT EXISTS " + childUserTable + " (MemberId TEXT,MemberCode TEXT,MemberName TEXT,FirmName TEXT,MobileNumber TEXT,Commision TEXT,Balance Double,DMRBal TEXT);";


    /**
     * UBServices has INTEGER affinity, so the text form of the int bound by insertServices, such
     * as "1", is stored as the integer 1.
     */
    private static final String createOperatorListSql = "CREATE TABLE IF NOT EXISTS " + operatorListTable + " (ServiceID TEXT,ServiceName TEXT,SMSCode TEXT,ServiceType TEXT,OperatorID TEXT,ServiceMode TEXT,PLANS_LINK TEXT,UBServices Integer,Remarks TEXT );";

    private static final String createGroupListSql = "CREATE TABLE IF NOT EXISTS " + groupListTable + " (MobileNumber TEXT,GroupID TEXT,GroupName TEXT);";

    private static final String createPatternListSql = "CREATE TABLE IF NOT EXISTS " + patternListTable + " (MobileNumber TEXT,PatternID TEXT,PatternName TEXT);";

    /**
     * deleteOldChats compares MsgTime as text against a "yyyy-MM-dd HH:mm:ss" cutoff, so rows must
     * be written in that same fixed-width format for the text order to follow time order.
     */
    private static final String createOldChatSql = "CREATE TABLE IF NOT EXISTS " + oldChatTable + " (MobileNumber TEXT,UserType TEXT,Message TEXT,MsgTime DATETIME);";

    private static final String createThemeInfoSql = "CREATE TABLE IF NOT EXISTS " + themeInfoTable + " (Themename TEXT);";
	
	/**
	 * insertStates writes the state id into MemberId.
	 */
	private static final String createStateInfoSql="CREATE TABLE IF NOT EXISTS "+stateInfoTable+" (MemberId TEXT,STATE_NAME TEXT);";

    private static final String createPaymentModeSql = "CREATE TABLE IF NOT EXISTS " + paymentModeTable + " (ID Integer,PaymentMode TEXT   );";

    /**
     * CityID is the integer primary key, so inserting an id already present raises a constraint
     * error and insertCities rolls back its whole batch.
     */
    private static final String createStCitySql = "CREATE TABLE IF NOT EXISTS " + stCityTable + " (CityID Integer primary key,CityName TEXT,isFavourite Integer );";

    /**
     * insertCities never binds AUTONO, an INTEGER PRIMARY KEY, so SQLite assigns it; CityID here
     * is a plain column and may repeat.
     */
    private static final String createPrivateCitySql = "CREATE TABLE IF NOT EXISTS " + privateCityTable + " (AUTONO Integer primary key,CityID Integer ,CityName TEXT,isFavourite Integer );";

    /**
     * ID is the primary key, so insertProof cannot store two rows with the same ID.
     */
    private static final String createProofDetailsSql = "CREATE TABLE IF NOT EXISTS " + proofDetailsTable + " (ID Integer primary key,ProofName TEXT );";

    private static final String createSmsCenterSql = "CREATE TABLE IF NOT EXISTS " + smsCenterTable + "(CellNo TEXT);";

    private static final String createAsdBankSql = "CREATE TABLE IF NOT EXISTS " + asdBankTable + " (BankID TEXT,BankName TEXT,BankCode TEXT,IFSCStatus TEXT);";

    private static final String createTsdBankSql = "CREATE TABLE IF NOT EXISTS " + tsdBankTable + " (BankID TEXT,BankName TEXT,IFSCStatus TEXT);";

    private static final String createOtpStatusSql = "CREATE TABLE IF NOT EXISTS " + otpStatusTable + " (MobileNumber TEXT,OtpStatus TEXT);";

    private static final String createNtdBankSql = "CREATE TABLE IF NOT EXISTS " + ntdBankTable + " (BankID TEXT,BankName TEXT,IFSCStatus TEXT,ACC_VER Integer);";

    /**
     * These columns include all six that insertBanks binds; because IFSCStatus, Channels and
     * Verifications are INTEGER, the text bound there is stored as integers.
     */
    private static final String createEkoBankSql = "CREATE TABLE IF NOT EXISTS " + ekoBankTable + " (BankID TEXT,BankName TEXT,BankCode TEXT,MasterIFSC TEXT,IFSCStatus Integer,Channels Integer,Verifications Integer);";

    private static final String createFinoBankSql = "CREATE TABLE IF NOT EXISTS " + finoBankTable + " (BankID TEXT,BankName TEXT,IFSCStatus TEXT,ACC_VER Integer);";

    private static final String createIpBankSql = "CREATE TABLE IF NOT EXISTS " + ipBankTable + " (BankID TEXT,BankName TEXT,IFSCStatus TEXT,ACC_VER Integer);";

    private static final String createMmBankSql = "CREATE TABLE IF NOT EXISTS " + mmBankTable + " (BankID TEXT,BankName TEXT,IFSCStatus TEXT);";

    private static final String createNppBankSql = "CREATE TABLE IF NOT EXISTS " + nppBankTable + " (BankID TEXT,BankName TEXT,IFSCStatus TEXT,ACC_VER Integer);";

    private static final String createPayuBankSql = "CREATE TABLE IF NOT EXISTS " + payuBankTable + " (BankID TEXT,BankName TEXT,IFSCStatus TEXT,ACC_VER Integer);";

    /**
     * Shared handle that most methods reassign; write methods close it when done, cursor-returning
     * methods leave it open, and close() releases it.
     */
    private SQLiteDatabase database;


    public DatabaseHelper(Context context) {
        // Database file name and version come from ApiConfig; raising the version makes onUpgrade
        // wipe and rebuild every table.
        super(context, ApiConfig.getAppName(), null, ApiConfig.getDatabaseVersion());
    }

    /* Various methods to query and change the database */

    public void insertBanks(String tableName, ArrayList<BankBean> banker) {
        // Uses a local handle, so the shared field is not touched here.
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "INSERT INTO " + tableName + " ( BankID,BankName,BankCode,IFSCStatus,Channels,Verifications ) VALUES ( ?, ?, ?, ?, ?, ?)";
        try {
            // All rows go into one transaction, so the list is committed together or not at all.
            db.beginTransactionNonExclusive();
            // Compiled once and rebound for each row.
            SQLiteStatement statement = db.compileStatement(sql);
            for (int i = 0; i < banker.size(); i++) {
                statement.bindString(1, banker.get(i).getBankId());
                statement.bindString(2, banker.get(i).getBankName());
                statement.bindString(3, banker.get(i).getBankCode());
                statement.bindString(4, banker.get(i).getIfscStatus() + "");
                statement.bindString(5, banker.get(i).getChannels() + "");
                // The boolean becomes "1" or "0".
                statement.bindString(6, banker.get(i).hasVerification()?"1":"0");
                statement.execute();
                // Resets the bound values before the next row.
                statement.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public void insertUser(String mobileNumber, String password) {

        // Reassigns the shared field; the handle is closed again once the row is inserted.
        database = getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("UserID", mobileNumber);
        values.put("Password", password);

        database.insert(userInfoTable, null, values);
        database.close();
    }

    /**
     * Returns true when sqlite_master has an entry whose tbl_name equals tableName, which is
     * placed inside single quotes in the SQL text.
     */
    public boolean tableExists(String tableName) {
        if (database == null || !database.isOpen()) {
            database = this.getReadableDatabase();
        }
        // A writable handle in the field is closed and a readable one requested before querying.
        if (!database.isReadOnly()) {
            database.close();
            database = this.getReadableDatabase();
        }

        // Indexes and triggers record their table's name in tbl_name, so DISTINCT collapses those
        // entries to one row.
        String _sqlQuery = "select DISTINCT tbl_name from sqlite_master where tbl_name = '" + tableName + "'";
        Cursor cursor = database.rawQuery(_sqlQuery, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Binds all eight values as text; Balance is converted to a number by its column affinity.
     */
    public void insertMembers(String tableName, ArrayList<MemberBean> member) {
        database = getWritableDatabase();

        String sql = "INSERT INTO " + tableName + " ( MemberId,MemberCode,MemberName,FirmName,MobileNumber,Commision,Balance,DMRBal ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?)";
        try {
            database.beginTransactionNonExclusive();
            SQLiteStatement statement = database.compileStatement(sql);
            for (int i = 0; i < member.size(); i++) {
                statement.bindString(1, member.get(i).getMemberId());
                statement.bindString(2, member.get(i).getMemberCode());
                statement.bindString(3, member.get(i).getMemberName());
                statement.bindString(4, member.get(i).getFirmName());
                statement.bindString(5, member.get(i).getMobileNumber());
                statement.bindString(6, member.get(i).getCommission());
                statement.bindString(7, member.get(i).getBalance());
                statement.bindString(8, member.get(i).getDmrBalance());
                statement.execute();
                statement.clearBindings();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown after printing, so after finally rolls back and closes, the caller sees the
            // failure.
            throw e;
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Inserts one chat row; MsgTime should match the format deleteOldChats uses for its cutoff.
     */
    public void insertChat(String tableName, String MobileNumber, String UserType, String Message, String MsgTime) {

        database = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("MobileNumber", MobileNumber);
        values.put("UserType", UserType);
        values.put("Message", Message);
        values.put("MsgTime", MsgTime);
        database.insert(tableName, null, values);
        database.close();
    }

    /**
     * Has no catch: any failure, such as a duplicate CityID, propagates after finally rolls back
     * the batch and closes the handle.
     */
    public void insertCities(String tableName, ArrayList<CityBean> city) {
        database = getWritableDatabase();
        String sql = "INSERT INTO " + tableName + " ( CityID,CityName,isFavourite) VALUES ( ?, ?, ?)";
        database.beginTransactionNonExclusive();
        try {
            SQLiteStatement statement = database.compileStatement(sql);
            for (int i = 0; i < city.size(); i++) {
                // bindLong keeps CityID and isFavourite as integers.
                statement.bindLong(1, city.get(i).getCityId());
                statement.bindString(2, city.get(i).getCityName());
                statement.bindLong(3, city.get(i).getIsFavourite());
                statement.execute();
                statement.clearBindings();

            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Every row gets the same mobileNo; each item's key becomes GroupID and its value GroupName.
     */
    public void insertGroups(String tableName, String mobileNo, ArrayList<NamedListItem> group) {
        database = getWritableDatabase();
        String sql = "INSERT INTO " + tableName + " ( MobileNumber,GroupID,GroupName) VALUES ( ?, ?, ?)";
        database.beginTransactionNonExclusive();
        SQLiteStatement statement = database.compileStatement(sql);
        for (int i = 0; i < group.size(); i++) {
            statement.bindString(1, mobileNo);
            statement.bindString(2, group.get(i).getKey());
            statement.bindString(3, group.get(i).getValue());
            statement.execute();
            statement.clearBindings();

        }
        // Commits the batch and then closes the handle.
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
    }

    public void insertOtpStatus(String tableName, String MobileNumber, String OtpStatus) {

        database = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("MobileNumber", MobileNumber);
        values.put("OtpStatus", OtpStatus);
        database.insert(tableName, null, values);
        database.close();
    }

    /**
     * Same pattern as insertGroups: one mobileNo for all rows, key into PatternID and value into
     * PatternName.
     */
    public void insertPatterns(String tableName, String mobileNo, ArrayList<NamedListItem> Patterns) {
        database = getWritableDatabase();
        String sql = "INSERT INTO " + tableName + " ( MobileNumber,PatternID,PatternName) VALUES ( ?, ?, ?)";
        database.beginTransactionNonExclusive();
        SQLiteStatement statement = database.compileStatement(sql);
        for (int i = 0; i < Patterns.size(); i++) {
            statement.bindString(1, mobileNo);
            statement.bindString(2, Patterns.get(i).getKey());
            statement.bindString(3, Patterns.get(i).getValue());
            statement.execute();
            statement.clearBindings();

        }
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
    }

    /**
     * Does nothing when the table is absent.
     */
    public void deleteOldChats(String tableName, int hour) {
        if (tableExists(tableName)) {
            database = getWritableDatabase();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            // hour is added to the current time, so a negative value moves the cutoff back: at
            // 15:30 with hour -48 the cutoff is 15:30 two days earlier and every older chat is
            // deleted.
            cal.add(Calendar.HOUR_OF_DAY, hour);
            // The cutoff is compared as a string, which matches time order only because both sides
            // use the same fixed-width year-first format.
            String sql = "DELETE from " + tableName + " WHERE MsgTime < '" + sdf.format(cal.getTime())+"'";
            database.execSQL(sql);
            database.close();
        }
    }

    /**
     * ID in the PaymentMode table has no key constraint, so calling this twice with one ModeID
     * stores two rows.
     */
    public void insertPaymentMode(String tableName, int ModeID, String PaymentMode) {

        database = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("ID", ModeID);
        values.put("PaymentMode", PaymentMode);
        database.insert(tableName, null, values);
        database.close();
    }

    /**
     * Closes the shared handle as well as the helper's own.
     */
    @Override
    public synchronized void close() {
        if (database != null)
            database.close();
        super.close();
    }

    /**
     * SQLiteDatabase.insert reports a conflict by returning -1, which is ignored here, so a
     * duplicate ProofID leaves the existing row in place.
     */
    public void insertProof(String tableName, int ProofID, String ProofName) {

        database = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("ID", ProofID);
        values.put("ProofName", ProofName);
        database.insert(tableName, null, values);
        database.close();
    }

    /**
     * Deletes every row but keeps the table; does nothing when the table is absent.
     */
    public void clearTable(String tableName) {
        if (tableExists(tableName)) {
            database = getWritableDatabase();
            database.execSQL("DELETE FROM  " + tableName);
            database.close();
        }
    }

    /**
     * Same bulk pattern as insertMembers: one transaction, one compiled statement, rethrow after
     * rollback.
     */
    public void insertServices(String tableName, ArrayList<OperatorItem> items) {
        database = getWritableDatabase();

        String sql = "INSERT INTO " + tableName + " ( ServiceID,ServiceName,SMSCode,ServiceType,OperatorID,ServiceMode,PLANS_LINK,UBServices,Remarks) VALUES ( ?, ?, ?, ?, ?, ?,?,?,?)";
        try {
            database.beginTransactionNonExclusive();
            SQLiteStatement statement = database.compileStatement(sql);
            for (int i = 0; i < items.size(); i++) {
                statement.bindString(1, items.get(i).getServiceId());
                statement.bindString(2, items.get(i).getServiceName());
                statement.bindString(3, items.get(i).getSmsCode());
                statement.bindString(4, items.get(i).getServiceType());
                statement.bindString(5, items.get(i).getOperatorId());
                statement.bindString(6, items.get(i).getServiceMode());
                statement.bindString(7, items.get(i).getPlansLink());
                // The int is bound as text and stored as an integer through the column's affinity.
                statement.bindString(8, items.get(i).getUbServices()+"");
                statement.bindString(9, items.get(i).getRemarks());

                statement.execute();
                statement.clearBindings();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            database.endTransaction();
            database.close();
        }
    }

	    /**
	     * Like insertBanks, any failure is printed and the batch rolled back without informing the
	     * caller.
	     */
	    public void insertStates(String tableName, ArrayList<StateBean> states){
		database = getWritableDatabase();
		 String sql = "INSERT INTO " + tableName + " ( MemberId,STATE_NAME ) VALUES ( ?, ?)";
			            try {
							database.beginTransactionNonExclusive();
							SQLiteStatement statement = database.compileStatement(sql);
			                for (int i = 0; i < states.size(); i++) {
			                    // The int state id is bound as text into MemberId.
			                    statement.bindString(1,  states.get(i).getStateId()+"");
			                    statement.bindString(2, states.get(i).getStateName());
								statement.execute();
			                    statement.clearBindings();
			                }
							 database.setTransactionSuccessful();
			            } catch (Exception e) {
			                e.printStackTrace();
			            } finally {
			                database.endTransaction();
			                database.close();
			            }
	}
	
    /**
     * Sets columnName to value on rows matching cityID: updateCityColumn(stCityTable,
     * "isFavourite", 12, 1) marks city 12 as a favourite.
     */
    public void updateCityColumn(String tableName, String columnName, int cityID, int value) {
        database = getWritableDatabase();

        ContentValues args = new ContentValues();
        args.put(columnName, value);
        // cityID is written into the where clause; when no row matches, nothing changes and no
        // error is raised.
        database.update(tableName, args, "CityID=" + cityID, null);
        database.close();
    }

    /**
     * Runs selectQuery exactly as given on a local readable handle; returns null if it fails,
     * otherwise an open cursor the caller must close.
     */
    public Cursor rawQuery2(String selectQuery) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            return cursor;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

	 public void updateMobileNumber(String tableName,String newMobile,String oldMobile) {
		try {
			 database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("MobileNumber", newMobile);
        // Replaces the number on every row of the table holding oldMobile.
        database.update(tableName, values, "MobileNumber = ?", new String[]{String.valueOf(oldMobile)});
        database.close();
		}catch(Exception e){
			database.close();
			e.printStackTrace();
			Crashlytics.logException(e);
			
		}
    }

    /**
     * Returns the single row with the largest CityID, an empty cursor when the table has no rows,
     * or null when the query fails.
     */
    public Cursor getLatestCity(String tableName) {
        Cursor res = null;
        try {
            database = getReadableDatabase();
            res = database.rawQuery("SELECT * FROM " + tableName + " ORDER BY CityID DESC LIMIT 1", null);
        } catch (SQLiteException se) {
            se.printStackTrace();
        }
        return res;
    }

    /**
     * Rows come back from lowest to highest Balance.
     */
    public Cursor getMembersByBalance(String tableName) {
        Cursor res = null;
        try {
            database = getReadableDatabase();
            String query = "SELECT * FROM " + tableName + " ORDER BY Balance ASC";
            res = database.rawQuery("SELECT * FROM " + tableName + " ORDER BY Balance ASC ", null);
        } catch (SQLiteException se) {
            se.printStackTrace();
        }
        return res;
    }

    /**
     * Each statement uses IF NOT EXISTS, so running this again from onUpgrade does not fail on a
     * table that survived.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createUserInfoSql);
        db.execSQL(createChildUserSql);
        db.execSQL(createOperatorListSql);
        db.execSQL(createGroupListSql);
        db.execSQL(createPatternListSql);
        db.execSQL(createOldChatSql);
        db.execSQL(createThemeInfoSql);
        db.execSQL(createPaymentModeSql);
        db.execSQL(createStCitySql);
        db.execSQL(createPrivateCitySql);
        db.execSQL(createProofDetailsSql);
        db.execSQL(createSmsCenterSql);
        db.execSQL(createEkoBankSql);
        db.execSQL(createOtpStatusSql);
        db.execSQL(createAsdBankSql);
        db.execSQL(createTsdBankSql);
        db.execSQL(createStateInfoSql);
        db.execSQL(createNtdBankSql);
        db.execSQL(createFinoBankSql);
        db.execSQL(createIpBankSql);
        db.execSQL(createMmBankSql);
        db.execSQL(createNppBankSql);
        db.execSQL(createPayuBankSql);
    }

    /**
     * Each DROP uses IF EXISTS, so a table never created in an earlier version does not stop the
     * rebuild.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All cached data is lost here and must be loaded again by the app.
        if (newVersion!= oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + childUserTable);
            db.execSQL("DROP TABLE IF EXISTS " + groupListTable);
            db.execSQL("DROP TABLE IF EXISTS " + themeInfoTable);
            db.execSQL("DROP TABLE IF EXISTS " + patternListTable);
            db.execSQL("DROP TABLE IF EXISTS " + operatorListTable);
            db.execSQL("DROP TABLE IF EXISTS " + oldChatTable);
			db.execSQL("DROP TABLE IF EXISTS " + smsCenterTable);
            db.execSQL("DROP TABLE IF EXISTS " +userInfoTable );
            db.execSQL("DROP TABLE IF EXISTS " +paymentModeTable );
            db.execSQL("DROP TABLE IF EXISTS " +stCityTable );
            db.execSQL("DROP TABLE IF EXISTS " +proofDetailsTable );
            db.execSQL("DROP TABLE IF EXISTS " +privateCityTable );
            db.execSQL("DROP TABLE IF EXISTS " +otpStatusTable );
            db.execSQL("DROP TABLE IF EXISTS " +ekoBankTable );
            db.execSQL("DROP TABLE IF EXISTS " + asdBankTable);
            db.execSQL("DROP TABLE IF EXISTS " + tsdBankTable);
            db.execSQL("DROP TABLE IF EXISTS " + stateInfoTable);
            db.execSQL("DROP TABLE IF EXISTS " +ntdBankTable );
            db.execSQL("DROP TABLE IF EXISTS " +finoBankTable );
            db.execSQL("DROP TABLE IF EXISTS " + ipBankTable);
            db.execSQL("DROP TABLE IF EXISTS " + mmBankTable);
            db.execSQL("DROP TABLE IF EXISTS " + payuBankTable);
            db.execSQL("DROP TABLE IF EXISTS " + nppBankTable);





            // Rebuilds all tables empty on the same handle.
            onCreate(db);
        }
    }

    public Cursor getServicesByType(String tableName, String type) {
        database = getReadableDatabase();
        // type is spliced into IN ( ... ) as written, so it must be a valid SQL value list such as
        // '1','2'.
        return database.rawQuery("select * from " + tableName + " where ServiceType IN (" + type + ")", null);
    }

    /**
     * The column name is written into the SQL while the value is bound, so matching uses the value
     * exactly.
     */
    public Cursor queryWhereEquals(String tableName, String column, String whatToFind) {
        Cursor cursor = null;
        try {
            database = this.getReadableDatabase();
            String selectQuery = "select * from " + tableName + " where " + column + " = ?";

            // String.valueOf turns a null whatToFind into the text "null", which matches only rows
            // that hold that text, not SQL NULL.
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(whatToFind)});
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }
        return cursor;
    }

    /**
     * Returns every row, or null if the query fails, for example when the table is absent.
     */
    public Cursor selectAll(String tableName) {
        Cursor cursor = null;
        try {
            database = this.getReadableDatabase();
            String selectQuery = "select * from " + tableName;
            cursor = database.rawQuery(selectQuery, null);
        } catch (SQLiteException se) {
            se.printStackTrace();
        }
        return cursor;
    }

    /**
     * Returns null when the table is absent; otherwise the first three characters pick which
     * column to search with a contains pattern.
     */
    public Cursor searchMembers(String numberToTest, String tableName) {
        boolean doesTableExits = tableExists(tableName);
        Cursor cursor = null;
        if (doesTableExits) {
            database = this.getReadableDatabase();
            // numberToTest must have at least three characters or substring throws.
            String firstNCharacters = numberToTest.substring(0, 3);
            String[] args = new String[]{"%" + numberToTest + "%"};
            // "987..." has three digits and searches MobileNumber.
            if (firstNCharacters.matches("[0-9]{3}")) {
                String selectQuery = "select FirmName,MemberCode,MobileNumber,Balance from " + tableName + " where MobileNumber like ?";
                cursor = database.rawQuery(selectQuery, args);
            } else if (firstNCharacters.matches("^[a-zA-Z]{1,2}[0-9]{1,5}")) {
                String selectQuery = "select FirmName,MemberCode,MobileNumber,Balance from " + tableName + " where MemberCode like ?";
                cursor = database.rawQuery(selectQuery, args);
            } else {
                String selectQuery = "select FirmName,MemberCode,MobileNumber,Balance from " + tableName + " where FirmName like ?";
                cursor = database.rawQuery(selectQuery, args);
            }
        }
        return cursor;
    }


    /**
     * Prefix search: "Del" finds names starting with Del, and SQLite's LIKE ignores case for ASCII
     * letters; the table must have an AUTONO column.
     */
    public Cursor searchCities(String tableName, String query) {
        Cursor cursor = null;
        if (tableExists(tableName)) {
            database = this.getReadableDatabase();
            String selectQuery = "select AUTONO,CityName,CityID,isFavourite from " + tableName + " where CityName like ?";
            cursor = database.rawQuery(selectQuery, new String[]{query + "%"});
        }
        return cursor;
    }

    /**
     * The parameter shadows the static field of the same name, so the table passed in is the one
     * searched.
     */
    public Cursor searchMembersAll(String childUserTable, String query) {

        Cursor cursor = null;
        if (tableExists(childUserTable)) {
            database = this.getReadableDatabase();
            String pattern = "%" + query + "%";
            // A row matches when any of the four columns contains query.
            String selectQuery = "select * from " + childUserTable + " where MobileNumber like ? OR MemberCode like ? OR FirmName like ? OR MemberName like ?";
            cursor = database.rawQuery(selectQuery, new String[]{pattern, pattern, pattern, pattern});
        }
        return cursor;
    }

}
