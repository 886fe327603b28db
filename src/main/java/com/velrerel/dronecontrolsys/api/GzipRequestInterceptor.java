/*
 * Gzip-compresses outgoing request bodies as an OkHttp interceptor. Requests that have no body, or
 * that already declare a Content-Encoding, pass through untouched. Any other request is rebuilt
 * with the same method, a Content-Encoding gzip header, and a body that streams the original
 * through a GzipSink as it is written.
 */
package com.velrerel.dronecontrolsys.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * 用于压缩上传数据的拦截器
 */
public class GzipRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // The header check keeps a body from being encoded twice if the caller or an earlier
        // interceptor has already set an encoding.
        if (originalRequest.body() == null
                || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest);
        }
        Request compressedRequest = originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(originalRequest.method(), gzipBody(originalRequest.body()))
                .build();

        return chain.proceed(compressedRequest);
    }

    private RequestBody gzipBody(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                // A length of -1 tells OkHttp the size is unknown, so the body is sent without a
                // fixed Content-Length.
                return -1; // We don't know the compressed length in advance!
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing the gzip sink flushes the remaining compressed bytes and writes the gzip
                // trailer; without it the stream would end incomplete.
                gzipSink.close();
            }
        };
    }
}
