/*
 * Stores and reads Terminal records in the SQLite table `Terminal` through Room, converting each
 * field to and from a column value. The constructor builds three statement adapters: insert,
 * delete and update. Each holds one SQL string and a bind method that fills its placeholders from
 * a Terminal. Each write method wraps its adapter call in CoroutinesRoom.execute and an explicit
 * transaction, so a failure rolls that call's work back. Each read method runs a query built by
 * the caller and maps the cursor by column name, with entityFromCursor building whole Terminal
 * objects. One Converters instance is shared by the binding and reading code.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solnonia.vtlib.model.impl.Terminal;
import com.solnonia.vtlib.provider.helper.ServerIdToLocalId;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Passes the database to the TerminalDao superclass and keeps its own reference in db, so the
 * inherited logic and these methods work on the same database.
 */
public final class TerminalDao_Impl extends TerminalDao {
   /**
    * Every method here uses this database to open transactions and run queries; the adapters also
    * get it so their statements are compiled against it.
    */
   private final RoomDatabase db;
   /**
    * Created once per DAO and used for both directions: the bind methods turn fields into column
    * values, and entityFromCursor turns column values back into fields.
    */
   private final Converters converters = new Converters();
   /**
    * Built in the constructor and reused by both _insert overloads; it turns each Terminal into
    * one row.
    */
   private final EntityInsertionAdapter<Terminal> insertionAdapterOfTerminal;
   /**
    * Its statement matches rows only by `_id`, so a Terminal only needs a correct id to be
    * deleted.
    */
   private final EntityDeletionOrUpdateAdapter<Terminal> deletionAdapterOfTerminal;
   /**
    * Rewrites every column of the row whose `_id` matches the entity's id.
    */
   private final EntityDeletionOrUpdateAdapter<Terminal> updateAdapterOfTerminal;

