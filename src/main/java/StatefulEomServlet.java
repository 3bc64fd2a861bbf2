/*
 * A servlet that drives a remote stateful session bean over HTTP, choosing a test step by the
 * "method" request parameter and writing HTML fragments showing the bean's three item values.
 * method1 initializes the injected bean and stores its reference in the HTTP session. It then
 * reads the three values, calls the one-argument setItems1 and reads them again. method2 and
 * method3 take the reference back from the session rather than from the field, so they rely on
 * method1 having run earlier in the same session. method2 also calls the two-argument setItems1,
 * while method3 only reads.
 */
import com.sun.appserver.tests.ha.sfsb.sfbtc110.StatefulEom;

import java.io.IOException;
import java.io.PrintWriter;

import javax.ejb.EJB;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class StatefulEomServlet extends HttpServlet {
	/**
	 * Injected reference used directly only by callMethod1, which also saves it as the session
	 * attribute that the other two steps look up.
	 */
	@EJB StatefulEom statefulEomRemote;


    /**
     * Process the HTTP Post request
     */
    public void doPost(HttpServletRequest request,
                       HttpServletResponse response)
        throws ServletException, IOException {
		
		String testcase = request.getParameter("method");
		PrintWriter out = response.getWriter();
		// If the system property is unset, string concatenation prints the text "null" here.
		out.println("Executed From Instance: <b>" 
		+ System.getProperty("com.sun.aas.instanceName") + "</b><br>");
		// A missing parameter and an unknown value each only print a message; neither is treated
		// as an error status.
		if( testcase == null ) {
			out.println("Parameter <b>method</b> required. The supported values are <b>method1</b>, <b>method2</b> or <b>method3</b>.");
		} else if( testcase.equals("method1") ) {
			HttpSession session = request.getSession(true);
			callMethod1(out, session);
		} else if( testcase.equals("method2") ) {
			// Passing false returns null when no session exists; callMethod2 then throws a
			// NullPointerException on getAttribute, which its catch prints.
			HttpSession session = request.getSession(false);
			callMethod2(out, session);
		} else if( testcase.equals("method3") ) {
			// Unlike method2, this creates an empty session if none exists, so a first call
			// reaches the "does not exist in session" message rather than an exception.
			HttpSession session = request.getSession(true);
			callMethod3(out, session);
		} else {
			out.println("Parameter <b>method</b> has unsupported value. The supported values are <b>method1</b>, <b>method2</b> or <b>method3</b>.");			
		}
	}


    /**
     * Process the HTTP Get request
     */
    public void doGet(HttpServletRequest request,
                       HttpServletResponse response)
        throws ServletException, IOException {
			// GET and POST behave identically, so the step can be picked with a plain query
			// string.
			doPost(request, response);
        }

	public void callMethod1(PrintWriter out, HttpSession session) {


        try {
				// The bean's create method is called as an ordinary business method, passing a
				// message string.
				statefulEomRemote.ejbCreate("created StatefulEomBean");

				out.println("obtained remote ref");

				// Stored before any reads, so the reference stays in the session even if a later
				// getter throws.
				session.setAttribute("statefulEomRemote", statefulEomRemote);

				int result1 = statefulEomRemote.getItems1();
				int result2 = statefulEomRemote.getItems2();
				int result3 = statefulEomRemote.getItems3();

				out.println("<br><br>");
				out.println("result 1 is = " + result1);
				out.println("<br><br>");
				out.println("result 2 is = " + result2);
				out.println("<br><br>");
				out.println("result 3 is = " + result3);
				out.println("<br><br>");

				// call setItems1
				statefulEomRemote.setItems1(700);

				// Reading all three values again shows which of them setItems1 changed; the values
				// themselves depend on the bean.
				result1 = statefulEomRemote.getItems1();
				result2 = statefulEomRemote.getItems2();
				result3 = statefulEomRemote.getItems3();

				out.println("<br><br>");
				out.println("result 1 after calling setItems1 is " + result1);
				out.println("<br><br>");
				out.println("result 2 after calling setItems1 is " + result2);
				out.println("<br><br>");
				out.println("result 3 after calling setItems1 is " + result3);
				out.println("<br><br>");

			} catch (Exception e) {
				// Any failure, including from the bean, is written into the page, so the response
				// still completes normally.
				out.println("Exception in StatefulEomBean" + e.getMessage());
			}
	}

	public void callMethod2(PrintWriter out, HttpSession session) {
        try {
			// The cast fails with ClassCastException if another type is stored under this name;
			// the catch below reports it.
			StatefulEom statefulEomRemote = (StatefulEom)session.getAttribute("statefulEomRemote");

			if( statefulEomRemote != null ) {
				out.println("obtained remote ref from session");
				int result1 = statefulEomRemote.getItems1();
				int result2 = statefulEomRemote.getItems2();
				int result3 = statefulEomRemote.getItems3();

				out.println("<br><br>");
				out.println("result 1 is = " + result1);
				out.println("<br><br>");
				out.println("result 2 is = " + result2);
				out.println("<br><br>");
				out.println("result 3 is = " + result3);
				out.println("<br><br>");

				// call setItems1 with 2 params
				statefulEomRemote.setItems1(800, 900);

				result1 = statefulEomRemote.getItems1();
				result2 = statefulEomRemote.getItems2();
				result3 = statefulEomRemote.getItems3();

				out.println("<br><br>");
				out.println("result 1 after calling overloaded setItems1 is " + result1);
				out.println("<br><br>");
				out.println("result 2 after calling overloaded setItems1 is " + result2);
				out.println("<br><br>");
				out.println("result 3 after calling overloaded setItems1 is " + result3);
				out.println("<br><br>");
			} else {
				out.println("SFSB remote reference does not exist in session. This should not be null at this point. Some problem with the run. Please run <b>method1</b>.");
			}
		} catch (Exception e) {
			out.println("Exception in StatefulEomBean" + e.getMessage());
		}

	}

	/**
	 * Read-only check, showing whatever the earlier steps left in the session's bean.
	 */
	public void callMethod3(PrintWriter out, HttpSession session) {
        try {

			StatefulEom statefulEomRemote = (StatefulEom)session.getAttribute("statefulEomRemote");

			if( statefulEomRemote != null ) {
				out.println("obtained remote ref from session");
				int result1 = statefulEomRemote.getItems1();
				int result2 = statefulEomRemote.getItems2();
				int result3 = statefulEomRemote.getItems3();

				out.println("<br><br>");
				out.println("result 1 is = " + result1);
				out.println("<br><br>");
				out.println("result 2 is = " + result2);
				out.println("<br><br>");
				out.println("result 3 is = " + result3);
				out.println("<br><br>");
			} else {
				out.println("SFSB remote reference does not exist in session. This should not be null at this point. Some problem with the run. Please run <b>method1</b>.");
			}
		} catch (Exception e) {
			out.println("Exception in StatefulEomBean" + e.getMessage());
		}

	}
}
