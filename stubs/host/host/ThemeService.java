// Stand-in for the theme web service (api.themes.example): answers the SOAP calls of URLsearch from
// stubs/catalogue.txt and serves theme pictures and screenshots from stubs/pictures. The app keeps its URLs:
// http.proxyHost/http.proxyPort point its HTTP at this server on 127.0.0.1.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class ThemeService implements HttpHandler {
	static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	final List<String[]> catalogue = new ArrayList<>();
	HttpServer server;

	ThemeService() throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/catalogue.txt"))) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				catalogue.add(line.trim().split(" ", 5));
			}
		}
	}

	/** starts the service on a free port and points the JVM's HTTP at it */
	public static ThemeService start() throws IOException {
		ThemeService service = new ThemeService();
		service.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		service.server.createContext("/", service);
		service.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(service.server.getAddress().getPort()));
		return service;
	}

	public void stop() {
		server.stop(0);
	}

	/** the value column of the catalogue rows of a kind whose first columns are the keys */
	List<String> values(String kind, int valueColumn, String... keys) {
		List<String> values = new ArrayList<>();
		for (String[] row : catalogue) {
			if (row[0].equals(kind) && row.length > keys.length
					&& Arrays.asList(row).subList(1, keys.length + 1).equals(Arrays.asList(keys))) {
				values.add(row[valueColumn]);
			}
		}
		return values;
	}

	List<String> answer(String namespace, String method, Map<String, String> p) {
		String pack = p.get("packagename");
		switch (method) {
		case "get_name_as_asked":
			return values("theme", 4, pack);
		case "get_url_as_asked":
			return "ns_keyboarddictionary".equals(namespace) ? values("dict", 3, p.get("category"), p.get("subcategory"))
					: values("theme", 3, pack);
		case "get_name_by_timezone":
			return values("theme", 4, pack, p.get("timezone"));
		case "get_url_by_timezone":
			return values("theme", 3, pack, p.get("timezone"));
		case "get_sc_as_asked":
			return values("sc", 2, pack);
		case "get_all_detail_by_category":
			return values("sticker", 2, pack);
		default:
			return null;
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.endsWith(".asmx")) {
				soap(exchange);
			} else if (path.startsWith("/myphotokeyboard/sc/") && values("sc", 2).contains(path.substring(20))
					|| path.startsWith("/myphotokeyboard/") && values("theme", 3).contains(path.substring(17).replace(".png", ""))) {
				send(exchange, 200, "image/png", Files.readAllBytes(Paths.get("stubs/pictures", path.substring(17))));
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	void soap(HttpExchange exchange) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
				.getElementsByTagNameNS(SOAP, "Body").item(0);
		Element call = firstElement(body.getFirstChild());
		Map<String, String> params = new HashMap<>();
		for (Element e = firstElement(call.getFirstChild()); e != null; e = firstElement(e.getNextSibling())) {
			params.put(e.getLocalName(), e.getTextContent());
		}
		String method = call.getLocalName();
		List<String> values = answer(call.getNamespaceURI(), method, params);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP
				+ "\"><soap:Body>");
		if (values == null) {
			xml.append("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown method ").append(escape(method))
					.append("</faultstring></soap:Fault>");
		} else {
			xml.append('<').append(method).append("Response xmlns=\"").append(escape(call.getNamespaceURI())).append("\"><")
					.append(method).append("Result>");
			for (String value : values) {
				xml.append("<string>").append(escape(value)).append("</string>");
			}
			xml.append("</").append(method).append("Result></").append(method).append("Response>");
		}
		xml.append("</soap:Body></soap:Envelope>");
		send(exchange, values == null ? 500 : 200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	static Element firstElement(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
