/*
 * Sends the app's network requests through three HTTP stacks: a shared loopj AsyncHttpClient for
 * callback-style GET, POST and file downloads, a lazily built Apache DefaultHttpClient for raw
 * file bodies, and HttpURLConnection for multipart uploads and RSA-encrypted JSON posts. Most
 * request methods first read the saved user fields from PreferenceSettings through the static
 * context and add them to the outgoing parameters, together with the app version and a fixed
 * phoneType of android. The synchronous methods turn most network failures into returned strings,
 * either one of the message constants or text built from the exception, so callers must inspect
 * the result. A static field holds the most recent HttpURLConnection, which the multipart upload
 * may disconnect before opening its own.
 */
package com.veltanex.yrd.feas.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.veltanex.yrd.feas.SpuuPriApplication;
import com.veltanex.yrd.feas.tools.Base64Utils;
import com.veltanex.yrd.feas.tools.D;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.PreferenceSettings.SettingsField;
import com.veltanex.yrd.feas.tools.RSAUtils;
import com.veltanex.yrd.feas.tools.SystemInfo;
import com.veltanex.yrd.feas.tools.SystemUtil;
import com.veltanex.yrd.feas.tools.UiUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * Every member is static, so the clients, the context and the last opened connection are shared by
 * all callers and threads.
 */
public class AsyncHttpWraper {
    private static final String TAG = "AsyncHttpWraper";
    /**
     * Used by the Apache client as content charset and to decode its response bodies; the
     * multipart method declares its own local copy with the same value.
     */
    private static final String CHARSET = "UTF-8";
    private static DefaultHttpClient httpClient;
    /**
     * One async client serves every GET, POST and download; its timeouts are set once in the
     * static block below.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Captured once when the class is loaded, and then used for every preference read, version
     * lookup and connectivity check in this class.
     */
    private static Context context;
    /**
     * Written by both HttpURLConnection paths, so it always refers to the newest connection opened
     * by either of them.
     */
    private static HttpURLConnection httpConn;
    /**
     * Accept header used only by the raw file post.
     */
    private static String HTTP_S_KACCEPT = "application/xml; charset=utf-8, application/octet-stream, image/jpeg";
    /**
     * Base64 key text handed to RSAUtils.encryptByPublicKey when building the encrypted request
     * body.
     */
    public final static String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCEzk5/4Uj9iM3nRCkSPZ4h/ppPBThsvRDho6QU57ZI23fpMciGKpzehsF78FMr+j/FjUU+a7/w3tewHJTCutdvP4gRaly75aDVL5yZ53pHWfqjIm1nCW24kk8o6Z5PmyTqdhPSv0mWwvAlcMSjoTvjkLTNZ2iKdGYojMnPD5UDuwIDAQAB";
    private final static String PRIVATE_KEY = "YOUR_RSA_PRIVATE_KEY";

    /**
     * 30 seconds, applied to the async client and to connect and read on both HttpURLConnection
     * paths; the Apache client uses its own 10 and 20 second values.
     */
    private static final int MAX_TIME_OUT = 30 * 1000;

    /**
     * These four strings are returned to callers as the result text: no connection, non-200 status
     * (with the code appended), timeout, and SSL handshake failure (with the exception appended).
     */
    public final static String NETWORK_CONECTED = "网络不可用，请稍后重试";
    public final static String SERVER_OUT = "服务器开小差了，请稍后再试...";
    public final static String IME_OUT = "请求超时，请稍后再试...";
    public final static String SSL_ERROR = "证书信息错误";

    static {
        client.setTimeout(MAX_TIME_OUT);
        // Allows up to two automatic retries on the shared async client.
        client.setMaxRetriesAndTimeout(2, MAX_TIME_OUT);
        context = SpuuPriApplication.getContext();
    }

    public static String upLon, upLat;// 经纬度
    public static String e_upLon, e_upLat;// 经纬度
    public static boolean isGetGps = true;

