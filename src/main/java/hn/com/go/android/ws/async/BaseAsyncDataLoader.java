/*
 * Base AsyncTask for loaders: subclasses compute a result in doInBackground and may set
 * apiException, and onPostExecute then hands the listener either that exception or the result.
 */
package hn.com.go.android.ws.async;

import android.os.AsyncTask;

/**
 * Asynchronously load some data.
 */
public abstract class BaseAsyncDataLoader extends AsyncTask<Void, Void, Object> {

    public interface DataLoadedListener {
        void dataLoaded(Object data);
    }

    protected DataLoadedListener dataLoadedListener;
    protected Exception apiException;
    
    public BaseAsyncDataLoader(DataLoadedListener dataLoadedListener) {
        this.dataLoadedListener = dataLoadedListener;
    }

    @Override
    protected void onPostExecute(Object result) {
        // A set exception wins over any result, so listeners must check whether data is an
        // Exception.
        if (this.apiException != null) {
            dataLoadedListener.dataLoaded(this.apiException);    
        } else {
            dataLoadedListener.dataLoaded(result);
        }
    }

}
