/*
 * Loads a semicolon-delimited lookup file into lookupTable when constructed. Each data line
 * supplies numColumns tokens: all but the last are joined with '.' into a composite key, and the
 * last is the value. Any token written as "name=value" contributes only the text after its last
 * '='. Both the composite key and the first column on its own are mapped to the value, so a later
 * line sharing the first column overwrites that shorter key.
 */
package com.ibm.adapters.datahandlers.hl7.util;

import com.valredor.DataHandlers.Exceptions.ConfigurationException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.StringTokenizer;

public class ConfigFileReader {
  private File file;
  private long lastModifiedTime;

  protected HashMap lookupTable = new HashMap();

  private int numColumns = -1;

  private String delimiter = ";";

  public ConfigFileReader() {

  }

  /**
   * The path must name an existing, readable regular file. Any failure while reading, including a
   * line with too few tokens, is rethrown as a ConfigurationException carrying the original
   * exception's text.
   */
  public ConfigFileReader(String lookupFileName, int numColumns)
    throws ConfigurationException {
    file = new File(lookupFileName);
    if (file.exists() && file.isFile() && file.canRead()) {
      this.numColumns = numColumns;
      try {
        populateLookupTable();

      } catch (Exception e) {
        throw new ConfigurationException(e.toString());
      }
    } else {
      throw new ConfigurationException(
        "The lookup file '"
          + lookupFileName
          + "' doesn't exist!"
          + "  name lookup will fail!");
    }
  }

  private void populateLookupTable() throws Exception {

    // Clearing first means a second load replaces the table instead of merging into it.
    lookupTable.clear();

    BufferedReader br = new BufferedReader(new FileReader(file));
    try {

    String line = null;
    String key = "";
    String value = "";
    int lineNumber = 1;

    StringTokenizer st = null;

    StringBuffer sb = new StringBuffer();

    while ((line = br.readLine()) != null) {
      ++lineNumber;
      // Lines starting with '#', blank lines and one-character lines are skipped.
      if (line.startsWith("#")
        || line.trim().equals("")
        || line.length() == 1)
        continue;

      st = new StringTokenizer(line, delimiter, false);

      value = key = "";
      sb.setLength(0);
      String key2 = "";

      // Example with numColumns 3 and the line "a=X;b=Y;Z": key becomes "X.Y", key2 "X" and value
      // "Z". A line with fewer tokens makes nextToken throw NoSuchElementException.
      for (int i = 0; i < numColumns - 1; ++i) {
        key = getAssignedValue(st.nextToken().trim());
        sb.append(key);
        if (i != numColumns - 2) {
          sb.append(".");
        }

        if (i == 0) {
          key2 = key;
        }

      }

      // this should be the desired value
      value = getAssignedValue(st.nextToken().trim());

      // single-column lines use the value itself as key
      String key1 = null;
      // With numColumns 1 no key columns are read, so the only token becomes the key with an empty
      // value; key2 is still "", so "" is mapped as well.
      if (sb.length() == 0 && numColumns == 1) {
        key1 = value;
        value = "";
      } else {
        key1 = sb.toString();
      }

      lookupTable.put(key2, value);
      lookupTable.put(key1, value);
    }

    } finally {
      br.close();
    }

  }

  private String getAssignedValue(String assignmentStatement) {
    // Example: "x = y" gives "y", "a=b=c" gives "c", and a token with no '=' comes back trimmed as
    // it is.
    StringTokenizer st = new StringTokenizer(assignmentStatement, "=");
    String result = "";
    while (st.hasMoreTokens()) {
      result = st.nextToken().trim();
    }
    return result;

  }

  public static void main(String[] args) {
    try {
      new ConfigFileReader(
        "C:\\x\\WebSphereAdapters\\connectors\\Healthcare\\dependencies\\hl7\\BIA_HL7I18N.cfg",
        3);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
