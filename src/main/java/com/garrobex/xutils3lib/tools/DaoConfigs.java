package com.garrobex.xutils3lib.tools;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * xUtils DbManager.DaoConfig的封装
 *
 */
public class DaoConfigs {

    private DbManager.DaoConfig daoConfig;
    private static DaoConfigs mInstance;
    private static String mDbName = "garrobex";

    /**
     * Needs x.app() to be set up before first use. For a package a.b.app the name becomes
     * garrobex_app; a package with no dot or ending in a dot keeps "garrobex".
     */
    private DaoConfigs() {
        String pkgName = x.app().getPackageName();
        if (pkgName != null) {
            int index = pkgName.lastIndexOf(".");
            // 数据库名追加包名的最后一段
            if (index != -1 && (index + 1) < pkgName.length())
                mDbName = mDbName + "_" + pkgName.substring(index+1);
        }
        daoConfig = new DbManager.DaoConfig()
                .setDbName(mDbName)
                .setDbVersion(1)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                });
    }

    /**
     * Not synchronized; concurrent first calls could build two instances.
     */
    public static DaoConfigs getInstance() {
        if (mInstance == null)
            mInstance = new DaoConfigs();
        return mInstance;
    }

    public DbManager.DaoConfig getDaoConfig() {
        return daoConfig;
    }
}
