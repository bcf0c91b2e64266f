/*
 * Prepares unauthenticated requests that expect a JSON object, using the endpoint URL exactly as
 * given with no prefix or extra headers. The single-argument constructor sets up a GET
 * immediately.
 */
package hn.com.go.android.ws.downloader;

import com.androidquery.callback.AjaxCallback;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import hn.com.go.android.ws.exceptions.ApiRequestException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * Basic class for handling requests that return JSONObject data.
 *
 */
public class JSONApiDataDownloader extends ApiDataDownloader<JSONObject> {

    public JSONApiDataDownloader(final String endpointUrl,
                                       RequestMethod requestMethod, boolean skipRequestInit) throws ApiRequestException
    {
        super(endpointUrl, requestMethod, skipRequestInit);
    }

    public JSONApiDataDownloader(String endpointUrl) throws ApiRequestException {
        this(endpointUrl, RequestMethod.HTTP_GET, false);
    }

    @Override
    protected void initializeRequest() throws ApiRequestException {
        URLConnection urlConn;

        // ajaxCb is ready before the connection is opened, but a failure below still aborts
        // construction through the exception.
        this.ajaxCb = new AjaxCallback<>();
        this.ajaxCb.url(this.endpointUrl)
                .type(JSONObject.class);

        try {
            urlConn = (URLConnection) FirebasePerfUrlConnection.instrument(new URL(this.endpointUrl).openConnection());
            this.connection = (HttpURLConnection) urlConn;

            this.connection.setRequestMethod(String.valueOf(this.requestMethod));
        } catch (IOException e) {
            throw new ApiRequestException("URL invalida: " + e.getMessage());
        }
    }

}
