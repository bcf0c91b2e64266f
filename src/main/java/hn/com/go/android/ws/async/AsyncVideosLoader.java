/*
 * Loads a video list in the background through VideosChannelController, using the caller's
 * parameters plus a result limit read from an integer resource.
 */
package hn.com.go.android.ws.async;

import com.renvezo.R;

import hn.com.go.android.AppVariables;
import hn.com.go.android.tags.VideoFieldsTags;
import hn.com.go.android.ws.endpoints.VideosChannelController;
import hn.com.go.android.ws.exceptions.ApiRetrievalException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asynchronously load and pre-process Videos data.
 */
public class AsyncVideosLoader extends BaseAsyncDataLoader {
    
    private final HashMap<String, Object> params;

    /**
     * @param params Key/Value pairs for the params of the controller invoked; a
     *               "limit" entry is added to it.
     */
    public AsyncVideosLoader(DataLoadedListener dataLoadedListener, HashMap<String, Object> params) {
        super(dataLoadedListener);
        
        // Writes into the caller's own map, so the caller sees the added "limit" entry and any
        // later change to that map reaches the request.
        params.put("limit", AppVariables.getAppContext().getResources().getInteger(R.integer.wsApp_videoLimit));
        
        this.params = params;
    }

    @Override
    protected Object doInBackground(Void... params) {
        ArrayList<HashMap<VideoFieldsTags, String>> videos = null;
        
        try {
            // The this qualifier is needed because the varargs parameter of the same name hides
            // the field.
            VideosChannelController videosController = new VideosChannelController(this.params);
            videos = videosController.getVideoList();
        } catch (ApiRetrievalException exc) {
            apiException = exc;
        }
        
        return videos;
    }

}
