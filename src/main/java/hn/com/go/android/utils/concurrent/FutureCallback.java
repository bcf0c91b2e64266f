package hn.com.go.android.utils.concurrent;

import androidx.annotation.NonNull;

/**
 * An interface for writing code that is to be executed after an
 * asynchronous callable has been executed. Use ListenableFutureCallback to
 * execute Callable tasks and get listenable async callbacks
 * 
 * @param <T>
 *            The data type returned by the async running task. The task itself
 *            is passed to the ListenableFutureCallback constructor.
 * 
 * @see ListenableFutureCallback
 */
public interface FutureCallback<T> {
	/**
	 * Receives the task's return value; when delivered by the runner it arrives on the activity's
	 * UI thread.
	 */
	public void onSuccess(T data);
	/**
	 * Receives the exception the task threw.
	 */
	public void onFailure(@NonNull Throwable e);
}
