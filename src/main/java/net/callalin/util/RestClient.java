/*
 * Builds and sends HTTP requests. AddParam collects name/value pairs, then Execute, executeUpload
 * or executeMultiUpload passes a method and optional file paths to send, which picks the body
 * format and stores the reply text for getResponse. The params list and response field live on the
 * object, so params added earlier go with every later request made through it. getQueryParams and
 * isNetworkOnline are static helpers, and send calls isNetworkOnline before it opens any
 * connection.
 */
package net.callalin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.callalin.common.ApplicationManager;
import net.callalin.common.enums.RestServiceResponseEnum;

/**
 * Sends the collected params to one REST url and keeps the reply text. When offline the reply is
 * the NOT_CONNECTED code, and when the connection fails it is the CONNECTION_LOST code.
 */
public class RestClient {

    public enum RequestMethod {
        GET, POST
    }

    /**
     * Both are in milliseconds: 15 seconds to connect and 30 seconds between reads, after which an
     * IOException ends the call.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    private static final String BOUNDARY = "----CallaLinFormBoundary";
    private static final String LINE_END = "\r\n";

    private String url;
    private ArrayList<String[]> params = new ArrayList<String[]>();
    /**
     * Empty until a request finishes, so getResponse before that returns "".
     */
    private String response = "";

    public RestClient(String url) {
        this.url = url;
    }

    /**
     * A null value is not sent, so the server sees the param as absent.
     */
    public void AddParam(String name, String value) {
        if (value != null) {
            params.add(new String[] { name, value });
        }
    }

    /**
     * For GET the params go into the url; for POST, send writes them into the body instead.
     */
    public void Execute(RequestMethod method) throws IOException {
        String address = url;
        String query = getEncodedParams();
        if (method == RequestMethod.GET && query.length() > 0) {
            // With url "a.html?x=1" and one param b=2 the address becomes "a.html?x=1&b=2"; a url
            // with no "?" would give "a.html?b=2".
            address += (url.contains("?") ? "&" : "?") + query;
        }
        send(address, method, null);
    }

    public void executeUpload(File file) {
        send(url, RequestMethod.POST, new String[] { file.getAbsolutePath() });
    }

    public void executeMultiUpload(String[] filePaths) {
        send(url, RequestMethod.POST, filePaths);
    }

    public String getResponse() {
        return response;
    }

    public static boolean isNetworkOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Query params of the url by name, values URL-decoded; a name that is not in the url has no
     * entry.
     */
    public static Map<String, List<String>> getQueryParams(String url) {
        // For "p?a=1&a=2&b" the map holds a=[1, 2] and b=[""]. A repeated name keeps its values in
        // url order, and a url with no "?" gives an empty map.
        Map<String, List<String>> queryParams = new HashMap<String, List<String>>();
        try {
            int start = url.indexOf('?');
            if (start >= 0) {
                for (String pair : url.substring(start + 1).split("&")) {
                    int equals = pair.indexOf('=');
                    String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
                    String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
                    List<String> values = queryParams.get(name);
                    if (values == null) {
                        values = new ArrayList<String>();
                        queryParams.put(name, values);
                    }
                    values.add(value);
                }
            }
        } catch (Exception ex) {
            // A decoding error ends parsing, and the map keeps the pairs read before it.
            Logger.error(ex);
        }
        return queryParams;
    }

    private String getEncodedParams() throws IOException {
        StringBuilder query = new StringBuilder();
        for (String[] param : params) {
            if (query.length() > 0) {
                query.append("&");
            }
            // Pairs keep their AddParam order. URLEncoder uses form encoding, so a space becomes
            // "+".
            query.append(URLEncoder.encode(param[0], "UTF-8")).append("=").append(URLEncoder.encode(param[1], "UTF-8"));
        }
        return query.toString();
    }

    /**
     * POST without files sends the params form-urlencoded. With files it sends multipart/form-data:
     * one part per param, then one part named "file" for each file.
     */
    private void send(String address, RequestMethod method, String[] filePaths) {
        // When offline, the reply is set at once and no connection is opened, so callers get the
        // code without waiting on the network.
        if (!isNetworkOnline(ApplicationManager.getContext())) {
            response = RestServiceResponseEnum.NOT_CONNECTED.getCode();
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod(method.name());
            // The stored cookie's value is sent as the whole Cookie header, so each request
            // carries the logged-in session.
            if (ApplicationManager.getCookie() != null) {
                connection.setRequestProperty("Cookie", ApplicationManager.getCookie().getValue());
            }
            if (method == RequestMethod.POST) {
                connection.setDoOutput(true);
                byte[] body = null;
                if (filePaths == null) {
                    body = getEncodedParams().getBytes("UTF-8");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    // The form body is built first, so its exact length is known and declared
                    // before writing.
                    connection.setFixedLengthStreamingMode(body.length);
                } else {
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    // Files are streamed without summing their sizes, so the length is unknown and
                    // the body is sent in chunks; 0 asks for the default chunk size.
                    connection.setChunkedStreamingMode(0);
                }
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                if (body != null) {
                    out.write(body);
                } else {
                    writeMultipart(out, filePaths);
                }
                out.close();
            }
            // HttpURLConnection throws an IOException here for error statuses of 400 and above, so
            // such replies also end as CONNECTION_LOST.
            response = read(connection.getInputStream());
        } catch (IOException ex) {
            Logger.error(ex);
            response = RestServiceResponseEnum.CONNECTION_LOST.getCode();
        } finally {
            if (connection != null) {
                // This runs on success and on failure alike, releasing the connection once the
                // reply is read or the call fails.
                connection.disconnect();
            }
        }
    }

    private void writeMultipart(DataOutputStream out, String[] filePaths) throws IOException {
        for (String[] param : params) {
            // Each part starts with "--" plus the boundary on its own line, then its headers, a
            // blank line and the content.
            out.writeBytes("--" + BOUNDARY + LINE_END);
            out.writeBytes("Content-Disposition: form-data; name=\"" + param[0] + "\"" + LINE_END);
            out.writeBytes("Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
            // writeBytes keeps only the low byte of each char, so values are written as UTF-8
            // bytes; the header lines written with writeBytes hold ASCII only.
            out.write(param[1].getBytes("UTF-8"));
            out.writeBytes(LINE_END);
        }
        byte[] buffer = new byte[8192];
        for (String filePath : filePaths) {
            File file = new File(filePath);
            out.writeBytes("--" + BOUNDARY + LINE_END);
            // A file name may hold non-ASCII characters, so this header line is encoded as UTF-8
            // rather than written with writeBytes.
            out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END).getBytes("UTF-8"));
            out.writeBytes("Content-Type: application/octet-stream" + LINE_END + LINE_END);
            InputStream in = new FileInputStream(file);
            try {
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
            out.writeBytes(LINE_END);
        }
        // The closing boundary adds a trailing "--", which marks that no more parts follow.
        out.writeBytes("--" + BOUNDARY + "--" + LINE_END);
    }

    private String read(InputStream in) throws IOException {
        // The whole body is decoded as UTF-8, whatever charset the server names.
        InputStreamReader reader = new InputStreamReader(in, "UTF-8");
        try {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                text.append(buffer, 0, count);
            }
            return text.toString();
        } finally {
            reader.close();
        }
    }
}
