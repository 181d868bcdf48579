// Stand-in for Fast Android Networking's request and its POST builder (see AndroidNetworking):
// the call runs on okhttp's threads and the listener hears back on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {

    private final OkHttpClient client;
    private final Request request;

    ANRequest(OkHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    public void getAsString(final StringRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(new ANError(0, null, "connectionError", e));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body = response.body() != null ? response.body().string() : "";
                response.close();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 200 && code < 300) {
                            listener.onResponse(body);
                        } else {
                            listener.onError(new ANError(code, body, "responseFromServerError", null));
                        }
                    }
                });
            }
        });
    }

    public static class PostRequestBuilder {
        private final String url;
        private OkHttpClient client;
        private byte[] body = new byte[0];
        private String contentType;
        private Object tag;

        public PostRequestBuilder(String url, OkHttpClient client) {
            this.url = url;
            this.client = client;
        }

        public PostRequestBuilder addByteBody(byte[] bytes) {
            body = bytes;
            return this;
        }

        /** A field of a form body ("key=value&..."); the content type stays as set, else form-urlencoded. */
        public PostRequestBuilder addBodyParameter(String key, String value) {
            try {
                String field = URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8");
                body = (body.length == 0 ? field : new String(body) + "&" + field).getBytes();
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            if (contentType == null) {
                contentType = "application/x-www-form-urlencoded";
            }
            return this;
        }

        public PostRequestBuilder addStringBody(String text) {
            body = text.getBytes();
            return this;
        }

        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The priority is ignored in this stub, unlike Fast Android Networking, which uses it to
         * order requests waiting in its executor queue.
         */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public PostRequestBuilder setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public ANRequest build() {
            MediaType type = contentType == null ? null : MediaType.parse(contentType);
            Request request = new Request.Builder().url(url).tag(tag)
                    .post(RequestBody.create(type, body)).build();
            return new ANRequest(client, request);
        }
    }
}
