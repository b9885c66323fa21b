/*
 * Uploads one file as a multipart POST and returns the server's response as a string. uploadFile
 * builds the body, then passes it through sendRequest to postData, which sends the request.
 */
package za.co.calvenia.utils;

import android.util.Log;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class UploadFile {

    public String uploadFile(File file, String serviceUrl, String auth) {

        String responseString = "";

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            // If the file part fails, the error is logged and the body is still sent without it.
            builder.addPart("file", new FileBody(file));
        } catch (Exception e) {
            Log.wtf("FIXME", e);
        }

        try {
            responseString = UploadFile.sendRequest(builder.build(), serviceUrl, auth);
            Log.d("FIXME", responseString);
        } catch (Exception e) {
            Log.wtf("FIXME", e);
        }

        // An empty string here means the send or the read failed.
        return responseString;
    }

    public static String sendRequest(HttpEntity data, String url, String auth) {
        return postData(url, data, auth);
    }

    private static String postData(String url, HttpEntity data, String auth) {
        String strResponse = "";

        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(data);
            // auth is used unchanged as the header value, so the caller must include any scheme
            // prefix.
            httpPost.setHeader("Authorization", auth);
            HttpResponse response = httpClient.execute(httpPost);
            // The response body stream goes to HttpClient.fromInputStream, and its result is the
            // return value. On any exception, the result stays empty.
            strResponse = HttpClient.fromInputStream(response.getEntity().getContent());
        } catch (Exception e) {
            Log.wtf("FIXME", e);
        }

        Log.d("FIXME", "response: " + strResponse);
        return strResponse;
    }

}
