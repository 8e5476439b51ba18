/*
 * Asks the WG server over HTTP for the connection server list and turns the JSON reply into a
 * ServerInfo of hosts and ports. fetch posts a fixed JSON body built from the app id, reads the
 * whole reply on HTTP 200, and hands it to parseResponseBody. Any other status, or any exception
 * including a malformed reply, ends in a log line and a null result. The auth manager given to the
 * constructor supplies both the server base URL and the app id.
 */
package com.tencent.wglogin.wgaccess;

import com.tencent.wegame.common.utils.OkHttpClientHolder;
import com.tencent.wglogin.connect.ServerInfo;
import com.tencent.wglogin.framework.common.ALog;
import com.tencent.wglogin.framework.utils.IOUtils;
import com.tencent.wglogin.wgauth.WGAuthManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ServerInfoFetcher {

    private WGAuthManager authManager;

    private WGAuthManager getAuthManager() {
        return authManager;
    }

    public ServerInfoFetcher(WGAuthManager authManager) {
        this.authManager = authManager;
    }

    ServerInfo fetch(boolean fetchV6) {
        URL url = null;
        HttpURLConnection conn = null;
        BufferedWriter writer = null;
        BufferedReader bufferedReader = null;
        try {
            // The endpoint path is appended to the auth manager's server base, and the result goes
            // through OkHttpClientHolder.serverUrl before use.
            url = new URL(OkHttpClientHolder.serverUrl(getAuthManager().getWGServer() + "/clientapi/redirect/get_interface_list"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // Android's connection opens the body of a POST by itself; the JDK's (the Robolectric
            // host) only with doOutput
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            final BufferedOutputStream outputStream = new BufferedOutputStream(conn.getOutputStream());
            writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            int platform = 3;
            int networkType = 0;
            int ispType = 0;
            // The writer and stream are closed right after writing, so the body is complete before
            // getResponseCode asks for the reply.
            writer.write(buildRequestBody(platform, networkType, ispType));
            writer.flush();
            writer.close();
            outputStream.close();

            //读取写入webServer的回包
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                StringBuffer respContent = new StringBuffer();
                String temp = "";
                // Lines are appended without separators, which does not matter for the JSON that
                // parseResponseBody expects.
                while ((temp = bufferedReader.readLine()) != null) {
                    respContent.append(temp);
                }
                ALog.d("WGAccess", "receive message: " + respContent);
                return parseResponseBody(respContent.toString());
            } else {
                ALog.e("WGAccess", "request server info error: " + responseCode);
            }
        } catch (Exception e) {
            ALog.e("WGAccess", "request host error for url : " + url + " " + e);
        } finally {
            IOUtils.closeQuietly(writer);
            IOUtils.closeQuietly(bufferedReader);
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached on a non-200 status or after an exception, so callers must handle null.
        return null;
    }

    /**
     * 封装发送网络的 body
     */
    private String buildRequestBody(int platform, int networkType, int ispType) {
        // %s writes the app id's string form without quotes, while the other fields are formatted
        // as numbers; 1001 is the only entry of interface_type_list.
        return String.format(Locale.ROOT, "{\"appid\":%s,\"platform\":%d,\"interface_type_list\":[%d],\"network_type\":%d,\"isp\":%d,\"clientip\":123}",
                getAuthManager().getAppId(), platform, 1001, networkType, ispType);
    }

    /**
     * Reads only the first element of data.inf_res. Its inf_svr objects give the hosts from their
     * ip fields in order, and inf_port gives the ports. For example, inf_svr
     * [{"ip":"h1"},{"ip":"h2"}] with inf_port [80,443] yields hosts {h1,h2} and ports {80,443}. A
     * missing key or an empty inf_res throws JSONException, which fetch turns into null.
     */
    private ServerInfo parseResponseBody(String respBody) throws JSONException {
        JSONObject jsonObject = new JSONObject(respBody);
        JSONArray infRes = jsonObject.getJSONObject("data").getJSONArray("inf_res");
        JSONObject data = infRes.getJSONObject(0);
        JSONArray infSvr = data.getJSONArray("inf_svr");
        String[] hosts = new String[infSvr.length()];
        for (int i = 0; i < infSvr.length(); i++) {
            JSONObject host = infSvr.getJSONObject(i);
            String ip = host.getString("ip");
            hosts[i] = ip;
        }
        JSONArray portsJson = data.getJSONArray("inf_port");
        int[] ports = new int[portsJson.length()];
        for (int i = 0; i < portsJson.length(); i++) {
            ports[i] = portsJson.getInt(i);
        }
        ServerInfo serverInfo = new ServerInfo();
        serverInfo.hosts = hosts;
        serverInfo.ports = ports;
        return serverInfo;
    }


    private ServerInfo demoServerInfo() {
        ServerInfo serverInfo = new ServerInfo();
        serverInfo.hosts = new String[]{"203.0.113.10"};
        serverInfo.ports = new int[]{80, 8000, 443};
        return serverInfo;
    }
}
