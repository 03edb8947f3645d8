/*
 * Renders SVG markup posted in form parameters into a PNG, JPEG or GIF image, and on GET serves an
 * HTML form that posts back to the same URL. doPost reads the "svg", "type", "trim" and
 * "transparentcolor" parameters through the helper methods and hands the markup to an
 * SVGStreamConvertor. The image is buffered in memory and copied to the response only after
 * rendering has returned. Failures are logged, tagged with the optional X-Source-Location header,
 * and answered with status 500.
 */
package nl.pelvitra.servlet;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nl.pelvitra.di.svg.SVGStreamConvertor;

import org.apache.log4j.Logger;

public class SVGServlet extends HttpServlet {

	// Make log4j aware of our class
	private final Logger logger = Logger.getLogger(this.getClass());

	private static final long serialVersionUID = -7836740996705138003L;

	public SVGServlet() {
		super();
	}

	/**
	 * Folds the digits left to right, multiplying the running value by 16 each time: "1a" becomes
	 * "1A", giving 16*1+10 = 26, and "FF" gives 255. Only hex digits are handled, which getColor
	 * guarantees through its pattern.
	 */
	public int hex2decimal(String s) {
		String digits = "0123456789ABCDEF";
		s = s.toUpperCase();
		int val = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int d = digits.indexOf(c);
			val = 16 * val + d;
		}
		return val;
	}
	
	/**
	 * Accepts one or two decimal digits in the range 0 to 15: "7" gives 7, while "20", "007" or a
	 * missing parameter give null. The GET form labels these values as sums of edges: 1 Top, 2
	 * Right, 4 Bottom, 8 Left.
	 */
	public Integer getTrimValue(HttpServletRequest request) {
		Integer trimValue = null;
		String trim = request.getParameter("trim");
		if (trim != null && trim.matches("^[0-9]{1,2}$")) {
			trimValue = Integer.valueOf(trim);
			if (trimValue < 0 || trimValue > 15) {
				trimValue = null;
			}
		}
		return trimValue;
	}
	
	/**
	 * Expects exactly six hex digits with no leading '#', split into red, green and blue pairs, so
	 * "FF8000" becomes (255, 128, 0). Null or any other shape returns null.
	 */
	public Color getColor(String inputColor) {
		String colorRegEx = "^([0-9a-fA-F]{2})([0-9a-fA-F]{2})([0-9a-fA-F]{2})$";
		Matcher colorMatcher;
		Color color = null;
		if (inputColor != null) {
			Pattern colorPattern = Pattern.compile(colorRegEx);
			colorMatcher = colorPattern.matcher(inputColor);
			if (colorMatcher.matches()) {
				Integer red = hex2decimal(colorMatcher.group(1));
				Integer green = hex2decimal(colorMatcher.group(2));
				Integer blue = hex2decimal(colorMatcher.group(3));
				color = new Color(red, green, blue);
			}
		}
		return color;
	}	

	public Color getTransparentColor(HttpServletRequest request) {
		Color transparentColor = null;
		String color = request.getParameter("transparentcolor");
		if (color != null) {
			transparentColor = getColor(color);
		}
		return transparentColor;
	}

	public String getOutputType(HttpServletRequest request) {
		String outputType = request.getParameter("type");
		return outputType;
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		request.setCharacterEncoding("UTF-8");

		String svg = request.getParameter("svg");
		String sourceLocation = request.getHeader("X-Source-Location");

		// instanceof is false for null, so a missing or empty svg parameter gets the plain-text
		// message below.
		if (svg instanceof String && svg.length() > 0) {

			SVGStreamConvertor convertor = new SVGStreamConvertor();

			try {
				
				String outputType = this.getOutputType(request);
				// Only an empty type skips rendering, which leaves the response with no body. A
				// missing type is null rather than "", so it falls through to PNG like any
				// unrecognised value.
				if (!"".equals(outputType)) {
				
					Integer trimValue = getTrimValue(request);
					Date time_start = new Date();
					
					Reader svgReader = new StringReader(svg);
					// Rendered into a buffer first: the convertor closes its stream on failure,
					// which would commit the response before the error status is set.
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					
					if ("image/jpeg".equals(outputType)) {
						response.addHeader("Content-type", "image/jpeg");
						// JPEG is encoded at a fixed quality of 0.9 and takes no transparent
						// colour.
						Float quality = new Float(0.9);
						convertor.renderJPG(svgReader, outputStream, trimValue, quality);
					} else if ("image/gif".equals(outputType)) {
						response.addHeader("Content-type", "image/gif");
						Color transparentColor = getTransparentColor(request);
						convertor.renderGIF(svgReader, outputStream, trimValue, transparentColor);
					} else {
						response.addHeader("Content-type", "image/png");
						Color transparentColor = getTransparentColor(request);
						convertor.renderPNG(svgReader, outputStream, trimValue, transparentColor);
					}
					// Reached only after the convertor has returned normally, so image bytes go to
					// the client only when rendering completed.
					outputStream.writeTo(response.getOutputStream());
					
					Date time_stop = new Date();
					// The measured time covers rendering and copying into the response stream, but
					// not the final flush.
					long time_rendered = time_stop.getTime() - time_start.getTime();
					
					response.flushBuffer();
					if (sourceLocation != null) {
						logger.debug("Rendering finished in " + time_rendered + "ms for " + sourceLocation);
					} else {
						logger.debug("Rendering finished in " + time_rendered + "ms");
					}
				}

			} catch (Exception e) {

				if (sourceLocation != null) {
					logger.error("Error in SVG input from " + sourceLocation, e);
				} else {
					logger.error("Error in SVG input", e);
				}
				// The buffered image is discarded, so the client gets status 500 with no image
				// data.
				response.setStatus(500);

			}

		} else {
			PrintWriter out = response.getWriter();
			out.print("Parameter \"svg\" is required");
		}

	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// A static form whose field names match the parameters doPost reads.
		response.setContentType("text/html");
		
		PrintWriter out = response.getWriter();

		out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\"><html>");
		out.println("<head><title>SVG Rendering service</title></head>");
		out.println("<body>");
		out.println("<form action=\"\" method=\"post\">");
		out.println("<dl>");
		out.println("<dt>Type</dt>");
		out.println("<dd><select name=\"type\"><option value=\"image/png\" selected=\"selected\">PNG</option><option value=\"image/jpeg\">JPG</option><option value=\"image/gif\">GIF</option></select></dd>");
		out.println("<dt>Trim</dt>");
		out.println("<dd><select name=\"trim\">");
		out.println("<option value=\"0\" selected=\"selected\">None</option>"); 
		out.println("<option value=\"1\">Top</option>");
		out.println("<option value=\"2\">Right</option>");
		out.println("<option value=\"3\">Top + Right</option>");
		out.println("<option value=\"4\">Bottom</option>");   
		out.println("<option value=\"5\">Top + Bottom</option>");  
		out.println("<option value=\"6\">Right + Bottom</option>");    
		out.println("<option value=\"7\">Top + Right + Bottom</option>");
		out.println("<option value=\"8\">Left</option>");
		out.println("<option value=\"9\">Top + Left</option>");    
		out.println("<option value=\"10\">Right + Left</option>");  
		out.println("<option value=\"11\">Top + Right + Left</option>");  
		out.println("<option value=\"12\">Left + Bottom</option>");   
		out.println("<option value=\"13\">Top + Left + Bottom</option>");  
		out.println("<option value=\"14\">Left + Bottom + Right</option>");  
		out.println("<option value=\"15\">All</option>"); 
		out.println("</select></dd>");
		out.println("<dt>Transparent color (GIF and PNG only)</dt>");
		// maxlength 6 matches the six hex digits getColor accepts; the '#' is printed outside the
		// field because getColor rejects it.
		out.println("<dd>#<input name=\"transparentcolor\" maxlength=\"6\"/>");
		out.println("<dt>SVG</dt>");
		out.println("<dd><textarea name=\"svg\" cols=\"40\" rows=\"20\"></textarea></dd>");
		out.println("<dt></dt>");
		out.println("<dd><button type=\"submit\">Render!</button></dd>");
		out.println("</dl>");
		out.println("</form>");
		out.println("</body>");
		out.println("</html>");

		out.close();
	}

}
