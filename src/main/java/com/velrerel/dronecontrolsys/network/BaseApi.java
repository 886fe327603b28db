/*
 * Builds, on first use, the one Retrofit instance and OkHttp client shared by every BaseApi
 * subclass, with Gson for JSON bodies and RxJava Observables as return types. A network
 * interceptor attaches the token stored in UCareApplication to each request and saves any token
 * the server returns. On a 401 it clears the token and, unless the request said otherwise, sends
 * the user to the password login screen. Subclasses create their service from getRetrofit() in a
 * static field, so the client exists from the first subclass load onward.
 */
package com.velrerel.dronecontrolsys.network;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.velrerel.dronecontrolsys.activity.LoginPasswordActivity;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.event.AccontLoginEvent;
import com.velrerel.dronecontrolsys.event.LogoutToCloseMainPageEvent;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseApi {
    public static final String baseUrl = "https://webapi.service.example/";
    private static Retrofit retrofit;
    private static OkHttpClient client;
    /**
     * Set from the isLogin header of each request and read right after its response. A request
     * marked "false" therefore suppresses the logout navigation on 401.
     */
    private static String loginFlag;

    protected static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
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
            // BASIC logs only the request and response lines, not headers or bodies; bodies are
            // logged separately further down.
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            client = new OkHttpClient.Builder()
                    .addInterceptor(httpLoggingInterceptor)
                    .addNetworkInterceptor(new Interceptor() {

                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = null, oldRequest = chain.request();
                            String token = UCareApplication.getInstance().getToken();
                            // The isLogin header is read but left on the request, so it still
                            // reaches the server.
                            loginFlag = oldRequest.header("isLogin");
                            if (token != null) {
                                request = chain.request()
                                        .newBuilder()
                                        .header("token", token)
                                        .build();
                            } else {
                                request = oldRequest;
                            }
                            chain.connection();
                            Response response = chain.proceed(request);

                            if (response.code() == 401) {

                                // Navigation happens only when a token was actually sent. A 401
                                // with no token, or from a request whose isLogin header is
                                // "false", just clears the token.
                                if (token != null && !"false".equals(loginFlag)) {
                                    EventBus.getDefault().post(new LogoutToCloseMainPageEvent());
                                    EventBus.getDefault().post(new AccontLoginEvent(token,true));
                                    Intent intent = new Intent(UCareApplication.getInstance(), LoginPasswordActivity.class);
                                    // The activity is started from the application context, which
                                    // has no task of its own, so FLAG_ACTIVITY_NEW_TASK is
                                    // required.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    UCareApplication.getInstance().getApplicationContext().startActivity(intent);
                                }

                                // Runs for every 401, so the next request goes out without a token
                                // header until a response provides a new one.
                                UCareApplication.getInstance().setToken(null);

                            } else {

                                String token1 = response.header("token");
                                if (!TextUtils.isEmpty(token1)) {
                                    loginFlag = "true";
                                    UCareApplication.getInstance().setToken(token1);
                                }
                                // buffer the whole body and log a copy of it without consuming the response
                                BufferedSource source =  response.body().source();
                                // Reads the entire body into the source's buffer. Reading a clone
                                // leaves the original bytes for Retrofit's Gson converter, and the
                                // text is decoded as UTF-8 whatever charset the response declares.
                                source.request(Long.MAX_VALUE);
                                Buffer buffer = source.buffer();
                                Charset charset = Charset.forName("UTF-8");
                                String bufferString = buffer.clone().readString(charset);
                                if (Log.isLoggable("BaseHttpHelper abc", Log.DEBUG)) {
                                    Log.d("BaseHttpHelper abc", bufferString);
                                }

                            }
                            return response;
                        }
                    })
                    .build();
        }
        return client;
    }

}