   public TerminalDao_Impl(AppDatabase appdatabase) {
      super(appdatabase);
      this.db = appdatabase;
      // The bind slots below must follow the 19-column order of the INSERT text; adding or
      // reordering a column means editing both places.
      this.insertionAdapterOfTerminal = new EntityInsertionAdapter<Terminal>(appdatabase) {
         public String createQuery() {
            // OR ABORT makes a constraint violation fail the statement with an exception.
            // nullif(?, 0) stores NULL instead of an id of 0, so a Terminal that was never saved
            // reaches the key column as NULL rather than as a literal 0.
            return "INSERT OR ABORT INTO `Terminal` (`city`,`country`,`deletedAt`,`isMainOffice`,`latitude`,`longitude`,`name`,`phoneNumber`,`postalCode`,`startTimeOfDay`,`state`,`street`,`terminalCode`,`timeZone`,`ymRadiusThresholdKm`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?)";
         }
         public void bind(SupportSQLiteStatement supportsqlitestatement, Terminal terminal) {
            // Every nullable text field gets this pattern: bindString needs a non-null value, so
            // an absent value is bound as SQL NULL instead.
            if (terminal.getCity() == null) {
               supportsqlitestatement.bindNull(1);
            } else {
               supportsqlitestatement.bindString(1, terminal.getCity());
            }

            // The Converters method returns the text form of the country, or null, and the result
            // is then bound in the same way as a plain nullable string.
            String string = TerminalDao_Impl.this.converters.countryToString(terminal.getCountry());
            if (string == null) {
               supportsqlitestatement.bindNull(2);
            } else {
               supportsqlitestatement.bindString(2, string);
            }

            // The deletedAt value is turned into a Long timestamp. A null result means the column
            // is stored as NULL, not as 0.
            Long deletedAt = TerminalDao_Impl.this.converters.dateTimeToTimestamp(terminal.getDeletedAt());
            if (deletedAt == null) {
               supportsqlitestatement.bindNull(3);
            } else {
               supportsqlitestatement.bindLong(3, deletedAt.longValue());
            }

            Converters converters = TerminalDao_Impl.this.converters;
            // The flag is stored as an integer: true binds 1 and false binds 0.
            int mainOffice = terminal.isMainOffice() ? 1 : 0;
            converters.booleanToInt(mainOffice != 0);
            supportsqlitestatement.bindLong(4, mainOffice);
            // Latitude and longitude are bound as plain doubles with no null branch, so these two
            // columns always get a number.
            supportsqlitestatement.bindDouble(5, terminal.getLatitude());
            supportsqlitestatement.bindDouble(6, terminal.getLongitude());
            if (terminal.getName() == null) {
               supportsqlitestatement.bindNull(7);
            } else {
               supportsqlitestatement.bindString(7, terminal.getName());
            }

            if (terminal.getPhoneNumber() == null) {
               supportsqlitestatement.bindNull(8);
            } else {
               supportsqlitestatement.bindString(8, terminal.getPhoneNumber());
            }

            if (terminal.getPostalCode() == null) {
               supportsqlitestatement.bindNull(9);
            } else {
               supportsqlitestatement.bindString(9, terminal.getPostalCode());
            }

            // The start time of day is stored as text produced by the converter, and null becomes
            // NULL.
            String string2 = TerminalDao_Impl.this.converters.localTimeToString(terminal.getStartTimeOfDay());
            if (string2 == null) {
               supportsqlitestatement.bindNull(10);
            } else {
               supportsqlitestatement.bindString(10, string2);
            }

            String string3 = TerminalDao_Impl.this.converters.stateToString(terminal.getState());
            if (string3 == null) {
               supportsqlitestatement.bindNull(11);
            } else {
               supportsqlitestatement.bindString(11, string3);
            }

            if (terminal.getStreet() == null) {
               supportsqlitestatement.bindNull(12);
            } else {
               supportsqlitestatement.bindString(12, terminal.getStreet());
            }

            if (terminal.getTerminalCode() == null) {
               supportsqlitestatement.bindNull(13);
            } else {
               supportsqlitestatement.bindString(13, terminal.getTerminalCode());
            }

            // The time zone is stored as its converter string.
            String string4 = TerminalDao_Impl.this.converters.timeZoneToString(terminal.getTimeZone());
            if (string4 == null) {
               supportsqlitestatement.bindNull(14);
            } else {
               supportsqlitestatement.bindString(14, string4);
            }

            // ymRadiusThresholdKm is a nullable Double: NULL when absent, otherwise unboxed into
            // bindDouble.
            if (terminal.getYmRadiusThresholdKm() == null) {
               supportsqlitestatement.bindNull(15);
            } else {
               supportsqlitestatement.bindDouble(15, terminal.getYmRadiusThresholdKm());
            }

            // Slot 16 is the nullif argument. An id of 0 becomes NULL in the row, and any other
            // id, for example 42, is stored as 42.
            supportsqlitestatement.bindLong(16, terminal.getId());
            // The sid field goes into the `serverId` column, and a null sid is kept as NULL.
            if (terminal.getSid() == null) {
               supportsqlitestatement.bindNull(17);
            } else {
               supportsqlitestatement.bindLong(17, terminal.getSid());
            }

            Long lastChanged = TerminalDao_Impl.this.converters.dateTimeToTimestamp(terminal.getLastChangedDate());
            if (lastChanged == null) {
               supportsqlitestatement.bindNull(18);
            } else {
               supportsqlitestatement.bindLong(18, lastChanged.longValue());
            }

            // restState is the last column. Its slot, 19, must stay equal to the number of
            // placeholders in the INSERT text.
            String string5 = TerminalDao_Impl.this.converters.restStateToString(terminal.getRestState());
            if (string5 == null) {
               supportsqlitestatement.bindNull(19);
            } else {
               supportsqlitestatement.bindString(19, string5);
            }

         }
      };
      // Only `_id` is bound, so the other fields of the passed Terminal have no effect on which
      // row is removed.
      this.deletionAdapterOfTerminal = new EntityDeletionOrUpdateAdapter<Terminal>(appdatabase) {
         public String createQuery() {
            return "DELETE FROM `Terminal` WHERE `_id` = ?";
         }
         // The id fills the single placeholder in the WHERE clause.
         public void bind(SupportSQLiteStatement supportsqlitestatement, Terminal terminal) {
            supportsqlitestatement.bindLong(1, terminal.getId());
         }
      };
      // Slots 1 to 19 mirror the insertion adapter's bind order, and slot 20 is the WHERE key.
      this.updateAdapterOfTerminal = new EntityDeletionOrUpdateAdapter<Terminal>(appdatabase) {
         public String createQuery() {
            // `_id` is both set and matched. Both slots come from getId, so the row keeps its key,
            // and an entity whose id matches no row changes nothing.
            return "UPDATE OR ABORT `Terminal` SET `city` = ?,`country` = ?,`deletedAt` = ?,`isMainOffice` = ?,`latitude` = ?,`longitude` = ?,`name` = ?,`phoneNumber` = ?,`postalCode` = ?,`startTimeOfDay` = ?,`state` = ?,`street` = ?,`terminalCode` = ?,`timeZone` = ?,`ymRadiusThresholdKm` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?";
         }
         // This binding is a copy of the insert binding for slots 1 to 19, so a column change must
         // be made in both.
         public void bind(SupportSQLiteStatement supportsqlitestatement, Terminal terminal) {
            if (terminal.getCity() == null) {
               supportsqlitestatement.bindNull(1);
            } else {
               supportsqlitestatement.bindString(1, terminal.getCity());
            }

            String string = TerminalDao_Impl.this.converters.countryToString(terminal.getCountry());
            if (string == null) {
               supportsqlitestatement.bindNull(2);
            } else {
               supportsqlitestatement.bindString(2, string);
            }

            Long deletedAt = TerminalDao_Impl.this.converters.dateTimeToTimestamp(terminal.getDeletedAt());
            if (deletedAt == null) {
               supportsqlitestatement.bindNull(3);
            } else {
               supportsqlitestatement.bindLong(3, deletedAt.longValue());
            }

            Converters converters = TerminalDao_Impl.this.converters;
            int mainOffice = terminal.isMainOffice() ? 1 : 0;
            converters.booleanToInt(mainOffice != 0);
            supportsqlitestatement.bindLong(4, mainOffice);
            supportsqlitestatement.bindDouble(5, terminal.getLatitude());
            supportsqlitestatement.bindDouble(6, terminal.getLongitude());
            if (terminal.getName() == null) {
               supportsqlitestatement.bindNull(7);
            } else {
               supportsqlitestatement.bindString(7, terminal.getName());
            }

            if (terminal.getPhoneNumber() == null) {
               supportsqlitestatement.bindNull(8);
            } else {
               supportsqlitestatement.bindString(8, terminal.getPhoneNumber());
            }

            if (terminal.getPostalCode() == null) {
               supportsqlitestatement.bindNull(9);
            } else {
               supportsqlitestatement.bindString(9, terminal.getPostalCode());
            }

            String string2 = TerminalDao_Impl.this.converters.localTimeToString(terminal.getStartTimeOfDay());
            if (string2 == null) {
               supportsqlitestatement.bindNull(10);
            } else {
               supportsqlitestatement.bindString(10, string2);
            }

            String string3 = TerminalDao_Impl.this.converters.stateToString(terminal.getState());
            if (string3 == null) {
               supportsqlitestatement.bindNull(11);
            } else {
               supportsqlitestatement.bindString(11, string3);
            }

            if (terminal.getStreet() == null) {
               supportsqlitestatement.bindNull(12);
            } else {
               supportsqlitestatement.bindString(12, terminal.getStreet());
            }

            if (terminal.getTerminalCode() == null) {
               supportsqlitestatement.bindNull(13);
            } else {
               supportsqlitestatement.bindString(13, terminal.getTerminalCode());
            }

            String string4 = TerminalDao_Impl.this.converters.timeZoneToString(terminal.getTimeZone());
            if (string4 == null) {
               supportsqlitestatement.bindNull(14);
            } else {
               supportsqlitestatement.bindString(14, string4);
            }

            if (terminal.getYmRadiusThresholdKm() == null) {
               supportsqlitestatement.bindNull(15);
            } else {
               supportsqlitestatement.bindDouble(15, terminal.getYmRadiusThresholdKm());
            }

            supportsqlitestatement.bindLong(16, terminal.getId());
            if (terminal.getSid() == null) {
               supportsqlitestatement.bindNull(17);
            } else {
               supportsqlitestatement.bindLong(17, terminal.getSid());
            }

            Long lastChanged = TerminalDao_Impl.this.converters.dateTimeToTimestamp(terminal.getLastChangedDate());
            if (lastChanged == null) {
               supportsqlitestatement.bindNull(18);
            } else {
               supportsqlitestatement.bindLong(18, lastChanged.longValue());
            }

            String string5 = TerminalDao_Impl.this.converters.restStateToString(terminal.getRestState());
            if (string5 == null) {
               supportsqlitestatement.bindNull(19);
            } else {
               supportsqlitestatement.bindString(19, string5);
            }

            // Slot 20 selects the row to update. It uses the same getId value as slot 16.
            supportsqlitestatement.bindLong(20, terminal.getId());
         }
      };
   }

