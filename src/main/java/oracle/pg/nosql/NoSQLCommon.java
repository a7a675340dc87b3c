package oracle.pg.nosql;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import oracle.pg.common.OraclePropertyGraphUtilsBase;

/**
 * The form of a property value in a row's kvs map: the value's type code (that of the flat-file
 * format), a colon, and the value as text, e.g. "2:31" for the Integer 31.
 */
public class NoSQLCommon
{
  public static String encodeObject(Object value, SimpleDateFormat sdf)
  {
    return OraclePropertyGraphUtilsBase.getTypeCode(value) + ":" + OraclePropertyGraphUtilsBase.toText(value, sdf);
  }

  public static Object decodeObject(String s, SimpleDateFormat sdf) throws ParseException
  {
    int i = s.indexOf(':');
    return OraclePropertyGraphUtilsBase.toObject(Integer.parseInt(s.substring(0, i)), s.substring(i + 1), sdf);
  }
}
