/*
 * Singleton that tracks image downloads. Entities are stored in a local "imagedownload" database
 * and mirrored in a list loaded once when the instance is created. Each started request is mapped
 * to its DownloadCallback. startDownload finds or creates the entity by absolute save path, reuses
 * or cancels a live callback, then issues an xUtils GET on a two-thread executor and records the
 * callback. stopDownload and removeDownload cancel through that map, and removeDownload also
 * deletes the row and the list entry.
 */
package com.garrobex.xutils3lib.api.download;

import com.garrobex.xutils3lib.entitys.ImageDownloadEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public final class DownloadManager {

    private List<ImageDownloadEntity> downloadInfoList = new ArrayList<ImageDownloadEntity>();
    /**
     * Keyed by entity, so lookups rely on ImageDownloadEntity equals/hashCode; an entity read
     * fresh from the database must compare equal to the one stored here. Entries are put in
     * startDownload and replaced when the same entity starts again.
     */
    private ConcurrentHashMap<ImageDownloadEntity, DownloadCallback> callbackMap = new ConcurrentHashMap<ImageDownloadEntity, DownloadCallback>(5);

    private DbManager db;
    /**
     * Two worker threads, so later requests wait in the executor until one finishes.
     */
    private Executor executor = new PriorityExecutor(2, true);

    private static DownloadManager instance;
    private static final int MAX_DOWNLOAD_THREAD = 2; // 有効下载线程数量

    private DownloadManager() {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("imagedownload")
                .setDbVersion(1);
        // A DbException is logged, and the list keeps whatever had been added before the failure,
        // possibly nothing.
        try {
            db = x.getDb(daoConfig);
            List<ImageDownloadEntity> entityList = db.selector(ImageDownloadEntity.class).findAll();
            if (entityList != null) {
                for (ImageDownloadEntity i : entityList) {
                    downloadInfoList.add(i);
                }
            }
        } catch (DbException e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * Creates the single instance lazily; the first call opens the database and loads the stored
     * entities.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }

        return instance;
    }

    /**
     * Scans the in-memory list first with a case-insensitive URL match and returns the first
     * non-blank save path, then queries the database with an exact url match. Returns null when
     * nothing matched; if only blank paths were found, the last one seen is returned instead.
     */
    public String getLocalFilePath(String url){

        String result = null;
        for(ImageDownloadEntity entity : downloadInfoList){
            if(entity.getUrl().equalsIgnoreCase(url)){
                result = entity.getFileSavePath();
                if(result!=null && result.trim().length()>0){
                    return result;
                }
            }
        }
        try {
            List<ImageDownloadEntity> list = db.selector(ImageDownloadEntity.class).where("url","=",url).findAll();
            if(list!=null){
                for(ImageDownloadEntity entity : list){
                    result = entity.getFileSavePath();
                    if(result!=null && result.trim().length()>0){
                        return result;
                    }
                }
            }
        } catch (DbException e) {

            e.printStackTrace();
        }
        return result;
    }

    public void updateDownloadInfo (ImageDownloadEntity entity) throws DbException{
        db.update(entity);
    }

    public int getDownloadListCount() {
        return downloadInfoList.size();
    }

    public ImageDownloadEntity getDownloadInfo(int index) {
        return downloadInfoList.get(index);
    }

    /**
     * Synchronized so that two calls for the same path cannot both create an entity. The
     * autoResume and autoRename arguments are not read, and the request always has autoRename off.
     */
    public synchronized void startDownload(
            String url,String fileType, String saveFilePath,
                                            boolean autoResume,
                                            boolean autoRename,
                                            DownloadViewHolder viewHolder) throws DbException {

        // Makes the path absolute first, so relative and absolute spellings of one file map to the
        // same database row.
        saveFilePath = new File(saveFilePath).getAbsolutePath();

        ImageDownloadEntity downloadInfo = db.selector(ImageDownloadEntity.class)
                .where("fileSavePath", "=", saveFilePath)
                .findFirst();

        if (downloadInfo != null) {
            // Example: if the callback is still running, it takes the new holder and the method
            // returns without a second request; if it is stopped, it is cancelled and replaced
            // below.
            DownloadCallback callback = callbackMap.get(downloadInfo);
            if (callback != null) {
                // 正在下载或等待下载.
                if (viewHolder == null) {
                    // A placeholder holder with no view gives switchViewHolder an entity to bind
                    // when the caller passes none.
                    viewHolder = new DownloadViewHolder(null, downloadInfo);
                }
                if (callback.switchViewHolder(viewHolder)) {
                    return;
                } else {
                    // 取消原来的下载
                    callback.cancel();
                }
            }
        } else {
            downloadInfo = new ImageDownloadEntity();
            downloadInfo.setUrl(url);
            downloadInfo.setFileSavePath(saveFilePath);
            if(fileType == null){
                downloadInfo.setFileType(ImageDownloadEntity.COMMON_PICTURE);
            }else{
                downloadInfo.setFileType(fileType);
            }
            // Writes the row and sets the generated id on the entity.
            db.saveBindingId(downloadInfo);
        }
        if (viewHolder == null) {
            viewHolder = new DownloadViewHolder(null, downloadInfo);
        }

        // The constructor already binds the holder, so the second bind on this fresh callback
        // always succeeds.
        DownloadCallback callback = new DownloadCallback(viewHolder);
        callback.setDownloadManager(this);
        callback.switchViewHolder(viewHolder);
        RequestParams params = new RequestParams(url);
        params.setAutoRename(false);
        params.setSaveFilePath(downloadInfo.getFileSavePath());
        params.setExecutor(executor);
        params.setCancelFast(true);
        // set cancellable
        Callback.Cancelable cancelable = x.http().get(params, callback);
        callback.setCancelable(cancelable);

        // Replaces any cancelled callback for the same entity.
        callbackMap.put(downloadInfo, callback);

        // contains uses equals, so an entity already loaded from the database is not listed twice.
        if (!downloadInfoList.contains(downloadInfo)) {
            downloadInfoList.add(downloadInfo);
        }
    }

    public void stopDownload(int index) {
        stopDownload(downloadInfoList.get(index));
    }

    public void stopDownload(ImageDownloadEntity downloadInfo) {
        Callback.Cancelable callback = callbackMap.get(downloadInfo);
        if (callback != null) {
            callback.cancel();
        }
    }

    /**
     * Only entities in the list are checked; for each one, the callback's cancel sets its stopped
     * flag even when the request has already ended.
     */
    public void stopAllDownload() {
        for (ImageDownloadEntity downloadInfo : downloadInfoList) {
            Callback.Cancelable callback = callbackMap.get(downloadInfo);
            if (callback != null) {
                callback.cancel();
            }
        }
    }

    /**
     * Deletes the row, cancels any live request, then removes the list entry. An out-of-range
     * index throws before anything changes.
     */
    public void removeDownload(int index) throws DbException {
        ImageDownloadEntity downloadInfo = downloadInfoList.get(index);
        db.delete(downloadInfo);
        stopDownload(downloadInfo);
        downloadInfoList.remove(index);
    }

    public void removeDownload(ImageDownloadEntity downloadInfo) throws DbException {
        db.delete(downloadInfo);
        stopDownload(downloadInfo);
        // Removal uses equals, so a different instance equal to the stored entity also removes it.
        downloadInfoList.remove(downloadInfo);
    }
}