   /**
    * Inserts the whole list in one transaction and returns the new row ids in input order. If any
    * row fails, setTransactionSuccessful is skipped and endTransaction rolls back all the rows of
    * that call.
    */
   public Object _insert(final List<? extends Terminal> objects, Continuation<? super List<Long>> continuation) {
      // The true argument tells Room that the work runs in a transaction. The Object result
      // follows the Kotlin suspend-function convention, with the list delivered through the
      // continuation.
      return CoroutinesRoom.execute(this.db, true, new Callable<List<Long>>() {
         public List<Long> call() throws Exception {
            // beginTransaction comes before the try and endTransaction is in finally, so the
            // transaction is always closed. It is only committed if the adapter call returned
            // normally.
            TerminalDao_Impl.this.db.beginTransaction();

            List list;
            try {
               list = TerminalDao_Impl.this.insertionAdapterOfTerminal.insertAndReturnIdsList(objects);
               TerminalDao_Impl.this.db.setTransactionSuccessful();
            } finally {
               TerminalDao_Impl.this.db.endTransaction();
            }

            return list;
         }
      }, continuation);
   }

   /**
    * Inserts one Terminal and returns the row id that insertAndReturnId reports for it.
    */
   public Object _insert(final Terminal obj, Continuation<? super Long> continuation) {
      return CoroutinesRoom.execute(this.db, true, new Callable<Long>() {
         public Long call() throws Exception {
            TerminalDao_Impl.this.db.beginTransaction();

            long l;
            try {
               l = TerminalDao_Impl.this.insertionAdapterOfTerminal.insertAndReturnId(obj);
               TerminalDao_Impl.this.db.setTransactionSuccessful();
            } finally {
               TerminalDao_Impl.this.db.endTransaction();
            }

            return l;
         }
      }, continuation);
   }

