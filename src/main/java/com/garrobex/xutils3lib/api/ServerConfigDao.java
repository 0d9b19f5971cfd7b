/*
 * Static helpers that store the server configuration and the logged-in user in the xUtils database
 * described by DaoConfigs. Each table is treated as holding a single row: every save first deletes
 * all rows of that type, and every read returns the first row, or null when the table is empty or
 * the read fails. HttpRequestTool reads the user row through getUserInfo before a relogin. Write
 * failures are swallowed, in some methods without even a stack trace.
 */
package com.garrobex.xutils3lib.api;

import android.content.Context;

import com.garrobex.xutils3lib.entitys.ServerConfig;
import com.garrobex.xutils3lib.entitys.UserDbEntity;
import com.garrobex.xutils3lib.tools.DaoConfigs;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.Selector;
import org.xutils.x;

public class ServerConfigDao {

    /**
     * 查询 服务器配置
     *
     * @param context
     * @return
     */
    public static ServerConfig getServerConfig(Context context) {
        ServerConfig info = null;
        try {
            DbManager.DaoConfig config = DaoConfigs.getInstance().getDaoConfig();
            DbManager dbManager = x.getDb(config);
            Selector<ServerConfig> selector = dbManager.selector(ServerConfig.class);
            // Returns null when no configuration has been saved.
            info = selector.findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * update serverInfo
     *
     * @param serverConfig
     * @param context
     */
    public static void updateInfo(ServerConfig serverConfig, Context context) {
        try {
            DbManager dbManager = x.getDb(DaoConfigs.getInstance().getDaoConfig());

            // Clearing the table first keeps at most one configuration row; any exception is
            // dropped silently.
            dbManager.delete(ServerConfig.class);

            dbManager.saveOrUpdate(serverConfig);
        } catch (Exception e) {

        }
    }

    /**
     * save serverInfo
     *
     * @param serverConfig
     * @param context
     */
    public static void saveServerConfig(ServerConfig serverConfig, Context context) {
        try {
            DbManager dbManager = x.getDb(DaoConfigs.getInstance().getDaoConfig());
            dbManager.delete(ServerConfig.class);
            dbManager.save(serverConfig);
        } catch (Exception e) {

        }
    }


    /**
     * 查询 用户信息
     *
     * @param context
     * @return
     */
    public static UserDbEntity getUserInfo(Context context) {
        UserDbEntity info = null;
        try {
            DbManager dbManager = x.getDb(DaoConfigs.getInstance().getDaoConfig());
            List<UserDbEntity> userInfos = dbManager.findAll(UserDbEntity.class);
            if (userInfos != null && userInfos.size() > 0) {
                // Only the first row is used, which matches saveUserInfo keeping a single row.
                info = userInfos.get(0);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return info;
    }


    /**
     * 存储  用户信息
     *
     * @param loginData
     * @param context
     */
    public static void saveUserInfo(UserDbEntity loginData, Context context) {
        try {
            DbManager dbManager = x.getDb(DaoConfigs.getInstance().getDaoConfig());
            // Deleting all rows before saving keeps just one user, so getUserInfo returns the one
            // saved last.
            dbManager.delete(UserDbEntity.class);
            dbManager.save(loginData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出登陆时，清除用户信息
     *
     * @param context
     */
    public static void clearUserInfo(Context context) {
        try {
            DbManager dbManager = x.getDb(DaoConfigs.getInstance().getDaoConfig());
            // After this call, getUserInfo returns null until a user is saved again.
            dbManager.delete(UserDbEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
