package com.melnenia.lib.utils;

import android.content.Context;
import android.net.Uri;

import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.logic.BuildSetting;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * HTTP calls of the old request classes and the request signature shared by every API call.
 */
public class NetUtils {

	private static final String SIG = "sig";
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * scheme://authority/v1/method of the server chosen in the settings, ready for query
	 * parameters.
	 */
	public static Uri.Builder createUrlPath(Context context, String method) {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme(BuildSetting.getScheme(context));
		builder.authority(BuildSetting.getAuthority(context));
		// The path is taken as already encoded, as the Retrofit base URL is.
		builder.encodedPath(BuildSetting.getPath(context) + method);
		return builder;
	}

	/**
	 * The method URL with every parameter in the query string, its value URL-encoded.
	 */
	public static Uri createGetUrl(Context context, String method, Map<String, String> params) {
		Uri.Builder builder = createUrlPath(context, method);
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				builder.appendQueryParameter(param.getKey(), param.getValue());
			}
		}
		return builder.build();
	}

	/**
	 * GET with the default timeout, Consts.TIME_OUT. Returns the reply body.
	 */
	public static String get(String url) throws ReaderException, ConnectException {
		return send(url, "GET", null, Consts.TIME_OUT);
	}

	/**
	 * POST of a JSON body; timeout in milliseconds bounds both the connection and the wait for
	 * the reply. Returns the reply body.
	 */
	public static String post(String url, String body, int timeout) throws ReaderException, ConnectException {
		return send(url, "POST", body, timeout);
	}

	/**
	 * A failure to connect or to send gives ConnectException; a failure while reading the reply,
	 * or an error status without a body, gives ReaderException. An error status with a body
	 * returns that body, since the server explains its errors in it.
	 */
	private static String send(String url, String method, String body, int timeout) throws ReaderException, ConnectException {
		HttpURLConnection connection = null;
		try {
			int code;
			try {
				// An https URL opens an HttpsURLConnection with the system's certificate checks.
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setRequestMethod(method);
				connection.setConnectTimeout(timeout);
				connection.setReadTimeout(timeout);
				connection.setUseCaches(false);
				connection.setRequestProperty("Accept", "application/json");
				if (body != null) {
					byte[] data = body.getBytes(UTF_8);
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
					connection.setFixedLengthStreamingMode(data.length);
					OutputStream out = connection.getOutputStream();
					try {
						out.write(data);
					} finally {
						out.close();
					}
				}
				code = connection.getResponseCode();
			} catch (IOException e) {
				throw new ConnectException(e.getMessage());
			}

			InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
			if (in == null) {
				throw new ReaderException("HTTP " + code);
			}
			return readAll(in);
		} catch (IOException e) {
			throw new ReaderException(e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return new String(out.toByteArray(), UTF_8);
		} finally {
			in.close();
		}
	}

	/**
	 * Signature of the parameters in the object; see {@link #getSigg(Map)}.
	 */
	public static String getSig(JSONObject params) {
		Map<String, Object> map = new HashMap<>();
		Iterator<String> keys = params.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, params.opt(key));
		}
		return sign(map);
	}

	/**
	 * Signature of string parameters; see {@link #getSigg(Map)}.
	 */
	public static String getSig(Map<String, String> params) {
		return sign(params);
	}

	/**
	 * The request signature: every parameter except "sig" and those without a value, by name in
	 * ascending order, as name=value with nothing between, then the private key; the MD5 of that
	 * in lower-case hex. {"b": "2", "a": "1"} signs "a=1b=2" followed by the key.
	 */
	public static String getSigg(Map<String, Object> params) {
		return sign(params);
	}

	private static String sign(Map<String, ?> params) {
		List<String> names = new ArrayList<>(params.keySet());
		Collections.sort(names);
		StringBuilder temp = new StringBuilder();
		for (String name : names) {
			Object value = params.get(name);
			if (SIG.equals(name) || value == null || value == JSONObject.NULL) {
				continue;
			}
			temp.append(name).append("=").append(value);
		}
		return ConvertUtils.md5(temp + Consts.PRIVAT_KEY);
	}
}
