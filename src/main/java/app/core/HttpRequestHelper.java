package app.core;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP requests on one shared client, HttpClientHolder's (2 s to connect, 3 s to read).
 */
public final class HttpRequestHelper {
    public static final OkHttpClient httpClient = new HttpClientHolder().httpClient;

    private HttpRequestHelper() {
    }

    /**
     * Sends the request and returns the response for the caller to read and close. An empty body
     * makes a GET, any other a POST of that JSON text; headers may be null.
     */
    public static Response URL_TO_STRING(String url, String body, Map<String, String> headers) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        if (body != null && !body.isEmpty()) {
            request.post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), body));
        }
        return httpClient.newCall(request.build()).execute();
    }
}
