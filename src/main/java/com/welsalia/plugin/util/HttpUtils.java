/*
 * Sends a form-encoded HTTPS POST and hands back the response body stream. postForm builds the
 * body from the map, opens a connection with the platform's default certificate checks and strict
 * host name matching, and writes the body. It returns the stream only for status 200.
 */
package com.welsalia.plugin.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * @typename HttpUtils HTTP请求帮助类
 * */
public final class HttpUtils {

	/**
	 * Post方式-表单提交
	 * @throws NoSuchAlgorithmException 
	 * @throws KeyManagementException 
	 * */
	public static InputStream postForm(String url, Map data, String charset) throws IOException, KeyManagementException, NoSuchAlgorithmException {
		StringBuffer paramsStr = new StringBuffer();
		Set<Map.Entry> entrySet = data.entrySet();
		for (Map.Entry item : entrySet) {
			// Only values are URL-encoded with the given charset. Keys go in as they are, and a
			// null value makes URLEncoder throw.
			paramsStr.append((String) item.getKey()).append("=").append(URLEncoder.encode((String) item.getValue(), charset));
			paramsStr.append("&");
		}

		// Drops the trailing &. An empty map leaves nothing to delete, so deleteCharAt(-1) throws.
		String paramsString = paramsStr.deleteCharAt(paramsStr.length() - 1).toString();
		
		// Create a new SSLContext using the default certificate validation
        SSLContext sslcontext = SSLContext 
                .getInstance("SSL"); 
        // Null key and trust managers select the defaults, so certificates are checked against the
        // platform trust store.
        sslcontext.init(null, 
                null, 
                new SecureRandom()); 
		
		// The cast accepts only https URLs, and an http URL yields a ClassCastException.
		HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
		connection.setSSLSocketFactory(sslcontext
                .getSocketFactory());
		connection.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestMethod("POST");
		connection.setUseCaches(false);
		connection.setInstanceFollowRedirects(true);
		connection.setConnectTimeout(5000); // 5秒
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.setRequestProperty("Connection", "Keep-Alive");
		connection.setRequestProperty("Charset", "UTF-8");
		DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
		try {
			// writeBytes keeps only the low byte of each char, which is lossless for the
			// percent-encoded values.
			dos.writeBytes(paramsString);
			dos.flush();
		} finally {
			dos.close();
		}
		// Any status other than 200 disconnects and returns null. Callers must check for null and
		// close the returned stream.
		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
			return connection.getInputStream();
		connection.disconnect();
		return null;
	}

}
