/*
 * Sends HTTP requests through Apache HttpClient and returns the outcome as plain strings. The
 * three list-returning methods put the status code as text at index 0 and the body at index 1, and
 * two of them add a custom response header's value at index 2 when the server sends it. All four
 * methods map failures the same way: an unknown host becomes a bare Exception with no message,
 * connect and socket timeouts become SwTimeOutException, and anything else is rethrown unchanged.
 */
package com.alrevel.swstats.common.util;

import android.text.TextUtils;

import com.alrevel.swstats.common.exception.SwTimeOutException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SwDealerHttpClientHelper {

	private static final String TAG = SwDealerHttpClientHelper.class
			.getSimpleName();
	public static String cookie = "";

	/**
	 * Form POST on the client returned by SwHttpClient.getInstance(). The body is URL-encoded from
	 * params only when the list is non-empty, and headerParams are added with addHeader, so a
	 * repeated name is sent more than once.
	 */
	public static ArrayList<String> sendHttpPost(String endPoint,
			ArrayList<BasicNameValuePair> params,
			ArrayList<BasicNameValuePair> headerParams) throws Exception {
		ArrayList<String> responseList = new ArrayList<String>();
		HttpClient hc = SwHttpClient.getInstance();
		HttpPost hp = new HttpPost(endPoint);

		try {
			if (params != null && params.size() > 0) {
				hp.setEntity(new UrlEncodedFormEntity(params));
			}
			if (headerParams != null) {
				for (NameValuePair parameter : headerParams) {
					hp.addHeader(parameter.getName(), parameter.getValue());
				}
			}

			// Host lookup failures and timeouts from execute are caught below. The specific
			// catches must stay above catch (Exception e), or Java rejects them as unreachable.
			HttpResponse resp = hc.execute(hp);
			int statusCode = resp.getStatusLine().getStatusCode();
			responseList.add(statusCode + "");
			// The body is read whatever the status code, so callers must check index 0 themselves.
			responseList.add(EntityUtils.toString(resp.getEntity()));

			Header h = resp
					.getFirstHeader("48876D6B71CF6FFB7246FF2D1B1ECB64");
			if (h != null) {
				responseList.add(h.getValue());
			}

		} catch (UnknownHostException e) {
			Log.d(TAG, e.getMessage());
			// The new Exception carries no message, so its text does not show that the host lookup
			// failed.
			throw new Exception();
		} catch (ConnectTimeoutException e) {
			Log.d(TAG, e.getMessage());
			throw new SwTimeOutException();
		} catch (SocketTimeoutException e) {
			Log.d(TAG, e.getMessage());
			throw new SwTimeOutException();
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			throw e;
		}

		return responseList;
	}

	public static ArrayList<String> sendHttpGetRequest(
			String uri, String accessToken, String userAgent,
			ArrayList<BasicNameValuePair> headerParams) throws Exception {

		ArrayList<String> responseList = new ArrayList<String>();
		try {
			HttpClient hc = SwHttpClient.getInstance();
			HttpGet hg = new HttpGet(uri);

			if (headerParams != null) {
				for (NameValuePair parameter : headerParams) {
					hg.addHeader(parameter.getName(), parameter.getValue());
				}
			}

			// setHeader replaces any header of the same name that headerParams added above, so the
			// access token takes precedence.
			if (!TextUtils.isEmpty(accessToken)) {
				hg.setHeader("48876D6B71CF6FFB7246FF2D1B1ECB64", accessToken);
			}
			if (!TextUtils.isEmpty(userAgent)) {
				// Content-Type is set only together with a non-empty userAgent; with an empty
				// userAgent neither header is sent.
				hg.setHeader("Content-Type", "application/json");
				hg.setHeader("User-Agent", userAgent);
			}
			HttpResponse resp = hc.execute(hg);
			int statusCode = resp.getStatusLine().getStatusCode();
			responseList.add(statusCode + "");
			// Only 200 and 401 return normally, and 401 also returns its body. Any other status
			// throws with the reason phrase, which the final catch logs and rethrows.
			if (statusCode == HttpStatus.SC_OK
					|| statusCode == HttpStatus.SC_UNAUTHORIZED) {
				responseList.add(EntityUtils.toString(resp.getEntity()));

				Header h = resp
						.getFirstHeader("48876D6B71CF6FFB7246FF2D1B1ECB64");
				if (h != null) {
					responseList.add(h.getValue());
				}
			} else {
				throw new Exception(resp.getStatusLine().getReasonPhrase());
			}
		} catch (UnknownHostException e) {
			Log.d(TAG, e.getMessage());
			throw new Exception();
		} catch (ConnectTimeoutException e) {
			Log.d(TAG, e.getMessage());
			throw new SwTimeOutException();
		} catch (SocketTimeoutException e) {
			Log.d(TAG, e.getMessage());
			throw new SwTimeOutException();
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			throw e;
		}
		return responseList;
	}

	/**
	 * Raw-string POST on a new DefaultHttpClient for each call, not the client from
	 * SwHttpClient.getInstance(). It never reads the custom response header, so the list always
	 * has exactly two entries.
	 */
	public static ArrayList<String> sendHttpPost(String hostName,
			String data, String accessToken, String userAgent) throws Exception {
		ArrayList<String> responseList = new ArrayList<String>();
		try {
			String result = "";
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(hostName);
			// A null data argument makes StringEntity throw IllegalArgumentException, which the
			// final catch logs and rethrows.
			StringEntity se = new StringEntity(data);
			httpPost.setEntity(se);

			if (!TextUtils.isEmpty(accessToken)) {
				httpPost.setHeader("48876D6B71CF6FFB7246FF2D1B1ECB64",
						accessToken);
			}
			if (!TextUtils.isEmpty(userAgent)) {
				httpPost.setHeader("Content-Type", "application/json");
				httpPost.setHeader("User-Agent", userAgent);
			}

			HttpResponse httpResponse = httpclient.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			responseList.add(statusCode + "");
			result = EntityUtils.toString(httpResponse.getEntity());
			responseList.add(result);

		} catch (UnknownHostException e) {
			Log.d(TAG, e.getMessage());
			throw new Exception();
		} catch (ConnectTimeoutException e) {
			Log.d(TAG, e.getMessage());
			throw new SwTimeOutException();
		} catch (SocketTimeoutException e) {
			Log.d(TAG, e.getMessage());
			throw new SwTimeOutException();
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			throw e;
		}
		return responseList;
	}

	/**
	 * Sends a PUT with no body to the given URL and returns only the status code; the response
	 * body is not read.
	 */
	public static int sendHttpPut(String suffix,
			String accessToken, String userAgent) throws Exception {
		/* Creating a HTTP Client */
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPut httpPut = new HttpPut(suffix);

			if (!TextUtils.isEmpty(accessToken)) {
				httpPut.setHeader("48876D6B71CF6FFB7246FF2D1B1ECB64",
						accessToken);
			}
			if (!TextUtils.isEmpty(userAgent)) {
				httpPut.setHeader("Content-Type", "application/json");
				httpPut.setHeader("User-Agent", userAgent);
			}

			HttpResponse httpResponse = httpclient.execute(httpPut);
			return httpResponse.getStatusLine().getStatusCode();

		} catch (UnknownHostException e) {
			Log.d(TAG, e.getMessage());
			throw new Exception();
		} catch (ConnectTimeoutException e) {
			Log.d(TAG, e.getMessage());
			throw new SwTimeOutException();
		} catch (SocketTimeoutException e) {
			Log.d(TAG, e.getMessage());
			throw new SwTimeOutException();
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			throw e;
		}
	}

}
