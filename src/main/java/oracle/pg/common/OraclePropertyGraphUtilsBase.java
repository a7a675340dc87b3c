/*
 * Converts property values to and from their flat-file text. getTypeCode finds a value's code by
 * its place in a class table, getValueColumn picks the column for that code, toText and toObject
 * convert in each direction, and escape and unescape guard the separators.
 */
package oracle.pg.common;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.apache.tinkerpop.gremlin.structure.Property;

/**
 * Helpers shared by the stores' utilities, the loader and the exporter, among them the value types
 * of the flat-file format: 1 String, 2 Integer, 3 Float, 4 Double, 5 Date, 6 Boolean, 7 Long,
 * 8 Short, 9 Byte, 10 Character.
 */
public class OraclePropertyGraphUtilsBase
{
  static SimpleLog ms_log = SimpleLog.getLog(OraclePropertyGraphUtilsBase.class);

  /**
   * The index is the type code; slot 0 is empty so that codes start at 1.
   */
  private static final Class<?>[] ms_types = { null, String.class, Integer.class, Float.class, Double.class,
    Date.class, Boolean.class, Long.class, Short.class, Byte.class, Character.class };

  /**
   * Only the four upper-case codes that escape writes are decoded; other percent sequences, such
   * as %2c, stay as they are.
   */
  private static final Pattern ms_escaped = Pattern.compile("%(25|2C|0D|0A)");
  private static final Pattern ms_special = Pattern.compile("[%,\r\n]");

  public static void quietlyClose(Closeable c)
  {
    if (c != null)
    {
      try
      {
        c.close();
      }
      catch (Exception e)
      {
        // A failing close is logged at debug level and not rethrown.
        ms_log.debug("quietlyClose: ", e);
      }
    }
  }

  /**
   * Each source must be a file name of an existing file or an input stream.
   */
  public static void validateSources(Object[] sources, String what)
  {
    // Only file names are checked on disk; a stream is accepted as given.
    if (sources == null || sources.length == 0)
      throw new IllegalArgumentException("no " + what + " source is given");
    for (Object o : sources)
    {
      if (!(o instanceof String || o instanceof InputStream))
        throw new IllegalArgumentException(what + " source must be a file name or an InputStream: " + o);
      if (o instanceof String && !new File((String) o).isFile())
        throw new IllegalArgumentException(what + " file not found: " + o);
    }
  }

  public static SimpleDateFormat newDateFormat()
  {
    // A new format on each call, because a SimpleDateFormat cannot be shared between threads.
    return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
  }

  public static int getTypeCode(Object value)
  {
    // A Long, for example, passes slots 1 to 6 and is found at 7; null matches no slot and throws.
    for (int i = 1; i < ms_types.length; i++)
    {
      if (ms_types[i].isInstance(value))
        return i;
    }
    throw Property.Exceptions.dataTypeOfPropertyValueNotSupported(value);
  }

  /**
   * The flat-file column that holds a value of this type: 0 svalue, 1 nvalue, 2 dvalue.
   */
  public static int getValueColumn(int type)
  {
    // Type 5 gives 2, types 1, 6 and 10 give 0, and every other code, such as 7, gives 1.
    return type == 5 ? 2 : (type == 1 || type == 6 || type == 10) ? 0 : 1;
  }

  public static String toText(Object value, SimpleDateFormat sdf)
  {
    return value instanceof Date ? sdf.format((Date) value) : value.toString();
  }

  public static Object toObject(int type, String text, SimpleDateFormat sdf) throws ParseException
  {
    switch (type)
    {
      case 1: return text;
      case 2: return Integer.valueOf(text);
      case 3: return Float.valueOf(text);
      case 4: return Double.valueOf(text);
      case 5: return sdf.parse(text);
      case 7: return Long.valueOf(text);
      case 8: return Short.valueOf(text);
      case 9: return Byte.valueOf(text);
      // Checked strictly, because Boolean.valueOf would read any other text as false.
      case 6:
        if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false"))
          throw new IllegalArgumentException("not a boolean: " + text);
        return Boolean.valueOf(text);
      case 10:
        if (text.length() != 1)
          throw new IllegalArgumentException("not a character: " + text);
        return text.charAt(0);
      // Codes outside 1 to 10, such as 0, end up here.
      default:
        throw new IllegalArgumentException("unknown value type " + type);
    }
  }

  /**
   * Writes %, comma, CR and LF as %25, %2C, %0D and %0A.
   */
  public static String escape(String s)
  {
    // Null gives the empty string, and "a,b%" becomes "a%2Cb%25", since a comma is 0x2C.
    return s == null ? "" : ms_special.matcher(s).replaceAll(m -> String.format("%%%02X", (int) m.group().charAt(0)));
  }

  public static String unescape(String s)
  {
    // Works in one pass, so text comes back exactly: "%2C" escapes to "%252C", which unescapes to
    // "%2C" and not to a comma.
    return ms_escaped.matcher(s).replaceAll(m -> String.valueOf((char) Integer.parseInt(m.group(1), 16)));
  }
}
