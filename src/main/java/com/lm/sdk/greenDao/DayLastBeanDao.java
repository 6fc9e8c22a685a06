/*
 * Maps DayLastBean objects to rows of DAY_LAST_BEAN and back for greenDAO: createTable defines the
 * columns, bindValues fills insert and update statements, readEntity and readKey rebuild objects
 * from cursors, and updateKeyAfterInsert writes the generated _id back into the entity. The
 * Properties ordinals, the 1-based statement bind positions and the 0-based cursor offsets all
 * follow one column order with id first, so adding or moving a column means changing all three
 * together.
 */
package com.lm.sdk.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lm.sdk.mode.DayLastBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DAY_LAST_BEAN".
 */
public class DayLastBeanDao extends AbstractDao<DayLastBean, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DAY_LAST_BEAN";

    /**
     * Properties of entity DayLastBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the key flag make _id the primary key; each ordinal gives that column's
         * place in statements and cursor rows.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, String.class, "date", false, "DATE");
        public final static Property Mac = new Property(2, String.class, "mac", false, "MAC");
        public final static Property HighHeartRate = new Property(3, int.class, "highHeartRate", false, "HIGH_HEART_RATE");
        public final static Property LowHeartRate = new Property(4, int.class, "lowHeartRate", false, "LOW_HEART_RATE");
        public final static Property HighBloodOxygen = new Property(5, int.class, "highBloodOxygen", false, "HIGH_BLOOD_OXYGEN");
        public final static Property LowBloodOxygen = new Property(6, int.class, "lowBloodOxygen", false, "LOW_BLOOD_OXYGEN");
        public final static Property StepCount = new Property(7, int.class, "stepCount", false, "STEP_COUNT");
    }


    public DayLastBeanDao(DaoConfig config) {
        super(config);
    }

    public DayLastBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on a file that already has the table;
        // with false a second create fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DAY_LAST_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATE\" TEXT," + // 1: date
                "\"MAC\" TEXT," + // 2: mac
                "\"HIGH_HEART_RATE\" INTEGER NOT NULL ," + // 3: highHeartRate
                "\"LOW_HEART_RATE\" INTEGER NOT NULL ," + // 4: lowHeartRate
                "\"HIGH_BLOOD_OXYGEN\" INTEGER NOT NULL ," + // 5: highBloodOxygen
                "\"LOW_BLOOD_OXYGEN\" INTEGER NOT NULL ," + // 6: lowBloodOxygen
                "\"STEP_COUNT\" INTEGER NOT NULL );"); // 7: stepCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAY_LAST_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DayLastBean entity) {
        // Clears the previous entity's values first: a null date or mac is skipped below, and
        // without clearing, the old value would stay bound in the reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves position 1 as NULL, so AUTOINCREMENT assigns the next _id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(3, mac);
        }
        // The int fields cannot be null and map to NOT NULL columns, so they are always bound.
        stmt.bindLong(4, entity.getHighHeartRate());
        stmt.bindLong(5, entity.getLowHeartRate());
        stmt.bindLong(6, entity.getHighBloodOxygen());
        stmt.bindLong(7, entity.getLowBloodOxygen());
        stmt.bindLong(8, entity.getStepCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DayLastBean entity) {
        // Same bindings as above, for the platform SQLiteStatement form.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(3, mac);
        }
        stmt.bindLong(4, entity.getHighHeartRate());
        stmt.bindLong(5, entity.getLowHeartRate());
        stmt.bindLong(6, entity.getHighBloodOxygen());
        stmt.bindLong(7, entity.getLowBloodOxygen());
        stmt.bindLong(8, entity.getStepCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, which may hold other
        // columns before them; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DayLastBean readEntity(Cursor cursor, int offset) {
        // The id and text columns are read with isNull checks, while the NOT NULL int columns use
        // getInt directly; for example, with offset 3, stepCount is read from column 10.
        DayLastBean entity = new DayLastBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // date
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mac
            cursor.getInt(offset + 3), // highHeartRate
            cursor.getInt(offset + 4), // lowHeartRate
            cursor.getInt(offset + 5), // highBloodOxygen
            cursor.getInt(offset + 6), // lowBloodOxygen
            cursor.getInt(offset + 7) // stepCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DayLastBean entity, int offset) {
        // Refreshes an existing object in place, using the same column order as the constructor
        // call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHighHeartRate(cursor.getInt(offset + 3));
        entity.setLowHeartRate(cursor.getInt(offset + 4));
        entity.setHighBloodOxygen(cursor.getInt(offset + 5));
        entity.setLowBloodOxygen(cursor.getInt(offset + 6));
        entity.setStepCount(cursor.getInt(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(DayLastBean entity, long rowId) {
        // Copies SQLite's rowid into the entity; for an INTEGER PRIMARY KEY column the rowid is
        // the _id itself.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DayLastBean entity) {
        // Gives null both for a null entity and for one not yet saved.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DayLastBean entity) {
        // True once the entity has an id, whether set by the caller or written back after insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO issue UPDATE statements by key for this entity type.
        return true;
    }

}
