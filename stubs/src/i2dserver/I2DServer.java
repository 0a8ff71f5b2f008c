// Stand-in for the I2D database servers, which cannot be reached here. The plug-in's JVM is started
// with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT, so every request it makes, to whichever host,
// arrives here as at a proxy, and is answered by its path from the data files in stubs/data.
// Start: java -cp target/classes i2dserver.I2DServer PORT [DATA_FOLDER]
package i2dserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class I2DServer {

	private final List<String[]> metadata, proteins, goTerms, interactions;

	private I2DServer(File data) throws IOException {
		metadata = read(new File(data, "metadata.tsv"));
		proteins = read(new File(data, "proteins.tsv"));
		goTerms = read(new File(data, "go.tsv"));
		interactions = read(new File(data, "interactions.tsv"));
	}

	/** Rows of a tab-separated file; lines that start with '#' are comments. */
	private static List<String[]> read(File file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(file.toPath(), UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t", -1));
			}
		}
		return rows;
	}

	/** Starts the server on the loopback address; port 0 takes a free port. */
	public static HttpServer start(int port, File data) throws IOException {
		I2DServer i2d = new I2DServer(data);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", i2d::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		System.out.println("I2D server stand-in: " + uri);
		String path = uri.getPath();
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : uri.getRawQuery() == null ? new String[0] : uri.getRawQuery().split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
		}
		StringBuilder out = new StringBuilder();
		int status = 200;
		if (path.endsWith("/navigatorServletRouting")) {
			out.append("http://").append(exchange.getRequestHeaders().getFirst("Host")).append('/').append(version()).append('\n');
		} else if (path.endsWith("/metadata.jsp")) {
			for (String[] row : metadata) {
				out.append(String.join("\t", row)).append('\n');
			}
		} else if (path.endsWith("/ForwardingServlet")) {
			interactions(query, out);
		} else if (path.contains("/NavigatorBackend/")) {
			features(path.substring(path.lastIndexOf('/') + 1), query.get("organism"), ids(query.get("proteins")), out);
		} else {
			status = 404;
		}
		byte[] body = out.toString().getBytes(UTF_8);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream stream = exchange.getResponseBody()) {
			stream.write(body);
		}
	}

	/** The first version that the metadata offers names the server root. */
	private String version() {
		for (String[] row : metadata) {
			if (row[0].equals("ophidVersion")) {
				return row[1];
			}
		}
		return "";
	}

	/** Proteins arrive comma-separated; empty ones are skipped. */
	private static List<String> ids(String proteins) {
		List<String> ids = new ArrayList<String>(Arrays.asList(proteins == null ? new String[0] : proteins.split(",")));
		ids.removeIf(String::isEmpty);
		return ids;
	}

	/** Seven header lines, then each interaction in which a given protein takes part. */
	private void interactions(Map<String, String> query, StringBuilder out) {
		String organism = query.get("ophidOrganism");
		List<String> ids = ids(query.get("proteins"));
		List<String> rows = new ArrayList<String>();
		for (String[] row : interactions) {
			if (row[0].equals(organism) && (ids.contains(row[1]) || ids.contains(row[2]))) {
				rows.add(row[1] + "\t" + row[2] + "\t" + row[3]);
			}
		}
		out.append("# I2D interactions\n");
		out.append("# version: ").append(query.get("ophidVersion")).append('\n');
		out.append("# organism: ").append(organism).append('\n');
		out.append("# input format: ").append(query.get("inputFormat")).append('\n');
		out.append("# proteins: ").append(String.join(",", ids)).append('\n');
		out.append("# interactions: ").append(rows.size()).append('\n');
		out.append("# protein A, protein B, source\n");
		for (String row : rows) {
			out.append(row).append('\n');
		}
	}

	/** One row per known id, in the form that the plug-in's matching query parses. */
	private void features(String kind, String organism, List<String> ids, StringBuilder out) {
		if (kind.equals("GO")) {
			for (String[] row : goTerms) {
				if (row[0].equals(organism) && ids.contains(row[1])) {
					out.append(String.join("\t", Arrays.copyOfRange(row, 1, row.length))).append('\n');
				}
			}
			return;
		}
		// proteins.tsv: organism, id, gene name, short name, long name, synonyms, PubMed ids
		for (String[] row : proteins) {
			if (!row[0].equals(organism) || !ids.contains(row[1])) {
				continue;
			}
			String synonyms = row[5], pmids = row[6];
			if (kind.equals("GeneName")) {
				out.append(row[1]).append("\tName=").append(row[2]).append(';')
						.append(synonyms.isEmpty() ? "" : " Synonyms=" + synonyms.replace("|", ", ") + ";").append('\n');
			} else if (kind.equals("Name")) {
				out.append(row[1]).append('\t').append(row[3]).append('\t').append(row[4]).append('\n');
			} else if (kind.equals("PMID") && !pmids.isEmpty()) {
				out.append(row[1]).append('\t').append(pmids.replace('|', '\u001F')).append('\n');
			} else if (kind.equals("Synonym") && !synonyms.isEmpty()) {
				out.append(row[1]).append('\t').append(synonyms.replace('|', '\u001F')).append('\n');
			}
		}
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/data"));
		System.out.println("I2D server stand-in listening on localhost:" + server.getAddress().getPort());
	}
}