    /**
     * post方式访问http，请求时附带用户信息等公共参数
     */
    public static void requestHttpPost(Protocol.ProtocolType protocolType, Map<String, String> params,
                                       AsyncHttpResponseHandler responseHandler) throws Exception {
        httpsErrorSSL();
        String url = Protocol.generateUrl(protocolType);
        Log.i("hostAddress", "AsyncHttpWrapper" + Protocol.generateUrl(""));
        // Each saved field is added only when non-empty, so a logged-out user sends no userName,
        // password or token, while version and phoneType are always sent; put replaces any caller
        // entry with the same key.
        RequestParams requetParams = new RequestParams(params);

        if (!TextUtils.isEmpty(PreferenceSettings.getSettingString(context,
                SettingsField.USER_LINE_NUM, ""))) {
            requetParams.put("userName", PreferenceSettings.getSettingString(
                    context, SettingsField.USER_LINE_NUM, ""));
        }

        if (!TextUtils.isEmpty(PreferenceSettings.getSettingString(context,
                SettingsField.PASSWORD, ""))) {
            requetParams.put("password", PreferenceSettings.getSettingString(
                    context, SettingsField.PASSWORD, ""));
        }

        requetParams.put("version", SystemInfo.currentVersion(context));
        if (!TextUtils.isEmpty(PreferenceSettings.getSettingString(context,
                SettingsField.TOKEN, ""))) {
            requetParams.put("token", PreferenceSettings.getSettingString(
                    context, SettingsField.TOKEN, ""));
        }
        requetParams.put("phoneType", "android");

        // Returns at once; the handler receives the response later on the async client's callback
        // path, so the log line below runs before any reply arrives.
        client.post(context, url, null, requetParams,
                "application/x-www-form-urlencoded;charset=utf-8", responseHandler);

        D.loge("url--------------->" + url);
    }

    /**
     * get方式访问http，请求时附带用户信息等公共参数
     */
    public static void requestHttpGet(Protocol.ProtocolType protocolType, RequestParams params,
                                      AsyncHttpResponseHandler responseHandler) {

        // Unlike the POST variant, the common fields are written straight into the caller's
        // RequestParams, so reusing that object for another call carries them along.
        String url = Protocol.generateUrl(protocolType);
        Log.i("hostAddress", "AsyncHttpWrapper" + Protocol.generateUrl(""));
        if (!TextUtils.isEmpty(PreferenceSettings.getSettingString(context,
                SettingsField.USER_LINE_NUM, ""))) {
            params.put("userName", PreferenceSettings.getSettingString(context,
                    SettingsField.USER_LINE_NUM, ""));
        }

        if (!TextUtils.isEmpty(PreferenceSettings.getSettingString(context,
                SettingsField.PASSWORD, ""))) {
            params.put("password", PreferenceSettings
                    .getSettingString(context, SettingsField.PASSWORD, ""));
        }
        params.put("version", SystemInfo.currentVersion(context));
        if (!TextUtils.isEmpty(PreferenceSettings.getSettingString(context,
                SettingsField.TOKEN, ""))) {
            params.put("token", PreferenceSettings.getSettingString(context,
                    SettingsField.TOKEN, ""));
        }
        params.put("phoneType", "android");

        client.get(url, params, responseHandler);
        D.loge("url--------------->" + url);
    }

