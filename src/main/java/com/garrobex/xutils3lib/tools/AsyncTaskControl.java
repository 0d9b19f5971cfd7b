/*
 * Runs one caller-supplied job off the main thread and passes its map result back to a UI
 * callback. execute stores the task number, job and callback, then starts the task. doInBackground
 * calls the job, and onPostExecute hands the number and result to updateUI. As an Observer it
 * cancels itself when notified while still running.
 */
package com.garrobex.xutils3lib.tools;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.garrobex.xutils3lib.base.ServerCallBackListener;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("NewApi")
public class AsyncTaskControl extends AsyncTask<Void, Integer, Map<String, ?>> implements Observer {

	public interface IDodingBack {
		Map<String, ?> doingback();
	}

	private static final ExecutorService TASK_POOL = Executors.newFixedThreadPool(4);

	private int taskNo;
	private IDodingBack _airControl;
	private ServerCallBackListener _uiCallback;

	public AsyncTaskControl() {
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Map<String, ?> doInBackground(Void... params) {
		// With no job supplied, the task finishes with a null result, which is still passed to the
		// callback.
		return null == _airControl ? null : _airControl.doingback();
	}

	@Override
	protected void onPostExecute(Map<String, ?> result) {
		try {
			if (_uiCallback != null) {
				_uiCallback.updateUI(taskNo, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	/**
	 * Tasks run on one four-thread pool shared by all instances. An AsyncTask instance can
	 * only be executed once, so a second call on the same object throws.
	 */
	public void execute(int taskNo, IDodingBack dodingThread, ServerCallBackListener callback) {
		this.taskNo = taskNo;
		_airControl = dodingThread;
		_uiCallback = callback;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(TASK_POOL);
		} else {
			execute();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if (this.getStatus() == AsyncTask.Status.RUNNING) {
			// A cancelled AsyncTask skips onPostExecute, so the callback is not called; true lets
			// the worker thread be interrupted.
			cancel(true);
		}
	}
}
