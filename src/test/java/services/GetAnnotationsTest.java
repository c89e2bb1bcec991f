/*
 * Tests the GetAnnotations servlet by setting the learpad.rdf property to an RDF file, calling
 * doGet, and comparing the captured output. One test repeats the sample check over concurrent
 * calls on one instance; the other rewrites a temp file between calls.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GetAnnotationsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The request is null, so doGet is expected to work from the system property alone; trim drops
	 * trailing whitespace.
	 */
	String get(GetAnnotations servlet) throws Exception {
		StringWriter out = new StringWriter();
		HttpServletResponse response = mock(HttpServletResponse.class);
		when(response.getWriter()).thenReturn(new PrintWriter(out));
		servlet.doGet(null, response);
		return out.toString().trim();
	}

	void write(File f, String about, String type) throws Exception {
		Files.write(f.toPath(), ("<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'>"
				+ "<rdf:Description rdf:about='" + about + "'><rdf:type rdf:resource='" + type
				+ "'/></rdf:Description></rdf:RDF>").getBytes());
	}

	@Test
	public void listsClassesOfSample() throws Exception {
		System.setProperty("learpad.rdf", "LearpadRDF.xml");
		assertEquals("#Task;#Lane;", get(new GetAnnotations()));
		GetAnnotations servlet = new GetAnnotations();
		List<Future<String>> gets = new ArrayList<>();
		ExecutorService pool = Executors.newFixedThreadPool(8);
		// 200 tasks on 8 threads share one servlet, so every concurrent doGet must give the same
		// answer.
		for (int i = 0; i < 200; i++)
			gets.add(pool.submit(() -> get(servlet)));
		for (Future<String> g : gets)
			assertEquals("#Task;#Lane;", g.get());
		pool.shutdown();
	}

	@Test
	public void rereadsEachGetKeepsLastGoodAndEmptyWithoutClass() throws Exception {
		String rdfsClass = "http://www.w3.org/2000/01/rdf-schema#Class";
		File f = tmp.newFile("a.xml");
		System.setProperty("learpad.rdf", f.getPath());
		GetAnnotations servlet = new GetAnnotations();
		// The fresh temp file is empty, so the first read fails with no earlier result.
		assertThrows(ServletException.class, () -> get(servlet));
		write(f, "#A", rdfsClass);
		assertEquals("#A;", get(servlet));
		write(f, "#B", rdfsClass);
		assertEquals("#B;", get(servlet));
		// A truncated document fails to parse, yet #B; is still expected from the previous read.
		Files.write(f.toPath(), "<rdf:RDF".getBytes());
		assertEquals("#B;", get(servlet));
		// The type of #c is #B, not rdfs:Class, so the output is empty.
		write(f, "#c", "#B");
		assertEquals("", get(servlet));
	}
}
