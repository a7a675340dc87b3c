/*
 * Turns each vertex line into one loadDataIntoDb call, with the id shifted by the vertex offset.
 */
package oracle.pg.common.loader;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import oracle.pg.common.OraclePropertyGraphBase;
import oracle.pg.common.OraclePropertyGraphUtilsBase;
import oracle.pg.common.OracleVertexBase;

/**
 * Loads vertex lines: vid,key,type,svalue,nvalue,dvalue[,label].
 */
public abstract class VertexLoader extends PropertyGraphLoader<OracleVertexBase>
{
  public VertexLoader(int taskId, InputStream is, OracleDataLoaderConfigBase config, OraclePropertyGraphBase opg)
    throws Exception
  {
    super(taskId, is, config, opg);
  }

  protected abstract void loadDataIntoDb(Long vid, String label, String propertyKey, Object propertyValue,
                                         SimpleDateFormat sdf) throws IOException, ParseException;

  void loadLine(String[] cols, long lId, long lineNumber, String line, SimpleDateFormat sdf) throws Exception
  {
    // The seventh column, the label, may be absent.
    checkColumns(cols, 6);
    // A missing or empty label is passed as null.
    String label = cols.length > 6 && !cols[6].isEmpty() ? OraclePropertyGraphUtilsBase.unescape(cols[6]) : null;
    loadDataIntoDb(lId + m_config.getVertexIDOffset(), label, OraclePropertyGraphUtilsBase.unescape(cols[1]),
                   readValue(cols, 1, sdf), sdf);
  }
}
