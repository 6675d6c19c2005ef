/*
 * Logs each response's URL and, when built with showResponse true, reads text bodies to catch the
 * server code 404000 and replay the request with a fresh signature. logForResponse stores the
 * reply's decrypted token data via getTokenAndSign, starts refreshToken, and polls the volatile
 * isSuccess flag until a refresh callback, possibly after reSign, sets it. It then appends the
 * sign and token held in SPUtil to the original request and sends it again down the same chain.
 */
package com.pridatia.dealer.http;

import android.text.TextUtils;

import com.pridatia.dealer.utils.Des3;
import com.pridatia.dealer.utils.L;
import com.pridatia.dealer.utils.MD5Util;
import com.pridatia.dealer.utils.NetUtil;
import com.pridatia.dealer.utils.SPUtil;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoggerInterceptor implements Interceptor {
    public static final String TAG = "OkHttpUtils";
    private String tag;
    private boolean showResponse;

    /**
     * An empty or null tag falls back to TAG; showResponse controls whether bodies are read at
     * all, and with it the whole refresh-and-retry path, so the one-argument constructor only logs
     * URLs.
     */
    public LoggerInterceptor(String tag, boolean showResponse) {
        if (TextUtils.isEmpty(tag)) {
            tag = TAG;
        }
        this.showResponse = showResponse;
        this.tag = tag;
    }

    public LoggerInterceptor(String tag) {
        this(tag, false);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        //这个chain里面包含了request和response，所以你要什么都可以从这里拿
        Request request = chain.request();
        Response response = chain.proceed(request);
        return logForResponse(chain, response);
    }

    private Response logForResponse(Chain chain, Response response) {
        try {
            //获取response的副本
            Response.Builder builder = response.newBuilder();
            // The copy shares the original's body, so reading clone.body() below also consumes the
            // body the caller would receive.
            Response clone = builder.build();

            String url = clone.request().url().toString();
            L.i("======== response =======");
            L.i("url : " + url);
            //为了打印body的。
            if (showResponse) {
                ResponseBody body = clone.body();
                if (body != null) {
                    MediaType mediaType = body.contentType();
                    if (mediaType != null && isText(mediaType)) {
                        String resp = body.string();
                        // body.string() has exhausted the stream, so response is rebuilt with a
                        // new body holding the same text; otherwise the caller would get an
                        // already-consumed body.
                        response = response.newBuilder().body(ResponseBody.create(mediaType, resp)).build();
                        JSONObject js = new JSONObject(resp);

                        L.i(resp);
                        // For example {"code":404000,"data":"..."} from an order URL triggers a
                        // refresh, while the same reply from login.login or login.freshen does
                        // not, which stops the refresh call from triggering itself; a missing or
                        // null code skips the check.
                        if (!js.isNull("code") && js.getInt("code") == 404000 && !url.contains("login")) {

                            synchronized (this) { // one refresh and retry at a time: they share isSuccess and the stored token
                                getTokenAndSign(js.getString("data"));
                                isSuccess = false;
                                refreshToken();
                                // Polls every 20 ms until a refresh callback sets isSuccess;
                                // resetting the flag first stops a value left from an earlier
                                // refresh from ending the wait early.
                                while (!isSuccess) {
                                    Thread.sleep(20);
                                }
                                isSuccess = false;
                                //根据你从第一个Response中拿到的东西，重新构建一个request
                                Request oldRequest = chain.request();
                                /********************重新构建请求的链接********************/
                                HttpUrl.Builder authorizedUrlBuilder = oldRequest.url()
                                        .newBuilder()
                                        .scheme(oldRequest.url().scheme())
                                        .host(oldRequest.url().host());
                                /********************重新构建请求的链接********************/
                                if (SPUtil.getWithSign()) {
                                    // Added only after getTokenAndSign has stored withSign true;
                                    // the rest of the original URL is kept.
                                    authorizedUrlBuilder.addQueryParameter("sign", SPUtil.getSign());
                                    authorizedUrlBuilder.addQueryParameter("token", SPUtil.getToken());
                                }


                                Request newRequest = oldRequest.newBuilder()
                                        .method(oldRequest.method(), oldRequest.body())
                                        .url(authorizedUrlBuilder.build())
                                        .build();

                                response = chain.proceed(newRequest);//重新请求
                            }
                        }


                    }
                }
            }
        } catch (Exception e) {
        }
        // Any exception, such as a non-JSON text body, lands in the catch above, and whatever
        // response holds then is returned: the rebuilt copy once the body was read, otherwise the
        // original.
        return response;
    }

    /**
     * Stores the decrypted token and full JSON, then copies the keys into an insertion-ordered
     * fastjson object so the MD5 of its serialization follows data.keys() order; a failure after
     * putToken leaves the new token paired with the old sign.
     */
    private void getTokenAndSign(String result) {

        String decode;
        try {
            decode = Des3.decode(result);
            JSONObject data = new JSONObject(decode);
            SPUtil.putToken(data.getString("token"));
            SPUtil.putTokenData(decode);
            Iterator<String> nameItr = data.keys();
            com.alibaba.fastjson.JSONObject s = new com.alibaba.fastjson.JSONObject(true);
            while (nameItr.hasNext()) {
                String name = nameItr.next();
                s.put(name, data.get(name));
            }

            String s1 = s.toString();
            String sign = MD5Util.GetMD5Code(s1);
            SPUtil.putSign(sign);
            SPUtil.putWithSign(true);

        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    private volatile boolean isSuccess=false;

    /**
     * 刷新token
     */
    private void refreshToken() {
        JSONObject json = new JSONObject();

        try {
            json.put("phone", Des3.encode(SPUtil.getPhone()));
            json.put("password", Des3.encode(SPUtil.getDes3Pwd()));
            json.put("device_id", NetUtil.getIMEI());
            json.put("member_type", 2);
            json.put("login_scene", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Callbacks are observed on the Android main thread, so the wait in logForResponse ends
        // only while the main thread is free to run them.
        RetrofitRequest.getService().tokenRefresh(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        isSuccess = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isSuccess=true;
                    }

                    @Override
                    public void onNext(ResponseBody result) {
                        try {

                            JSONObject json = new JSONObject(result.string());
                            if (json.getInt("code") == 200) {
                                // Only a 200 reply re-signs; any other code, or onError, still
                                // sets isSuccess, and the retry then goes out with the stored
                                // sign.
                                reSign(json.getString("data"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        isSuccess = true;
                    }
                });
    }

    /**
     * Recomputes the sign from the JSON saved by getTokenAndSign with its member value replaced by
     * the decrypted refresh data. For stored {"token":"t","member":{...}}, the member becomes the
     * marker, the ordered copy serializes as {"token":"t","member":"placeholder_member_marker"},
     * and replacing the quoted marker splices the decrypted text in unquoted. The token is not
     * changed here.
     */
    private void reSign(String data) {
        String decode;
        try {
            decode = Des3.decode(data);
            JSONObject jsonObject = new JSONObject(SPUtil.getTokenData());
            // 先放入占位符，排序序列化后再替换为解密后的会员数据
            jsonObject.put("member", "placeholder_member_marker");
            Iterator<String> nameItr = jsonObject.keys();
            com.alibaba.fastjson.JSONObject s = new com.alibaba.fastjson.JSONObject(true);
            while (nameItr.hasNext()) {
                String name = nameItr.next();
                s.put(name, jsonObject.get(name));
            }
            String s1 = s.toString().replace("\"placeholder_member_marker\"", decode);
            String sign = MD5Util.GetMD5Code(s1);
            SPUtil.putSign(sign);
        } catch (Exception e) {
            e.printStackTrace();

            isSuccess = true;
        }
    }

    /**
     * For example text/plain and application/json count as text; image/png does not.
     */
    private boolean isText(MediaType mediaType) {
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        if (mediaType.subtype() != null) {
            if (mediaType.subtype().equals("json") ||
                    mediaType.subtype().equals("xml") ||
                    mediaType.subtype().equals("html") ||
                    mediaType.subtype().equals("webviewhtml")
                    )
                return true;
        }
        return false;
    }

    /**
     * Copies the request and reads its body as UTF-8; only IOException becomes the fixed message,
     * so the request needs a non-null body.
     */
    private String bodyToString(final Request request) {

        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "something error when show requestBody.";
        }
    }
}
