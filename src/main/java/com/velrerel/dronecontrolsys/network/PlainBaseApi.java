/*
 * Builds, on first use, a second Retrofit instance and OkHttp client with the same base URL as
 * BaseApi but its own interceptors; AdsbApi uses it. Requests pass through the logging
 * interceptor, then GzipRequestInterceptor, then a network interceptor. That interceptor attaches
 * the stored token, asks for gzip responses, saves any token the server returns and logs the body.
 * Unlike BaseApi there is no 401 handling, so an expired token is neither cleared nor followed by
 * a move to the login screen.
 */
package com.velrerel.dronecontrolsys.network;

import android.text.TextUtils;
import android.util.Log;

import com.velrerel.dronecontrolsys.api.GzipRequestInterceptor;
import com.velrerel.dronecontrolsys.application.UCareApplication;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class PlainBaseApi {
    private static Retrofit retrofit;
    private static OkHttpClient client;

    protected static Retrofit getRetrofit() {
        // Kept separate from BaseApi's instance, so services created here never get BaseApi's
        // interceptors.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BaseApi.baseUrl)
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
    private static OkHttpClient getClient() {
        if (client == null) {
            HttpLoggingInterceptor.Logger logger = new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Log.i("BaseHttpHelper abc", message);
                }
            };
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(logger);
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            client = new OkHttpClient.Builder()
                    .addInterceptor(httpLoggingInterceptor)
                    .addInterceptor(new GzipRequestInterceptor())
                    .addNetworkInterceptor(new Interceptor() {

                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            chain.request();
                            String token = UCareApplication.getInstance().getToken();
                            // The stored token is sent only when one is stored.
                            Request.Builder builder = chain.request().newBuilder();
                            if (token != null) {
                                builder.header("token", token);
                            }
                            // header() replaces any existing Accept-Encoding value rather than
                            // adding a second one.
                            Request request = builder
                                    .header("Accept-Encoding", "gzip")
                                    .build();
                            chain.connection();
                            Response response = chain.proceed(request);

                            String token1 = response.header("token");
                            // Any non-empty token header overwrites the stored token whatever the
                            // status code, since nothing here checks the code.
                            if (!TextUtils.isEmpty(token1)) {
                                UCareApplication.getInstance().setToken(token1);
                            }
                            // buffer the whole body and log a copy of it without consuming the response
                            BufferedSource source =  response.body().source();
                            // Loads the whole body into memory, and the clone is read so the
                            // original bytes remain for Retrofit. The text is logged at debug
                            // level for every response, with no isLoggable check.
                            source.request(Long.MAX_VALUE);
                            Buffer buffer = source.buffer();
                            Charset charset = Charset.forName("UTF-8");
                            String bufferString = buffer.clone().readString(charset);

                            Log.d("BaseHttpHelper abc", bufferString);
                            return response;
                        }
                    })
                    .build();
        }
        return client;
    }
}