   /**
    * Returns the number of rows the delete statement removed, which is 0 when no row has the
    * entity's id.
    */
   public Object delete(final Terminal obj, Continuation<? super Integer> continuation) {
      return CoroutinesRoom.execute(this.db, true, new Callable<Integer>() {
         public Integer call() throws Exception {
            TerminalDao_Impl.this.db.beginTransaction();

            int count;
            try {
               byte base = 0;
               // handle runs the bound DELETE once and yields its affected-row count.
               count = base + TerminalDao_Impl.this.deletionAdapterOfTerminal.handle(obj);
               TerminalDao_Impl.this.db.setTransactionSuccessful();
            } finally {
               TerminalDao_Impl.this.db.endTransaction();
            }

            return count;
         }
      }, continuation);
   }

   /**
    * Deletes every listed entity in one transaction. handleMultiple adds up the per-entity counts,
    * so for example three ids of which two exist give 2.
    */
   public Object delete(final List<? extends Terminal> objects, Continuation<? super Integer> continuation) {
      return CoroutinesRoom.execute(this.db, true, new Callable<Integer>() {
         public Integer call() throws Exception {
            TerminalDao_Impl.this.db.beginTransaction();

            int count;
            try {
               byte base = 0;
               count = base + TerminalDao_Impl.this.deletionAdapterOfTerminal.handleMultiple(objects);
               TerminalDao_Impl.this.db.setTransactionSuccessful();
            } finally {
               TerminalDao_Impl.this.db.endTransaction();
            }

            return count;
         }
      }, continuation);
   }

