/*
 * A base AsyncTask that runs on the app's shared fixed pool on API 11 and above; doInBackground
 * just returns the result field.
 */
package com.alvafen.goyemall.common;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

/**
 * 线程池子
 *
 */
public class BaseAsynctask<T> extends AsyncTask<Object, T, T> {
	T result;

	@SuppressLint("NewApi")
	public void excute() {

		if (Build.VERSION.SDK_INT >= 11) {
			this.executeOnExecutor(AppApplication.LIMITED_TASK_EXECUTOR);
		} else {
			this.execute();
		}
	}

	@Override
	protected T doInBackground(Object... params) {
		
		return result;
	}
}