    /**
     * Posts the file's raw bytes as the whole body and blocks the calling thread; on status 200 it
     * returns the decoded body and deletes the local file, otherwise it returns an empty string
     * and the file stays in place.
     */
    public static String requestHttpPostFile(String urlString, Map<String, String> params,
                                             String filePath) {
        HttpPost request = new HttpPost(urlString);
        request.setHeader("Accept", HTTP_S_KACCEPT);
        request.setHeader("Accept-Encoding", CHARSET);
        File file = new File(filePath);
        FileEntity entity = new FileEntity(file, "binary/octet-stream");
        request.setEntity(entity);
        entity.setContentType("binary/octet-stream");

        DefaultHttpClient httpClient = getHttpClient();
        try {
            HttpResponse response = httpClient.execute(request);
            int status = response.getStatusLine().getStatusCode();
            if (status == 200) {
                HttpEntity entityRsp = response.getEntity();
                String result = EntityUtils.toString(entityRsp, CHARSET);
                if (file.exists()) {
                    file.delete();
                }
                return result;
            } else if (response.getEntity() != null) {
                // Consuming the body of a failed response releases the pooled connection back to
                // the ThreadSafeClientConnManager so later requests can reuse it.
                response.getEntity().consumeContent();
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds a multipart/form-data body by hand and returns the response text or an error message;
     * params must be a mutable map because the common fields are added to it, and every file part
     * is labelled with the same filename.
     */
    public static String requestHttpPostMultipart(String url, Map<String, String> params,
                                                  Map<String, File> files, String fileContentType, String filename)
            throws IOException {
        httpsErrorSSL();

        // A random UUID makes the boundary unlikely to appear inside any field value or file
        // content.
        String BOUNDARY = java.util.UUID.randomUUID().toString();
        String PREFIX = "--", LINEND = "\r\n";
        String MULTIPART_FROM_DATA = "multipart/form-data";
        String CHARSET = "UTF-8";

        URL uri = new URL(url);
        // Before opening a new connection, the one stored in the static field is disconnected
        // unless url is exactly equal to one of these three strings.
        if (httpConn != null) {
            if (!TextUtils.equals("api/klt/app/home/getHomeData", url)
                    && !TextUtils.equals("api/klt/visit/chairman/getSaleReport", url)
                    && !TextUtils.equals("api/klt/visit/chairman/getTeamKpiData", url)) {
                httpConn.disconnect();
            }
        }

        // The field keeps the newest connection for the next upload to disconnect; this call reads its own.
        HttpURLConnection httpConn = (HttpURLConnection) uri.openConnection();
        AsyncHttpWraper.httpConn = httpConn;
        httpConn.setConnectTimeout(MAX_TIME_OUT);
        httpConn.setReadTimeout(MAX_TIME_OUT);
        httpConn.setDoInput(true);
        httpConn.setDoOutput(true);
        httpConn.setUseCaches(false);
        // method request
        httpConn.setRequestMethod("POST");
        // setting the request contents
        httpConn.setRequestProperty("connection", "keep-alive");
        httpConn.setRequestProperty("Charsert", "UTF-8");
        // The boundary in this header must match the one written between parts, or the server
        // cannot split the body.
        httpConn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";boundary=" + BOUNDARY);

        StringBuilder sb = new StringBuilder();
        String responseString = "";

        if (!TextUtils.isEmpty(PreferenceSettings.getSettingString(context,
                SettingsField.USER_LINE_NUM, ""))) {
            params.put("userName", PreferenceSettings.getSettingString(context,
                    SettingsField.USER_LINE_NUM, ""));
        }

        // Here the password comes from USER_PSWD under the key pwd, not from PASSWORD under
        // password as in the other request methods.
        if (!TextUtils
                .isEmpty(PreferenceSettings.getSettingString(context, SettingsField.USER_PSWD, ""))) {
            params.put("pwd",
                    PreferenceSettings.getSettingString(context, SettingsField.USER_PSWD, ""));
        }
        params.put("version", SystemInfo.currentVersion(context));
        // When no USER_ID is saved, a fixed userId value is put instead, so this key is always
        // present.
        if (!TextUtils.isEmpty(PreferenceSettings.getSettingString(context,
                SettingsField.USER_ID, ""))) {
            params.put("userId", PreferenceSettings.getSettingString(context,
                    SettingsField.USER_ID, ""));
        }else {
            params.put("userId", "2017061918033716070");
        }

        params.put("phoneType", "android");

        D.loge("url--------------->" + url);
        // Start writing to the text
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINEND);
            sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINEND);
            sb.append("Content-Type: text/plain; charset=" + CHARSET + LINEND);
            sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
            sb.append(LINEND);
            sb.append(entry.getValue());
            sb.append(LINEND);
        }

