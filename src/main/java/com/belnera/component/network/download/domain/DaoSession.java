/*
 * Builds the greenDAO session for download records. The constructor gives the DownInfoDao config
 * an identity scope of the requested type, creates the DAO and registers it for DownInfo entities.
 * clear() empties that scope.
 */
package com.belnera.component.network.download.domain;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DownInfoDao downInfoDao;
    private final DaoConfig downInfoDaoConfig;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?,  ?>>, DaoConfig>
            daoConfigsMap) {
        super(db);

        // Cloning keeps the identity scope set up next local to this session rather than on the
        // shared map entry.
        downInfoDaoConfig = daoConfigsMap.get(DownInfoDao.class).clone();
        downInfoDaoConfig.initIdentityScope(type);

        downInfoDao = new DownInfoDao(downInfoDaoConfig, this);

        registerDao(DownInfo.class, downInfoDao);
    }

    public void clear() {
        downInfoDaoConfig.clearIdentityScope();
    }

    public DownInfoDao getDownInfoDao() {
        return downInfoDao;
    }

}
