package com.lm.sdk.greenDao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.database.Database;

/**
 * <pre>
 *     desc  : 添加新字段时，自动升级数据库表结构
 * </pre>
 */
public class MyOpenHelper extends DaoMaster.OpenHelper {

    /**
     * At 15 characters this tag stays within the 23-character limit that Log.isLoggable enforces
     * on older Android releases, which debugTableStructure depends on.
     */
    private static final String TAG = "DatabaseUpgrade";

    public MyOpenHelper(Context context, String name) {
        super(context, name);
    }

    public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    // 数据库升级入口
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The versions are only logged, so this repair must stay harmless when it runs again on a
        // schema that is already current.
        Log.i(TAG, "数据库升级: " + oldVersion + " -> " + newVersion);

        try {
            // 1. 确保表结构和字段是完整的
            ensureTableStructure(db, "HISTORY_DATA_ERROR_BEAN");
            // Both tables get the structure pass before either constraint pass, so the constraint
            // check sees columns that were just added.
            ensureTableStructure(db, "HISTORY_DATA_BEAN");

            // 2. 修复字段的NOT NULL约束问题
            fixNullableIntegerFields(db, "HISTORY_DATA_ERROR_BEAN");
            fixNullableIntegerFields(db, "HISTORY_DATA_BEAN");

            Log.i(TAG, "数据库升级完成");
        } catch (Exception e) {
            // Only exceptions not caught inside the helpers arrive here, and the fallback then
            // works on whatever schema is left at that point.
            Log.e(TAG, "数据库升级失败", e);
            // 尝试紧急修复
            tryEmergencyFix(db);
        }
    }

    /**
     * 确保表结构完整
     */
    private void ensureTableStructure(Database db, String tableName) {
        // 1. 检查表是否存在，不存在则创建
        if (!isTableExists(db, tableName)) {
            Log.w(TAG, "表不存在: " + tableName + "，创建新表");
            createNewTable(db, tableName);
            // A table just created from its DAO already has the current columns, so the column
            // check and debug dump are skipped.
            return;
        }

        // 2. 检查并添加缺失的字段
        fixMissingColumns(db, tableName);

        // 3. 调试信息
        debugTableStructure(db, tableName);
    }

    /**
     * 修复缺失的字段
     */
    private void fixMissingColumns(Database db, String tableName) {
        Set<String> existingColumns = getExistingColumns(db, tableName);
        boolean hasChanges = false;

        for (ColumnInfo column : ALL_REQUIRED_COLUMNS) {
            // _id is skipped because ALTER TABLE cannot add a primary-key column; every other
            // entry of the shared list is required in both tables, e.g. TIME in
            // HISTORY_DATA_ERROR_BEAN too.
            if (!column.name.equals("_id") && !existingColumns.contains(column.name.toUpperCase())) {
                Log.w(TAG, "发现缺失字段: " + tableName + "." + column.name);
                addColumnSafely(db, tableName, column);
                // hasChanges only selects the log message and is set even when the add failed and
                // fell back to a rebuild.
                hasChanges = true;
            }
        }

        if (hasChanges) {
            Log.i(TAG, "已修复表结构: " + tableName);
        } else {
            Log.i(TAG, "表结构完整: " + tableName);
        }
    }

    /**
     * 安全地添加字段（使用SQLite兼容的语法）
     */
    private void addColumnSafely(Database db, String tableName, ColumnInfo column) {
        try {
            String columnType = column.type;

            // 简化字段类型定义，移除SQLite不支持的约束
            columnType = columnType.replace("PRIMARY KEY AUTOINCREMENT", "");
            // Example: "INTEGER NOT NULL" becomes "INTEGER " and then "INTEGER" after trim; SQLite
            // rejects ADD COLUMN with NOT NULL and no non-null default, so added columns are
            // nullable and existing rows get NULL.
            columnType = columnType.replace("NOT NULL", "");

            // Example result: ALTER TABLE HISTORY_DATA_BEAN ADD COLUMN TIME INTEGER.
            String sql = String.format(
                    "ALTER TABLE %s ADD COLUMN %s %s",
                    tableName, column.name, columnType.trim()
            );

            db.execSQL(sql);
            Log.i(TAG, "已添加字段: " + tableName + "." + column.name);

        } catch (Exception e) {
            Log.e(TAG, "添加字段失败: " + tableName + "." + column.name, e);

            // 如果添加失败，尝试完全重建表
            if (!column.type.contains("PRIMARY KEY")) {
                // Only the _id entry contains PRIMARY KEY and fixMissingColumns never passes it,
                // so a failed add here always leads to a rebuild from the DAO schema.
                tryRebuildTable(db, tableName);
            }
        }
    }

    /**
     * 修复应该允许NULL但被设置为NOT NULL的字段
     */
    private void fixNullableIntegerFields(Database db, String tableName) {
        // Skips a table that is still missing, as when creating it failed in the structure pass.
        if (!isTableExists(db, tableName)) return;

        // SQLite cannot drop a NOT NULL constraint, so such a table is rebuilt with the DAO's schema.
        boolean rebuild = false;
        try {
            // 获取表结构
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            if (cursor == null) return;

            try {
                if (cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex("name");
                    int notNullIndex = cursor.getColumnIndex("notnull");

                    do {
                        String columnName = cursor.getString(nameIndex);
                        int notNull = cursor.getInt(notNullIndex);

                        // 检查是否应该允许NULL但被NOT NULL约束了
                        if (NULLABLE_INTEGER_FIELDS.contains(columnName.toUpperCase()) && notNull == 1) {
                            // Reaching here means a listed column, matched after uppercasing its
                            // name, still has notnull = 1; the rebuild is only flagged, so one
                            // rebuild covers every such column.
                            Log.w(TAG, "发现字段 " + tableName + "." + columnName + " 错误地设置了NOT NULL约束");
                            rebuild = true;

                            // 为现有NULL值设置默认值
                            try {
                                // Example: UPDATE HISTORY_DATA_BEAN SET BATTERY_LEVEL = 0 WHERE
                                // BATTERY_LEVEL IS NULL; a failure is logged and the scan goes on
                                // with the next row.
                                db.execSQL(String.format(
                                        "UPDATE %s SET %s = 0 WHERE %s IS NULL",
                                        tableName, columnName, columnName
                                ));
                                Log.i(TAG, "已为" + tableName + "." + columnName + "字段设置默认值");
                            } catch (Exception e) {
                                Log.e(TAG, "设置默认值失败: " + tableName + "." + columnName, e);
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "检查字段约束失败: " + tableName, e);
        }
        // The rebuild waits until the cursor is closed because it drops and recreates the table
        // being read; it still runs if the scan threw after a column was flagged.
        if (rebuild) {
            tryRebuildTable(db, tableName);
        }
    }

    /**
     * 紧急修复
     */
    private void tryEmergencyFix(Database db) {
        Log.w(TAG, "尝试紧急修复");

        try {
            // 只做最基础的修复：为所有可能为NULL的字段设置默认值
            for (String fieldName : NULLABLE_INTEGER_FIELDS) {
                // This per-field try lets a failing UPDATE skip just that field and table pair
                // while the loop goes on with the rest.
                try {
                    // 检查字段是否存在
                    if (isColumnExists(db, "HISTORY_DATA_BEAN", fieldName)) {
                        // Existence is checked first because the failed main pass may have stopped
                        // before this column was added to one or both tables.
                        db.execSQL(String.format(
                                "UPDATE HISTORY_DATA_BEAN SET %s = 0 WHERE %s IS NULL",
                                fieldName, fieldName
                        ));
                    }

                    if (isColumnExists(db, "HISTORY_DATA_ERROR_BEAN", fieldName)) {
                        db.execSQL(String.format(
                                "UPDATE HISTORY_DATA_ERROR_BEAN SET %s = 0 WHERE %s IS NULL",
                                fieldName, fieldName
                        ));
                    }
                } catch (Exception e) {
                    // 忽略单个字段修复失败
                }
            }
            Log.i(TAG, "紧急修复完成");
        } catch (Exception e) {
            Log.e(TAG, "紧急修复失败", e);
        }
    }

    // 检查字段是否存在
    private boolean isColumnExists(Database db, String tableName, String columnName) {
        // Column names are matched case-insensitively, and a query error counts as the column
        // being absent.
        if (!isTableExists(db, tableName)) return false;

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex("name");
                do {
                    if (columnName.equalsIgnoreCase(cursor.getString(nameIndex))) {
                        // Returning from inside the try still runs the finally block, so the
                        // cursor is closed on this path too.
                        return true;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "检查字段是否存在失败", e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    /**
     * 尝试重建表（添加字段失败时使用）
     */
    private void tryRebuildTable(Database db, String tableName) {
        Log.w(TAG, "尝试重建表: " + tableName);

        try {
            // 1. 复制原表（备份）
            String backupTable = tableName + "_BACKUP";
            // CREATE TABLE AS SELECT copies rows and column names but not constraints or keys; if
            // a HISTORY_DATA_BEAN_BACKUP table already exists this throws before anything is
            // dropped, leaving the original table as it was.
            db.execSQL("CREATE TABLE " + backupTable + " AS SELECT * FROM " + tableName);

            // 2. 删除原表
            db.execSQL("DROP TABLE IF EXISTS " + tableName);

            // 3. 创建新表（包含所有最新字段）
            createNewTable(db, tableName);

            // 4. 恢复数据（只恢复原表存在的字段）
            Set<String> existingColumns = getExistingColumns(db, backupTable);
            // Backup column names arrive uppercased, but SQLite matches identifiers
            // case-insensitively, so they still name the new table's columns.
            if (!existingColumns.isEmpty()) {
                StringBuilder insertColumns = new StringBuilder();
                StringBuilder selectColumns = new StringBuilder();

                int index = 0;
                // HashSet order is arbitrary, but both lists are built in the same loop, so each
                // inserted column pairs with the same selected column.
                for (String column : existingColumns) {
                    if (index > 0) {
                        insertColumns.append(", ");
                        selectColumns.append(", ");
                    }
                    insertColumns.append(column);
                    selectColumns.append(column);
                    index++;
                }

                // Example: INSERT INTO HISTORY_DATA_BEAN (_ID, MAC, TIME) SELECT _ID, MAC, TIME
                // FROM HISTORY_DATA_BEAN_BACKUP; new columns missing from the backup take their
                // defaults, while a backup column the new table lacks makes this throw.
                String sql = String.format(
                        "INSERT INTO %s (%s) SELECT %s FROM %s",
                        tableName,
                        insertColumns.toString(),
                        selectColumns.toString(),
                        backupTable
                );
                db.execSQL(sql);
            }

            // 5. 删除备份表
            db.execSQL("DROP TABLE IF EXISTS " + backupTable);

            Log.i(TAG, "表重建成功: " + tableName);
        } catch (Exception e) {
            // On this path the backup table is not dropped, and the main table is only recreated
            // empty if it no longer exists.
            Log.e(TAG, "表重建失败: " + tableName, e);
            // 最后手段
            ensureTableExists(db, tableName);
        }
    }

    /**
     * 确保表存在
     */
    private void ensureTableExists(Database db, String tableName) {
        if (!isTableExists(db, tableName)) {
            createNewTable(db, tableName);
        }
    }

    // 创建新表
    private void createNewTable(Database db, String tableName) {
        try {
            // Only these two names are mapped, so any other name creates nothing yet is still
            // logged as created; false is the DAO's if-not-exists flag, so callers check or drop
            // first.
            if (tableName.equals("HISTORY_DATA_BEAN")) {
                HistoryDataBeanDao.createTable(db, false);
            } else if (tableName.equals("HISTORY_DATA_ERROR_BEAN")) {
                HistoryDataErrorBeanDao.createTable(db, false);
            }
            Log.i(TAG, "创建新表: " + tableName);
        } catch (Exception e) {
            // Errors are logged, not rethrown, so callers such as ensureTableStructure carry on
            // without knowing the table is missing.
            Log.e(TAG, "创建表失败: " + tableName, e);
        }
    }

    // 检查表是否存在
    private boolean isTableExists(Database db, String tableName) {
        Cursor cursor = null;
        try {
            // type='table' excludes indexes and views with the same name, and the name is bound as
            // a parameter; a query error reports the table as missing.
            cursor = db.rawQuery(
                    "SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                    new String[]{tableName}
            );
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            Log.e(TAG, "检查表是否存在失败: " + tableName, e);
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    // 获取表的所有列名
    private Set<String> getExistingColumns(Database db, String tableName) {
        Set<String> columns = new HashSet<>();
        Cursor cursor = null;
        try {
            // Table names cannot be bound as parameters, so they are concatenated; only the fixed
            // names in this class and their _BACKUP forms reach here.
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex("name");
                do {
                    columns.add(cursor.getString(nameIndex).toUpperCase());
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "获取表列信息失败: " + tableName, e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return columns;
    }

    // 调试方法：打印表结构
    private void debugTableStructure(Database db, String tableName) {
        // Returns before any query unless debug logging is enabled for this tag, for example with
        // adb shell setprop log.tag.DatabaseUpgrade DEBUG.
        if (!Log.isLoggable(TAG, Log.DEBUG)) return;

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            Log.d(TAG, "=== 表结构: " + tableName + " ===");
            if (cursor != null && cursor.moveToFirst()) {
                int cidIndex = cursor.getColumnIndex("cid");
                int nameIndex = cursor.getColumnIndex("name");
                int typeIndex = cursor.getColumnIndex("type");
                int notNullIndex = cursor.getColumnIndex("notnull");

                do {
                    int cid = cursor.getInt(cidIndex);
                    String name = cursor.getString(nameIndex);
                    String type = cursor.getString(typeIndex);
                    int notNull = cursor.getInt(notNullIndex);

                    // Example line: 列3: TIME (INTEGER) NOT NULL.
                    Log.d(TAG, String.format(
                            "列%d: %s (%s) %s",
                            cid, name, type,
                            notNull == 1 ? "NOT NULL" : "NULL"
                    ));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "调试表结构失败", e);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * 定义需要允许为NULL的Integer字段
     */
    private static final List<String> NULLABLE_INTEGER_FIELDS = Arrays.asList(
            "MEASURE_TYPE",
            "STEPS_PER_UNIT_TIME",
            "ACCUMULATION_FLAG",
            "BATTERY_LEVEL",
            "BATTERY_VOLTAGE",
            "NOT_WORN_REASON",
            "RECORD_CALIBRATION_FLAG",
            "AMBIENT_LIGHT_INTENSITY_FACTOR",
            "BREATHING_RATE",
            "ACTIVITY_STATUS",
            "STEP_RATE_MAX",
            "STEP_RATE_MIN",
            "BREATHING_RATE_CONFIDENCE",
            "TOTAL_CALORIES",
            "BASAL_METABOLIC_CALORIES",
            "EXERCISE_CALORIES",
            "HARD_ADT",
            "HIGH_BLOOD_PRESSURE",
            "LOW_BLOOD_PRESSURE"
    );

    /**
     * 定义所有需要的字段（列名 -> SQL字段类型）
     */
    private static final List<ColumnInfo> ALL_REQUIRED_COLUMNS = Arrays.asList(
            new ColumnInfo("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"), // 主键

            // 基础数据字段（通常不允许为NULL）
            new ColumnInfo("MAC", "TEXT"),
            new ColumnInfo("TOTAL_NUMBER", "INTEGER NOT NULL"),
            new ColumnInfo("INDEX_NUMBER", "INTEGER NOT NULL"),
            new ColumnInfo("TIME", "INTEGER NOT NULL"),
            new ColumnInfo("STEP_COUNT", "INTEGER NOT NULL"),
            new ColumnInfo("HEART_RATE", "INTEGER NOT NULL"),
            new ColumnInfo("BLOOD_OXYGEN", "INTEGER NOT NULL"),
            new ColumnInfo("HEART_RATE_VARIABILITY", "INTEGER NOT NULL"),
            new ColumnInfo("STRESS_INDEX", "INTEGER NOT NULL"),
            new ColumnInfo("TEMPERATURE", "INTEGER NOT NULL"),
            new ColumnInfo("EXERCISE_INTENSITY", "INTEGER NOT NULL"),
            new ColumnInfo("SLEEP_TYPE", "INTEGER NOT NULL"),
            new ColumnInfo("MEASUREMENT_MARKER", "INTEGER NOT NULL"),
            new ColumnInfo("RESERVE", "INTEGER NOT NULL"),
            new ColumnInfo("RR_COUNT", "INTEGER NOT NULL"),
            new ColumnInfo("RR_BYTES", "BLOB"),
            new ColumnInfo("RR_BYTES_STRING", "TEXT"),
            new ColumnInfo("RESPIRATORY_RATE", "TEXT"),  // 保持TEXT类型，但不要加NOT NULL

            // 允许为NULL的Integer字段（没有NOT NULL约束）
            new ColumnInfo("MEASURE_TYPE", "INTEGER"),
            new ColumnInfo("STEPS_PER_UNIT_TIME", "INTEGER"),
            new ColumnInfo("ACCUMULATION_FLAG", "INTEGER"),
            new ColumnInfo("BATTERY_LEVEL", "INTEGER"),
            new ColumnInfo("BATTERY_VOLTAGE", "INTEGER"),
            new ColumnInfo("NOT_WORN_REASON", "INTEGER"),
            new ColumnInfo("RECORD_CALIBRATION_FLAG", "INTEGER"),
            new ColumnInfo("AMBIENT_LIGHT_INTENSITY_FACTOR", "INTEGER"),
            new ColumnInfo("BREATHING_RATE", "INTEGER"),
            new ColumnInfo("ACTIVITY_STATUS", "INTEGER"),
            new ColumnInfo("STEP_RATE_MAX", "INTEGER"),
            new ColumnInfo("STEP_RATE_MIN", "INTEGER"),
            new ColumnInfo("BREATHING_RATE_CONFIDENCE", "INTEGER"),
            new ColumnInfo("TOTAL_CALORIES", "INTEGER"),
            new ColumnInfo("BASAL_METABOLIC_CALORIES", "INTEGER"),
            new ColumnInfo("EXERCISE_CALORIES", "INTEGER"),
            new ColumnInfo("HARD_ADT", "INTEGER"),
            new ColumnInfo("TEMPERATURE_DATA", "TEXT"), // String类型
            new ColumnInfo("HIGH_BLOOD_PRESSURE", "INTEGER"),
            new ColumnInfo("LOW_BLOOD_PRESSURE", "INTEGER")
    );

    // 字段信息类
    static class ColumnInfo {
        String name;
        /**
         * type is the full SQL definition used by the DAO schema; before ALTER TABLE, PRIMARY KEY
         * AUTOINCREMENT and NOT NULL are stripped from it.
         */
        String type;

        ColumnInfo(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }
}
