/*
 * Runs API requests through Apache HttpClient against a base URL and combines each request with
 * the response cache according to a numeric invoke type. loadItem does this on the calling thread.
 * invoke starts CacheReadTask and NetworkReadTask instead, and they report through a
 * ResultCallback. Both paths use executeRequest, which builds the GET or POST, adds the token and
 * any extra headers, and reads the body, gzipped or not, on HTTP 200. On 401 it hands the request
 * to the RequestHandler, and for other statuses it throws ApiException.
 */
package android.core;

import android.text.TextUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpInvokeEngine {

    private String baseUrl;
    private String accessToken;
    /**
     * Gets this engine and a copy of the params for every request answered with 401.
     */
    private RequestHandler handler;
    /**
     * Connect and read timeout in milliseconds, used when the request's own timeout is zero or
     * negative.
     */
    public int timeoutMs = 20 * 1000;
    /**
     * When non-null, each name/value pair is added to every request; the values must be Strings or
     * the cast fails.
     */
    private HashMap headers = null;

    public HttpInvokeEngine(String baseUrl, String accessToken, RequestHandler handler) {
        this.baseUrl = baseUrl;
        this.accessToken = accessToken;
        this.handler = handler;
    }

    /**
     * Returns the same request object, processed when a body was found. Any exception is logged as
     * a warning, and the request is returned as it stands.
     */
    public ApiRequest loadItem(ApiRequest request, int invokeType) {
        // There is no callback on this path. A 401 still reaches the handler, but with a null
        // callback.
        InvokeParams invokeparams = new InvokeParams(request, invokeType, true, null);
        try {
            // 3: network only; 1: the cached body, or the network when nothing is cached; other
            // types do nothing
            switch (invokeType) {
                case 3:
                    String result = executeRequest(invokeparams);
                    // An empty body, such as the one returned after a 401, is neither cached nor
                    // processed.
                    if (!TextUtils.isEmpty(result)) {
                        CacheStore.putValue(request.getRequestLine(), result);
                        request.setBody(result);
                        request.processResponse();
                    }
                    break;
                case 1:
                    String value = CacheStore.getValue(request.getRequestLine());
                    if (TextUtils.isEmpty(value)) {
                        String networkResult = executeRequest(invokeparams);
                        if (!TextUtils.isEmpty(networkResult)) {
                            CacheStore.putValue(request.getRequestLine(), networkResult);
                            request.setBody(networkResult);
                            request.processResponse();
                        }
                    } else {
                        request.setBody(value);
                        request.processResponse();
                    }
                    break;
            }
        } catch (Exception e) {
            AppLog.logWarn("GetHttpRequest", "failed : " + request.getUrl(), e);
        }
        return request;
    }

    /**
     * The invoke type decides which tasks start. Results reach the callback on the worker thread,
     * or on the main thread after completion when notify is true.
     */
    public void invoke(ApiRequest item, int invokeType, boolean notify, ResultCallback callback) {
        InvokeParams params = new InvokeParams(item, invokeType, notify, callback);
        switch (invokeType) {
            case 3:
                new NetworkReadTask(this, params, callback, notify, false).execute();
                break;
            case 2:
                // Cache-only reads are limited to GET requests; for any other request an error is
                // logged and the callback is never called.
                if (item.isGet()) {
                    new CacheReadTask(item, callback, notify).execute();
                } else {
                    AppLog.logError("HttpInvokeEngine", "The invoke requires the cached result. but the invoke item cannot be cached." + item.getUrl());
                }
                break;
            // Types 0 and 4 do the same thing: a cache read for GET requests plus a network read.
            // The callback can therefore be called twice, once with fromCache true and once with
            // false.
            case 0:
                if (item.isGet()) {
                    new CacheReadTask(item, callback, notify).execute();
                }
                new NetworkReadTask(this, params, callback, notify, false).execute();
                break;
            case 1:
                // falls back to the network only when the cache read fails
                if (item.isGet()) {
                    new CacheReadTask(item, new CacheFallbackCallback(this, callback, params, notify), notify).execute();
                }
                break;
            case 4:
                if (item.isGet()) {
                    new CacheReadTask(item, callback, notify).execute();
                }
                new NetworkReadTask(this, params, callback, notify, false).execute();
                break;
            default:
                AppLog.logError("Start get requset", "Http invoke type error");
                break;
        }
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * A new client is built for every request. The connection and read timeouts are set here.
     */
    private DefaultHttpClient createClient(boolean useHttps, ApiRequest request) {
        // This first client only supplies the params object; both branches below build the client
        // that is actually returned from it.
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpParams httpParms = httpclient.getParams();
        int timeout = request.getTimeout();
        // A request timeout above zero wins. For example, getTimeout() of 5000 gives 5 s for both
        // connect and read, while 0 gives the 20 s default.
        HttpConnectionParams.setConnectionTimeout(httpParms, timeout > 0 ? timeout : timeoutMs);
        HttpConnectionParams.setSoTimeout(httpParms, timeout > 0 ? timeout : timeoutMs);

        // For HTTPS, a single-connection client is built whose scheme registry holds only https on
        // port 443.
        if (useHttps) {
            X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            SSLSocketFactory sslocketFactory = SSLSocketFactory.getSocketFactory();
            sslocketFactory.setHostnameVerifier(hostnameVerifier);
            schemeRegistry.register(new Scheme("https", sslocketFactory, 443));
            SingleClientConnManager manager = new SingleClientConnManager(httpParms, schemeRegistry);
            httpclient = new DefaultHttpClient(manager, httpParms);
            // This sets a process-wide default for HttpsURLConnection as well, not only for this
            // client.
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
        } else {
            httpclient = new DefaultHttpClient(httpParms);
        }
        return httpclient;
    }

    /**
     * Returns the body text for HTTP 200. For 401 it returns an empty string after notifying the
     * handler, and for any other status it throws ApiException. Errors from the client itself
     * propagate to the caller.
     */
    String executeRequest(InvokeParams invokeparams) throws Exception {

        String result = "";

        ApiRequest item = invokeparams.item;
        String apiUrl = UrlUtils.joinUrl(baseUrl, item.getUrl());

        boolean useHttps = apiUrl.toLowerCase().startsWith("https://");

        // A request whose isHttpsRequired() is true uses the HTTPS client even when the URL is not
        // https.
        if (useHttps == false && item.isHttpsRequired()) {
            useHttps = true;
        }

        if (apiUrl.indexOf("://") < 0) {
            apiUrl = (useHttps ? "https://" : "http://") + apiUrl;
        }

        String method = item.getMethod();

        HttpUriRequest httpRequest;

        // Methods are compared case-sensitively. Anything other than exactly POST or GET throws
        // RuntimeException before any network call.
        if (method.equals("POST")) {
            HttpPost post = new HttpPost(apiUrl);
            StringEntity postBody = new StringEntity(item.getQuery(), "UTF-8");
            post.setEntity(postBody);
            httpRequest = post;
        } else if (method.equals("GET")) {
            httpRequest = new HttpGet(apiUrl);
        } else {
            throw new RuntimeException("HttpInvokeEngine does not support method " + method);
        }

        // The AccessToken header is sent only when isAccessTokenRequired() is true.
        if (item.isAccessTokenRequired()) {
            httpRequest.setHeader("AccessToken", this.accessToken);
        }

        // http-request-gzip-support
		httpRequest.addHeader("Accept-Encoding", "gzip");

        if (headers != null) {
            // Extra headers are added, not set, so a name that is already present is sent twice.
            Iterator<String> nameIterator = headers.keySet().iterator();
            String name;
            String value;
            while (nameIterator.hasNext()) {
                name = nameIterator.next();
                value = (String) headers.get(name);
                httpRequest.addHeader(name, value);
            }
        }

        DefaultHttpClient httpClient = createClient(useHttps, item);
        HttpResponse httpResponse = httpClient.execute(httpRequest);

        int responseStatusCode = httpResponse.getStatusLine().getStatusCode();

        if (responseStatusCode == HttpStatus.SC_OK) {
            if (item.getMethod().equals("POST") || item.getMethod().equals("GET")) {

                InputStream inputStream = httpResponse.getEntity().getContent();
                try {
					// http-response-gzip-support
                    Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
                    // Only a Content-Encoding of gzip, in any letter case, is unwrapped; any other
                    // encoding is read as it arrives.
                    if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                        inputStream = new GZIPInputStream(inputStream);
                    }

                    result = StreamUtils.readStreamToString(inputStream);
                } finally {
                    // Closing in finally also closes the entity stream through the gzip wrapper,
                    // even when reading fails.
                    inputStream.close();
                }

            } else {
                AppLog.logError("HttpInvokeEngine", "No method tpye support");
            }
        } else if (responseStatusCode == HttpStatus.SC_UNAUTHORIZED) {
            AppLog.logInfo("HttpInvokeEngine", "AuthorizationFailed");
            // The handler gets its own copy, which keeps the callback for the replay.
            handler.dispatch(this, new InvokeParams(item, invokeparams.type, invokeparams.notifyFlag, invokeparams.callback));
            // NetworkReadTask rereads params.callback after this call returns. Clearing it here
            // means that task stays silent after a 401, and only the handler's copy can report.
            invokeparams.callback = null;
        } else {
            String errMsg = "";
            if (item.getMethod().equals("POST")) {
                errMsg = "Http response status code : " + String.valueOf(responseStatusCode) + " Url : " +
                        apiUrl + " Method : post. Content " + item.getQuery();
            } else {
                errMsg = "Http response status code :" + String.valueOf(responseStatusCode) + " Url : " +
                        apiUrl + " Method : get.";
            }
            AppLog.logError("HttpInvokeEngine", errMsg);
            // NetworkReadTask catches this and reports onFailure; loadItem logs it and returns the
            // request unprocessed.
            throw new ApiException(errMsg);
        }
        return result;
    }
}
