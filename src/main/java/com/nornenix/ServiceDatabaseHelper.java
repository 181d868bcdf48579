/*
 * SQLite store for service and operator lists in four tables. Two tables share the full column
 * set; the other two hold only a type id and a name. onCreate creates all four, and onUpgrade
 * drops and recreates them, discarding their rows. Callers insert lists of ServiceItem in one
 * transaction per call, empty a table with clearTable, and read back through query, selectAll or
 * executeQuery, using the getters for table and column names. The database field holds the last
 * opened handle and is reassigned by each method that opens one, except executeQuery. The insert
 * and clear methods close the database when they finish.
 */
package com.nornenix;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.nornenix.BeansLib.ServiceItem;

import java.util.ArrayList;

public final class ServiceDatabaseHelper extends SQLiteOpenHelper {
   /**
    * Holds the handle last returned by getReadableDatabase or getWritableDatabase. Each method
    * that uses it assigns it first.
    */
   private SQLiteDatabase database;
   private String npTableName = "NPOperatorList";

   private final String serviceIdColumn = "NPServiceID";

   private final String serviceNameColumn = "NPServiceName";

   private final String smsCodeColumn = "NPSMSCode";

   /**
    * NPServiceTypeID is the first column of the two small tables only. In the full tables,
    * insertServices stores the service type id under NPServiceType instead.
    */
   private final String serviceTypeIdColumn = "NPServiceTypeID";

   /**
    * NPPLANS_LINK and NPOpeCuCare exist in the full tables, but insertServices never binds them,
    * so inserted rows leave them NULL.
    */
   private final String npPlansLinkColumn = "NPPLANS_LINK";

   private final String serviceTypeColumn = "NPServiceType";

   private final String serviceModeColumn = "NPServiceMode";
   /**
    * Declared Integer, but insertServices binds it as a string. SQLite's integer affinity stores
    * numeric text such as "1" as the integer 1.
    */
   private final String npUBServicesColumn = "NPUBServices";

   private String npTableName2 = "NPserType";

   /**
    * Same text as serviceNameColumn, so the small tables and the full tables share the
    * NPServiceName column.
    */
   private final String serviceTypeNameColumn = "NPServiceName";

   private final String operatorIdColumn = "NPOperatorID";

   private final String npOpeCucarColumn = "NPOpeCuCare";

   private final String npOpeRemarksColumn = "NPOpeRemarks";


   private String npTableName3 = "NPOtherserType";

   private String npTableName4 = "NPOtherserList";



   /**
    * createTableQuery3 and Querry build identical schemas for NPOperatorList and NPOtherserList.
    * Field initializers run in declaration order, so these must stay below the name fields;
    * otherwise they would concatenate null.
    */
   private final String createTableQuery3 = "CREATE TABLE IF NOT EXISTS "
           + this.npTableName + " ("
           + this.serviceIdColumn + " TEXT,"
           + this.serviceNameColumn + " TEXT,"
           + this.smsCodeColumn + " TEXT,"
           + this.serviceTypeColumn + " TEXT,"
           + this.operatorIdColumn + " TEXT,"
           + this.serviceModeColumn + " TEXT,"
           + this.npPlansLinkColumn + " TEXT,"
           + this.npUBServicesColumn + " Integer,"
           + this.npOpeCucarColumn + " TEXT,"
           + this.npOpeRemarksColumn + " TEXT);";
   /**
    * createTableQuery and createTableQuery4 give NPserType and NPOtherserType the same two
    * columns.
    */
   private final String createTableQuery = "CREATE TABLE IF NOT EXISTS " + this.npTableName2 + " ("
           + this.serviceTypeIdColumn + " TEXT,"
           + this.serviceTypeNameColumn + " TEXT);";

   private final String createTableQuery4 = "CREATE TABLE IF NOT EXISTS " + this.npTableName3 + " ("
           + this.serviceTypeIdColumn + " TEXT,"
           + this.serviceTypeNameColumn + " TEXT);";
   private final String Querry = "CREATE TABLE IF NOT EXISTS "
           + this.npTableName4 + " ("
           + this.serviceIdColumn + " TEXT,"
           + this.serviceNameColumn + " TEXT,"
           + this.smsCodeColumn + " TEXT,"
           + this.serviceTypeColumn + " TEXT,"
           + this.operatorIdColumn + " TEXT,"
           + this.serviceModeColumn + " TEXT,"
           + this.npPlansLinkColumn + " TEXT,"
           + this.npUBServicesColumn + " Integer,"
           + this.npOpeCucarColumn + " TEXT,"
           + this.npOpeRemarksColumn + " TEXT);";

