/*
 * Sends a JSON string as the body of a POST and reports through HttpCallback. The callback runs on
 * an OkHttp worker thread, not on the caller's thread. One shared client serves every call, with
 * 10-second connect and read timeouts.
 */
package cn.com.oblenex.star.cloudtalk.general.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Posts JSON to the intercom server, asynchronously. */
public class HttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public static void sendRequest(String url, String json, final HttpCallback callback) {
        // RequestBody.create encodes the string as UTF-8, following the charset named in JSON.
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        // enqueue returns at once; the callback runs later, on another thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This path covers failed connections, timeouts and cancels; the exception is
                // dropped, and only -1 reaches the caller.
                callback.onFailure(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // isSuccessful is true for codes 200 to 299. For example, 200 goes to
                    // onSuccess, and 404 goes to onFailure(404).
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body().string());
                    } else {
                        callback.onFailure(response.code());
                    }
                } finally {
                    // Closing in finally releases the connection even when reading the body or the
                    // callback throws.
                    response.close();
                }
            }
        });
    }
}
