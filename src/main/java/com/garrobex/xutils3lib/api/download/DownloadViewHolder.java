package com.garrobex.xutils3lib.api.download;

import android.view.View;

import com.garrobex.xutils3lib.entitys.ImageDownloadEntity;

import java.io.File;

import org.xutils.common.Callback;

/**
 * Shows the progress of one download; the manager makes one without a view when the caller gives
 * none, so each step does nothing here and a caller's subclass shows it.
 */
public class DownloadViewHolder {

    /**
     * Null when the manager made this holder without a view. Subclasses must check before touching
     * it.
     */
    protected View view;
    protected ImageDownloadEntity downloadInfo;

    public DownloadViewHolder(View view, ImageDownloadEntity downloadInfo) {
        this.view = view;
        this.downloadInfo = downloadInfo;
    }

    public ImageDownloadEntity getDownloadInfo() {
        return downloadInfo;
    }

    /**
     * Every step is empty, so a subclass overrides only the steps it shows.
     */
    public void onWaiting() {
    }

    public void onStarted() {
    }

    public void onLoading(long total, long current) {
    }

    public void onSuccess(File result) {
    }

    public void onError(Throwable ex, boolean isCallbackError) {
    }

    public void onCancelled(Callback.CancelledException cex) {
    }
}
