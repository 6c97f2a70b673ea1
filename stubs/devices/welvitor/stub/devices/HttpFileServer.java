// Stand-in for the download server a bandwidth test measures against (StBandwidthMeter): a loopback
// HTTP server that answers GET /file with 200, a Content-Length and a body of the given size, sent to
// each connection at most at the given rate; any other path gets 404. Nothing leaves this machine.
package welvitor.stub.devices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpFileServer {
	private final HttpServer server;
	private final ExecutorService pool;
	private final long size;
	private final int bytesPerSecond;

	/** A file of `size` bytes, sent to each connection at no more than `bytesPerSecond`. */
	public HttpFileServer(long size, int bytesPerSecond) throws IOException {
		this.size = size;
		this.bytesPerSecond = bytesPerSecond;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "http-file-server");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(pool);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
	}

	/** The URL of the file. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
	}

	/** A URL on this server that answers 404. */
	public String missingUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/missing";
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			if (!exchange.getRequestURI().getPath().equals("/file")) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, size);
			OutputStream out = exchange.getResponseBody();
			byte[] chunk = new byte[Math.max(1, Math.min(8192, bytesPerSecond / 20))];
			long started = System.currentTimeMillis();
			long sent = 0;
			while (sent < size) {
				int n = (int) Math.min(chunk.length, size - sent);
				out.write(chunk, 0, n);
				sent += n;
				long due = started + sent * 1000 / bytesPerSecond;
				long wait = due - System.currentTimeMillis();
				if (wait > 0)
					Thread.sleep(wait);
			}
			out.flush();
		} catch (InterruptedException e) {
			// server stopped
		} catch (IOException e) {
			// the client hung up: the test stopped reading
		} finally {
			exchange.close();
		}
	}
}
