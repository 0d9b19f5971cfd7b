package com.garrobex.xutils3lib.base;

/**
 * 图片加载方式
 */
public interface ImageLoaderWay {

    /**只用xutils3加载图片**/
    public static final int LOADONLYXUTIL=1000;

    /**只用UniversalImageLoader加载本地未验证图片**/
    public static final int LOADONLYUNVERIMAGE=1001;

    /**两种方式都用**/
    public static final int LOADALL=1002;
}
