/*
 * Starts the web application in an embedded Jetty server once for the class and drives it over
 * HTTP. On GET, the servlet at /svg shows a form. On POST it renders the submitted SVG to an
 * image, optionally trimmed or with a colour made transparent. /logadmin lists loggers and changes
 * their levels; request and body are shared by all the tests.
 */
package nl.pelvitra.servlet;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.imageio.ImageIO;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the web application from src/main/webapp in Jetty on a free local port.
 */
public class WebAppTest {

	/**
	 * A 40 by 30 white canvas with a 20 by 10 red rectangle at (10,5), so trimming the white
	 * border leaves exactly 20 by 10.
	 */
	static final String SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"40\" height=\"30\">"
			+ "<rect width=\"40\" height=\"30\" fill=\"#ffffff\"/>"
			+ "<rect x=\"10\" y=\"5\" width=\"20\" height=\"10\" fill=\"#ff0000\"/></svg>";

	private static Server server;
	private static int port;

	@BeforeClass
	public static void start() throws Exception {
		server = new Server();
		// The connector has no port set, so Jetty binds one on start, and getLocalPort is
		// therefore read only after start.
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		// The webapp path is relative, so the test must run from the module directory.
		server.setHandler(new WebAppContext("src/main/webapp", "/"));
		server.start();
		port = connector.getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static HttpURLConnection request(String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		// With a form, the request becomes a POST and the body is written at once; without one it
		// stays a GET. Nothing is read here, so each caller decides how to consume the response.
		if (form != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
		}
		return connection;
	}

	private static String body(HttpURLConnection connection) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// getInputStream throws for error statuses, so body is used only where the response
		// succeeds.
		try (InputStream in = connection.getInputStream()) {
			in.transferTo(out);
		}
		return out.toString("UTF-8");
	}

	@Test
	public void getShowsTheForm() throws Exception {
		String page = body(request("/svg", null));
		assertTrue(page.contains("<form action=\"\" method=\"post\">"));
		assertTrue(page.contains("<textarea name=\"svg\""));
	}

	@Test
	public void postRendersEachTypeTrimmedAndTransparent() throws Exception {
		String svg = "svg=" + URLEncoder.encode(SVG, "UTF-8");
		for (String type : new String[] {"image/png", "image/jpeg", "image/gif"}) {
			// Each image type is requested with trim=15 and must come back with that content type
			// at 20 by 10.
			HttpURLConnection connection = request("/svg", svg + "&type=" + type + "&trim=15");
			assertEquals(type, connection.getContentType());
			BufferedImage image = ImageIO.read(connection.getInputStream());
			assertEquals(type, 20, image.getWidth());
			assertEquals(type, 10, image.getHeight());
		}
		for (String type : new String[] {"image/png", "image/gif"}) {
			HttpURLConnection connection = request("/svg", svg + "&type=" + type + "&transparentcolor=FFFFFF");
			BufferedImage image = ImageIO.read(connection.getInputStream());
			assertEquals(type, 40, image.getWidth());
			// The alpha byte is 0 at the white corner and 255 inside the red block.
			assertEquals(type, 0, image.getRGB(0, 0) >>> 24);
			assertEquals(type, 255, image.getRGB(15, 8) >>> 24);
		}
		// With no type and no trim, the servlet answers with a PNG at the full 40-pixel width.
		HttpURLConnection connection = request("/svg", svg);
		assertEquals("image/png", connection.getContentType());
		assertEquals(40, ImageIO.read(connection.getInputStream()).getWidth());
	}

	@Test
	public void postWithoutSvgOrWithBrokenSvgFails() throws Exception {
		assertEquals("Parameter \"svg\" is required", body(request("/svg", "type=image/png")));
		// The status is read with getResponseCode, which does not throw on 500 the way
		// getInputStream would.
		assertEquals(500, request("/svg", "type=image/png&svg=" + URLEncoder.encode("<svg", "UTF-8")).getResponseCode());
	}

	@Test
	public void logAdminListsAndSetsLevels() throws Exception {
		// The servlet's logger exists once the servlet has served a request.
		request("/svg", null).getResponseCode();
		String page = body(request("/logadmin", null));
		// ROOT must appear, and it must be listed before the servlet's own logger.
		assertTrue(page.indexOf("<td>ROOT</td>") >= 0);
		assertTrue(page.indexOf("<td>ROOT</td>") < page.indexOf("<td>nl.pelvitra.servlet.SVGServlet</td>"));
		// The parameter name carries the logger name in brackets and must be URL-encoded.
		page = body(request("/logadmin", URLEncoder.encode("level[nl.pelvitra.servlet.SVGServlet]", "UTF-8") + "=DEBUG"));
		assertTrue(page.contains("<select name=\"level[nl.pelvitra.servlet.SVGServlet]\"><option value=\"DEBUG\" selected=\"selected\">"));
	}
}