        DataOutputStream out = null;
        try {
            out = new DataOutputStream(httpConn.getOutputStream());
            // Attach the text to the bag
            out.write(sb.toString().getBytes());
            // Add a file to upload
            if (files != null)
                for (Map.Entry<String, File> file : files.entrySet()) {
                    StringBuilder sb1 = new StringBuilder();
                    sb1.append(PREFIX);
                    sb1.append(BOUNDARY);
                    sb1.append(LINEND);
                    sb1.append("Content-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\""
                            + filename + "\"" + LINEND);
                    sb1.append("Content-Type: " + fileContentType + LINEND);
                    sb1.append(LINEND);
                    out.write(sb1.toString().getBytes());
                    // The file is streamed in 1 KB chunks, and the finally block closes the input
                    // stream even if a write to the connection fails.
                    InputStream is = new FileInputStream(file.getValue());
                    try {
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = is.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        is.close();
                    }
                    // last line
                    out.write(LINEND.getBytes());
                }
            // Transfer the end of the request tag
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
            out.write(end_data);
            out.flush();

            // Reading the response code completes the request and waits for the server's status
            // line.
            int res = httpConn.getResponseCode();
            if (res == 200) {

                // if res is 200 , read server response
                InputStream in = httpConn.getInputStream();
                InputStreamReader isto = new InputStreamReader(in);
                BufferedReader bufferedReader = new BufferedReader(isto);
                String line = null;
                // readLine drops line breaks, so a multi-line reply is joined into one string with
                // no separators.
                while ((line = bufferedReader.readLine()) != null) {
                    responseString += line;
                }
                out.close();

                httpConn.disconnect();

                D.loge("upload ok....");
                return responseString;
            } else {
                D.loge("upload error...." + httpConn.getResponseCode());
                // For a non-200 reply the result depends on connectivity; for example a 500 with
                // the network up returns SERVER_OUT followed by 500.
                if (UiUtils.isNetworkConnected(context)) {

                    return SERVER_OUT + httpConn.getResponseCode();
                } else {
                    return NETWORK_CONECTED;
                }
            }
        } catch (Exception e) {
            D.loge("异常=======" + e.toString());
            if (UiUtils.isNetworkConnected(context)) {
                // Classification is by the lowercased exception text; a
                // java.net.SocketTimeoutException contains timeout and yields IME_OUT, and a
                // javax.net.ssl.SSLHandshakeException yields SSL_ERROR plus the text.
                if (!TextUtils.isEmpty(e.toString()) && e.toString().toLowerCase().contains("timeout")) {
                    return IME_OUT;
                } else if (!TextUtils.isEmpty(e.toString())
                        && e.toString().toLowerCase().contains("sslhandshakeexception")) {
                    return SSL_ERROR + "：" + e.toString();
                } else {
                    return "异常:" + e.toString();
                }

            } else {
                return NETWORK_CONECTED;
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // The finally block runs after the return value has been computed, so the connection
            // is disconnected on every path that reaches the try.
            httpConn.disconnect();
        }
    }

