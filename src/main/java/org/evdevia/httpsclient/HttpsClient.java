/*
 * Fetches each URL given on the command line with an HTTP GET and prints its status line and at
 * most 128 characters of the trimmed body. One default client is created after the URL check,
 * reused for every request in argument order, and closed after the loop even when a request
 * throws; each response is closed once its output is printed.
 */
package org.evdevia.httpsclient;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class HttpsClient {
	public static void main(String[] args) throws Exception {
		final List<String> urls = new Vector<>();
		// Only arguments starting with "http" are fetched. Others are silently dropped, so a run
		// where none match fails below.
		Arrays.stream(args).filter(arg -> arg.startsWith("http")).forEach(urls::add);
		if (urls.size() < 1) {
			System.err.print("ERROR: No URL specified\n");
			System.exit(1);
		}

		final CloseableHttpClient httpclient = HttpClients.createDefault();
		try {
			for (String url : urls) {
				System.out.printf("Going to GET %s\n", url);
				final HttpGet httpGet = new HttpGet(url);
				final CloseableHttpResponse response = httpclient.execute(httpGet);
				try {
					System.out.printf("HTTP Status Code: %s\n", response.getStatusLine());
					final HttpEntity entity = response.getEntity();
					// A response without an entity prints as empty content instead of failing on
					// null.
					final String content = entity == null ? "" : EntityUtils.toString(entity).trim();
					// Trimming happens before the length check, so a 200-character trimmed body
					// prints its first 128 characters followed by " ...".
					if (content.length() > 128) {
						System.out.printf("Content:\n%s ...\n---\n\n", content.substring(0, 128));
					} else {
						System.out.printf("Content:\n%s\n---\n\n", content);
					}
				} finally {
					response.close();
				}
			}
		} finally {
			httpclient.close();
		}

		System.exit(0);
	}
}
