package hn.com.go.android.utils.concurrent;

import android.app.Activity;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a Callable task on an ExecutorService and delivers its result or
 * exception to a {@link FutureCallback} on the activity's UI thread.
 * 
 * @param <T> The return type for the Callable task.
 * 
 * @see FutureCallback
 * 
 */
public class ListenableFutureCallback<T> {
	final Activity mActivity;
	final Callable<T> mCallable;
	final ExecutorService mExecutor;
	
	FutureCallback<T> mCallback;
	T mResult;
	Exception mRunException;
	
	public ListenableFutureCallback(Activity activity, Callable<T> callableTask, ExecutorService executorService) {
		mCallable = callableTask;
		mActivity = activity;
		mExecutor = executorService;
	}
	
	/**
	 * Create a new ListenableFutureCallback with a default single thread executor.
	 * @param activity
	 * @param callableTask
	 */
	public ListenableFutureCallback(Activity activity, Callable<T> callableTask) {
		this(activity, callableTask, Executors.newSingleThreadExecutor());
	}
	
	/**
	 * Runs the task and, if a callback has been set through {@link #setCallback(FutureCallback)},
	 * posts the result or the exception to it on the UI thread.
	 */
	private class CallbackRunner implements Runnable {
		@Override
		public void run() {
			try {
				T result = mCallable.call();
				// The outcome is stored and the callback checked under the same lock as
				// setCallback, so exactly one of the two delivers it.
				synchronized (ListenableFutureCallback.this) {
					// With no callback set yet, the outcome stays in mResult for setCallback to
					// deliver.
					mResult = result;
					if (mCallback == null) {
						return;
					} else {
						mActivity.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								mCallback.onSuccess(mResult);
							}
						});
					}
				}
			} catch (Exception e) {
				synchronized (ListenableFutureCallback.this) {
					mRunException = e;
					if (mCallback == null) {
						return;
					} else {
						mActivity.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								mCallback.onFailure(mRunException);
							}
						});
					}
				}
			}
		}
	}
	
	/**
	 * Sets the single callback that is going to be executed after the
	 * execution of the task completes. If the execution has not yet been performed,
	 * the callback is called at the execution completion. If the callback is set after
	 * the execution has finished, it is called right away with the exception that occurred,
	 * otherwise with the non-null resulting data.
	 *  
	 * @param callback
	 */
	public synchronized void setCallback(FutureCallback<T> callback) {
		mCallback = callback;
		// A null result looks the same as "not finished yet", so a task returning null, such as a
		// Void task, gets nothing delivered from here. This runs on the caller's thread, not
		// necessarily the UI thread.
		if (mResult != null) {
			mCallback.onSuccess(mResult);			
		} else if (mRunException != null) {
			mCallback.onFailure(mRunException);
		}
	}
	
	public void execute() {
		// Each call submits a new run of the task, and its outcome overwrites the stored one.
		mExecutor.submit(new CallbackRunner());
	}
}