    /**
     * RSA加密传输方式的post请求 该请求固定携带参数
     */
    public static String requestHttpPostRSA(Protocol.ProtocolType protocolType, Map<String, String> params)
            throws Exception {
        String responeStr = null;
        // Without a connection nothing is encrypted or sent, and the caller gets NETWORK_CONECTED
        // directly.
        if (!UiUtils.isNetworkConnected(context)) {

            return NETWORK_CONECTED;

        }
        httpsErrorSSL();

        String url = Protocol.generateUrl(protocolType);

        // password, userName and mobile are filled from preferences only when the caller has not
        // supplied them; the fields set afterwards overwrite caller values.
        if (!params.containsKey("password")) {
            if (!TextUtils.isEmpty(PreferenceSettings.getSettingString(context,
                    SettingsField.PASSWORD, ""))) {
                params.put("password", PreferenceSettings.getSettingString(context,
                        SettingsField.PASSWORD, ""));
            }
        }

        if (!params.containsKey("userName")) {
            if (!TextUtils.isEmpty(PreferenceSettings.getSettingString(context,
                    SettingsField.SALES_LINE, ""))) {
                params.put("userName", PreferenceSettings.getSettingString(context,
                        SettingsField.SALES_LINE, ""));
            }
        }

        if (!params.containsKey("mobile")) {
            if (!TextUtils.isEmpty(PreferenceSettings.getSettingString(context,
                    SettingsField.MOBILE, ""))) {
                params.put("mobile", PreferenceSettings.getSettingString(context,
                        SettingsField.MOBILE, ""));
            }
        }

        if (!TextUtils.isEmpty(PreferenceSettings.getSettingString(context,
                SettingsField.USER_ID, ""))) {
            params.put("userId", PreferenceSettings.getSettingString(context,
                    SettingsField.USER_ID, ""));
            // The same saved user id is sent under both userId and tranNetMemberCode.
            params.put("tranNetMemberCode", PreferenceSettings.getSettingString(context,
                    SettingsField.USER_ID, ""));
        }

        // token and imei are always put, with an empty string when nothing is saved, so both keys
        // are present in every encrypted request.
        params.put("token", PreferenceSettings.getSettingString(context,
                SettingsField.TOKEN, ""));

        params.put("imei", PreferenceSettings.getSettingString(context,
                SettingsField.IMEI, ""));

        params.put("version", SystemInfo.currentVersion(context));
        params.put("phoneType", "android");
        params.put("phoneModel", SystemUtil.getSystemModel());
        params.put("network", SystemUtil.getNetWorkTyp(context) + "");
        Gson gson = new Gson();
        // The finished map, caller entries plus common fields, is serialized to one JSON object,
        // and that whole string is encrypted.
        String jsonStr = gson.toJson(params);
        D.loge("---接口---" + protocolType.toString() + "---请求，加密前---" + url);
        String result;
        // Encryption runs outside the try below, so a failure in RSAUtils or Base64Utils
        // propagates to the caller instead of becoming a message string.
        result = Base64Utils.encode(RSAUtils.encryptByPublicKey(jsonStr.getBytes(),
                PUBLIC_KEY));// 加密
        D.loge("加密后=======" + result);
        try {
            // Release builds always send the encrypted text; debug builds read the isenc flag from
            // the debugsp preferences, default true, and send the plain JSON when it is false.
            if (!UiUtils.isApkInDebug(context)) {
                responeStr = httpUrlConnection(protocolType, params, result);
            } else {
                // 调试包可关闭加密
                SharedPreferences share = context.getSharedPreferences("debugsp", Context.MODE_PRIVATE);
                boolean isEnc;
                isEnc = share.getBoolean("isenc", true);
                if (isEnc) {
                    responeStr = httpUrlConnection(protocolType, params, result);
                } else {
                    responeStr = httpUrlConnection(protocolType, params, jsonStr);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            D.loge("异常=======" + e.toString());
            if (UiUtils.isNetworkConnected(context)) {
                if (!TextUtils.isEmpty(e.toString()) && e.toString().toLowerCase().contains("timeout")) {
                    return IME_OUT;
                } else if (!TextUtils.isEmpty(e.toString())
                        && e.toString().toLowerCase().contains("sslhandshakeexception")) {
                    return SSL_ERROR + "：" + e.toString();
                } else {
                    return "异常:" + e.toString();
                }

            } else {
                return NETWORK_CONECTED;
            }
        }

        return responeStr;
    }

    /**
     * Posts the given string as a UTF-8 body and returns the reply text or SERVER_OUT plus the
     * status code; the connection is stored in the static field and is not disconnected here.
     */
    private static String httpUrlConnection(Protocol.ProtocolType protocolType, Map<String, String> params, String result)
            throws IOException {
        String url = Protocol.generateUrl(protocolType);
        String responseString = "";
        URL uri = new URL(url);

        HttpURLConnection httpConn = (HttpURLConnection) uri.openConnection();
        AsyncHttpWraper.httpConn = httpConn;
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setUseCaches(false);
        // method request
        httpConn.setRequestMethod("POST");
        // setting the request contents
        httpConn.setConnectTimeout(MAX_TIME_OUT);
        httpConn.setReadTimeout(MAX_TIME_OUT);

        // Content-length must count bytes, not characters; a string of two Chinese characters has
        // length 2 but encodes to 6 UTF-8 bytes.
        byte[] mydata = result.getBytes(StandardCharsets.UTF_8);
        httpConn.setRequestProperty("Content-length", "" + mydata.length);
        // The same JSON content type is sent whether the body is the Base64 cipher text or the
        // plain JSON from a debug build.
        httpConn.setRequestProperty("Content-Type", "application/json");
        httpConn.setRequestProperty("Connection", "Keep-Alive");
        httpConn.setRequestProperty("Charset", "UTF-8");

        OutputStream out = null;
        out = httpConn.getOutputStream();
        out.write(mydata);
        // The body must be fully written and closed before getResponseCode, which completes the
        // request.
        out.close();
        int responeCode = httpConn.getResponseCode(); // 请求url获取响应码
        if (responeCode == HttpURLConnection.HTTP_OK) { // 响应码：200，操作成功！

            final StringBuffer stringBuffer = new StringBuffer();
            BufferedReader bufReader = null;
            bufReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(),StandardCharsets.UTF_8));

            String line = null;
            // Every line, including the last one, is followed by a newline, so a non-empty reply
            // always ends with one.
            while ((line = bufReader.readLine()) != null) {
                stringBuffer.append(line);
                stringBuffer.append("\n");
            }
            bufReader.close();
            responseString = stringBuffer.toString();
            return responseString;
        } else {
            D.loge("异常=======" + responeCode);
            return SERVER_OUT + responeCode;
        }
    }

