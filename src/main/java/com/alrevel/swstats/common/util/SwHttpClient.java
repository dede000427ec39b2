package com.alrevel.swstats.common.util;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The one HttpClient that the server calls share. Its pooled connection manager lets AsyncTasks
 * that overlap use it at the same time.
 */
public class SwHttpClient {

	private static final int CONNECT_TIMEOUT_MILLIS = 30000;
	private static final int SOCKET_TIMEOUT_MILLIS = 60000;
	private static HttpClient instance;

	/**
	 * This is synchronized so that two threads calling it first at once still get the same client.
	 * The timeouts are 30 s to connect and 60 s of silence on a read.
	 */
	public static synchronized HttpClient getInstance() {
		if (instance == null) {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT_MILLIS);
			HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT_MILLIS);
			instance = new DefaultHttpClient(new PoolingClientConnectionManager(), params);
		}
		return instance;
	}
}
