/*
 * Fixes BaseDao to HisSportBean rows; DaoHisSportData_Impl supplies the database hooks.
 */
package com.lm.sdk.db;

import com.smart.bing.bean.HisSportBean;

public abstract class DaoHisSportData extends BaseDao<HisSportBean> {
}
