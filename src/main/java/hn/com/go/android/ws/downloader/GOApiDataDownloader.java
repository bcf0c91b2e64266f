/*
 * Prepares authenticated GET or POST requests to the app's API: relative endpoints get the
 * configured prefix, and the same Basic Authorization header goes on both the HttpURLConnection
 * and the AQuery callback, so either fetch path of the base class carries it.
 */
package hn.com.go.android.ws.downloader;

import android.content.res.Resources;
import android.util.Base64;

import com.androidquery.callback.AjaxCallback;
import com.renvezo.R;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import hn.com.go.android.utils.AppHelpers;
import hn.com.go.android.ws.exceptions.ApiRequestException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * Basic class for handling requests to the GO API endpoint.
 *
 * Such requests needs all requests to send ALWAYS an Authorization header
 * using basic authentication.
 *
 */
public class GOApiDataDownloader extends ApiDataDownloader<JSONObject> {

    public GOApiDataDownloader(String endpointUrl) throws ApiRequestException {
        this(endpointUrl, RequestMethod.HTTP_GET);
    }

    public GOApiDataDownloader(String endpointUrl, RequestMethod requestMethod) throws ApiRequestException {
        super(endpointUrl, requestMethod);
    }

    @Override
    protected void initializeRequest() throws ApiRequestException {
        Resources appResources = appContext.getResources();
        String prefixUrl = appResources.getString(R.string.wsApp_Prefix);
        String authHeaderValue;
        URLConnection urlConn;

        // The value is "Basic " plus Base64 of user, colon and password from string resources;
        // NO_WRAP keeps the encoded text on one line, since a line break would break the header.
        authHeaderValue = new StringBuilder("Basic ")
                .append(Base64.encodeToString(
                        (appResources.getString(R.string.wsApp_User) + ":" +
                                appResources.getString(R.string.wsApp_Pass)).getBytes()
                , Base64.NO_WRAP)).toString();

        // Prefix relative endpoints with the API base URL
        if (!AppHelpers.isAbsoluteUrl(endpointUrl)) {
            // The rewritten field is what both the connection and ajaxCb use below.
            endpointUrl = prefixUrl + endpointUrl;
        }

        try {
            // The connection is wrapped for Firebase Performance monitoring, and the cast assumes
            // an http or https URL.
            urlConn = (URLConnection) FirebasePerfUrlConnection.instrument(new URL(endpointUrl).openConnection());
            this.connection = (HttpURLConnection) urlConn;

            this.connection.setRequestMethod(String.valueOf(this.requestMethod));
            this.connection.setRequestProperty("Authorization", authHeaderValue);
        } catch (MalformedURLException e) {
            throw new ApiRequestException("URL invalida: " + e.getMessage());
        } catch (IOException ioExc) {
            // Covers IOException from openConnection and ProtocolException from setRequestMethod.
            throw new ApiRequestException("Verbo HTTP invalido: " + ioExc.getMessage());
        }

        // Prepare the AQuery call
        this.ajaxCb = new AjaxCallback<>();
        this.ajaxCb.url(endpointUrl)
                .header("Authorization", authHeaderValue)
                .type(JSONObject.class);
    }

}
