package com.lm.sdk.db;

/**
 * Sport-record DAO; all queries come from BaseDao.
 */
public abstract class DaoHisSportData extends BaseDao<HisSportData> {
}
