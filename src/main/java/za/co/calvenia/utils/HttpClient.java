/*
 * Performs blocking HTTP GET, POST, PUT and DELETE calls with the Apache HTTP client and returns
 * the response body as one string. Each public verb method delegates to _request, which builds the
 * matching request object, attaches any form data and headers, executes it and reads the body
 * through fromInputStream. Failures are logged rather than thrown, so callers get an empty string
 * or null instead of an exception.
 */
package za.co.calvenia.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClient {

    /**
     * _request catches failures while sending and returns an empty string, so null here comes
     * mainly from errors while building the request, such as a malformed URL, or from an
     * unreadable body.
     */
    public static String get(String url, List<Header> extraheaders) {
        String result = null;
        try {
            result = _request(url, "get", null, extraheaders);
        } catch (Exception e) {
            Log.wtf("FIXME", "HttpClient::get exception", e);
        }
        return result;
    }

    /**
     * Data comes before headers here and is sent as a URL-encoded form body.
     */
    public static String post(String url, List data, List extraheaders) {
        String result = null;
        try {
            result = _request(url, "post", data, extraheaders);
        } catch (Exception e) {
            Log.wtf("FIXME", "HttpClient::post exception", e);
        }
        return result;
    }

    public static String delete(String url, List extraheaders) {
        String result = null;
        try {
            result = _request(url, "delete", null, extraheaders);
        } catch (Exception e) {
            Log.wtf("FIXME", "HttpClient::delete exception", e);
        }
        return result;
    }

    /**
     * Argument order differs from post: headers come second and form data third.
     */
    public static String put(String url, List extraheaders, List data) {
        String result = null;
        try {
            result = _request(url, "put", data, extraheaders);
        } catch (Exception e) {
            Log.wtf("FIXME", "HttpClient::put exception", e);
        }
        return result;
    }


    /**
     * Exactly one request object is created for the four recognised verbs; any other verb leaves
     * all of them null, response stays null, and the resulting exception gives an empty string.
     * The body is returned whatever the status code.
     */
    public static String _request(String url, String verb, List data, List<Header> extraheaders) {
        DefaultHttpClient httpclient = new DefaultHttpClient();

        HttpPost httppost = null;
        HttpDelete httpdelete = null;
        HttpGet httpget = null;
        HttpPut httpput = null;

        if (verb.equals("post")) {
            httppost = new HttpPost(url);
        } else if (verb.equals("delete")) {
            httpdelete = new HttpDelete(url);
        } else if (verb.equals("get")) {
            httpget = new HttpGet(url);
        } else if (verb.equals("put")) {
            httpput = new HttpPut(url);
        }


        String result;
        try {
            // Add your data
            if (data != null && data.size() > 0) {
                // Form data is attached only for POST and PUT; GET and DELETE ignore it.
                if (httppost != null) {
                    httppost.setEntity(new UrlEncodedFormEntity(data));
                } else if (httpput != null) {
                    httpput.setEntity(new UrlEncodedFormEntity(data));
                }
            }

            if (extraheaders != null && extraheaders.size() > 0) {
                // Each header is added to whichever request object was created.
                for (Header h : extraheaders) {
                    if (httppost != null) {
                        httppost.addHeader(h);
                    }
                    if (httpdelete != null) {
                        httpdelete.addHeader(h);
                    }
                    if (httpget != null) {
                        httpget.addHeader(h);
                    }
                    if (httpput != null) {
                        httpput.addHeader(h);
                    }
                }
            }
            // Execute the HTTP request
            HttpResponse response = null;
            if (httppost != null) {
                response = httpclient.execute(httppost);
            } else if (httpdelete != null) {
                response = httpclient.execute(httpdelete);
            } else if (httpget != null) {
                response = httpclient.execute(httpget);
            } else if (httpput != null) {
                response = httpclient.execute(httpput);
            }

            // A response without an entity fails here and, like any send error, produces an empty
            // result.
            result = fromInputStream(response.getEntity().getContent());
        } catch (Exception e) {
            Log.wtf("FIXME", "HttpClient exception", e);
            result = "";
        }

        return result;
    }

    /**
     * Joins lines without separators, so a body of "a\nb" becomes "ab"; decoding uses the platform
     * default charset, closing the reader also closes the stream, and a read error returns null.
     */
    public static String fromInputStream(InputStream inputStream) {
        String result = "";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line = "";

            while ((line = reader.readLine()) != null) {
                result += line;
            }

        } catch (Exception e) {
            Log.d("HttpClient", "Error getting input stream contents");
            Log.d("HttpClient", e.toString());
            result = null;
        }
        return result;
    }

}