   /**
    * Passes name, factory and version straight to SQLiteOpenHelper; opening with a higher version
    * runs onUpgrade.
    */
   public ServiceDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
      super(context, name, factory, version);
   }

   /**
    * Reports whether sqlite_master has an entry for tableName. A closed handle is reopened, and a
    * writable handle is closed before a readable one is requested again for the query.
    */
   private final boolean tableExists(String tableName) {
      SQLiteDatabase db = this.getReadableDatabase();
      this.database = db;
      if (db == null) {
         // throw null raises a NullPointerException, so a null handle ends the call at any of
         // these checks.
         throw null;
      } else {
         if (!db.isOpen()) {
            db = this.getReadableDatabase();
            this.database = db;
         }

         db = this.database;
         if (db == null) {
            throw null;
         } else {
            if (!db.isReadOnly()) {
               db = this.database;
               if (db == null) {
                  throw null;
               }

               db.close();
               db = this.getReadableDatabase();
               this.database = db;
            }

            db = this.database;
            if (db == null) {
               throw null;
            } else {
               // tbl_name also matches the table's indexes and triggers. DISTINCT folds those into
               // a single row, and only a count above zero matters.
               Cursor c = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{String.valueOf(tableName)});
               boolean exists;
               if (c.getCount() > 0) {
                  c.close();
                  exists = true;
               } else {
                  c.close();
                  exists = false;
               }

               return exists;
            }
         }
      }
   }

   /**
    * Returns every column of the rows where columnName equals value, or null if SQLiteException is
    * thrown. The caller must close the cursor, and the database is left open for it.
    */
   public final Cursor query(String tableName, String columnName, String value) {
      Cursor cursor = null;
      try {
         SQLiteDatabase db = this.getReadableDatabase();
         this.database = db;
         // Table and column names are joined into the SQL while the value is bound. A null value
         // becomes the text "null" through String.valueOf and matches only that text.
         cursor = db.rawQuery("select * from " + tableName + " where " + columnName + " = ?", new String[]{String.valueOf(value)});
      } catch (SQLiteException e) {
         e.printStackTrace();
      }

      return cursor;
   }

   public final String getNpTableName() {
      return this.npTableName;
   }

   public final String getNpTableName4() {
      return this.npTableName4;
   }

   public final String getOtherServiceTypeTableName() {
      return this.npTableName3;
   }

   public final String getServiceTypeTableName() {
      return this.npTableName2;
   }

   /**
    * Inserts every item in one transaction, reusing one compiled statement with eight bound
    * values. Any exception is printed and swallowed; setTransactionSuccessful is then skipped, so
    * endTransaction rolls back every row of the call. The database is closed afterwards.
    */
   public final void insertServices(String tableName, ArrayList<ServiceItem> items) {
      this.database = this.getWritableDatabase();
      String sql = "INSERT INTO " + tableName + " ( "
              + this.serviceIdColumn + "," + this.serviceNameColumn + ","
              + this.smsCodeColumn + "," + this.serviceTypeColumn + ","
              + this.operatorIdColumn + "," + this.serviceModeColumn + "," + this.npUBServicesColumn + ","
              + this.npOpeRemarksColumn + ") VALUES ( " + "?, ?, ?, ?, ?, ?,?,?)";

      SQLiteDatabase db;
      SQLiteStatement statement = null;
      try {
         db = this.database;
         if (db == null) {
            throw null;
         } else {
            db.beginTransactionNonExclusive();
            db = this.database;
            if (db == null) {
               throw null;
            } else {
               statement = db.compileStatement(sql);
               int ci = 0;
               for(int cu_size = items.size(); ci < cu_size; ++ci) {
                  // bindString throws IllegalArgumentException on a null argument, which aborts
                  // the loop and rolls back the whole batch.
                  statement.bindString(1, items.get(ci).getServiceId());
                  statement.bindString(2, items.get(ci).getServiceName());
                  statement.bindString(3, items.get(ci).getSmsCode());
                  statement.bindString(4, items.get(ci).getServiceTypeId());
                  statement.bindString(5, items.get(ci).getOperatorId());
                  statement.bindString(6, items.get(ci).getServiceMode());
                  // Concatenating with an empty string turns the value into its text form, which
                  // the Integer column then stores as a number.
                  statement.bindString(7,""+items.get(ci).getUbServices());
                  statement.bindString(8, items.get(ci).getOpeRemarks());
                  statement.execute();
                  // Clearing the bindings before the next row stops any value from carrying over.
                  statement.clearBindings();
               }

               db = this.database;
               if (db == null) {
                  throw null;
               }

               // Reached only if every row executed, so the batch commits as a whole.
               db.setTransactionSuccessful();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if (statement != null) {
            statement.close();
         }
         db = this.database;
         if (db == null) {
            throw null;
         }

         // Runs even after an error, committing or rolling back according to whether
         // setTransactionSuccessful was called.
         db.endTransaction();
         db = this.database;
         if (db == null) {
            throw null;
         }

         // The database is closed after every call, so later methods reopen it.
         db.close();
      }

   }

   /**
    * Follows the same transaction pattern as insertServices, with just the type id and type name.
    * A null in either value rolls back the whole list.
    */
   public final void insertServiceTypes(String tableName, ArrayList<ServiceItem> items) {
      this.database = this.getWritableDatabase();
      String sql = "INSERT INTO " + tableName + " ( "
              + this.serviceTypeIdColumn + ","
              + this.serviceTypeNameColumn + ") VALUES ( " + "?, ?)";

      SQLiteDatabase db;
      SQLiteStatement statement = null;
      try {
         db = this.database;
         if (db == null) {
            throw null;
         } else {
            db.beginTransactionNonExclusive();
            db = this.database;
            if (db == null) {
               throw null;
            } else {
               statement = db.compileStatement(sql);
               int ci = 0;
               for(int cu_size = items.size(); ci < cu_size; ++ci) {
                  statement.bindString(1, items.get(ci).getServiceTypeId());
                  statement.bindString(2, items.get(ci).getServiceTypeName());
                  statement.execute();
                  statement.clearBindings();
               }

               db = this.database;
               if (db == null) {
                  throw null;
               }

               db.setTransactionSuccessful();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if (statement != null) {
            statement.close();
         }
         db = this.database;
         if (db == null) {
            throw null;
         }

         db.endTransaction();
         db = this.database;
         if (db == null) {
            throw null;
         }

         db.close();
      }

   }

   /**
    * Deletes every row but keeps the table, and does nothing when sqlite_master has no such table.
    * The name is concatenated into the SQL.
    */
   public final void clearTable(String tableName) {
      if (this.tableExists(tableName)) {
         SQLiteDatabase writableDb = this.getWritableDatabase();
         this.database = writableDb;
         SQLiteDatabase db = this.database;
         if (db == null) {
            throw null;
         }

         db.execSQL("DELETE FROM  " + tableName);
         writableDb = this.database;
         if (writableDb == null) {
            throw null;
         }

         writableDb.close();
      }

   }

   public final String getSmsCodeColumn() {
      return smsCodeColumn;
   }

   public final String getServiceIdColumn() {
      return serviceIdColumn;
   }

   public final String getServiceNameColumn() {
      return serviceNameColumn;
   }

   public final String getServiceTypeIdColumn() {
      return serviceTypeIdColumn;
   }

   /**
    * Runs when the database file is first created. Every statement uses IF NOT EXISTS, so running
    * it again from onUpgrade after the drops recreates the tables without error.
    */
   @Override
   public void onCreate(SQLiteDatabase db) {
      db.execSQL(this.createTableQuery3);
      db.execSQL(this.createTableQuery);
      db.execSQL(this.createTableQuery4);
      db.execSQL(this.Querry);
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Drops all four tables, losing their rows, and recreates them empty.
      if (oldVersion != newVersion) {
         db.execSQL("DROP TABLE IF EXISTS " + this.npTableName);
         db.execSQL("DROP TABLE IF EXISTS " + this.npTableName2);
         db.execSQL("DROP TABLE IF EXISTS " + this.npTableName3);
         db.execSQL("DROP TABLE IF EXISTS " + this.npTableName4);
         this.onCreate(db);
      }

   }

   public final String getServiceTypeNameColumn() {
      return serviceTypeNameColumn;
   }

   public final String getServiceModeColumn() {
      return serviceModeColumn;
   }

   public final String getServiceTypeColumn() {
      return serviceTypeColumn;
   }

   public final String getNpUBServicesColumn() {
      return npUBServicesColumn;
   }

   /**
    * Runs raw SQL with no arguments and returns its cursor, or null on any exception. Unlike the
    * other readers, it leaves the database field unchanged.
    */
   public final Cursor executeQuery(String sql) {
      Cursor cursor = null;
      try {
         cursor = this.getReadableDatabase().rawQuery(sql, null);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return cursor;
   }

   /**
    * Returns a cursor over every row of tableName, or null on SQLiteException; the caller must
    * close it.
    */
   public final Cursor selectAll(String tableName) {
      Cursor cursor = null;
      try {
         SQLiteDatabase db = this.getReadableDatabase();
         this.database = db;
         cursor = db.rawQuery("select * from " + tableName + " ", null);
      } catch (SQLiteException e) {
         e.printStackTrace();
      }

      return cursor;
   }
}
