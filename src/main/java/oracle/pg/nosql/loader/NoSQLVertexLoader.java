/*
 * Applies one parsed vertex line to a NoSQL-backed graph during a bulk load, and supplies the
 * graph copy, close, commit and rollback hooks that the shared VertexLoader base calls. Unlike the
 * edge loader, a vertex missing from both cache and store is always created, so no line is
 * rejected for an unknown id.
 */
package oracle.pg.nosql.loader;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import oracle.kv.KVStoreConfig;
import oracle.pg.common.OraclePropertyGraphBase;
import oracle.pg.common.OracleVertexBase;
import oracle.pg.common.SimpleLog;
import oracle.pg.common.loader.VertexLoader;
import oracle.pg.nosql.OraclePropertyGraph;
import oracle.pg.nosql.OracleVertex;

public class NoSQLVertexLoader extends VertexLoader
{

  protected static SimpleLog ms_log = SimpleLog.getLog( NoSQLVertexLoader.class );
  
  private KVStoreConfig m_kvsc;
  
  public NoSQLVertexLoader(int taskId, InputStream is, NoSQLDataLoaderConfig config, OraclePropertyGraphBase opg) throws Exception
  {
    super(taskId, is, config, opg);
    
  }
  
  /**
   * Same copy as in the edge loader: a new handle on the same store, name and credentials with
   * matching queue and batch sizes, with index refresh skipped.
   */
  protected OraclePropertyGraphBase clonePropertyGraph(OraclePropertyGraphBase opg) throws Exception
  {
    m_kvsc = ((OraclePropertyGraph)opg).getKVStoreConfig();
    
    OraclePropertyGraph graph = OraclePropertyGraph.getInstance(
        m_kvsc, ((OraclePropertyGraph)opg).getGraphName(),
        ((OraclePropertyGraph)opg).getLoginCredentials());
    graph.setQueueSize(opg.getQueueSize());
    graph.setBatchSize(opg.getBatchSize());
    
    // skip refresh indices
    graph.setSkipRefreshIndices(true);
    
    return graph;
  }
  
  protected void closeGraphResources() throws IOException
  {
    if (opg != null)
    {
      opg.close();
    }
  }
  
  /**
   * Called once per line. The label is set on every call, even when there is no property, so if
   * lines for vid 5 carry labels A and then B, the vertex ends with label B.
   */
  protected void loadDataIntoDb(Long vid, String label, String propertyKey, Object propertyValue, 
      SimpleDateFormat sdf) throws IOException, ParseException
  {
    OracleVertexBase ov = OracleVertex.getInstance((OraclePropertyGraph)opg, vid, false);
    if (ov == null)  // not cached
    {
      // read from the db
      ov = ((OraclePropertyGraph)opg).readVertexFromDB(vid);
      if (ov == null)
      {
        // create if absent
        ov = (OracleVertex)opg.addVertex(vid);
      }
    }
    
    // update based on property
    if (propertyKey != null && !propertyKey.isEmpty())
    {
      ov.property(propertyKey, propertyValue);
    }
    
    // update label
    ov.setLabel(label);
  }
  
  /**
   * Delegates to opg; when changes are committed or rolled back is decided by the base class.
   */
  protected void commit() throws Exception
  {
    opg.commit();
  }
  
  protected void rollback() throws Exception
  {
    opg.rollback();
  }
}
