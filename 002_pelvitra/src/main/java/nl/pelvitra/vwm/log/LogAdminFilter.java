package nl.pelvitra.vwm.log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Allows dynamic changing of the log levels
 */
public class LogAdminFilter implements Filter {

  public void destroy() {
  }

  public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        
    HttpServletRequest httpServletRequest = (HttpServletRequest)servletRequest;
    if (httpServletRequest.getMethod().equals("POST")) {
      // Process changes
      this.updateLogLevels(servletRequest);
    } else if (httpServletRequest.getMethod().equals("GET")) {
      // Do nothing, process the GET below this if
    }
    
    // Show admin form
    this.showAdminForm(servletResponse);
  }
  
  /**
   * Process changes coming from request
   * @param request
   */
  private void updateLogLevels(ServletRequest request) {
    
    // Get current loggers
    Map<String, Logger> currentLoggers = this.getLoggers();

    // Loop over the loggers
    for (String loggerName : currentLoggers.keySet()) {
      
      // Fetch the corresponding request parameter (if any)
      String loggerParameterName = "level["+loggerName + "]";
      String[] parameterValues = request.getParameterValues(loggerParameterName);
      if (parameterValues == null || parameterValues.length != 1) {
        // No corresponding form value for this logger, continue
        continue;
      }
      String parameterValue = request.getParameterValues(loggerParameterName)[0];
      
      // Only update if non empty
      if (parameterValue == null || parameterValue.equals("")) {
        continue;
      } else {
        // Convert to a log level
        Level newLogLevel = Level.toLevel(parameterValue);
        if (newLogLevel != null) {
          // We have a new level for this logger, set it 
          currentLoggers.get(loggerName).setLevel(newLogLevel);          
        }
      }
    }      
  }
  
  /**
   * Get all current loggers
   * @return Loggers
   */
  public Map<String, Logger> getLoggers () {
    Enumeration loggerEnumeration = LogManager.getCurrentLoggers();
    Map<String, Logger> loggers = new HashMap<String, Logger>(128);
    
    // Put root logger in the map
    Logger rootLogger = LogManager.getRootLogger();
    if (!loggers.containsKey(rootLogger.getName())) {
      loggers.put("ROOT", rootLogger);
    }

    // Put the rest of the loggers in the map
    while (loggerEnumeration.hasMoreElements()) {
      Logger logger = (Logger) loggerEnumeration.nextElement();
      loggers.put(logger.getName(), logger);
    }

    return loggers;
  }
  
  public void init(FilterConfig arg0) throws ServletException {  
  }

  public String getLoggerFormRow(String loggerName, Logger logger) {
    
    String row = "<tr><td>" + loggerName + "</td>";

    // Drop down availability depends on log levels
    String [] logLevels = {"debug", "info", "warn", "error", "fatal", "off"};

    // Is it different than Log4j inherits from it's parent?
    String actualLogLevel = null;  // Don't set until a level is explicitly set.
    if (logger != null) {
      Level level = logger.getLevel();
      if (level != null) {
        actualLogLevel = level.toString().toLowerCase();
      }
    }

    // The name is used to store the selected option
    String dropDowns = "<td><select name=\"level[" + loggerName + "]\">";
    // Implicit by default
    if (actualLogLevel == null) {
      dropDowns += "<option value=\"\"></option>";
    }
    for (String level : logLevels) {
      dropDowns += "<option value=\"" + level.toUpperCase() + "\"";
      if (actualLogLevel != null && actualLogLevel.equals(level)) {
        dropDowns += " selected=\"selected\"";
      }
      dropDowns += ">" + level + "</option>";
    }
    dropDowns += "</select>";
    row += dropDowns;
    row += "</td></tr>";
    return row;
  }

  /**
   * Returns a version of the logger map which is sorted by package and class name,
   * such that the ordering will be:
   * <pre>
   *   ROOT
   *   com.example.app
   *   com.example.app.Annotation
   *   com.example.app.Annotation$ResultMap
   *   com.example.app.CreateObject
   * </pre>
   * @param loggers Map of loggers
   * @return Map which is sorted by package and class name
   */
  public Map<String, Logger> getSortedLoggers(Map<String, Logger> loggers) {
    Map<String, Logger> sortedLoggers = new LinkedHashMap<String, Logger>();

    String[] loggerNames = new String[loggers.size()];
    loggerNames = loggers.keySet().toArray(loggerNames);
    // Sort via case-insensitive comparison.  Sorting is required to ensure
    // that class names with "$" within them appear below the parent class.
    Arrays.sort(loggerNames, String.CASE_INSENSITIVE_ORDER);
    
    // Always put ROOT at the top of the sorted map
    if (loggers.containsKey("ROOT")) {
      sortedLoggers.put("ROOT", loggers.get("ROOT"));
    }
    // Now load the remaining sorted entries
    for (String loggerName : loggerNames) {
      if (!loggerName.equals("ROOT")) {
        sortedLoggers.put(loggerName, loggers.get(loggerName));
      }
    }
    return sortedLoggers;
  }

  public void showAdminForm(ServletResponse servletResponse) throws IOException {
    InputStream inputStream= this.getClass().getClassLoader().getResourceAsStream("nl/pelvitra/vwm/log/logAdminForm.html");

    Map<String, Logger> currentLoggers = this.getLoggers();

    // Sort the list. ROOT always at top, and remaining in "package.class" order
    // This requires a copy of the loggers map
    Map<String, Logger> sortedLoggers = this.getSortedLoggers(currentLoggers);

    BufferedReader inputFormReader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
    try {
      Writer outputWriter = servletResponse.getWriter();
      this.writeForm(inputFormReader, sortedLoggers, outputWriter);
    } finally {
      inputStream.close();
    }
  }

  public void writeForm(BufferedReader inputFormReader, Map<String, Logger> loggers, Writer outputWriter) throws IOException {
    StringBuilder loggersString = new StringBuilder();
    for (String loggerName : loggers.keySet()) {
      loggersString.append(this.getLoggerFormRow(loggerName, loggers.get(loggerName)));
    }

    String line = inputFormReader.readLine();
    while (line != null) {
      outputWriter.write(MessageFormat.format(line,loggersString.toString()));

      line = inputFormReader.readLine();
    }
  }

}
