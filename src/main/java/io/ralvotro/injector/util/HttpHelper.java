/*
 * Builds HTTP POST connections and writes request bodies in one of two forms. sendData writes a
 * gzip stream; addFormField, addFilePart and endFile write multipart form-data. A caller first
 * calls setHeader, opens the output stream, writes the body, and then calls finish to close the
 * request and read the reply.
 */
package io.ralvotro.injector.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Sending form-data files
 *
 */
public class HttpHelper {

    /**
     * Must equal the boundary named in the caller's multipart Content-Type header; MappingUploader
     * sets "boundary=*****" to match.
     */
    public static final String boundary =  "*****";
    public static final String crlf = "\r\n";
    public static final String twoHyphens = "--";

    /**
     * Caller headers are applied after the defaults, so they can replace Cache-Control or Accept.
     * Content-Type falls back to JSON only when the caller gave none or an empty value.
     */
    public static URLConnection setHeader(String urlStr, Map<String,String> headers) throws IOException {

        HttpURLConnection urlConnection;

        URL url = new URL(urlStr);

        urlConnection = (HttpURLConnection) url.openConnection();

        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        urlConnection.setRequestMethod("POST");
        // Both the connect and read timeouts are 20 seconds (20000 ms).
        urlConnection.setConnectTimeout(20000);
        urlConnection.setReadTimeout(20000);
        urlConnection.setRequestProperty("Cache-Control", "no-cache");
        urlConnection.setRequestProperty("Accept", "application/json");

        for(String key : headers.keySet()){
            urlConnection.setRequestProperty(key,headers.get(key));
        }

        if(urlConnection.getRequestProperty("Content-Type") == null || urlConnection.getRequestProperty("Content-Type").equals("")) {
            urlConnection.setRequestProperty("Content-Type", "application/json");
        }

        return urlConnection;
    }

    /**
     * Gzips everything from is into os. Closing bos writes the gzip trailer and also closes os, so
     * nothing more can be written to that request body.
     */
    public static void sendData(OutputStream os, InputStream is) throws IOException {
        BufferedOutputStream bos = new BufferedOutputStream(new GZIPOutputStream(os));
        byte[] buffer = new byte[1024];
        BufferedInputStream bis = new BufferedInputStream(is);

        int readInt;
        while((readInt = bis.read(buffer)) != -1){
            bos.write(buffer,0,readInt);
        }
        bos.flush();

        bis.close();
        bos.close();
        os.close();
    }

    /**
     * Writes one text part: the "--*****" delimiter, a disposition line with the field name, a
     * content type, a blank line, then the value followed by CRLF.
     */
    public static void addFormField(DataOutputStream dos, String name, String value) throws IOException {
        dos.writeBytes(twoHyphens + boundary + crlf);
        dos.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + crlf);
        dos.writeBytes("Content-Type: text/plain; charset=UTF-8" + crlf);
        dos.writeBytes(crlf);

        dos.writeBytes(value + crlf);

        dos.flush();
    }

    /**
     * Writes the part header and the raw file bytes, read fully into memory, with no trailing
     * CRLF. endFile supplies that CRLF, so it must come straight after the last file part.
     */
    public static void addFilePart(DataOutputStream dos, String name, File value) throws IOException {
        String fileName = value.getName();

        dos.writeBytes(twoHyphens + boundary + crlf);
        dos.writeBytes("Content-Disposition: form-data; name=\""+name+"\";filename=\""+fileName+"\"" + crlf);
        dos.writeBytes(crlf);

        byte[] fileByte = Files.readAllBytes(value.toPath());

        dos.write(fileByte);

    }

    /**
     * Writes the closing delimiter "--*****--", which ends the multipart body.
     */
    public static void endFile(DataOutputStream dos) throws IOException {
        dos.writeBytes(crlf);
        dos.writeBytes(twoHyphens + boundary + twoHyphens + crlf);
    }

    /**
     * Closing dos completes the request. A 200 status reads the body stream, and any other status
     * reads the error stream.
     */
    public static String finish(DataOutputStream dos, HttpURLConnection urlConnection) throws IOException {

        BufferedReader bufferedReader = null;
        BufferedInputStream bis = null;
        dos.flush();

        dos.close();


        if(urlConnection.getResponseCode() == 200){
            bis = new BufferedInputStream(urlConnection.getInputStream());
        }else{
            bis = new BufferedInputStream(urlConnection.getErrorStream());
        }

        bufferedReader = new BufferedReader(new InputStreamReader(bis));

        String readLineStr;

        StringBuilder sb = new StringBuilder();

        //read response
        while((readLineStr=bufferedReader.readLine()) != null) {
            sb.append(readLineStr);
            sb.append("\n");
        }

        bufferedReader.close();

        String response = sb.toString();

        urlConnection.disconnect();

        return response;
    }
}