   /**
    * Returns how many rows the UPDATE changed: 1 when the id exists, 0 otherwise.
    */
   public Object update(final Terminal obj, Continuation<? super Integer> continuation) {
      return CoroutinesRoom.execute(this.db, true, new Callable<Integer>() {
         public Integer call() throws Exception {
            TerminalDao_Impl.this.db.beginTransaction();

            int count;
            try {
               byte base = 0;
               count = base + TerminalDao_Impl.this.updateAdapterOfTerminal.handle(obj);
               TerminalDao_Impl.this.db.setTransactionSuccessful();
            } finally {
               TerminalDao_Impl.this.db.endTransaction();
            }

            return count;
         }
      }, continuation);
   }

   /**
    * Updates each entity in turn inside one transaction and returns the summed row count. An
    * exception part-way rolls back the updates already made in that call.
    */
   public Object update(final List<? extends Terminal> objects, Continuation<? super Integer> continuation) {
      return CoroutinesRoom.execute(this.db, true, new Callable<Integer>() {
         public Integer call() throws Exception {
            TerminalDao_Impl.this.db.beginTransaction();

            int count;
            try {
               byte base = 0;
               count = base + TerminalDao_Impl.this.updateAdapterOfTerminal.handleMultiple(objects);
               TerminalDao_Impl.this.db.setTransactionSuccessful();
            } finally {
               TerminalDao_Impl.this.db.endTransaction();
            }

            return count;
         }
      }, continuation);
   }

   /**
    * Runs the superclass's three-argument update inside Room's withTransaction, so everything that
    * method does commits or rolls back together. Both flags are passed through unchanged.
    */
   public Object update(final Terminal obj, final boolean flag1, final boolean flag2, Continuation<? super Integer> continuation) {
      return RoomDatabaseKt.withTransaction(this.db, new Function1<Continuation<? super Integer>, Object>() {
         public final Object invoke(Continuation<? super Integer> innerContinuation) {
            // TerminalDao_Impl.super selects the inherited implementation, so this call does not
            // come back into this override.
            return TerminalDao_Impl.super.update(obj, flag1, flag2, innerContinuation);
         }
      }, continuation);
   }

   /**
    * Runs a query supplied by the caller outside a transaction, turns each row into a Terminal and
    * returns them in cursor order. A query that matches no rows gives an empty list, not null.
    */
   public Object getViaQuery(final SupportSQLiteQuery query, Continuation<? super List<? extends Terminal>> continuation) {
      return CoroutinesRoom.execute(this.db, false, new Callable<List<? extends Terminal>>() {
         public List<Terminal> call() throws Exception {
            // DBUtil.query runs the SupportSQLiteQuery on db with no cancellation signal and
            // returns the cursor that the loop reads.
            Cursor cursor = DBUtil.query(TerminalDao_Impl.this.db, query, false, null);

            List result;
            try {
               // The list is sized to the row count up front, and the loop adds one Terminal per
               // moveToNext until it returns false.
               ArrayList arraylist = new ArrayList(cursor.getCount());

               while(true) {
                  if (!cursor.moveToNext()) {
                     result = arraylist;
                     break;
                  }

                  Terminal terminal = TerminalDao_Impl.this.entityFromCursor(cursor);
                  arraylist.add(terminal);
               }
            } finally {
               // The cursor is closed in finally, so it is released even if entityFromCursor
               // throws.
               cursor.close();
            }

            return result;
         }
      }, continuation);
   }

