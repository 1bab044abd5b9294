// Stand-in for the video site that the suggestions screen reads (its search page and its video
// pages), which can't be had here: a small HTTP server that serves one folder of video files.
// The app reaches it as its HTTP proxy (-Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT), so
// the site's URLs in the app stay as they are. Run: java stubs/videosite/videosite/VideoSite.java FOLDER PORT
//   /search               lists the folder's .mp4, .flv and .wmv files as the site's search results
//   /video/show/id/<id>   a page that plays the id-th of them (from 1, in name order)
//   /<name>               the file of that name, with its Content-Length
package videosite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoSite {
	public static HttpServer start(File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(folder, exchange);
			} catch (URISyntaxException e) {
				throw new IOException(e);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("serving " + args[0] + " on port " + server.getAddress().getPort());
	}

	static List<File> videos(File folder) {
		List<File> videos = new ArrayList<File>();
		File[] files = folder.listFiles();
		Arrays.sort(files);
		for (File file : files)
			if (file.getName().matches("(?i).+\\.(mp4|flv|wmv)"))
				videos.add(file);
		return videos;
	}

	static void handle(File folder, HttpExchange exchange) throws IOException, URISyntaxException {
		String path = exchange.getRequestURI().getPath();
		String site = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
		List<File> videos = videos(folder);
		StringBuilder page = new StringBuilder("<html><body>");
		if (path.equals("/search")) {
			for (int id = 1; id <= videos.size(); id++) {
				File video = videos.get(id - 1);
				String title = escape(video.getName().replaceFirst("\\.[^.]+$", ""));
				File thumbnail = thumbnail(video);
				page.append("<div class=\"thumbs-video-wrapper\"><a href=\"" + site + "video-" + id + "\">")
						.append("<img src=\"" + (thumbnail == null ? "" : link(site, thumbnail)) + "\" alt=\"" + title + "\"></a>")
						.append("<span class=\"video-duration absolute bottom right\">" + (video.length() + 1023) / 1024 + " KB</span></div>");
			}
		} else if (path.startsWith("/video/show/id/")) {
			int id = Integer.parseInt(path.substring("/video/show/id/".length()));
			if (id < 1 || id > videos.size()) {
				send(exchange, 404, "no such video".getBytes(StandardCharsets.UTF_8));
				return;
			}
			File video = videos.get(id - 1);
			page.insert("<html>".length(), "<head><title>" + escape(video.getName()) + "</title></head>")
					.append("<video controls src=\"" + link(site, video) + "\"></video>")
					.append("<p><a href=\"" + link(site, video) + "\">" + escape(video.getName()) + "</a></p>");
		} else {
			File file = new File(folder, new File(path).getName());
			if (!file.isFile()) {
				send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			exchange.sendResponseHeaders(200, file.length());
			Files.copy(file.toPath(), exchange.getResponseBody());
			return;
		}
		send(exchange, 200, page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	/** A .jpg or .png of the video's name beside it, if there is one. */
	static File thumbnail(File video) {
		for (String type : new String[] { ".jpg", ".png" }) {
			File file = new File(video.getPath().replaceFirst("\\.[^.]+$", type));
			if (file.isFile())
				return file;
		}
		return null;
	}

	static String link(String site, File file) throws URISyntaxException {
		return site + new URI(null, null, file.getName(), null).toASCIIString();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
	}
}
