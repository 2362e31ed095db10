/*
 * Holds the shared state of an outgoing HTTP request and uses the selected HttpMethod to decide
 * whether parameters travel in the URL or in the body. Subclasses supply the encoded parameters
 * through getQueryString and the body through writeBody. The connection settings, headers and
 * buildFullUrl are read from here, and execute receives the open connection. setMethod must be
 * called before any of these, since each one dereferences method.
 */
package com.tellelix.request.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

public abstract class HttpRequestBase implements HttpRequest{
    private String url;
    private String charset = "UTF-8";
    private HttpMethod method;

    private HashMap<String,String> headers;
    HttpRequestBase(){
        headers = new HashMap<>();
        putHeader("Accept", "*/*");
        putHeader("Connection", "keep-alive");
        putHeader("User-Agent",buildUserAgent() );
        // charset already holds UTF-8 here, because field initializers run before the constructor
        // body.
        putHeader("Charset",charset );
    }



    private static String buildUserAgent(){
        return String.format("ExampleSdk-HttpRequest/1.0 (%s/%s)",
                System.getProperty("os.name"),
                System.getProperty("os.version"));
    }

    void setMethod(HttpMethod method) {
        this.method = method;
    }


    public abstract void writeBody(OutputStream output,HttpContext context)throws IOException;


    public void setUrl(String url) {
        this.url = url;
    }

    public void  putHeader(String key,String value){
        headers.put(key,value);
    }

    @Override
    public void execute(HttpURLConnection connection,HttpContext context) throws IOException {
        // Only POST, DELETE and PUT write a body; GET, HEAD and OPTIONS either have no output or
        // keep their parameters in the URL.
        if (method.hasOutput && !method.queryInUrl) {
            writeBody(connection.getOutputStream(),context);
        }
    }

    abstract public String getQueryString();

    @Override
    public int getReadTimeout() {
        return method.readTimeout;
    }

    @Override
    public int getConnectTimeout() {
        return method.connectTimeout;
    }

    @Override
    public boolean isFollowRedirects() {
        return method.followRedirects;
    }

    @Override
    public boolean doOutput() {
        return method.hasOutput;
    }

    @Override
    public String buildFullUrl() {
        // A null url is returned as null, and methods that keep parameters in the body get the url
        // unchanged.
        if (url == null || !method.queryInUrl) {
            return url;
        }

        String queryString = getQueryString();
        if (queryString == null) {
            return url;
        }

        StringBuilder b;

        // Joins with '&' when the url already has a query and with '?' otherwise, without doubling
        // a trailing separator: "a?x=1" plus "y=2" gives "a?x=1&y=2", "a?" gives "a?y=2", and "a"
        // gives "a?y=2".
        if (url.contains("?")) {
            if (url.endsWith("&") || url.endsWith("?")) {
                b = new StringBuilder(url);
            } else {
                b = new StringBuilder(url).append('&');
            }
        } else {
            b = new StringBuilder(url).append('?');
        }

        b.append(queryString);
        return b.toString();
    }

    @Override
    public String getMethodName() {
        return method.name;
    }

    @Override
    public HashMap<String,String> getHeaders() {
        // Returns the live map itself, so changes made by the caller affect this request.
        return headers;
    }

    @Override
    public boolean isDoInput() {
        return method.hasInput;
    }

    public String getCharset() {
        return charset;
    }

    enum HttpMethod{
        GET("GET",true, true,false,5 * 1000, 5 * 1000,true),
        POST("POST",true, true,false,5 * 1000, 5 * 1000,false),
        HEAD("HEAD", false, true,false,5 * 1000, 5 * 1000, true),
        OPTIONS("OPTIONS", false, true, false, 5 * 1000, 5 * 1000, true),
        DELETE("DELETE", true, false, false,5 * 1000, 5 * 1000, false),
        PUT("PUT", true, true,false, 5 * 1000, 5 * 1000, false),
        ;


        String name;
        boolean hasOutput;
         boolean hasInput;
         boolean followRedirects;
        boolean queryInUrl;
         int connectTimeout;
         int readTimeout;

        /**
         * Note the argument order: readTimeout comes before connectTimeout, and queryInUrl is
         * last; every constant passes 5000 ms for both timeouts.
         */
        HttpMethod(String name,boolean hasOutput,boolean hasInput,boolean followRedirects,int readTimeout, int connectTimeout,boolean queryInUrl){
            this.name=name;
            this.hasOutput=hasOutput;
            this.hasInput=hasInput;
            this.followRedirects=followRedirects;
            this.connectTimeout=connectTimeout;
            this.readTimeout=readTimeout;
            this.queryInUrl=queryInUrl;
        }
    }

}
