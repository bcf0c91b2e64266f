/*
 * Common base for API requests: a subclass's initializeRequest prepares both an HttpURLConnection
 * and an AQuery AjaxCallback for the same endpoint. Results are then read either through the
 * connection (fetchRawBody, or fetchContent which parses it as a JSON object) or synchronously
 * through AQuery (fetchContentAQuery). Static helpers build endpoint URLs from path patterns and
 * query parameters.
 */
package hn.com.go.android.ws.downloader;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import hn.com.go.android.AppVariables;
import hn.com.go.android.utils.AppHelpers;
import hn.com.go.android.ws.exceptions.ApiRequestException;
import hn.com.go.android.ws.exceptions.ApiResponseCodeException;
import hn.com.go.android.ws.exceptions.ApiRetrievalException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Basic class for managing API data request and responses.
 *
 * @param <T> The expected return value in fetchContent response,
 */
public abstract class ApiDataDownloader<T> {

    public enum RequestMethod {
        HTTP_POST("POST"),
        HTTP_GET("GET");

        private final String methodName;

        RequestMethod(String name) {
            methodName = name;
        }

        @Override
        public String toString() {
            return this.methodName;
        }
    }
    /**
     * Not final so that initializeRequest can rewrite it, for example by adding a base prefix.
     */
    protected String endpointUrl;
    protected final Context appContext;
    protected final RequestMethod requestMethod;
    protected final Map<String, Object> postParams;
    protected AjaxCallback<T> ajaxCb;
    protected HttpURLConnection connection;
    protected String lastResponse;

    public ApiDataDownloader(String endpointUrl, RequestMethod requestMethod) throws ApiRequestException {
        this(endpointUrl, requestMethod, false);
    }

    public ApiDataDownloader(String endpointUrl, RequestMethod requestMethod, boolean skipRequestInit) throws ApiRequestException {
        this(endpointUrl, null, requestMethod, skipRequestInit);
    }

    public ApiDataDownloader(final String endpointUrl, final Map<String, Object> postParams, RequestMethod requestMethod, boolean skipRequestInit)
            throws ApiRequestException {
        this.endpointUrl = endpointUrl;
        this.appContext = AppVariables.getAppContext();
        this.requestMethod = requestMethod;
        this.postParams = postParams;

        // Runs inside the constructor after the fields above are set, so overrides may use them
        // but not the subclass's own instance fields, which are not yet initialized; with
        // skipRequestInit true, connection and ajaxCb stay null.
        if (!skipRequestInit) {
            this.initializeRequest();
        }
    }

    /**
     * Get the last response given by the endpoint
     */
    public String getLastResponse() {
        return lastResponse;
    }

    public T fetchContentAQuery(boolean ignoreStatus) throws ApiRetrievalException {
        // Performs the request synchronously on the calling thread, filling ajaxCb's result and
        // status.
        new AQuery(appContext).sync(this.ajaxCb);

        T result = this.ajaxCb.getResult();

        // The status check comes first: a non-200 code throws ApiResponseCodeException even when a
        // body was parsed; with ignoreStatus true only a null result fails.
        if (!ignoreStatus && this.ajaxCb.getStatus().getCode() != HttpURLConnection.HTTP_OK) {
            throw new ApiResponseCodeException(this.ajaxCb.getStatus().getCode(), this.ajaxCb.getStatus().getError());
        } else if (result == null) {
            throw new ApiRetrievalException("Respuesta vacia.");
        }

        return result;
    }

    public JSONObject fetchContent() throws ApiRetrievalException {
        JSONObject serverResponse;

        try {
            String rawResponse = this.fetchRawBody();

            // A body that is not a JSON object, such as a top-level JSON array, becomes
            // ApiRetrievalException.
            serverResponse = new JSONObject(rawResponse);
        } catch (JSONException e) {
            throw new ApiRetrievalException("Respuesta inválida: " + e.getMessage());
        }

        return serverResponse;
    }

    public AjaxStatus getResponseStatus() {
        return this.ajaxCb.getStatus();
    }

    public String fetchRawBody() throws ApiRetrievalException {
        try {
            return AppHelpers.readStream(new BufferedInputStream(this.connection.getInputStream()));
        } catch (IOException e) {
            // No response or 404
            throw new ApiRetrievalException(e.getMessage(), "Respuesta vacía.");
        } finally {
            // Runs whether the read succeeds or fails, releasing the connection after one body
            // read.
            this.connection.disconnect();
        }
    }

    /**
     * Helper method to append all Pair values to the endpoint URL
     */
    public static String addQueryStringParams(String urlEndpoint, final Map<String, Object> params) {
        StringBuilder endpointBuilder = new StringBuilder(urlEndpoint);
        String separator = "?";
        int i = 0;

        for (String key : params.keySet()) {
            // Values must be non-null, since toString is called on each one.
            String value = params.get(key).toString();

            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException ignore) {
            }

            // We need separate params with "&", using "?" if its just the first param
            if (urlEndpoint.contains("?") || i > 0) {
                separator = "&";
            }

            endpointBuilder.append(separator).append(key).append("=").append(value);
            i++;
        }

        return endpointBuilder.toString();
    }

    /**
     * Replace all parname in the format of ":example" that must match the given
     * "example" key to the given HashMap, similar to Laravel Rest Routing.
     */
    public static String constructUrlFromPattern(String pattern, final Map<String, Object> params) {
        String parsedUrl = pattern;

        // A null map leaves the pattern unchanged.
        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key).toString();

                // Every occurrence of ":key" is replaced, e.g. "/gallery/:id/photos" with {id: 7}
                // gives "/gallery/7/photos"; placeholders with no matching key stay in the URL.
                parsedUrl = parsedUrl.replace(":".concat(key), value);
            }
        }

        return parsedUrl;
    }

    public AjaxCallback<T> getAjaxCb() {
        return ajaxCb;
    }

    /**
     * Construct the connection to the given endpoint and set all the required
     * headers using the class attributes as dictated by subclass implementations.
     */
    protected abstract void initializeRequest() throws ApiRequestException;

}