   /**
    * Reads only the first column of the first row. It returns null when the query yields no rows
    * or that value is NULL, so callers can tell "no value" apart from 0.
    */
   public Object getLongViaQuery(final SupportSQLiteQuery query, Continuation<? super Long> continuation) {
      return CoroutinesRoom.execute(this.db, false, new Callable<Long>() {
         public Long call() throws Exception {
            Cursor cursor = DBUtil.query(TerminalDao_Impl.this.db, query, false, null);

            Long result = null;
            try {
               if (cursor.moveToFirst() && !cursor.isNull(0)) {
                  result = cursor.getLong(0);
               }
            } finally {
               cursor.close();
            }

            return result;
         }
      }, continuation);
   }

   /**
    * Maps each row to a pair of server id and local id.
    */
   public Object getLocalIdsByServerIdsViaQuery(final SupportSQLiteQuery query, Continuation<? super List<ServerIdToLocalId>> continuation) {
      return CoroutinesRoom.execute(this.db, false, new Callable<List<ServerIdToLocalId>>() {
         public List<ServerIdToLocalId> call() throws Exception {
            Cursor cursor = DBUtil.query(TerminalDao_Impl.this.db, query, false, null);

            List<ServerIdToLocalId> result;
            try {
               // Columns are found by name once, before the loop. A result that names them
               // differently falls into the missing-column case below.
               int k = CursorUtil.getColumnIndex(cursor, "serverId");
               int m = CursorUtil.getColumnIndex(cursor, "_id");
               ArrayList<ServerIdToLocalId> arraylist = new ArrayList<>(cursor.getCount());

               while(true) {
                  if (!cursor.moveToNext()) {
                     result = arraylist;
                     break;
                  }

                  // A missing column maps to 0
                  long serverId = k == -1 ? 0L : cursor.getLong(k);
                  long localId = m == -1 ? 0L : cursor.getLong(m);
                  arraylist.add(new ServerIdToLocalId(serverId, localId));
               }
            } finally {
               cursor.close();
            }

            return result;
         }
      }, continuation);
   }

