// Stand-in for the game's receipt server: HTTP on 127.0.0.1 at the port that its caller gives (0
// picks a free one). It takes the form POST that IAPHelper.consume sends to /receipt (platform,
// userid, receiptdata, signature) and answers "success" for a receipt that it has not seen and
// "already" for one that it has. Other paths answer 404.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReceiptServer {
	private final HttpServer mServer;
	private final Set<String> mSeenReceipts = new HashSet<String>();
	private final List<Map<String, String>> mPosts = new ArrayList<Map<String, String>>();

	public ReceiptServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/receipt", this::handle);
		mServer.start();
	}

	/** The URL that the Lua scripts hand to IAPHelper.setPaymentData. */
	public String url() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/receipt";
	}

	/** The forms posted so far, in order. */
	public synchronized List<Map<String, String>> posts() {
		return new ArrayList<Map<String, String>>(mPosts);
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String answer;
		if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().equals("/receipt")) {
			status = 404;
			answer = "not found";
		} else {
			Map<String, String> form = parseForm(exchange.getRequestBody());
			synchronized (this) {
				mPosts.add(form);
				answer = mSeenReceipts.add(form.get("receiptdata")) ? "success" : "already";
			}
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parseForm(InputStream in) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}
}
