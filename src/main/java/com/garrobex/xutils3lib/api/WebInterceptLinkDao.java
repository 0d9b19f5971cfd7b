/*
 * Static helpers read and store link-intercept records through the xUtils database set up by
 * DaoConfigs. Reads fall back to an empty list when the query throws, and writes ignore any error.
 */
package com.garrobex.xutils3lib.api;

import android.content.Context;

import com.garrobex.xutils3lib.entitys.WebLinkInterceptEntity;
import com.garrobex.xutils3lib.tools.DaoConfigs;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class WebInterceptLinkDao {


    public static List<WebLinkInterceptEntity> getWebLinkType(){
        List<WebLinkInterceptEntity> list = new ArrayList<>();
        try {
            // If the query throws, the empty list made above is returned instead.
            list = x.getDb(DaoConfigs.getInstance().getDaoConfig()).selector(WebLinkInterceptEntity.class).findAll();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * The Context argument is not read here. An exception from save is caught and dropped, so the
     * caller gets no sign that the row was not written.
     */
    public static void saveWebLinkType(WebLinkInterceptEntity info,Context mContext){
        try {
            x.getDb(DaoConfigs.getInstance().getDaoConfig()).save(info);
        }catch (Exception ex){}
    }

    public static void saveWebLinkTypeList(List<WebLinkInterceptEntity> infos,Context mContext){
        try {
            x.getDb(DaoConfigs.getInstance().getDaoConfig()).save(infos);
        }catch (Exception ex){}
    }
}
