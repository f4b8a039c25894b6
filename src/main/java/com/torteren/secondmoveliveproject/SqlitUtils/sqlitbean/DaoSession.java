/*
 * Holds the UserDataBeanDao for one session, built from the config map that DaoMaster registered.
 */
package com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the USER_DATA_BEAN database.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDataBeanDaoConfig;
    private final UserDataBeanDao userDataBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning gives this session its own config and identity cache. If the DAO class was never
        // registered, get returns null and this line throws.
        userDataBeanDaoConfig = daoConfigMap.get(UserDataBeanDao.class).clone();
        // The scope type chosen in DaoMaster.newSession decides whether loaded entities are cached
        // for this session.
        userDataBeanDaoConfig.initIdentityScope(type);
        userDataBeanDao = new UserDataBeanDao(userDataBeanDaoConfig, this);
        // Lets the session's generic entity methods route UserDataBean objects to this DAO.
        registerDao(UserDataBean.class, userDataBeanDao);
    }

    public UserDataBeanDao getUserDataBeanDao() {
        return userDataBeanDao;
    }
}
