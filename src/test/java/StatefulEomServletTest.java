/*
 * Runs the servlet inside an embedded TomEE container, started once for the whole class on a
 * random HTTP port, and checks its pages over plain HTTP. Each test resets the JVM-wide cookie
 * store, so every test begins without a session and only requests within one test share a bean.
 * get and post build the URL from the container's port and read the whole reply as UTF-8, and
 * assertResults checks a page's reference message and its ordered result numbers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class StatefulEomServletTest {
	static Container container;

	@BeforeClass
	public static void start() {
		// The random port avoids clashes with other servers, and url reads it back from the
		// configuration.
		container = new Container(new Configuration().randomHttpPort())
			.deployClasspathAsWebApp("", new File("src/main/webapp"));
	}

	@AfterClass
	public static void stop() {
		container.close();
	}

	// Each test starts as a new client, with no session.
	@Before
	public void newClient() {
		// HttpURLConnection uses this default handler, so dropping the old one means no earlier
		// session cookie is sent.
		CookieHandler.setDefault(new CookieManager());
	}

	@Test
	public void parameterCheck() throws Exception {
		assertTrue(get("").contains("Parameter <b>method</b> required."));
		String unsupported = get("method=method4");
		assertTrue(unsupported.contains("Parameter <b>method</b> has unsupported value."));
		// A POST with the same parameter must produce exactly the same page as the GET.
		assertEquals(unsupported, post("method=method4"));
		assertTrue(get("method=method2").contains("Exception in StatefulEomBean"));
	}

	@Test
	public void methodsShareTheSessionBean() throws Exception {
		assertResults(get("method=method1"), "obtained remote ref\n", 0, 0, 0, 700, 0, 0);
		// The 700 read back first is the value set by method1, which shows the bean came from the
		// session.
		assertResults(get("method=method2"), "obtained remote ref from session", 700, 0, 0, 800, 900, 0);
		assertResults(get("method=method3"), "obtained remote ref from session", 800, 900, 0);
		assertResults(get("method=method3"), "obtained remote ref from session", 800, 900, 0);
	}

	@Test
	public void method3WithoutSessionLeavesBeanForMethod1() throws Exception {
		assertTrue(get("method=method3").contains("SFSB remote reference does not exist in session."));
		assertResults(get("method=method1"), "obtained remote ref\n", 0, 0, 0, 700, 0, 0);
	}

	static void assertResults(String page, String ref, Integer... results) {
		assertTrue(page, page.contains(ref));
		List<Integer> found = new ArrayList<>();
		// With MULTILINE, $ matches at each line end, so a line such as "result 1 ... 700" yields
		// its last number, 700.
		Matcher result = Pattern.compile("result \\d .*?(\\d+)\\s*$", Pattern.MULTILINE).matcher(page);
		while (result.find()) {
			found.add(Integer.parseInt(result.group(1)));
		}
		// Both the count and the order of the numbers must match.
		assertEquals(Arrays.asList(results), found);
	}

	static String get(String query) throws Exception {
		return read((HttpURLConnection) url("?" + query).openConnection());
	}

	static String post(String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) url("").openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		return read(connection);
	}

	static URL url(String query) throws Exception {
		return new URL("http://localhost:" + container.getConfiguration().getHttpPort() + "/StatefulEomServlet" + query);
	}

	static String read(HttpURLConnection connection) throws Exception {
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString("UTF-8");
		}
	}
}
