/*
 * Builds and caches the single Retrofit instance and Gson used by the network layer. The OkHttp
 * client adds an Accept header to every request and, for POST requests with a non-form body, reads
 * that body back into a map, merges in stored login, token and device fields through makeRequest,
 * and sends the rewritten JSON instead. The upload endpoint is excluded because its multipart body
 * cannot be parsed that way. The Context given to getRetrfitInstance is kept by the interceptor to
 * read settings for later requests.
 */
package com.veltanex.yrd.feas.network.retrofit;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.retrofit.converter.IntegerDefault0Adapter;
import com.veltanex.yrd.feas.network.retrofit.converter.MyGsonConverterFactory;
import com.veltanex.yrd.feas.network.retrofit.converter.NullOnEmptyConverterFactory;
import com.veltanex.yrd.feas.tools.D;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.SystemInfo;
import com.veltanex.yrd.feas.tools.SystemUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrfitUtil {

    private static Retrofit retrofit;
    private static Gson gson;
    private static String uuid;

    public static Retrofit getRetrfitInstance(final Context context) {
        // Built only on the first call; the Context given then is the one the interceptor uses for
        // all later requests, and later contexts are ignored.
        if (retrofit == null) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                }
            });
            // The logger's log method is empty, so the BODY-level lines it receives are discarded.
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            Interceptor interceptor2 = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    HttpUrl originalHttpUrl = original.url();
                    Request.Builder requestBuilder = original.newBuilder()
                            .addHeader("Accept", "application/json;charset=utf-8");

                    Request request = requestBuilder.build();
                    HttpUrl httpUrl = request.url();
                    Log.i("intercept", "intercept==>" + httpUrl.encodedPath());

                    // The URL is rebuilt without changes and set back on the builder, so the
                    // request keeps the original address plus the Accept header.
                    HttpUrl newUrl = httpUrl.newBuilder()
                            .build();

                    request = requestBuilder.url(newUrl).build();

                    // Compares the full URL string with the generated upload address, so only that
                    // exact URL skips body rewriting.
                    if (TextUtils.equals(originalHttpUrl.url().toString(), Protocol.generateUrl("yrd-app/aliyun/uploadFiled"))) {
                        return chain.proceed(request);
                    }
                    //对于POST请求，自定义参数
                    final String method = request.method();
                    if (!"GET".equals(method)) {
                        if ("POST".equals(method)) {
                            Map<String, String> params;
                            RequestBody formBody = request.body();
                            params = new HashMap<>();
                            // FormBody requests and non-POST methods pass through unchanged; other
                            // POST bodies are parsed as JSON, which must be an object, e.g.
                            // {"id":"7"}.
                            if (!(formBody instanceof FormBody)) {
                                //获取原始的body
                                Buffer oldBuffer = new Buffer();
                                formBody.writeTo(oldBuffer);
                                //获取参数，可以根据需求进行解码
                                String oldParamsJson = oldBuffer.readUtf8();
                                // An empty body is sent as is, without the added session fields.
                                if (!TextUtils.isEmpty(oldParamsJson)) {
                                    params = new Gson().fromJson(oldParamsJson, new TypeToken<HashMap<String, JsonElement>>() {
                                    }.getType());
                                    request = makeRequest(httpUrl, request, params, context);
                                }
                            }
                        }
                    }
                    return chain.proceed(request);
                }
            };
            // Timeouts are 10 s to connect, 25 s to read and 20 s to write; the logging
            // interceptor is a network interceptor, so it sees the rewritten request.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addNetworkInterceptor(httpLoggingInterceptor)
                    .addInterceptor(interceptor2)
                    .connectTimeout(10, TimeUnit.SECONDS)//设置连接超时为10秒
                    .readTimeout(25, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();
            // Retrofit asks converter factories in the order added, so NullOnEmptyConverterFactory
            // gets the first chance at each response before the Gson converter; relative paths in
            // API resolve against Protocol.generateUrl("").
            retrofit = new Retrofit.Builder()
                    .addConverterFactory(new NullOnEmptyConverterFactory())
                    .addConverterFactory(MyGsonConverterFactory.create(buildGson()))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(okHttpClient)
                    .baseUrl(Protocol.generateUrl(""))
                    .build();
        }
        return retrofit;
    }

    public static Gson buildGson() {
        if (gson == null) {
            // Integer.class and int.class are separate types to Gson, so the adapter is registered
            // for both.
            gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
                    .registerTypeAdapter(int.class, new IntegerDefault0Adapter())
                    .create();
        }

        return gson;
    }


    private static Request makeRequest(HttpUrl httpUrl, Request request, Map<String, String> params, Context context) {
        // password, userName and mobile are filled only when the caller left them out and a stored
        // value is non-empty, so caller values win.
        if (!params.containsKey("password") && !TextUtils.isEmpty(PreferenceSettings.getSettingString(context, PreferenceSettings.SettingsField.PASSWORD, ""))) {
            params.put("password", PreferenceSettings.getSettingString(context, PreferenceSettings.SettingsField.PASSWORD, ""));
        }
        if (!params.containsKey("userName") && !TextUtils.isEmpty(PreferenceSettings.getSettingString(context, PreferenceSettings.SettingsField.USER_NAME, ""))) {
            params.put("userName", PreferenceSettings.getSettingString(context, PreferenceSettings.SettingsField.USER_NAME, ""));
        }
        if (!params.containsKey("mobile") && !TextUtils.isEmpty(PreferenceSettings.getSettingString(context, PreferenceSettings.SettingsField.MOBILE, ""))) {
            params.put("mobile", PreferenceSettings.getSettingString(context, PreferenceSettings.SettingsField.MOBILE, ""));
        }
        // userId and tranNetMemberCode both take the stored user id and overwrite any caller
        // value; nothing is added when no id is stored.
        if (!TextUtils.isEmpty(PreferenceSettings.getSettingString(context, PreferenceSettings.SettingsField.USER_ID, ""))) {
            params.put("userId", PreferenceSettings.getSettingString(context, PreferenceSettings.SettingsField.USER_ID, ""));
            params.put("tranNetMemberCode", PreferenceSettings.getSettingString(context, PreferenceSettings.SettingsField.USER_ID, ""));
        }
        // These six keys are always set, overwriting caller values; token and imei are sent even
        // when the stored default "" comes back.
        params.put("token", PreferenceSettings.getSettingString(context, PreferenceSettings.SettingsField.TOKEN, ""));
        params.put("imei", PreferenceSettings.getSettingString(context, PreferenceSettings.SettingsField.IMEI, ""));
        params.put("version", SystemInfo.currentVersion(context));
        params.put("phoneType", "android");
        params.put("phoneModel", SystemUtil.getSystemModel());
        params.put("network", SystemUtil.getNetWorkTyp(context) + "");
        String body = new Gson().toJson(params);
        // 日志中不输出密码和token
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("password");
        logParams.remove("token");
        // The log copy drops password and token, then turns the map's toString into a query-like
        // string: {a=1, b=2} becomes {a=1&b=2}, and the substring removes the braces, giving
        // a=1&b=2.
        D.loge("---接口---" + httpUrl.url() + "?" + logParams.toString().replace(", ", "&").substring(1, logParams.toString().replace(", ", "&").length() - 1));
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // Rebuilds the request as a POST with the merged JSON body; headers, including Accept,
        // carry over through newBuilder.
        return request.newBuilder().post(RequestBody.create(mediaType, body)).build();
    }

}
