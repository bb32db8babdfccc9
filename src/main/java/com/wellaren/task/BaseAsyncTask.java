/*
 * Wraps one AsyncTask behind hooks that subclasses override, and tracks status. execute sets
 * RUNNING, and a finish or a cancel sets FINISHED before the hook runs. As with AsyncTask, each
 * instance runs once, and a second execute throws.
 */
package com.wellaren.task;

import android.os.AsyncTask;

/**
 * Work off the main thread: doInBackground() runs on a background thread, the other steps on the
 * main thread; status tells how far it got.
 */
public abstract class BaseAsyncTask {
	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	public Status status = Status.PENDING;

	/**
	 * Status is written on the main thread in these callbacks; the params given to execute are not
	 * passed on to doInBackground().
	 */
	private final AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {
		@Override
		protected void onPreExecute() {
			BaseAsyncTask.this.onPreExecute();
		}

		@Override
		protected Object doInBackground(final Object... params) {
			return BaseAsyncTask.this.doInBackground();
		}

		@Override
		protected void onPostExecute(final Object result) {
			status = BaseAsyncTask.Status.FINISHED;
			BaseAsyncTask.this.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			status = BaseAsyncTask.Status.FINISHED;
			BaseAsyncTask.this.onCancelled();
		}
	};

	public void execute(final Object... params) {
		status = Status.RUNNING;
		task.execute(params);
	}

	protected abstract Object doInBackground();

	protected void onPreExecute() {
	}

	protected void onPostExecute(final Object result) {
	}

	protected void onCancelled() {
	}
}
