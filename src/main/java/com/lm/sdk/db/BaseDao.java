/*
 * Builds raw SQL strings for a table named by the caller and hands each to an abstract hook that a
 * concrete DAO runs against the database. Table names, column names and ORDER BY text are spliced
 * into the SQL as given, while compared values are passed as bound arguments.
 */
package com.lm.sdk.db;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

public abstract class BaseDao<T> {
    abstract void insert(T obj);

    abstract void insertList(List<T> objs);

    abstract void delete(T obj);

    int deleteAll(String tabName) {
        String sql = "delete from " + tabName;
        return doDeleteAll(new SimpleSQLiteQuery(sql));
    }

    List<T> findAll(String tabName) {
        String sql = "select * from " + tabName;
        return doFindAll(new SimpleSQLiteQuery(sql));
    }

    /**
     * The id is bound as a Long argument rather than concatenated.
     */
    T findById(String tabName, long id) {
        String sql = "select * from " + tabName + " where id = ?";
        return doFind(new SimpleSQLiteQuery(sql, new Long[]{id}));
    }

    /**
     * Matches rows whose time and mac both equal the arguments, ordered by timeLong ascending.
     */
    List<T> findByTimer(String tabName, String time, String mac) {
        String sql = "select * from " + tabName + " where time = ? and mac=? ORDER BY timeLong";
        return doFindByParams(new SimpleSQLiteQuery(sql, new Object[]{time, mac}));
    }

    T findByDate(String tabName, String date) {
        String sql = "select * from " + tabName + " where date = ?";
        return doFind(new SimpleSQLiteQuery(sql, new String[]{date}));
    }

    /**
     * param is a column name placed in the SQL text; only string is bound.
     */
    List<T> findByParams(String tabName, String param, String string) {
        String sql = "select * from " + tabName + " where " + param + "=?";
        return doFindByParams(new SimpleSQLiteQuery(sql, new Object[]{string}));
    }

    List<T> findByParamsByOrder(String tabName, String param, String string, String order) {
        String sql = "select * from " + tabName + " where " + param + "=? ORDER BY " + order;
        return doFindByParamsByOrder(new SimpleSQLiteQuery(sql, new Object[]{string}));
    }

    /**
     * Targets every row whose param column equals string; the int comes from the hook's cursor
     * read.
     */
    int deleteByParams(String tabName, String param, String string) {
        String sql = "delete from " + tabName + " where " + param + "=?";
        return doDeleteByParams(new SimpleSQLiteQuery(sql, new Object[]{string}));
    }

    /**
     * page is used directly as a row offset, so number 10 and page 2 skip two rows, not twenty.
     */
    List<T> doQueryByLimit(String tabName, int number, int page) {
        String sql = "SELECT * FROM " + tabName + "  limit " + number + " offset " + page;
        return doQueryByLimit(new SimpleSQLiteQuery(sql));
    }

    /**
     * Sorts by the given column descending before applying the same limit and offset.
     */
    List<T> doQueryByOrder(String tabName, String param, int number, int page) {
        String sql = "SELECT * FROM " + tabName + " ORDER BY " + param + " desc limit " + "'" + number + "'" + " offset " + "'" + page + "'";
        return doQueryByLimit(new SimpleSQLiteQuery(sql));
    }


    protected abstract List<T> doQueryByLimit(SupportSQLiteQuery sql);

    protected abstract List<T> doQueryByOrder(SupportSQLiteQuery sql);

    protected abstract List<T> doFindByParams(SupportSQLiteQuery sql);

    protected abstract List<T> doFindByParamsByOrder(SupportSQLiteQuery sql);

    protected abstract List<T> doFindAll(SupportSQLiteQuery sql);

    protected abstract T doFind(SupportSQLiteQuery sql);

    protected abstract int doDeleteAll(SupportSQLiteQuery sql);

    protected abstract int doDeleteByParams(SupportSQLiteQuery sql);

    protected abstract int doFindLength(SupportSQLiteQuery sql);

    /**
     * The single COUNT(*) value comes back through doFindLength, which reads the first column of
     * the first row.
     */
    public int findLength(String tabName) {
        String sql = "SELECT COUNT(*) AS NumberOfOrders FROM " + tabName;
        return doFindLength(new SimpleSQLiteQuery(sql));
    }

}
