/*
 * Serves a GET endpoint that parses an RDF/XML file on each request and writes back, as text/html,
 * the rdf:about values of descriptions typed as rdfs:Class. The file path comes from the
 * learpad.rdf system property, with a built-in default. doGet is synchronized because the parsed
 * document and the result string sit in instance fields shared by all requests.
 */
package services;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

@WebServlet("/GetAnnotations")
public class GetAnnotations extends HttpServlet {  
	private static final long serialVersionUID = 1L;
	Document XmlFile;
	String annotationList = null;
	final SAXReader reader = new SAXReader();
	
    /**
     * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse
     *      response)
     */
    protected synchronized void doGet(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
       try
       {
    	   XmlFile = reader.read(new File(System.getProperty("learpad.rdf", "D:\\LearpadRDF.xml")));
       }
        catch (DocumentException e1) {
        	e1.printStackTrace();
        	// A failed read throws only when no document has been loaded yet; otherwise the
        	// document parsed by an earlier request is reused.
        	if (XmlFile == null) throw new ServletException(e1);
        }
       
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        try {
            out = response.getWriter();
        } catch (IOException e) {
            e.printStackTrace();
        }
        annotationList = getClassEntities(XmlFile);
        out.println(annotationList);
    }
   
    private String parseXMLFile(Document XmlFile) {		
        String Subjects = "";
      
        List<Node> SubjectNodes = XmlFile.selectNodes(".//rdf:Description/@rdf:about");
        for (Node n : SubjectNodes) {
            Subjects += n.getText() + ";";
        }
        return Subjects;
    }
    
    // Collects the subjects typed as rdfs:Class, separated by ';'
    private String getClassEntities(Document XmlFile) {
        String Subjects = "";
      
        // Subjects A and B typed as rdfs:Class give "A;B;", so each value keeps its trailing ';',
        // and no match gives an empty string.
        List<Node> SubjectNodes =XmlFile.selectNodes(".//rdf:Description[./rdf:type/@rdf:resource='http://www.w3.org/2000/01/rdf-schema#Class']/@rdf:about");
        for (Node n : SubjectNodes) {
            Subjects += n.getText() + ";";
        }
        return Subjects;
    }
}
