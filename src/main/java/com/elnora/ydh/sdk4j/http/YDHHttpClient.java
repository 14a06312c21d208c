/*
 * Sends GET, form POST, multipart POST and download-to-file requests through the shared pooled
 * client. Every request goes through buildURI, which adds access_token when set, and execute,
 * which reads the status and body, turns non-200 replies into YDHException and always closes the
 * response. The token is the only state; parameter lists are copied without null-valued pairs.
 */
package com.elnora.ydh.sdk4j.http;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.Paging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 易订货开放接口的HTTP客户端。每次请求都在查询串中带上access_token（POST也一样），
 * 分页以page、pageSize传递；值为null的参数不发送。非200的应答一律抛出YDHException。
 */
public class YDHHttpClient implements Serializable {

	private static final long serialVersionUID = -3520431880402731478L;

	/**
	 * Null until setToken is called; while null, buildURI adds no access_token.
	 */
	private String token;

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public Response get(String url) throws YDHException {
		return get(url, null, null);
	}

	public Response get(String url, List<NameValuePair> params) throws YDHException {
		return get(url, params, null);
	}

	public Response get(String url, Paging paging) throws YDHException {
		return get(url, null, paging);
	}

	/**
	 * Works on a filtered copy, so adding paging never changes the caller's list; e.g. page 2 and
	 * size 20 add page=2&pageSize=20.
	 */
	public Response get(String url, List<NameValuePair> params, Paging paging) throws YDHException {
		List<NameValuePair> query = notNull(params);
		if (paging != null) {
			query.add(new BasicNameValuePair("page", String.valueOf(paging.getPage())));
			query.add(new BasicNameValuePair("pageSize", String.valueOf(paging.getPageSize())));
		}
		return execute(url, new HttpGet(buildURI(url, query)), null);
	}

	/**
	 * 表单提交（application/x-www-form-urlencoded，UTF-8）
	 */
	public Response post(String url, List<NameValuePair> params) throws YDHException {
		// The token goes in the URL query even for POST; the form body holds only the non-null
		// parameters.
		HttpPost post = new HttpPost(buildURI(url, null));
		post.setEntity(new UrlEncodedFormEntity(notNull(params), Consts.UTF_8));
		return execute(url, post, null);
	}

	/**
	 * 带附件的表单提交（multipart），参数为文本段，附件为file段；段头（含中文文件名）按UTF-8写出
	 */
	public Response multPartPost(String url, List<NameValuePair> params, File file) throws YDHException {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(Consts.UTF_8)
				.setMode(HttpMultipartMode.RFC6532);
		ContentType text = ContentType.create("text/plain", Consts.UTF_8);
		for (NameValuePair param : notNull(params)) {
			builder.addTextBody(param.getName(), param.getValue(), text);
		}
		if (file != null) {
			// The file part is always named file; with no file, only text parts are sent.
			builder.addBinaryBody("file", file);
		}
		HttpPost post = new HttpPost(buildURI(url, null));
		post.setEntity(builder.build());
		return execute(url, post, null);
	}

	/**
	 * GET请求，把应答内容写入文件
	 */
	public void doGetToFile(String url, List<NameValuePair> params, File file) throws YDHException {
		// The Response is dropped: success means the body is in the file, and failure throws.
		execute(url, new HttpGet(buildURI(url, notNull(params))), file);
	}

	/**
	 * 去掉值为null的参数，返回新的列表
	 */
	private List<NameValuePair> notNull(List<NameValuePair> params) {
		// Returns a new list even for null input, so callers can add to it without touching the
		// original.
		List<NameValuePair> result = new ArrayList<NameValuePair>();
		if (params != null) {
			for (NameValuePair param : params) {
				if (param.getValue() != null) {
					result.add(param);
				}
			}
		}
		return result;
	}

	/**
	 * 拼接查询串：access_token（已设置时）及其他参数
	 */
	private URI buildURI(String url, List<NameValuePair> query) throws YDHException {
		try {
			URIBuilder builder = new URIBuilder(url);
			if (token != null) {
				builder.addParameter("access_token", token);
			}
			if (query != null) {
				builder.addParameters(query);
			}
			return builder.build();
		} catch (URISyntaxException e) {
			throw new YDHException("接口地址有误：" + url, e);
		}
	}

	/**
	 * 执行请求。file不为空时把200应答的内容写入该文件。
	 * 异常信息只带不含查询串的url，以免token写进日志。
	 */
	private Response execute(String url, HttpUriRequest request, File file) throws YDHException {
		CloseableHttpResponse response = null;
		try {
			response = HttpConnectionManager.getHttpClient().execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			// A 200 download streams straight into the file and returns an empty body; a non-200
			// reply with a file goes to the error path and writes nothing.
			if (statusCode == 200 && file != null) {
				// The stream is closed in finally even if writeTo fails; the IOException then
				// surfaces as a YDHException.
				OutputStream out = new FileOutputStream(file);
				try {
					if (entity != null) {
						entity.writeTo(out);
					}
				} finally {
					out.close();
				}
				return new Response(statusCode, "");
			}
			// The body is read before the status check so the error can include it.
			String body = entity == null ? "" : EntityUtils.toString(entity, Consts.UTF_8);
			if (statusCode != 200) {
				// error only builds the exception; it is thrown here, and the finally still closes
				// the response.
				throw error(url, statusCode, body);
			}
			return new Response(statusCode, body);
		} catch (IOException e) {
			throw new YDHException("请求易订货接口失败：" + url, e);
		} finally {
			// Runs on every path, including errors, so no response is left open; a failure to
			// close is ignored.
			if (response != null) {
				try {
					response.close();
				} catch (IOException ignore) {
					// 关闭失败不影响结果
				}
			}
		}
	}

	/**
	 * 非200应答：正文是{"code","message"}时带上服务端的错误码和信息
	 */
	private YDHException error(String url, int statusCode, String body) {
		String msg = "易订货接口返回错误(" + statusCode + ")：" + url;
		try {
			// A non-JSON body, such as an HTML error page, lands in the JSONException catch and
			// gets the plain status form.
			JSONObject json = new JSONObject(body);
			// Both keys must be present; a JSON body missing either also gets the plain form.
			if (json.has("code") && json.has("message")) {
				return new YDHException(msg, json, statusCode);
			}
		} catch (JSONException ignore) {
			// 正文不是错误信息JSON
		}
		return new YDHException(msg, statusCode);
	}
}
