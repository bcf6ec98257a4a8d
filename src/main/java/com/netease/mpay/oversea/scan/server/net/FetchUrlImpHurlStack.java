/*
 * Performs one HTTP request over HttpURLConnection and turns the outcome into a
 * FetchUrl.FetchUrlResponse or a FetchUrl.FetchUrlException. fetchUrlRaw first asks openConnection
 * for a connection with the timeouts and no caching. It then sets the method and headers and
 * writes any body. Next it reads the status code, the body and the headers. Each exception class
 * it catches is mapped to a numeric FetchUrlException code.
 */
package com.netease.mpay.oversea.scan.server.net;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

public class FetchUrlImpHurlStack extends FetchUrlStack {

	@Override
	protected FetchUrl.FetchUrlResponse fetchUrlRaw(int method, String url,
			HashMap<String, String> headers, byte[] data,
			int connection_timeout, int socket_timeout)
			throws FetchUrl.FetchUrlException {
		try {
			HttpURLConnection connection = openConnection(url,
					connection_timeout, socket_timeout);
			// Any method value other than 0 or 1 leaves the connection's default method unchanged.
			if (method == 0) {
				connection.setRequestMethod("GET");
			} else if (1 == method) {
				connection.setRequestMethod("POST");
			}

			if (headers != null && headers.size() > 0) {
				for (String headerName : headers.keySet()) {
					connection.addRequestProperty(headerName,
							headers.get(headerName));
				}
			}

			// Writing the body opens the connection, so the method and headers must be set before
			// this block.
			if (data != null) {
				connection.setDoOutput(true);
				DataOutputStream out = new DataOutputStream(
						connection.getOutputStream());
				out.write(data);
				out.close();
			}

			FetchUrl.FetchUrlResponse response = new FetchUrl.FetchUrlResponse();
			response.code = connection.getResponseCode();
			if (response.code == -1) {
				// -1 is returned by getResponseCode() if the response code could not be retrieved.
				// Signal to the caller that something was wrong with the connection.
				throw new IOException(
						"Could not retrieve response code from HttpUrlConnection.");
			}

			InputStream istream;
			try {
				// getInputStream throws for error statuses such as 404, so the error body is read
				// instead; getErrorStream may return null, and content is then left unset.
				istream = connection.getInputStream();
			} catch (IOException e) {
				istream = connection.getErrorStream();
			}

			if (istream != null) {
				response.content = NetUtils.inputStreamToByteArray(istream);
			}

			response.headers = new HashMap<String, String>();
			Map<String, List<String>> respHeaders = connection
					.getHeaderFields();
			for (Map.Entry<String, List<String>> respHeader : respHeaders
					.entrySet()) {
				// getHeaderField returns only the last value of a repeated header, so a header
				// sent twice keeps a single value in the map.
				response.headers.put(respHeader.getKey(),
						connection.getHeaderField(respHeader.getKey()));
			}

			return response;
		} catch (SSLException e) {
			throw handleSSLException(e);
		} catch (UnsupportedEncodingException e) {
			throw new FetchUrl.FetchUrlException(1, e.getMessage());
		} catch (ProtocolException e) {
			throw new FetchUrl.FetchUrlException(4, e.getMessage());
		} catch (IllegalAccessError e) {
			throw new FetchUrl.FetchUrlException(3, e.getMessage());
		} catch (NullPointerException e) {
			throw new FetchUrl.FetchUrlException(9, e.getMessage());
		} catch (IOException e) {
			throw new FetchUrl.FetchUrlException(3, e.getMessage());
		} catch (IllegalStateException e) {
			throw new FetchUrl.FetchUrlException(2, e.getMessage());
		}
	}

	private HttpURLConnection openConnection(String url,
			int connection_timeout, int socket_timeout) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();
		connection.setRequestProperty("Accept-Charset", "UTF-8");
		// Both timeouts are in milliseconds; URLConnection treats 0 as waiting without limit.
		connection.setConnectTimeout(connection_timeout);
		connection.setReadTimeout(socket_timeout);
		connection.setUseCaches(false);
		connection.setDoInput(true);

		return connection;
	}

}
