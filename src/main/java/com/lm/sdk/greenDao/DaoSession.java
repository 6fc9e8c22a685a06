/*
 * Builds one DAO per entity type for a single session, each from a private copy of the master's
 * config, so sessions never share identity caches. Every DAO is then registered under its entity
 * class so the generic session methods can find the right DAO for any entity they are given. The
 * master's config map is only read, never changed, so many sessions can be built from one master.
 */
package com.lm.sdk.greenDao;

import com.lm.sdk.mode.DayLastBean;
import com.lm.sdk.mode.GreenAndIrBean;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.HistoryDataErrorBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Final fields set once in the constructor, so each getter returns the same DAO for the
     * session's whole life.
     */
    private final DayLastBeanDao dayLastBeanDao;
    private final GreenAndIrBeanDao greenAndIrBeanDao;
    private final HistoryDataBeanDao historyDataBeanDao;
    private final HistoryDataErrorBeanDao historyDataErrorBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone() gives this session its own config, and initIdentityScope then creates a fresh
        // cache of the chosen type on that copy; a class absent from the map yields null here and
        // construction fails.
        DaoConfig dayLastBeanDaoConfig = daoConfigMap.get(DayLastBeanDao.class).clone();
        dayLastBeanDaoConfig.initIdentityScope(type);
        DaoConfig greenAndIrBeanDaoConfig = daoConfigMap.get(GreenAndIrBeanDao.class).clone();
        greenAndIrBeanDaoConfig.initIdentityScope(type);
        DaoConfig historyDataBeanDaoConfig = daoConfigMap.get(HistoryDataBeanDao.class).clone();
        historyDataBeanDaoConfig.initIdentityScope(type);
        DaoConfig historyDataErrorBeanDaoConfig = daoConfigMap.get(HistoryDataErrorBeanDao.class).clone();
        historyDataErrorBeanDaoConfig.initIdentityScope(type);

        dayLastBeanDao = new DayLastBeanDao(dayLastBeanDaoConfig, this);
        greenAndIrBeanDao = new GreenAndIrBeanDao(greenAndIrBeanDaoConfig, this);
        historyDataBeanDao = new HistoryDataBeanDao(historyDataBeanDaoConfig, this);
        historyDataErrorBeanDao = new HistoryDataErrorBeanDao(historyDataErrorBeanDaoConfig, this);

        // Registration lets AbstractDaoSession's generic insert, load and delete route an entity
        // to its DAO by the entity's class.
        registerDao(DayLastBean.class, dayLastBeanDao);
        registerDao(GreenAndIrBean.class, greenAndIrBeanDao);
        registerDao(HistoryDataBean.class, historyDataBeanDao);
        registerDao(HistoryDataErrorBean.class, historyDataErrorBeanDao);
    }

    public DayLastBeanDao getDayLastBeanDao() {
        return dayLastBeanDao;
    }

    public GreenAndIrBeanDao getGreenAndIrBeanDao() {
        return greenAndIrBeanDao;
    }

    public HistoryDataBeanDao getHistoryDataBeanDao() {
        return historyDataBeanDao;
    }

    public HistoryDataErrorBeanDao getHistoryDataErrorBeanDao() {
        return historyDataErrorBeanDao;
    }
}
