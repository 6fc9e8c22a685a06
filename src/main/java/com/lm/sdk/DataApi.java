/*
 * Keeps one shared greenDAO session and uses it to store, query and delete history records,
 * history error records and day-last records. init must run first: it sets up the database manager
 * and caches the session that every other method reads, so any call before it hits a null session.
 * History queries filter on an inclusive time range, and some also filter on a Mac value. Batch
 * inserts skip history records whose time and Mac are already stored.
 */
package com.lm.sdk;

import android.app.Application;

import com.lm.sdk.greenDao.DaoSession;
import com.lm.sdk.greenDao.DatabaseManager;
import com.lm.sdk.greenDao.HistoryDataBeanDao;
import com.lm.sdk.mode.DayLastBean;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.HistoryDataErrorBean;

import java.util.ArrayList;
import java.util.List;

public class DataApi {

    /**
     * Eager singleton; the private constructor makes this the only instance.
     */
    public static final DataApi instance = new DataApi();
    private DataApi() {
    }

    /**
     * Stays null until init runs.
     */
    private DaoSession            daoSession;

    public void init(Application application) {
        DatabaseManager.init(application);
        daoSession = DatabaseManager.getDaoSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * The SQL BETWEEN is inclusive, so records with time exactly equal to todayBeginTime or
     * todayEndTime are returned.
     */
    public List<HistoryDataBean> queryHistoryData (long todayBeginTime,long todayEndTime ,String Mac){
        return daoSession.getHistoryDataBeanDao().queryBuilder().where(HistoryDataBeanDao.Properties.Time.between(todayBeginTime, todayEndTime),HistoryDataBeanDao.Properties.Mac.eq(Mac)).list();
    }

    public List<HistoryDataBean> queryHistoryDataOrderByTimeAsc (long todayBeginTime,long todayEndTime,String Mac ){
        return daoSession.getHistoryDataBeanDao().queryBuilder().orderAsc(HistoryDataBeanDao.Properties.Time).where(HistoryDataBeanDao.Properties.Time.between(todayBeginTime, todayEndTime),HistoryDataBeanDao.Properties.Mac.eq(Mac)).list();
    }

    public List<HistoryDataBean> queryHistoryDataOrderByStepCountDesc (long todayBeginTime,long todayEndTime ,String Mac ){
        return daoSession.getHistoryDataBeanDao().queryBuilder().orderDesc(HistoryDataBeanDao.Properties.StepCount ).where(HistoryDataBeanDao.Properties.Time.between(todayBeginTime, todayEndTime),HistoryDataBeanDao.Properties.Mac.eq(Mac)).list();
    }

    /**
     * Removes every history row, for all Mac values.
     */
    public void deleteHistoryData(){
        daoSession.getHistoryDataBeanDao().deleteAll();
    }

    public List<DayLastBean> queryDayLastData() {
        return daoSession.getDayLastBeanDao().queryBuilder().list();
    }

    /**
     * Fills a null measure type with 0 on the caller's own bean objects before they are checked
     * and stored.
     */
    public void insertBatch(List<HistoryDataBean> historyDataBeanList) {
        List<HistoryDataBean> list = new ArrayList<>();
        for (HistoryDataBean bean : historyDataBeanList) {
            if (bean.getMeasureType() == null) {
                bean.setMeasureType(0);
            }
            // For example, if a row with time 1000 and Mac "A" already exists, count is 1 and the
            // incoming bean is left out.
            long count = daoSession.getHistoryDataBeanDao().queryBuilder().where(
                    HistoryDataBeanDao.Properties.Time.eq(bean.getTime()),
                    HistoryDataBeanDao.Properties.Mac.eq(bean.getMac())).count();
            if (count == 0) {
                list.add(bean);
            }
        }
        // Writes all kept beans in one transaction; an empty list writes nothing.
        daoSession.getHistoryDataBeanDao().insertOrReplaceInTx(list);

    }


    /**
     * Has no Mac filter, so it returns records from every device, oldest first.
     */
    public List<HistoryDataBean> queryHistoryData (long todayBeginTime,long todayEndTime){
        return daoSession.getHistoryDataBeanDao().queryBuilder().where(HistoryDataBeanDao.Properties.Time.between(todayBeginTime, todayEndTime)).orderAsc(HistoryDataBeanDao.Properties.Time).list();
    }

    public List<HistoryDataBean> queryHistoryAllData(){
        List<HistoryDataBean> beanList = daoSession.getHistoryDataBeanDao().queryBuilder().orderAsc(HistoryDataBeanDao.Properties.Time).list();
        return beanList;
    }

    public List<HistoryDataErrorBean> queryHistoryErrorAllData(){
        return daoSession.getHistoryDataErrorBeanDao().queryBuilder().list();
    }

    /**
     * Unlike insertBatch, this does no duplicate check first; rows with a matching key are
     * replaced.
     */
    public void insertHistoryErrorBatch(List<HistoryDataErrorBean> historyDataBeanList){
        daoSession.getHistoryDataErrorBeanDao().insertOrReplaceInTx(historyDataBeanList);
    }

    public void deleteHistoryErrorBatch(){
        daoSession.getHistoryDataErrorBeanDao().deleteAll();
    }

}
