/*
 * Fetches a user's timeline from the Twitter 1.1 REST API with application-only OAuth2
 * authentication. The constructor starts a bearer-token request on an AsyncTask, which posts
 * Base64 credentials to the oauth2/token endpoint and stores the reply's access_token in token.
 * The task sets returnedFromAuth when it ends, whether or not it succeeded. getUserTimeline blocks
 * by polling that flag, then sends a GET through the HttpClient with the bearer token. Gson, with
 * a date4j DateTime adapter, turns the JSON array into Tweet objects.
 */
package com.evbebex.riverbusfree.twitter;

import android.os.AsyncTask;
import android.util.Base64;

import com.evbebex.riverbusfree.utils.DateTimeTypeConverter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.gardevia.electricsheep.log.Log;

import hirondelle.date4j.DateTime;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitterApi {

    private static final String TAG = TwitterApi.class.getSimpleName();

    /**
     * The API's base address; the system property twitter.api.url points the app at another host.
     */
    public static final String BASE_URL = System.getProperty("twitter.api.url", "https://api.twitter.com");
    public static final String SCOPE = BASE_URL + "/1.1/";
    /**
     * The %s takes the screen name, and count=1 asks the API for a single status.
     */
    public static final String USER_TIMELINE_URL = SCOPE + "statuses/user_timeline.json?screen_name=%s&count=1";

    private HttpClient mHttpClient;
    private Gson mGson;

    /**
     * Written by the background token task and read by doRequest for every request; it stays null
     * if the token request failed.
     */
    private String token;
    /**
     * Written only at the end of the token task, after token. Because it is volatile, a thread
     * that sees it true also sees the token value stored before it.
     */
    private volatile boolean returnedFromAuth = false;

    public TwitterApi(HttpClient client) {
        mHttpClient = client;

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeTypeConverter());
        mGson = gsonBuilder.create();

        try {
            // This only starts the request: the reply arrives later on a background thread, so the
            // constructor returns before token is set.
            requestBearerToken(BASE_URL + "/oauth2/token");
        } catch (IOException e) {
            Log.e(TAG, "exception", e);
        }
    }

    /**
     * URL-encodes each part as UTF-8, joins them with a colon and Base64-encodes the result
     * without line breaks. For key "ab" and secret "cd" the result is "YWI6Y2Q=". If UTF-8 is
     * unsupported, it returns an empty string.
     */
    private String encodeKeys(String consumerKey, String consumerSecret) {
        String encodedBearerToken;

        try {
            String encodedConsumerKey = URLEncoder.encode(consumerKey, "UTF-8");
            String encodedConsumerSecret = URLEncoder.encode(consumerSecret, "UTF-8");

            String fullKey = encodedConsumerKey + ":" + encodedConsumerSecret;
            byte[] encodedBytes = Base64.encode(fullKey.getBytes(), Base64.NO_WRAP);
            encodedBearerToken = new String(encodedBytes);
        } catch (UnsupportedEncodingException e) {
            encodedBearerToken = new String();
        }

        return encodedBearerToken;
    }

    /**
     * Sets up a POST connection with Basic authorization and hands it to doConnReqInBackground, so
     * no network I/O happens on the calling thread. The cast needs an https endpoint; an http
     * BASE_URL gives a ClassCastException.
     */
    private void requestBearerToken(String endPointUrl) throws IOException {
        HttpsURLConnection connection = null;
        String encodedCredentials = encodeKeys("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

        try {
            URL url = new URL(endPointUrl);
            connection = (HttpsURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Host", "api.twitter.com");
            connection.setRequestProperty("User-Agent", "London River Bus");
            connection.setRequestProperty("Authorization", "Basic " + encodedCredentials);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // 29 is the length of "grant_type=client_credentials", the body the background task
            // writes, so the two must change together.
            connection.setRequestProperty("Content-Length", "29");
            connection.setUseCaches(false);

            new doConnReqInBackground().execute(connection);
        } catch (MalformedURLException e) {
            throw new IOException("Invalid endpoint URL specified." + e);
        }
    }

    /**
     * Closing the writer also closes the connection's output stream, which must happen before the
     * reply is read.
     */
    private void writeRequest(HttpsURLConnection connection, String textBody) throws IOException {
        BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));
        wr.write(textBody);
        wr.flush();
        wr.close();
    }

    /**
     * Reads the whole reply, parses it as one JSON object and stores its access_token. A reply
     * without that key makes get throw JSONException, which the task catches, and token stays as
     * it was.
     */
    private void readResponse(HttpsURLConnection connection) throws JSONException, IOException {
        String line;

        BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        StringBuilder builder = new StringBuilder();
        while((line = br.readLine()) != null) {
            builder.append(line + System.getProperty("line.separator"));
        }

        JSONObject obj = new JSONObject(builder.toString());
        if(obj != null){
            token = (String) obj.get("access_token");
        }
    }

    private String doRequest(String httpverb, String url)
            throws IOException, ClientProtocolException, AuthenticationException, IllegalStateException
    {
        return this.doRequest(httpverb, url, null);
    }

    private String doRequest(String httpverb, String url, List<NameValuePair> params)
            throws IOException, ClientProtocolException, AuthenticationException, IllegalStateException
    {
        return this.doRequest(httpverb, url, params, null);
    }

    /**
     * Returns the body of a 200 reply as text, each line ended by "\n". The verb is matched
     * case-insensitively. A 401 raises AuthenticationException, any other non-200 status raises
     * IOException, and an unknown verb raises IllegalArgumentException.
     */
    private String doRequest(String httpverb, String url, List<NameValuePair> params, List<NameValuePair> payload)
            throws IOException, ClientProtocolException, AuthenticationException, IllegalStateException
    {
        String method = httpverb.toLowerCase();
        // Parameters are appended as an encoded query: for [q=river bus, n=2] the URL gains
        // "?q=river+bus&n=2". The separator goes only between pairs.
        if (params != null && params.size() > 0)
        {
            url += "?";
            Iterator<NameValuePair> it = params.iterator();
            NameValuePair nv;
            while (it.hasNext()) {
                nv = it.next();

                url += String.format("%s=%s", URLEncoder.encode(nv.getName()), URLEncoder.encode(nv.getValue()));

                if (it.hasNext()) {
                    url += "&";
                }
            }
        }

        HttpRequestBase request;
        if (method.equals("get")) {
            request = new HttpGet(url);
        } else if (method.equals("post")) {
            request = new HttpPost(url);
        } else if (method.equals("put")) {
            request = new HttpPut(url);
        } else if (method.equals("delete")) {
            request = new HttpDelete(url);
        } else {
            throw new IllegalArgumentException("HTTP verb not recognized");
        }

        // A payload needs the post or put verb, because only those request classes can carry an
        // entity. With get or delete, the cast throws ClassCastException.
        if (payload != null && payload.size() > 0) {
            HttpEntity entity = new UrlEncodedFormEntity(payload);
            request.addHeader(entity.getContentType());
            ((HttpEntityEnclosingRequestBase)request).setEntity(entity);
        }

        request.addHeader("Authorization", "Bearer " + token);

        HttpResponse response = mHttpClient.execute(request);

        int statusCode = response.getStatusLine().getStatusCode();

        if (statusCode != 200) {
            // The entity, if the reply has one, is consumed so the shared HttpClient can reuse its
            // connection.
            if (response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
            if (statusCode == 401) {
                throw new AuthenticationException();
            } else {
                throw new IOException("Status is NOT ok: " + statusCode);
            }
        }

        InputStream data = response.getEntity().getContent();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(data));

        StringBuilder responseBuilder = new StringBuilder();
        String responseLine;

        try {
            while ((responseLine = bufferedReader.readLine()) != null) {
                responseBuilder.append(responseLine + "\n");
            }
        } finally {
            data.close();
        }
        // Releases the entity after reading so the client can reuse the connection.
        response.getEntity().consumeContent();

        return responseBuilder.toString();
    }

    /**
     * Returns null when the wait is interrupted or the request fails with IOException or
     * AuthenticationException. Other exceptions from doRequest or Gson propagate to the caller.
     */
    public List<Tweet> getUserTimeline(String username) {
        // Wait until the background bearer token request has finished
        while (!returnedFromAuth) {
            try {
                // Polls every 100 ms and blocks the calling thread meanwhile.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Log.e(TAG, "exception", e);
                // Restores the interrupt status that catching InterruptedException cleared, so
                // callers can still see it.
                Thread.currentThread().interrupt();
                return null;
            }
        }

        Type listType = new TypeToken<List<Tweet>>(){}.getType();

        List<Tweet> timeline = null;

        try {
            String url = String.format(USER_TIMELINE_URL, username);

            String response = doRequest("get", url);
            timeline = mGson.fromJson(response, listType);
        } catch (IOException e) {
            Log.e(TAG, "exception", e);
        } catch (AuthenticationException e) {
            Log.e(TAG, "exception", e);
        }

        return timeline;
    }

    /**
     * Runs the token exchange off the calling thread: it posts the client_credentials grant and
     * then reads the token from the reply. It expects one connection as its argument.
     */
    private class doConnReqInBackground extends AsyncTask<HttpsURLConnection, Void, Void> {
        @Override
        protected Void doInBackground(HttpsURLConnection... connections) {
            try {
                writeRequest(connections[0], "grant_type=client_credentials");
                readResponse(connections[0]);

                Log.d(TAG, "Twitter authentication succeeded.");
            } catch (IOException e) {
                Log.e(TAG, "exception", e);
            } catch (JSONException e) {
                Log.e(TAG, "exception", e);
            } finally {
                // The connection is always disconnected, even on failure, and the flag is still
                // set afterwards, so waiting callers on any thread are released.
                if (connections[0] != null) {
                    connections[0].disconnect();
                }
                returnedFromAuth = true;
            }

            return null;
        }
    }

}
