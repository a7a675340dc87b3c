/*
 * Turns each edge line into one call to the backend's loadDataIntoDb, with the edge id and both
 * vertex ids shifted by their configured offsets and the label and property key unescaped. When
 * ghost vertices are skipped, the first line this loader handles walks every stored vertex of its
 * graph once, before any edge is written.
 */
package oracle.pg.common.loader;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import oracle.pg.common.OracleEdgeBase;
import oracle.pg.common.OraclePropertyGraphBase;
import oracle.pg.common.OraclePropertyGraphUtilsBase;

import org.apache.tinkerpop.gremlin.structure.Vertex;

/**
 * Loads edge lines: eid,svid,dvid,label,key,type,svalue,nvalue,dvalue.
 */
public abstract class EdgeLoader extends PropertyGraphLoader<OracleEdgeBase>
{
  protected boolean skipGhostVertices;
  /**
   * Kept per loader, so each task does the vertex walk once, on the graph that call has already
   * cloned for it.
   */
  private boolean m_bVerticesCached = false;

  public EdgeLoader(int taskId, InputStream is, OracleDataLoaderConfigBase config, OraclePropertyGraphBase opg)
    throws Exception
  {
    super(taskId, is, config, opg);
    skipGhostVertices = config.getSkipGhostVertices();
  }

  protected abstract void loadDataIntoDb(Long eid, Long svid, Long dvid, String label, String propertyKey,
                                         Object propertyValue, long currentLineNumber, String line,
                                         SimpleDateFormat sdf) throws IOException, ParseException;

  void loadLine(String[] cols, long lId, long lineNumber, String line, SimpleDateFormat sdf) throws Exception
  {
    // Fewer than nine columns throws IllegalArgumentException, which call counts as an error of
    // this line.
    checkColumns(cols, 9);
    if (skipGhostVertices && !m_bVerticesCached)
    {
      // Without ghost vertices an edge's vertices are looked up in the graph's vertex cache alone,
      // so the stored vertices are read into it first.
      for (Iterator<Vertex> it = opg.vertices(); it.hasNext(); it.next());
      m_bVerticesCached = true;
    }
    // The vertex offset is applied to both ends. For example, with a vertex offset of 1000 and an
    // edge offset of 50, the line "7,1,2,..." loads edge 57 from vertex 1001 to 1002. An empty
    // label becomes null. The property is read from columns 4 to 8.
    long lVOffset = m_config.getVertexIDOffset();
    loadDataIntoDb(lId + m_config.getEdgeIDOffset(), Long.parseLong(cols[1]) + lVOffset,
                   Long.parseLong(cols[2]) + lVOffset,
                   cols[3].isEmpty() ? null : OraclePropertyGraphUtilsBase.unescape(cols[3]),
                   OraclePropertyGraphUtilsBase.unescape(cols[4]), readValue(cols, 4, sdf), lineNumber, line, sdf);
  }
}
