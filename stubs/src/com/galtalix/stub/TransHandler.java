// Stand-in for the outside translation service: answers POST/GET q, from, to ("jp" or "zh")
// with the translated text as plain UTF-8. It swaps the words of the small list
// /stub/trans.json (Japanese -> Chinese, used both ways), longest match first; all other text
// passes through unchanged.
package com.galtalix.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TransHandler implements HttpHandler {
	private final Map<String, String> mJpZh;
	private final Map<String, String> mZhJp = new HashMap<String, String>();

	public TransHandler() {
		try (InputStream in = TransHandler.class.getResourceAsStream("/stub/trans.json")) {
			mJpZh = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8),
					new TypeReference<Map<String, String>>() {
					});
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (Map.Entry<String, String> e : mJpZh.entrySet()) {
			mZhJp.put(e.getValue(), e.getKey());
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), params);
		parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		String q = params.get("q");
		byte[] answer;
		int status;
		if (q == null) {
			status = 400;
			answer = "missing q".getBytes(StandardCharsets.UTF_8);
		} else {
			status = 200;
			answer = translate(q, params.get("from"), params.get("to")).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(status, answer.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(answer);
		}
	}

	String translate(String text, String from, String to) {
		Map<String, String> words = "jp".equals(from) && "zh".equals(to) ? mJpZh
				: "zh".equals(from) && "jp".equals(to) ? mZhJp : Collections.<String, String>emptyMap();
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			String match = null;
			for (String w : words.keySet()) {
				if (text.startsWith(w, i) && (match == null || w.length() > match.length())) {
					match = w;
				}
			}
			if (match == null) {
				sb.append(text.charAt(i++));
			} else {
				sb.append(words.get(match));
				i += match.length();
			}
		}
		return sb.toString();
	}

	private static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}
}
