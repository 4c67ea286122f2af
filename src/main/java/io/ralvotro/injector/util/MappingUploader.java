/*
 * Sends build data to a server through HttpHelper in one of two forms: a gzipped JSON object of
 * string pairs, or a multipart form with text fields and one file. Both return "[status : N] "
 * followed by the response body. The shorter overloads pass empty header and field maps.
 */
package io.ralvotro.injector.util;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Class to send JSON data and form-data files.
 *
 */

public class MappingUploader {

    public static String postJson(String url) throws IOException {
        return postJson(url,new HashMap<String,String>(),new HashMap<String,String>());
    }

    public static String postJson(String url,Map<String,String> headers) throws IOException {
        return postJson(url,headers,new HashMap<String,String>());
    }
    /**
     * Puts Content-Type and Content-Encoding into the caller's headers map, so that map is changed
     * by the call.
     */
    public static String postJson(String url,Map<String,String> headers, Map<String,String> projectInfo) throws IOException{

        headers.put("Content-Type", "application/json");
        headers.put("Content-Encoding", "gzip");

        String response;
        HttpURLConnection urlConnection = (HttpURLConnection) HttpHelper.setHeader(url,headers);
        DataOutputStream dos=new DataOutputStream(urlConnection.getOutputStream());

        StringBuilder sb = new StringBuilder();
        // Writes every value as a JSON string in HashMap order. {a=1, b=x} gives
        // {"a":"1","b":"x"}, and an empty map gives {}.
        sb.append("{");
        boolean first = true;
        for(String key : projectInfo.keySet()){
            if(!first){
                sb.append(",");
            }
            first = false;
            sb.append("\"");
            sb.append(key);
            sb.append("\":\"");
            sb.append(projectInfo.get(key));
            sb.append("\"");
        }
        sb.append("}");

        // The body is gzipped to match the Content-Encoding header set above.
        HttpHelper.sendData(dos,new ByteArrayInputStream(sb.toString().getBytes()));

        response = HttpHelper.finish(dos,urlConnection);

        // The status was already read inside finish, so HttpURLConnection returns the stored code
        // here.
        response = "[status : "+ urlConnection.getResponseCode() + "] " + response;

        return response;
    }


    public static String postFile(String url, String formName, File file) throws IOException {

        return postFile(url, new HashMap<String,String>(), formName, file, new HashMap<String,String>());

    }

    public static String postFile(String url,Map<String, String> header, String formName, File file) throws IOException{

        return postFile(url,header, formName, file, new HashMap<String,String>());

    }
    /**
     * Writes the text fields first, then the one file part, then the closing boundary. The "*****"
     * boundary in the header matches HttpHelper.boundary.
     */
    public static String postFile(String url,Map<String, String> header,String formName, File file, Map<String, String> formInput) throws IOException {

        header.put("Content-Type", "multipart/form-data;boundary=*****");

        HttpURLConnection urlConnection= (HttpURLConnection) HttpHelper.setHeader(url,header);
        DataOutputStream dos=new DataOutputStream(urlConnection.getOutputStream());

        for(String key : formInput.keySet()){
            HttpHelper.addFormField(dos,key,formInput.get(key));
        }

        HttpHelper.addFilePart(dos, formName, file);

        HttpHelper.endFile(dos);

        String response = HttpHelper.finish(dos,urlConnection);

        response = "[status : "+ urlConnection.getResponseCode() + "] " + response;

        return response;

    }

}
