package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the app's own server, which can't be had: HTTPS on port 8448 for all 17 host names.
 * Tests get it from {@link StubServerListener} (surefire's RunListener, once per run); by hand:
 * <pre>java -Djdk.net.hosts.file=stubs/server/hosts -Dstub.keystore=target/stub-server.jks
 *      -Dstub.dir=target/stub-server -cp &lt;test class path&gt; stubserver.StubServerListener</pre>
 * It binds the address that the hosts file gives the names (its first line; else 127.0.0.1), so two
 * copies of the tree can run at once on different loopback addresses. One handler serves every host by
 * path alone: each area class registers its paths in its register() with {@link #route}; a path ending
 * in "/" is a prefix. Paths under /stub/ are controls for tests (CoreApi). State lives in {@link State};
 * requests are handled one at a time and logged to &lt;stub.dir&gt;/requests.log.
 */
public final class StubServer {

	public interface Route {
		Reply handle(Req req) throws Exception;
	}

	public static final int PORT = 8448;
	private static final Map<String, Route> ROUTES = new LinkedHashMap<String, Route>();
	private static HttpsServer server;
	/** Paths whose next request is answered 503, as by a server that is down (/stub/outage). */
	static final Set<String> DOWN = new HashSet<String>();

	private StubServer() {
	}

	public static void route(String path, Route route) {
		if (ROUTES.put(path, route) != null) {
			throw new IllegalStateException("two routes for " + path);
		}
	}

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		System.setProperty("java.awt.headless", "true");
		Files.createDirectories(Paths.get(dir()));
		State.reset();
		Sms.reset();
		ROUTES.clear();
		CoreApi.register();
		LoginApi.register();
		ProductApi.register();
		AccountApi.register();
		MoneyApi.register();
		SecurityApi.register();
		HttpsServer s = HttpsServer.create(new InetSocketAddress(bindAddress(), PORT), 0);
		s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		s.createContext("/", StubServer::serve);
		s.start();
		server = s;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Working directory of the stand-in (SMS outbox, request log). */
	public static String dir() {
		return System.getProperty("stub.dir", "target/stub-server");
	}

	static InetAddress bindAddress() throws Exception {
		String hosts = System.getProperty("jdk.net.hosts.file");
		if (hosts != null && Files.exists(Paths.get(hosts))) {
			for (String line : Files.readAllLines(Paths.get(hosts), StandardCharsets.UTF_8)) {
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("#")) {
					return InetAddress.getByName(line.split("\\s+")[0]);
				}
			}
		}
		return InetAddress.getByName("127.0.0.1");
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.jks"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private static void serve(HttpExchange ex) {
		Reply reply;
		// Not URI.getPath(): a request line "//a/b.mp" (the app sends a few) would read as host "a".
		String target = ex.getRequestURI().toString();
		int q = target.indexOf('?');
		String path = target.substring(0, q < 0 ? target.length() : q).replaceAll("/+", "/");
		try {
			path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
			Map<String, String> params = new LinkedHashMap<String, String>();
			parse(q < 0 ? null : target.substring(q + 1), params);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (body.length > 0 && (type == null || type.contains("urlencoded"))) {
				parse(new String(body, StandardCharsets.UTF_8), params);
			}
			log(ex.getRequestMethod() + " " + path + " " + params);
			Route route = find(path);
			reply = DOWN.remove(path) ? Reply.text(503, "text/plain", "unavailable")
					: route == null ? Reply.notFound() : route.handle(new Req(ex.getRequestMethod(), path, params));
		} catch (Throwable t) {
			t.printStackTrace();
			reply = Reply.text(500, "text/plain", String.valueOf(t));
		}
		try {
			ex.getResponseHeaders().set("Content-Type", reply.type);
			ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply.body);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private static Route find(String path) {
		Route route = ROUTES.get(path);
		String best = null;
		if (route == null) {
			for (String p : ROUTES.keySet()) {
				if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) {
					best = p;
				}
			}
			route = best == null ? null : ROUTES.get(best);
		}
		return route;
	}

	private static void parse(String text, Map<String, String> params) throws Exception {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static synchronized void log(String line) {
		try {
			Files.write(Paths.get(dir(), "requests.log"), (line + "\n").getBytes(StandardCharsets.UTF_8),
					java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
