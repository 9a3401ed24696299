package com.loopj.android.http.config;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/**
 * The app's layer over loopj: service calls POST the named arguments as JSON to prefix + url.
 * Headers added with addHeader (SCC-ST) are shared by every HttpManager.
 */
public class HttpManager {
	private static final String JSON = "application/json";
	private static final AsyncHttpClient client = new AsyncHttpClient();
	private static final SyncHttpClient syncClient = new SyncHttpClient();
	private static final Map<String, String> headers = new ConcurrentHashMap<String, String>();
	/** loopj reaches a handler only through a weak reference: each is held here until its answer arrives. */
	private static final Set<AutoHttpResponseHandler> pending = Collections.newSetFromMap(new ConcurrentHashMap<AutoHttpResponseHandler, Boolean>());
	private final HttpConfig config;

	public static class HttpConfig {
		private String prefix;
		private RequestInterpator requestInterpator;
		private Map<String, String> headMap;

		public String getPrefix() {
			return prefix;
		}

		public void setPrefix(String prefix) {
			this.prefix = prefix;
		}

		public RequestInterpator getRequestInterpator() {
			return requestInterpator;
		}

		public void setRequestInterpator(RequestInterpator requestInterpator) {
			this.requestInterpator = requestInterpator;
		}

		public Map<String, String> getHeadMap() {
			return headMap;
		}

		public void setHeadMap(Map<String, String> headMap) {
			this.headMap = headMap;
		}
	}

	private HttpManager(HttpConfig config) {
		this.config = config;
	}

	public static HttpManager create(HttpConfig config) {
		return new HttpManager(config);
	}

	public static HttpManager create(String prefix) {
		HttpConfig config = new HttpConfig();
		config.setPrefix(prefix);
		return new HttpManager(config);
	}

	public HttpConfig getConfig() {
		return config;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	/** Drops the shared headers (the session of the user signing out). */
	public static void clearHeaders() {
		headers.clear();
	}

	/** Posts asynchronously; the answer reaches the handler on the caller's thread. */
	public void postScc(String url, AutoHttpResponseHandler handler, Map<String, Object> params) {
		handler.bind(this, url, params);
		send(url, handler, params);
	}

	void send(String url, AutoHttpResponseHandler handler, Map<String, Object> params) {
		pending.add(handler);
		client.post(null, getUrl(url), getHeaders(), toEntity(params), JSON, handler);
	}

	static void answered(AutoHttpResponseHandler handler) {
		pending.remove(handler);
	}

	/** Posts the named arguments and returns the raw body, or null if the call failed. */
	public String postServiceSync(String url, Map<String, Object> params) {
		SyncHandler handler = new SyncHandler();
		syncClient.post(null, getUrl(url), getHeaders(), toEntity(params), JSON, handler);
		return handler.body;
	}

	/** A multipart POST; returns the raw body. */
	public String postSync(String url, RequestParams params) throws IOException {
		SyncHandler handler = new SyncHandler();
		syncClient.post(null, getUrl(url), getHeaders(), params, null, handler);
		if (handler.error != null) {
			throw new IOException(handler.error);
		}
		return handler.body;
	}

	private String getUrl(String url) {
		return url.startsWith("http://") || url.startsWith("https://") ? url : config.getPrefix() + url;
	}

	private Header[] getHeaders() {
		List<Header> list = new ArrayList<Header>();
		if (config.getHeadMap() != null) {
			for (Map.Entry<String, String> e : config.getHeadMap().entrySet()) {
				list.add(new BasicHeader(e.getKey(), e.getValue()));
			}
		}
		for (Map.Entry<String, String> e : headers.entrySet()) {
			list.add(new BasicHeader(e.getKey(), e.getValue()));
		}
		return list.toArray(new Header[list.size()]);
	}

	private static StringEntity toEntity(Map<String, Object> params) {
		try {
			return new StringEntity(params == null ? "{}" : GsonProvider.getInstance().toJson(params), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static class SyncHandler extends AsyncHttpResponseHandler {
		String body;
		Throwable error;

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			body = responseBody == null ? "" : new String(responseBody, Charset.forName(getCharset()));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			this.error = error;
		}
	}
}
