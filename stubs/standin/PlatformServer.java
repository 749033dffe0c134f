/*
 * Stand-in for the game platform's servers (GMC2 settings, log tracking and, as the areas come
 * in, sign-in, push, community, profile, game info, banner and billing). Not the real service: a
 * small HTTP server on loopback that keeps its state in memory and answers each request from what
 * was sent and stored. Tests and the start command run it in-process.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class PlatformServer {

	/** One request as the server got it. */
	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, List<String>> headers;
		public final String body;
		/** The body as it came. */
		public byte[] raw;
		/** Query and form parameters, decoded. */
		public final Map<String, String> params = new LinkedHashMap<String, String>();

		Request(String method, String path, String query, Map<String, List<String>> headers, String body) {
			this.method = method;
			this.path = path;
			this.headers = headers;
			this.body = body;
			parseForm(query, params);
			List<String> type = headers.get("Content-type");
			if (type != null && type.get(0).startsWith("application/x-www-form-urlencoded")) {
				parseForm(body, params);
			}
		}

		public String header(String name) {
			for (Map.Entry<String, List<String>> header : headers.entrySet()) {
				if (header.getKey().equalsIgnoreCase(name)) {
					return header.getValue().get(0);
				}
			}
			return null;
		}
	}

	/** An answer: status, content type and body. */
	public static class Response {
		final int status;
		final String type;
		final byte[] body;

		public Response(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Response json(int status, Object json) {
			return text(status, "application/json; charset=utf-8", String.valueOf(json));
		}

		public static Response text(int status, String type, String text) {
			try {
				return new Response(status, type, text.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Answers the requests under one path. */
	public interface Endpoint {
		Response handle(Request request) throws Exception;
	}

	private final HttpServer server;
	private final Map<String, Endpoint> routes = Collections.synchronizedMap(new TreeMap<String, Endpoint>());
	private final List<Request> record = Collections.synchronizedList(new ArrayList<Request>());
	private final Set<String> failing = Collections.synchronizedSet(new HashSet<String>());
	/** The GMC2 settings this server hands out, key to value. */
	public final Map<String, String> settings = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	/** Sign-in: platform users, sessions (cnOf a request), channel accounts. */
	public final SignEndpoints sign;
	/** Push: registered devices, and send() to queue a message. */
	public final PushEndpoints push;
	/** Buddies, blocks, game plays, the game list and its comments. */
	public final CommunityEndpoints community;

	public PlatformServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		new Gmc2Endpoints(this);
		sign = new SignEndpoints(this);
		push = new PushEndpoints(this);
		new BillingEndpoints(this);
		new PlatformEndpoints(this);
		community = new CommunityEndpoints(this);
		new DashboardEndpoints(this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** host:port of this server. */
	public String address() {
		return server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	/** http://host:port of this server. */
	public String base() {
		return "http://" + address();
	}

	/** Serves the paths that start with the prefix; the longest matching prefix wins. */
	public void route(String prefix, Endpoint endpoint) {
		routes.put(prefix, endpoint);
	}

	/** Makes the paths under the prefix answer 503 until {@link #recover} is called. */
	public void fail(String prefix) {
		failing.add(prefix);
	}

	public void recover(String prefix) {
		failing.remove(prefix);
	}

	/** The requests received so far whose path starts with the prefix. */
	public List<Request> requests(String prefix) {
		List<Request> found = new ArrayList<Request>();
		synchronized (record) {
			for (Request request : record) {
				if (request.path.startsWith(prefix)) {
					found.add(request);
				}
			}
		}
		return found;
	}

	private void serve(HttpExchange exchange) throws IOException {
		Response response;
		try {
			byte[] raw = read(exchange.getRequestBody());
			Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
					exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), new String(raw, "UTF-8"));
			request.raw = raw;
			record.add(request);
			response = answer(request);
		} catch (Exception e) {
			e.printStackTrace();
			response = Response.text(500, "text/plain", String.valueOf(e));
		}
		exchange.getResponseHeaders().set("Content-Type", response.type);
		exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(response.body);
		out.close();
	}

	private Response answer(Request request) throws Exception {
		String match = null;
		synchronized (routes) {
			for (String prefix : routes.keySet()) {
				if (request.path.startsWith(prefix) && (match == null || prefix.length() > match.length())) {
					match = prefix;
				}
			}
		}
		if (match == null) {
			return Response.text(404, "text/plain", "no such path");
		}
		synchronized (failing) {
			for (String prefix : failing) {
				if (request.path.startsWith(prefix)) {
					return Response.text(503, "text/plain", "unavailable");
				}
			}
		}
		return routes.get(match).handle(request);
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static void parseForm(String text, Map<String, String> into) {
		if (text == null || text.length() == 0) {
			return;
		}
		try {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
