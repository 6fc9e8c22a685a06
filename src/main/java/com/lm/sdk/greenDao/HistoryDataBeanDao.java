/*
 * Maps HistoryDataBean objects to rows of the HISTORY_DATA_BEAN SQLite table for the greenDAO
 * AbstractDao base class, which calls these hooks when it inserts, updates, loads and deletes.
 * Property ordinals, SQL column order, the 1-based bind indexes in both bindValues overloads and
 * the cursor offsets in both readEntity methods must all line up: a field with ordinal n is bound
 * at index n+1 and read at offset+n. The Long id is the row key. When it is null on insert, the
 * database assigns one and updateKeyAfterInsert copies it back into the entity. Primitive fields
 * map to NOT NULL columns, while boxed, String and byte[] fields map to nullable ones.
 */
package com.lm.sdk.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lm.sdk.mode.HistoryDataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HISTORY_DATA_BEAN".
*/
public class HistoryDataBeanDao extends AbstractDao<HistoryDataBean, Long> {

    /**
     * The quoted table name written into createTable and dropTable must match this constant.
     */
    public static final String TABLENAME = "HISTORY_DATA_BEAN";

    /**
     * Properties of entity HistoryDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, field name, primary-key flag and column
         * name; Id alone is the primary key and maps to the column _id. The ordinal is the
         * column's position, so Temperature with ordinal 10 is bound at index 11 and read at
         * cursor offset+10.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mac = new Property(1, String.class, "mac", false, "MAC");
        /**
         * TotalNumber, IndexNumber and Time are primitive longs, bound and read as 64-bit values;
         * the int fields below are widened to long when bound and read back with getInt.
         */
        public final static Property TotalNumber = new Property(2, long.class, "totalNumber", false, "TOTAL_NUMBER");
        public final static Property IndexNumber = new Property(3, long.class, "indexNumber", false, "INDEX_NUMBER");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
        /**
         * The ints from StepCount to RrCount are primitive and stored in NOT NULL columns, so none
         * of them can carry a missing value through the database.
         */
        public final static Property StepCount = new Property(5, int.class, "stepCount", false, "STEP_COUNT");
        public final static Property HeartRate = new Property(6, int.class, "heartRate", false, "HEART_RATE");
        public final static Property BloodOxygen = new Property(7, int.class, "bloodOxygen", false, "BLOOD_OXYGEN");
        public final static Property HeartRateVariability = new Property(8, int.class, "heartRateVariability", false, "HEART_RATE_VARIABILITY");
        public final static Property StressIndex = new Property(9, int.class, "stressIndex", false, "STRESS_INDEX");
        public final static Property Temperature = new Property(10, int.class, "temperature", false, "TEMPERATURE");
        public final static Property ExerciseIntensity = new Property(11, int.class, "exerciseIntensity", false, "EXERCISE_INTENSITY");
        public final static Property SleepType = new Property(12, int.class, "sleepType", false, "SLEEP_TYPE");
        public final static Property MeasurementMarker = new Property(13, int.class, "measurementMarker", false, "MEASUREMENT_MARKER");
        public final static Property Reserve = new Property(14, int.class, "reserve", false, "RESERVE");
        public final static Property RrCount = new Property(15, int.class, "rrCount", false, "RR_COUNT");
        /**
         * RrBytes is the only binary field, stored as a BLOB; it and the String fields that follow
         * are nullable, so a Java null becomes a SQL NULL and comes back as null.
         */
        public final static Property RrBytes = new Property(16, byte[].class, "rrBytes", false, "RR_BYTES");
        public final static Property RrBytesString = new Property(17, String.class, "rrBytesString", false, "RR_BYTES_STRING");
        public final static Property RespiratoryRate = new Property(18, String.class, "respiratoryRate", false, "RESPIRATORY_RATE");
        /**
         * From MeasureType on, every field is a boxed Integer, which lets each column hold NULL
         * for a value the entity never set, unlike the primitive ints above, which always store a
         * number.
         */
        public final static Property MeasureType = new Property(19, Integer.class, "measureType", false, "MEASURE_TYPE");
        public final static Property StepsPerUnitTime = new Property(20, Integer.class, "stepsPerUnitTime", false, "STEPS_PER_UNIT_TIME");
        public final static Property AccumulationFlag = new Property(21, Integer.class, "accumulationFlag", false, "ACCUMULATION_FLAG");
        public final static Property BatteryLevel = new Property(22, Integer.class, "batteryLevel", false, "BATTERY_LEVEL");
        public final static Property BatteryVoltage = new Property(23, Integer.class, "batteryVoltage", false, "BATTERY_VOLTAGE");
        public final static Property NotWornReason = new Property(24, Integer.class, "notWornReason", false, "NOT_WORN_REASON");
        public final static Property RecordCalibrationFlag = new Property(25, Integer.class, "recordCalibrationFlag", false, "RECORD_CALIBRATION_FLAG");
        public final static Property AmbientLightIntensityFactor = new Property(26, Integer.class, "ambientLightIntensityFactor", false, "AMBIENT_LIGHT_INTENSITY_FACTOR");
        public final static Property TemperatureData = new Property(27, String.class, "temperatureData", false, "TEMPERATURE_DATA");
        public final static Property StepRateMax = new Property(28, Integer.class, "stepRateMax", false, "STEP_RATE_MAX");
        public final static Property StepRateMin = new Property(29, Integer.class, "stepRateMin", false, "STEP_RATE_MIN");
        public final static Property BreathingRate = new Property(30, Integer.class, "breathingRate", false, "BREATHING_RATE");
        public final static Property BreathingRateConfidence = new Property(31, Integer.class, "breathingRateConfidence", false, "BREATHING_RATE_CONFIDENCE");
        public final static Property ActivityStatus = new Property(32, Integer.class, "activityStatus", false, "ACTIVITY_STATUS");
        public final static Property TotalCalories = new Property(33, Integer.class, "totalCalories", false, "TOTAL_CALORIES");
        public final static Property BasalMetabolicCalories = new Property(34, Integer.class, "basalMetabolicCalories", false, "BASAL_METABOLIC_CALORIES");
        public final static Property ExerciseCalories = new Property(35, Integer.class, "exerciseCalories", false, "EXERCISE_CALORIES");
        public final static Property HardAdt = new Property(36, Integer.class, "hardAdt", false, "HARD_ADT");
        public final static Property HighBloodPressure = new Property(37, Integer.class, "highBloodPressure", false, "HIGH_BLOOD_PRESSURE");
        /**
         * LowBloodPressure has the highest ordinal, 38, so a row has 39 columns. A new field would
         * take ordinal 39, bind index 40 and cursor offset+39, and must be added in that same
         * position to createTable, both bindValues overloads, both readEntity methods and the
         * HistoryDataBean constructor.
         */
        public final static Property LowBloodPressure = new Property(38, Integer.class, "lowBloodPressure", false, "LOW_BLOOD_PRESSURE");
    }


    /**
     * Builds the DAO from its table config alone, without a DaoSession.
     */
    public HistoryDataBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO as part of a DaoSession, which supplies the config for this table.
     */
    public HistoryDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, which does
        // nothing when the table is already there; it also leaves an existing table's columns as
        // they are, so a table created with fewer columns is not widened by this call.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here follows the Property ordinals. Primitive Java fields get NOT NULL, so
        // readEntity can call getInt or getLong on them without checking isNull; _id is an INTEGER
        // PRIMARY KEY, so inserting NULL there makes SQLite pick the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_DATA_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MAC\" TEXT," + // 1: mac
                "\"TOTAL_NUMBER\" INTEGER NOT NULL ," + // 2: totalNumber
                "\"INDEX_NUMBER\" INTEGER NOT NULL ," + // 3: indexNumber
                "\"TIME\" INTEGER NOT NULL ," + // 4: time
                "\"STEP_COUNT\" INTEGER NOT NULL ," + // 5: stepCount
                "\"HEART_RATE\" INTEGER NOT NULL ," + // 6: heartRate
                "\"BLOOD_OXYGEN\" INTEGER NOT NULL ," + // 7: bloodOxygen
                "\"HEART_RATE_VARIABILITY\" INTEGER NOT NULL ," + // 8: heartRateVariability
                "\"STRESS_INDEX\" INTEGER NOT NULL ," + // 9: stressIndex
                "\"TEMPERATURE\" INTEGER NOT NULL ," + // 10: temperature
                "\"EXERCISE_INTENSITY\" INTEGER NOT NULL ," + // 11: exerciseIntensity
                "\"SLEEP_TYPE\" INTEGER NOT NULL ," + // 12: sleepType
                "\"MEASUREMENT_MARKER\" INTEGER NOT NULL ," + // 13: measurementMarker
                "\"RESERVE\" INTEGER NOT NULL ," + // 14: reserve
                "\"RR_COUNT\" INTEGER NOT NULL ," + // 15: rrCount
                "\"RR_BYTES\" BLOB," + // 16: rrBytes
                "\"RR_BYTES_STRING\" TEXT," + // 17: rrBytesString
                "\"RESPIRATORY_RATE\" TEXT," + // 18: respiratoryRate
                "\"MEASURE_TYPE\" INTEGER," + // 19: measureType
                "\"STEPS_PER_UNIT_TIME\" INTEGER," + // 20: stepsPerUnitTime
                "\"ACCUMULATION_FLAG\" INTEGER," + // 21: accumulationFlag
                "\"BATTERY_LEVEL\" INTEGER," + // 22: batteryLevel
                "\"BATTERY_VOLTAGE\" INTEGER," + // 23: batteryVoltage
                "\"NOT_WORN_REASON\" INTEGER," + // 24: notWornReason
                "\"RECORD_CALIBRATION_FLAG\" INTEGER," + // 25: recordCalibrationFlag
                "\"AMBIENT_LIGHT_INTENSITY_FACTOR\" INTEGER," + // 26: ambientLightIntensityFactor
                "\"TEMPERATURE_DATA\" TEXT," + // 27: temperatureData
                "\"STEP_RATE_MAX\" INTEGER," + // 28: stepRateMax
                "\"STEP_RATE_MIN\" INTEGER," + // 29: stepRateMin
                "\"BREATHING_RATE\" INTEGER," + // 30: breathingRate
                "\"BREATHING_RATE_CONFIDENCE\" INTEGER," + // 31: breathingRateConfidence
                "\"ACTIVITY_STATUS\" INTEGER," + // 32: activityStatus
                "\"TOTAL_CALORIES\" INTEGER," + // 33: totalCalories
                "\"BASAL_METABOLIC_CALORIES\" INTEGER," + // 34: basalMetabolicCalories
                "\"EXERCISE_CALORIES\" INTEGER," + // 35: exerciseCalories
                "\"HARD_ADT\" INTEGER," + // 36: hardAdt
                "\"HIGH_BLOOD_PRESSURE\" INTEGER," + // 37: highBloodPressure
                "\"LOW_BLOOD_PRESSURE\" INTEGER);"); // 38: lowBloodPressure
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail; with true
        // it is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_DATA_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity through the greenDAO DatabaseStatement
     * wrapper; the SQLiteStatement overload below does the same work and both must change
     * together.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryDataBean entity) {
        // Statements are reused across entities, so bindings are cleared first: every index
        // skipped below because its value is null is then NULL rather than the value left from the
        // previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves index 1 unbound and thus NULL, so an insert lets the database assign
        // the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
        // Primitive getters cannot return null, so indexes 3 to 16 are always bound; an int such
        // as a heart rate of 72 is widened and stored as the integer 72.
        stmt.bindLong(3, entity.getTotalNumber());
        stmt.bindLong(4, entity.getIndexNumber());
        stmt.bindLong(5, entity.getTime());
        stmt.bindLong(6, entity.getStepCount());
        stmt.bindLong(7, entity.getHeartRate());
        stmt.bindLong(8, entity.getBloodOxygen());
        stmt.bindLong(9, entity.getHeartRateVariability());
        stmt.bindLong(10, entity.getStressIndex());
        stmt.bindLong(11, entity.getTemperature());
        stmt.bindLong(12, entity.getExerciseIntensity());
        stmt.bindLong(13, entity.getSleepType());
        stmt.bindLong(14, entity.getMeasurementMarker());
        stmt.bindLong(15, entity.getReserve());
        stmt.bindLong(16, entity.getRrCount());
 
        // From here each nullable value is bound only when present; rrBytes goes in as a BLOB at
        // index 17, one above its ordinal 16.
        byte[] rrBytes = entity.getRrBytes();
        if (rrBytes != null) {
            stmt.bindBlob(17, rrBytes);
        }
 
        String rrBytesString = entity.getRrBytesString();
        if (rrBytesString != null) {
            stmt.bindString(18, rrBytesString);
        }
 
        String respiratoryRate = entity.getRespiratoryRate();
        if (respiratoryRate != null) {
            stmt.bindString(19, respiratoryRate);
        }
 
        // Boxed Integer values are unboxed into bindLong only after the null check, which avoids a
        // NullPointerException on an unset field.
        Integer measureType = entity.getMeasureType();
        if (measureType != null) {
            stmt.bindLong(20, measureType);
        }
 
        Integer stepsPerUnitTime = entity.getStepsPerUnitTime();
        if (stepsPerUnitTime != null) {
            stmt.bindLong(21, stepsPerUnitTime);
        }
 
        Integer accumulationFlag = entity.getAccumulationFlag();
        if (accumulationFlag != null) {
            stmt.bindLong(22, accumulationFlag);
        }
 
        Integer batteryLevel = entity.getBatteryLevel();
        if (batteryLevel != null) {
            stmt.bindLong(23, batteryLevel);
        }
 
        Integer batteryVoltage = entity.getBatteryVoltage();
        if (batteryVoltage != null) {
            stmt.bindLong(24, batteryVoltage);
        }
 
        Integer notWornReason = entity.getNotWornReason();
        if (notWornReason != null) {
            stmt.bindLong(25, notWornReason);
        }
 
        Integer recordCalibrationFlag = entity.getRecordCalibrationFlag();
        if (recordCalibrationFlag != null) {
            stmt.bindLong(26, recordCalibrationFlag);
        }
 
        Integer ambientLightIntensityFactor = entity.getAmbientLightIntensityFactor();
        if (ambientLightIntensityFactor != null) {
            stmt.bindLong(27, ambientLightIntensityFactor);
        }
 
        String temperatureData = entity.getTemperatureData();
        if (temperatureData != null) {
            stmt.bindString(28, temperatureData);
        }
 
        Integer stepRateMax = entity.getStepRateMax();
        if (stepRateMax != null) {
            stmt.bindLong(29, stepRateMax);
        }
 
        Integer stepRateMin = entity.getStepRateMin();
        if (stepRateMin != null) {
            stmt.bindLong(30, stepRateMin);
        }
 
        Integer breathingRate = entity.getBreathingRate();
        if (breathingRate != null) {
            stmt.bindLong(31, breathingRate);
        }
 
        Integer breathingRateConfidence = entity.getBreathingRateConfidence();
        if (breathingRateConfidence != null) {
            stmt.bindLong(32, breathingRateConfidence);
        }
 
        Integer activityStatus = entity.getActivityStatus();
        if (activityStatus != null) {
            stmt.bindLong(33, activityStatus);
        }
 
        Integer totalCalories = entity.getTotalCalories();
        if (totalCalories != null) {
            stmt.bindLong(34, totalCalories);
        }
 
        Integer basalMetabolicCalories = entity.getBasalMetabolicCalories();
        if (basalMetabolicCalories != null) {
            stmt.bindLong(35, basalMetabolicCalories);
        }
 
        Integer exerciseCalories = entity.getExerciseCalories();
        if (exerciseCalories != null) {
            stmt.bindLong(36, exerciseCalories);
        }
 
        Integer hardAdt = entity.getHardAdt();
        if (hardAdt != null) {
            stmt.bindLong(37, hardAdt);
        }
 
        Integer highBloodPressure = entity.getHighBloodPressure();
        if (highBloodPressure != null) {
            stmt.bindLong(38, highBloodPressure);
        }
 
        Integer lowBloodPressure = entity.getLowBloodPressure();
        if (lowBloodPressure != null) {
            // lowBloodPressure, ordinal 38, fills the last slot at index 39, matching the 39
            // columns of the table.
            stmt.bindLong(39, lowBloodPressure);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the raw Android SQLiteStatement; indexes
     * and null handling are identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryDataBean entity) {
        // Clearing first matters here too: without it a null field would keep the previous row's
        // bound value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
        stmt.bindLong(3, entity.getTotalNumber());
        stmt.bindLong(4, entity.getIndexNumber());
        stmt.bindLong(5, entity.getTime());
        stmt.bindLong(6, entity.getStepCount());
        stmt.bindLong(7, entity.getHeartRate());
        stmt.bindLong(8, entity.getBloodOxygen());
        stmt.bindLong(9, entity.getHeartRateVariability());
        stmt.bindLong(10, entity.getStressIndex());
        stmt.bindLong(11, entity.getTemperature());
        stmt.bindLong(12, entity.getExerciseIntensity());
        stmt.bindLong(13, entity.getSleepType());
        stmt.bindLong(14, entity.getMeasurementMarker());
        stmt.bindLong(15, entity.getReserve());
        stmt.bindLong(16, entity.getRrCount());
 
        byte[] rrBytes = entity.getRrBytes();
        if (rrBytes != null) {
            stmt.bindBlob(17, rrBytes);
        }
 
        String rrBytesString = entity.getRrBytesString();
        if (rrBytesString != null) {
            stmt.bindString(18, rrBytesString);
        }
 
        String respiratoryRate = entity.getRespiratoryRate();
        if (respiratoryRate != null) {
            stmt.bindString(19, respiratoryRate);
        }
 
        Integer measureType = entity.getMeasureType();
        if (measureType != null) {
            stmt.bindLong(20, measureType);
        }
 
        Integer stepsPerUnitTime = entity.getStepsPerUnitTime();
        if (stepsPerUnitTime != null) {
            stmt.bindLong(21, stepsPerUnitTime);
        }
 
        Integer accumulationFlag = entity.getAccumulationFlag();
        if (accumulationFlag != null) {
            stmt.bindLong(22, accumulationFlag);
        }
 
        Integer batteryLevel = entity.getBatteryLevel();
        if (batteryLevel != null) {
            stmt.bindLong(23, batteryLevel);
        }
 
        Integer batteryVoltage = entity.getBatteryVoltage();
        if (batteryVoltage != null) {
            stmt.bindLong(24, batteryVoltage);
        }
 
        Integer notWornReason = entity.getNotWornReason();
        if (notWornReason != null) {
            stmt.bindLong(25, notWornReason);
        }
 
        Integer recordCalibrationFlag = entity.getRecordCalibrationFlag();
        if (recordCalibrationFlag != null) {
            stmt.bindLong(26, recordCalibrationFlag);
        }
 
        Integer ambientLightIntensityFactor = entity.getAmbientLightIntensityFactor();
        if (ambientLightIntensityFactor != null) {
            stmt.bindLong(27, ambientLightIntensityFactor);
        }
 
        String temperatureData = entity.getTemperatureData();
        if (temperatureData != null) {
            stmt.bindString(28, temperatureData);
        }
 
        Integer stepRateMax = entity.getStepRateMax();
        if (stepRateMax != null) {
            stmt.bindLong(29, stepRateMax);
        }
 
        Integer stepRateMin = entity.getStepRateMin();
        if (stepRateMin != null) {
            stmt.bindLong(30, stepRateMin);
        }
 
        Integer breathingRate = entity.getBreathingRate();
        if (breathingRate != null) {
            stmt.bindLong(31, breathingRate);
        }
 
        Integer breathingRateConfidence = entity.getBreathingRateConfidence();
        if (breathingRateConfidence != null) {
            stmt.bindLong(32, breathingRateConfidence);
        }
 
        Integer activityStatus = entity.getActivityStatus();
        if (activityStatus != null) {
            stmt.bindLong(33, activityStatus);
        }
 
        Integer totalCalories = entity.getTotalCalories();
        if (totalCalories != null) {
            stmt.bindLong(34, totalCalories);
        }
 
        Integer basalMetabolicCalories = entity.getBasalMetabolicCalories();
        if (basalMetabolicCalories != null) {
            stmt.bindLong(35, basalMetabolicCalories);
        }
 
        Integer exerciseCalories = entity.getExerciseCalories();
        if (exerciseCalories != null) {
            stmt.bindLong(36, exerciseCalories);
        }
 
        Integer hardAdt = entity.getHardAdt();
        if (hardAdt != null) {
            stmt.bindLong(37, hardAdt);
        }
 
        Integer highBloodPressure = entity.getHighBloodPressure();
        if (highBloodPressure != null) {
            stmt.bindLong(38, highBloodPressure);
        }
 
        Integer lowBloodPressure = entity.getLowBloodPressure();
        if (lowBloodPressure != null) {
            stmt.bindLong(39, lowBloodPressure);
        }
    }

    /**
     * Reads only the primary key from the first of this entity's columns, at offset; a NULL _id
     * yields null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HistoryDataBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row whose columns start at offset, which is nonzero when
        // the cursor holds other columns before these ones. Arguments follow the HistoryDataBean
        // constructor order, which equals the ordinal order: with offset 0, lowBloodPressure comes
        // from column 38, and with offset 5 from column 43. NOT NULL columns are read directly,
        // and the rest go through isNull so a SQL NULL becomes a Java null rather than 0.
        HistoryDataBean entity = new HistoryDataBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mac
            cursor.getLong(offset + 2), // totalNumber
            cursor.getLong(offset + 3), // indexNumber
            cursor.getLong(offset + 4), // time
            cursor.getInt(offset + 5), // stepCount
            cursor.getInt(offset + 6), // heartRate
            cursor.getInt(offset + 7), // bloodOxygen
            cursor.getInt(offset + 8), // heartRateVariability
            cursor.getInt(offset + 9), // stressIndex
            cursor.getInt(offset + 10), // temperature
            cursor.getInt(offset + 11), // exerciseIntensity
            cursor.getInt(offset + 12), // sleepType
            cursor.getInt(offset + 13), // measurementMarker
            cursor.getInt(offset + 14), // reserve
            cursor.getInt(offset + 15), // rrCount
            cursor.isNull(offset + 16) ? null : cursor.getBlob(offset + 16), // rrBytes
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // rrBytesString
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // respiratoryRate
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // measureType
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // stepsPerUnitTime
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // accumulationFlag
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // batteryLevel
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // batteryVoltage
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // notWornReason
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // recordCalibrationFlag
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // ambientLightIntensityFactor
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // temperatureData
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // stepRateMax
            cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // stepRateMin
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // breathingRate
            cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31), // breathingRateConfidence
            cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32), // activityStatus
            cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33), // totalCalories
            cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34), // basalMetabolicCalories
            cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35), // exerciseCalories
            cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36), // hardAdt
            cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37), // highBloodPressure
            cursor.isNull(offset + 38) ? null : cursor.getInt(offset + 38) // lowBloodPressure
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HistoryDataBean entity, int offset) {
        // Overwrites every field of an existing entity from the row at offset, in the same order
        // and with the same null rules as the constructor-based readEntity, so a reloaded entity
        // carries no stale values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // These are read with getLong or getInt without a null check because the schema declares
        // their columns NOT NULL.
        entity.setTotalNumber(cursor.getLong(offset + 2));
        entity.setIndexNumber(cursor.getLong(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setStepCount(cursor.getInt(offset + 5));
        entity.setHeartRate(cursor.getInt(offset + 6));
        entity.setBloodOxygen(cursor.getInt(offset + 7));
        entity.setHeartRateVariability(cursor.getInt(offset + 8));
        entity.setStressIndex(cursor.getInt(offset + 9));
        entity.setTemperature(cursor.getInt(offset + 10));
        entity.setExerciseIntensity(cursor.getInt(offset + 11));
        entity.setSleepType(cursor.getInt(offset + 12));
        entity.setMeasurementMarker(cursor.getInt(offset + 13));
        entity.setReserve(cursor.getInt(offset + 14));
        entity.setRrCount(cursor.getInt(offset + 15));
        // Nullable columns go through isNull first, so NULL is set as null; getInt on a NULL
        // column would give 0 instead.
        entity.setRrBytes(cursor.isNull(offset + 16) ? null : cursor.getBlob(offset + 16));
        entity.setRrBytesString(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setRespiratoryRate(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setMeasureType(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setStepsPerUnitTime(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setAccumulationFlag(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setBatteryLevel(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setBatteryVoltage(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setNotWornReason(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setRecordCalibrationFlag(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setAmbientLightIntensityFactor(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setTemperatureData(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setStepRateMax(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setStepRateMin(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setBreathingRate(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setBreathingRateConfidence(cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31));
        entity.setActivityStatus(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
        entity.setTotalCalories(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setBasalMetabolicCalories(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
        entity.setExerciseCalories(cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35));
        entity.setHardAdt(cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36));
        entity.setHighBloodPressure(cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37));
        entity.setLowBloodPressure(cursor.isNull(offset + 38) ? null : cursor.getInt(offset + 38));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HistoryDataBean entity, long rowId) {
        // After an insert, stores the rowid the database returned into the entity so it can later
        // be updated or deleted by key, and returns the same value as the key. For a row inserted
        // with a null id that came back as rowid 7, the entity's id becomes 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HistoryDataBean entity) {
        // Returns null for a null entity as well as for one that was never inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(HistoryDataBean entity) {
        // Unlike getKey, this dereferences entity directly, so the caller must pass a non-null
        // entity; the result is true only once an id is set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run updates on existing rows of this table, keyed by
        // id.
        return true;
    }
    
}
