/*
 * Bridges one xUtils download request to a DownloadViewHolder that it holds weakly, and forwards
 * progress and result events only while that holder still shows the same download entity.
 * DownloadManager creates it, binds a holder with switchViewHolder, and then passes in the request
 * handle through setCancelable. A different holder can be swapped in while the request runs, but
 * not once it is cancelled or finished. switchViewHolder and the success, error and cancel
 * callbacks all lock on the class object, so a swap cannot interleave with delivery of a final
 * event.
 */
package com.garrobex.xutils3lib.api.download;

import com.garrobex.xutils3lib.entitys.ImageDownloadEntity;

import java.io.File;
import java.lang.ref.WeakReference;

import org.xutils.common.Callback;

class DownloadCallback implements Callback.CommonCallback<File>, Callback.ProgressCallback<File>, Callback.Cancelable {

    private ImageDownloadEntity downloadInfo;

    private Cancelable cancelable;

    private boolean cancelled = false;

    private boolean finished = false;

    /**
     * Weak so the callback does not keep the holder alive; once the holder is collected,
     * getViewHolder returns null and events are dropped.
     */
    private WeakReference<DownloadViewHolder> viewHolderRef;

    private DownloadManager downloadManager;

    public DownloadCallback(DownloadViewHolder viewHolder) {
        switchViewHolder(viewHolder);
    }

    /**
     * Returns false for a null holder, or when an entity is already bound and the request is
     * stopped; that false tells DownloadManager to cancel and start a new request. Otherwise it
     * adopts the holder's entity and returns true.
     */
    public boolean switchViewHolder(DownloadViewHolder viewHolder) {
        if (viewHolder == null) return false;

        // Class-wide lock shared with onSuccess, onError and onCancelled, so a holder switch and a
        // final event never run at the same time.
        synchronized (DownloadCallback.class) {
            if (this.downloadInfo != null && this.isStopped()) {
                return false;
            } else {
                this.downloadInfo = viewHolder.getDownloadInfo();
                this.viewHolderRef = new WeakReference<DownloadViewHolder>(viewHolder);
                return true;
            }
        }
    }

    public void setDownloadManager(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public void setCancelable(Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * A holder that has since been rebound to a different entity counts as absent (matched with
     * the entity's equals), so this download's events never update a view now showing another one.
     */
    private DownloadViewHolder getViewHolder() {
        if (viewHolderRef == null) {
            return null;
        }

        DownloadViewHolder viewHolder = viewHolderRef.get();
        if (viewHolder != null) {
            ImageDownloadEntity info = viewHolder.getDownloadInfo();
            if (downloadInfo != null && downloadInfo.equals(info)) {
                return viewHolder;
            }
        }
        return null;
    }

    @Override
    public void onWaiting() {
        DownloadViewHolder viewHolder = getViewHolder();
        if (viewHolder != null) {
            viewHolder.onWaiting();
        }
    }

    @Override
    public void onStarted() {
        DownloadViewHolder viewHolder = getViewHolder();
        if (viewHolder != null) {
            viewHolder.onStarted();
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // Calls with isDownloading false are dropped; only download progress reaches the holder.
        if (isDownloading) {
            DownloadViewHolder viewHolder = getViewHolder();
            if (viewHolder != null) {
                viewHolder.onLoading(total, current);
            }
        }
    }

    @Override
    public void onSuccess(File result) {
        synchronized (DownloadCallback.class) {
            DownloadViewHolder viewHolder = getViewHolder();
            if (viewHolder != null) {
                viewHolder.onSuccess(result);
            }
        }
    }

    @Override
    public void onError(Throwable ex, boolean isCallbackError) {

        synchronized (DownloadCallback.class) {
            DownloadViewHolder viewHolder = getViewHolder();
            if (viewHolder != null) {
                viewHolder.onError(ex, isCallbackError);
            }
        }
    }

    @Override
    public void onCancelled(CancelledException cex) {
        synchronized (DownloadCallback.class) {
            DownloadViewHolder viewHolder = getViewHolder();
            if (viewHolder != null) {
                viewHolder.onCancelled(cex);
            }
        }
    }

    @Override
    public void onFinished() {
        // A request that has ended counts as stopped, so starting it again makes a fresh request.
        finished = true;
    }

    /**
     * switchViewHolder refuses to rebind once this is true.
     */
    private boolean isStopped() {
        return this.isCancelled() || finished;
    }

    @Override
    public void cancel() {
        // The flag is set before the request is cancelled, so switchViewHolder already sees this
        // callback as stopped. If setCancelable has not been called yet, only the flag changes.
        cancelled = true;
        if (this.cancelable != null) {
            this.cancelable.cancel();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
