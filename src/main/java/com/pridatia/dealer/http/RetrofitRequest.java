package com.pridatia.dealer.http;

import com.pridatia.dealer.utils.SPUtil;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's HTTP client. Once signed in, every request to the server carries the sign and token; the
 * LoggerInterceptor renews them when the server says they ran out. The server's address is
 * IApiService.BASE_URL unless the system property "dealer.base_url" names another; likewise
 * "dealer.wx_api" can name another address for the WeChat sign-in service.
 */
public class RetrofitRequest {
    private static OkHttpClient client;
    private static IApiService service;

    private static synchronized OkHttpClient client() {
        if (client == null) {
            final HttpUrl base = HttpUrl.parse(System.getProperty("dealer.base_url", IApiService.BASE_URL));
            client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            if (SPUtil.getWithSign() && base != null
                                    && base.host().equals(request.url().host())) {
                                HttpUrl url = request.url().newBuilder()
                                        .addQueryParameter("sign", SPUtil.getSign())
                                        .addQueryParameter("token", SPUtil.getToken())
                                        .build();
                                request = request.newBuilder().url(url).build();
                            }
                            return chain.proceed(request);
                        }
                    })
                    .addInterceptor(new LoggerInterceptor(LoggerInterceptor.TAG, true))
                    .build();
        }
        return client;
    }

    public static synchronized IApiService getService() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(System.getProperty("dealer.base_url", IApiService.BASE_URL))
                    .client(client())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(IApiService.class);
        }
        return service;
    }

    /** A plain GET of a full address, answered on OkHttp's thread. */
    public static void get(String url, Callback callback) {
        String wxApi = System.getProperty("dealer.wx_api");
        if (wxApi != null) {
            url = url.replace("https://api.weixin.qq.com/", wxApi);
        }
        client().newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
