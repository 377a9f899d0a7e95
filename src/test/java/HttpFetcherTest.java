/*
 * Runs HttpFetcher against a local JDK HTTP server on a free port. fetch points a new fetcher at a
 * URL and, for a POST, switches it to mode 2 with a body. It then runs the fetcher on its own
 * thread and waits up to ten seconds for it to go idle. The tests then read response and failed.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

@RunWith(EmulatorRunner.class)
public class HttpFetcherTest
{
	private HttpServer server;
	/**
	 * The body of the last POST, written by the server's handler thread and echoed by a later GET
	 * to /post.
	 */
	private String posted = "";

	/**
	 * /fixed answers with a Content-Length, /chunked without one, /post takes a POST and then
	 * answers a GET with what was posted; any other path is 404.
	 */
	@Before
	public void startServer() throws Exception
	{
		// Port 0 lets the system pick a free port, which fetch reads back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws java.io.IOException
			{
				String path = exchange.getRequestURI().getPath();
				String method = exchange.getRequestMethod();
				byte[] body = null;
				if (path.equals("/fixed") || path.equals("/chunked"))
				{
					body = (method + " " + path).getBytes();
				}
				else if (path.equals("/post") && method.equals("POST"))
				{
					posted = read(exchange.getRequestBody());
					body = "ok".getBytes();
				}
				else if (path.equals("/post"))
				{
					body = (method + " after " + posted).getBytes();
				}
				// For the JDK server, a length of 0 sends the body chunked and -1 sends none; a
				// path without a body gets 404.
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : path.equals("/chunked") ? 0 : body.length);
				if (body != null)
				{
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				}
				exchange.close();
			}
		});
		server.start();
	}

	@After
	public void stopServer()
	{
		server.stop(0);
	}

	private static String read(InputStream in) throws java.io.IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b = in.read(); b != -1; b = in.read())
		{
			bytes.write(b);
		}
		return bytes.toString();
	}

	private HttpFetcher fetch(String path, String postBody) throws Exception
	{
		HttpFetcher fetcher = new HttpFetcher();
		fetcher.load("http://127.0.0.1:" + server.getAddress().getPort() + path);
		if (postBody != null)
		{
			// In mode 2 the fetcher posts postBody and then issues a GET to the same URL; the test
			// sees only the GET's answer.
			fetcher.mode = 2;
			fetcher.postBody = postBody;
		}
		Thread thread = new Thread(fetcher);
		thread.start();
		// join gives up after ten seconds, so a hung fetcher fails the isIdle check instead of
		// blocking the test.
		thread.join(10000);
		assertTrue(fetcher.isIdle());
		return fetcher;
	}

	@Test
	public void getReadsTheBodyWithOrWithoutALength() throws Exception
	{
		HttpFetcher fixed = fetch("/fixed", null);
		assertFalse(fixed.failed);
		assertEquals("GET /fixed", fixed.response);
		// The chunked answer has no Content-Length, yet the body must read the same.
		assertEquals("GET /chunked", fetch("/chunked", null).response);
	}

	@Test
	public void postThenGetKeepsTheGetAnswer() throws Exception
	{
		HttpFetcher fetcher = fetch("/post", "score=12");
		assertFalse(fetcher.failed);
		assertEquals("GET after score=12", fetcher.response);
	}

	@Test
	public void answerOtherThan200Fails() throws Exception
	{
		assertTrue(fetch("/missing", null).failed);
	}
}