    /**
     * Synchronized lazy creation ensures a single instance even when several threads call this at
     * once; the thread-safe connection manager then lets that instance run concurrent requests.
     */
    public static synchronized DefaultHttpClient getHttpClient() {
        if (null == httpClient) {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, CHARSET);
            // With expect-continue the client sends the headers first and waits for the server's
            // go-ahead before uploading the body.
            HttpProtocolParams.setUseExpectContinue(params, true);
            HttpProtocolParams.setUserAgent(params,
                    "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1"
                            + "(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");

            // Waits up to 10 seconds for a free pooled connection, then allows 20 seconds each to
            // connect and between reads.
            ConnManagerParams.setTimeout(params, 10000);
            HttpConnectionParams.setConnectionTimeout(params, 20000);
            HttpConnectionParams.setSoTimeout(params, 20000);
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry
                    .register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            // https uses the factory returned by SSLSocketFactory.getSocketFactory, the same call
            // httpsErrorSSL configures.
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schemeRegistry);
            httpClient = new DefaultHttpClient(conMgr, params);
        }
        return httpClient;
    }

    public static void downloadFile(String fileURL, FileAsyncHttpResponseHandler responseHandler) {
        // The async GET is passed no extra parameters; the handler receives the downloaded file
        // through its callbacks.
        client.get(fileURL, responseHandler);
    }

    /**
     * Sets the browser-compatible hostname verifier on the factory from
     * SSLSocketFactory.getSocketFactory; the async POST, multipart upload and RSA post call this
     * before sending.
     */
    private static void httpsErrorSSL() {
        SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
    }

}
