package net.zalvovan.m.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

	@Test
	public void base62RoundTripsExactly() throws Exception {
		String[] texts = { "CN0000012345", "\u0000\u0000abc", "\u0000", "", "\u738b\u5c0f\u660e,cn2,cn3" };
		for (String text : texts) {
			String encoded = Base62.toBase62String(text.getBytes("UTF-8"));
			assertTrue(encoded, encoded.matches("[0-9A-Za-z]*"));
			assertEquals(text, Base62.fromBase62String(encoded));
		}
		assertEquals("00", Base62.toBase62String(new byte[] { 0, 0 }));
		assertEquals("10", Base62.toBase62String(new byte[] { 62 }));
	}

	@Test
	public void getAndPostCarryParamsAndHeaders() throws Exception {
		PlatformServer server = new PlatformServer();
		server.route("/echo", new PlatformServer.Endpoint() {
			@Override
			public PlatformServer.Response handle(PlatformServer.Request request) {
				return PlatformServer.Response.text(201, "text/plain", request.method + " " + request.params);
			}
		});
		try {
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("deviceKey", "a b&c");

			HttpConnector get = new HttpConnector(server.base() + "/echo", "GET", "utf-8");
			get.addHeader("Accept", "application/json");
			get.addHeader("Accept", "text/plain");
			HttpResponse response = get.execute(params);
			assertEquals(201, response.getStatusLine().getStatusCode());
			assertEquals("GET {deviceKey=a b&c}", EntityUtils.toString(response.getEntity()));
			PlatformServer.Request sent = server.requests("/echo").get(0);
			assertEquals("", sent.body);
			assertEquals(2, sent.headers.get("Accept").size());

			HttpConnector post = new HttpConnector(server.base() + "/echo");
			post.addHeader("Cookie", "PublicToken=t1; ");
			response = post.execute(params);
			assertEquals("POST {deviceKey=a b&c}", EntityUtils.toString(response.getEntity()));
			sent = server.requests("/echo").get(1);
			assertEquals("deviceKey=a+b%26c", sent.body);
			assertEquals("PublicToken=t1;", sent.header("Cookie").trim());
		} finally {
			server.stop();
		}
	}
}
