/*
 * Shared helpers for the SDK bridge: manifest meta-data lookup, conversion between flat string
 * maps and JSON text, and HTTP GET and POST requests that the caller does not wait on. Each
 * request runs on its own new thread and URL-encodes params as key=value pairs. Results go to
 * OnResponseListner on that same worker thread. An HTTP 200 reply goes to onSucessResopond, which
 * reads the body into a string, while any other status or any exception goes to onError.
 */
package com.ixdaro;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUtil {

    /**
     * Reads a string from the application's manifest meta-data. If the package is not found it
     * returns "", and a key that is absent gives null from Bundle.getString.
     */
    public static String getMetaData(String metaKey)
    {
        try {
            ApplicationInfo appInfo = UnityPlayer.currentActivity.getPackageManager()
                    .getApplicationInfo(
                            UnityPlayer.currentActivity.getPackageName(),
                            PackageManager.GET_META_DATA);

            return appInfo.metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Flattens the top-level keys of a JSON object into strings with optString, so
     * {"a":1,"b":true} becomes a=1 and b=true. Invalid JSON gives an empty map instead of an
     * exception, and nested objects stay as their JSON text.
     */
    public static HashMap<String, String> strToMap(String data) {
        HashMap<String, String> map = new HashMap<String, String>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e1) {
            return map;
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String str = keys.next();
            map.put(str, jsonObject.optString(str));
        }
        return map;
    }

    /**
     * Reverse of strToMap for flat maps. The result is the JSON text sent in callback messages,
     * with keys in the HashMap's iteration order.
     */
    public static String mapToStr(HashMap<String, String> dataMap) {
        JSONObject jsonObject = new JSONObject(dataMap);
        return jsonObject.toString();
    }

    /**
     * 以get方式发送网络请求
     *
     * @param serverURL		请求的地址
     * @param params		参数
     * @param charset		返回的数据编码
     * @param listener		返回数据的监听器
     */
    public static void getRequest(final String serverURL,final Map<String, String> params,final String charset,final OnResponseListner listener) {

        // The request runs on a new thread, so the method returns at once and the caller's thread
        // never blocks on the network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuffer url = new StringBuffer(serverURL);
                // Pairs follow the "?". Example: params a=1 and b="x y" give base?a=1&b=x+y, in
                // the HashMap's iteration order.
                url.append("?");
                if (params != null && !params.isEmpty()) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // Keys and values are URL-encoded in the named charset.
                        url.append(encode(entry.getKey(), charset)).append("=")
                                .append(encode(entry.getValue(), charset)).append("&");
                    }

                    // 删除最后一个 "&"
                    url.deleteCharAt(url.length() - 1);
                    // Without a listener, no connection is opened.
                    if(listener!=null)
                    {
                        try
                        {
                            URL getUrl = new URL(url.toString());

                            HttpURLConnection conn = (HttpURLConnection) getUrl.openConnection();
                            // 默认为3秒
                            conn.setConnectTimeout(3000);
                            conn.setDoInput(true);// 允许输入流
                            conn.setUseCaches(false);// 不允许使用缓存
                            conn.setRequestMethod("GET");// 请求方式
                            conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
                            conn.setRequestProperty("Charset", charset);
                            // getResponseCode sends the request and waits for the reply. Only HTTP
                            // 200 counts as success, so other 2xx codes such as 204 are reported
                            // to onError with their status message.
                            int responseCode = conn.getResponseCode();
                            // 响应成功
                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                // 调用成功后的方法
                                onSucessResopond(charset, listener, conn);
                            } else {
                                // 调用失败的方法
                                onError(listener, conn.getResponseMessage());
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            // Any failure, such as a malformed URL, a connect timeout or an
                            // unknown charset, reaches the listener as the exception's text.
                            onError(listener, e.toString());
                        }
                    }
                }

            }
        }).start();

    }

    /**
     * 以post方式发送网络请求
     *
     * @param serverURL		请求的地址
     * @param params		参数
     * @param charset		返回的数据编码
     * @param listener		返回数据的监听器
     */
    public static void postRequest(final String serverURL, final Map<String, String> params, final String charset,
                             final OnResponseListner listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                if (params != null && !params.isEmpty()) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // The body is key=value pairs joined by "&", URL-encoded in the named
                        // charset. With no params the body is empty.
                        sb.append(encode(entry.getKey(), charset)).append("=")
                                .append(encode(entry.getValue(), charset)).append("&");
                    }

                    sb.deleteCharAt(sb.length() - 1);
                }

                if(listener!=null)
                {
                    try {
                        URL url = new URL(serverURL);
                        HttpURLConnection conn = (HttpURLConnection) url
                                .openConnection();
                        conn.setConnectTimeout(3000);// 默认为3秒
                        conn.setDoOutput(true);// 允许输出流
                        conn.setDoInput(true);// 允许输入流
                        conn.setUseCaches(false);// 不允许使用缓存
                        conn.setRequestMethod("POST");// 请求方式
                        conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
                        conn.setRequestProperty("Charset", charset);
                        // 获得上传信息的字节大小以及长度
                        byte[] data = sb.toString().getBytes(charset);
                        // 获得输出流，向服务器输出数据
                        OutputStream outStream = conn.getOutputStream();
                        // The body must be written and the stream closed before getResponseCode,
                        // which sends the request and reads the reply.
                        outStream.write(data);
                        outStream.flush();
                        outStream.close();

                        int responseCode = conn.getResponseCode();
                        // 响应成功
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            // 调用成功后的方法
                            onSucessResopond(charset, listener, conn);
                        } else {
                            // 调用失败的方法
                            onError(listener, conn.getResponseMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 调用失败的方法
                        onError(listener, e.toString());
                    }
                }
            }
        }).start();

    }

    /**
     * A null text gives "null", as appending it would. An unknown charset leaves the text as it is;
     * the request then fails on that charset and reaches onError.
     */
    private static String encode(String text, String charset) {
        try {
            return URLEncoder.encode(String.valueOf(text), charset);
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Both callers check listener for null before getting here, so it is called directly.
     */
    private static void onError(final OnResponseListner listener, String message) {
        listener.onError(message);
    }

    /**
     * Reads the whole body into memory in 1 KB chunks and decodes it with the named charset. An
     * unknown charset name throws, and the caller turns that into onError.
     */
    private static void onSucessResopond(String charset,
                                  final OnResponseListner listener, HttpURLConnection conn)
            throws IOException {
        InputStream inputStream = conn.getInputStream();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        if (inputStream != null) {
            while ((len = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);

            }
            final String jsonResult = new String(baos.toByteArray(),
                    charset);
            listener.onSucess(jsonResult);
        }
    }

    /**
     * Both methods are called on the request's worker thread, not the UI thread, so code touching
     * views must post back to the main thread.
     */
    public interface OnResponseListner {
        void onError(String message);

        void onSucess(String responseResult);
    }
}