   /**
    * Collects column 0 of every row. A NULL cell stays a null element, so the list has one entry
    * per row, for example [5, null, 9] for three rows.
    */
   public Object getServerIdsViaQuery(final SupportSQLiteQuery query, Continuation<? super List<Long>> continuation) {
      return CoroutinesRoom.execute(this.db, false, new Callable<List<Long>>() {
         public List<Long> call() throws Exception {
            Cursor cursor = DBUtil.query(TerminalDao_Impl.this.db, query, false, null);

            List<Long> result;
            try {
               ArrayList<Long> arraylist = new ArrayList<>(cursor.getCount());

               while(true) {
                  if (!cursor.moveToNext()) {
                     result = arraylist;
                     break;
                  }

                  // isNull is checked first because getLong alone cannot tell a stored NULL from a
                  // stored 0.
                  Long serverId = cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0));
                  arraylist.add(serverId);
               }
            } finally {
               cursor.close();
            }

            return result;
         }
      }, continuation);
   }

   /**
    * Builds a Terminal from the current cursor row by column name. getColumnIndex gives -1 for a
    * column the query did not select, and that field is left as the Terminal constructor set it. A
    * query selecting only `_id` and `name` thus yields a Terminal with just those two fields
    * filled.
    */
   private Terminal entityFromCursor(Cursor cursor) {
      Terminal terminal = new Terminal();
      // The indexes are looked up again on every row because this method is called once per row.
      int i = cursor.getColumnIndex("city");
      int j = cursor.getColumnIndex("country");
      int k = cursor.getColumnIndex("deletedAt");
      int l = cursor.getColumnIndex("isMainOffice");
      int m = cursor.getColumnIndex("latitude");
      int m1 = cursor.getColumnIndex("longitude");
      int m2 = cursor.getColumnIndex("name");
      int m3 = cursor.getColumnIndex("phoneNumber");
      int m4 = cursor.getColumnIndex("postalCode");
      int m5 = cursor.getColumnIndex("startTimeOfDay");
      int m6 = cursor.getColumnIndex("state");
      int m7 = cursor.getColumnIndex("street");
      int m8 = cursor.getColumnIndex("terminalCode");
      int m9 = cursor.getColumnIndex("timeZone");
      int m10 = cursor.getColumnIndex("ymRadiusThresholdKm");
      int m11 = cursor.getColumnIndex("_id");
      int m12 = cursor.getColumnIndex("serverId");
      int m13 = cursor.getColumnIndex("lastChangedDate");
      int m14 = cursor.getColumnIndex("restState");
      String s;
      // The text columns are read with getString, and a NULL cell comes back as a null value for
      // the setter.
      if (i != -1) {
         s = cursor.getString(i);
         terminal.setCity(s);
      }

      if (j != -1) {
         s = cursor.getString(j);
         terminal.setCountry(this.converters.countryFromString(s));
      }

      // Nullable numeric columns test isNull before reading, so a NULL timestamp reaches
      // dateTimeFromTimestamp as null instead of 0.
      if (k != -1) {
         Long deletedAt = cursor.isNull(k) ? null : Long.valueOf(cursor.getLong(k));
         terminal.setDeletedAt(this.converters.dateTimeFromTimestamp(deletedAt));
      }

      // The stored integer is converted back to a boolean by the converter that matches the 1 or 0
      // written by the bind methods.
      if (l != -1) {
         int mainOffice = cursor.getInt(l);
         terminal.setMainOffice(this.converters.booleanFromInt(mainOffice));
      }

      // Latitude and longitude are read with no null check, matching the bind side, which always
      // writes a number.
      if (m != -1) {
         terminal.setLatitude(cursor.getDouble(m));
      }

      if (m1 != -1) {
         terminal.setLongitude(cursor.getDouble(m1));
      }

      if (m2 != -1) {
         terminal.setName(cursor.getString(m2));
      }

      if (m3 != -1) {
         terminal.setPhoneNumber(cursor.getString(m3));
      }

      if (m4 != -1) {
         terminal.setPostalCode(cursor.getString(m4));
      }

      if (m5 != -1) {
         s = cursor.getString(m5);
         terminal.setStartTimeOfDay(this.converters.localTimeFromString(s));
      }

      if (m6 != -1) {
         s = cursor.getString(m6);
         terminal.setState(this.converters.stateFromString(s));
      }

      if (m7 != -1) {
         terminal.setStreet(cursor.getString(m7));
      }

      if (m8 != -1) {
         terminal.setTerminalCode(cursor.getString(m8));
      }

      if (m9 != -1) {
         s = cursor.getString(m9);
         terminal.setTimeZone(this.converters.timeZoneFromString(s));
      }

      // ymRadiusThresholdKm keeps NULL as a null Double, mirroring the nullable binding of slot
      // 15.
      if (m10 != -1) {
         Double d = cursor.isNull(m10) ? null : Double.valueOf(cursor.getDouble(m10));
         terminal.setYmRadiusThresholdKm(d);
      }

      // The key is read as a primitive long. Rows always carry it when `_id` is selected, and a
      // selection without `_id` leaves the id at its default.
      if (m11 != -1) {
         terminal.setId(cursor.getLong(m11));
      }

      // The `serverId` column fills sid, and NULL is kept as null.
      if (m12 != -1) {
         Long sid = cursor.isNull(m12) ? null : Long.valueOf(cursor.getLong(m12));
         terminal.setSid(sid);
      }

      if (m13 != -1) {
         Long lastChanged = cursor.isNull(m13) ? null : Long.valueOf(cursor.getLong(m13));
         terminal.setLastChangedDate(this.converters.dateTimeFromTimestamp(lastChanged));
      }

      // restState goes back through the same converter pair used when writing, so the stored text
      // must be one that restStateFromString accepts.
      if (m14 != -1) {
         s = cursor.getString(m14);
         terminal.setRestState(this.converters.restStateFromString(s));
      }

      return terminal;
   }
}
