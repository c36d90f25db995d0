/*
 * Stand-in for PubMed's efetch service, which can't be reached here; it is not that service.
 * Run as: java stubs/EfetchStandIn.java PORT FILE
 * Listens on 127.0.0.1:PORT and answers a posted id=PMID with a PubmedArticleSet holding that
 * PMID's PubmedArticle from FILE, a PubMed XML file, or an empty set when FILE lacks it.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Only the id field of a posted form body is read, so query-string parameters, db, rettype and
 * retmode are ignored, and a comma-separated id list matches nothing, whereas PubMed's efetch
 * accepts GET parameters and returns one article for each listed PMID.
 */
public class EfetchStandIn {

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		NodeList list = factory.newDocumentBuilder().parse(new File(args[1])).getElementsByTagName("PubmedArticle");
		Map<String, Element> articles = new HashMap<>();
		for (int i = 0; i < list.getLength(); i++) {
			Element article = (Element) list.item(i);
			articles.put(article.getElementsByTagName("PMID").item(0).getTextContent().trim(), article);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String id = null;
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				if (pair.startsWith("id=")) {
					id = URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8).trim();
				}
			}
			StringWriter out = new StringWriter();
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PubmedArticleSet>\n");
			Element article = articles.get(id);
			if (article != null) {
				try {
					Transformer transformer = TransformerFactory.newInstance().newTransformer();
					transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
					transformer.transform(new DOMSource(article), new StreamResult(out));
				} catch (TransformerException e) {
					throw new IOException(e);
				}
			}
			out.write("\n</PubmedArticleSet>\n");
			byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("efetch stand-in listening on 127.0.0.1:" + port);
	}
}
