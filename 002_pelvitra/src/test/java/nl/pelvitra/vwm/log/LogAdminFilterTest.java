/*
 * Checks that writeForm, given the logAdminForm.html template from the classpath and a two-entry
 * logger map, emits one table row per logger whose name appears both in the cell and in the select
 * name "level[...]".
 */
package nl.pelvitra.vwm.log;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import junit.framework.TestCase;

import org.apache.log4j.Logger;

public class LogAdminFilterTest extends TestCase {

  public void testWriteForm() throws IOException {
    // If the template is missing, getResourceAsStream returns null and constructing the reader
    // fails.
    InputStream inputStream= this.getClass().getClassLoader().getResourceAsStream("nl/pelvitra/vwm/log/logAdminForm.html");
    BufferedReader inputFormReader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
    CharArrayWriter writer = new CharArrayWriter();

    LogAdminFilter logAdminFilter = new LogAdminFilter();

    Map<String, Logger> loggers = new LinkedHashMap<String,Logger>();
    loggers.put("ROOT",Logger.getLogger("ROOT"));
    // A name containing "$" and a digit must pass unchanged through the row building and the
    // MessageFormat substitution.
    loggers.put("some.class.Name$1PrivateClass",Logger.getLogger("some.class.Name$1PrivateClass"));

    logAdminFilter.writeForm(inputFormReader,loggers,writer);

    String output = writer.toString();
    assertNotNull(output);
    assertTrue(output.length() > 0);

    assertTrue(output.contains("<td>ROOT</td><td><select name=\"level[ROOT]\">"));
    assertTrue(output.contains("<td>some.class.Name$1PrivateClass</td><td><select name=\"level[some.class.Name$1PrivateClass]\">"));
  }
}
