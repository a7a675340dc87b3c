/*
 * Applies one parsed edge line to a NoSQL-backed graph during a bulk load, and supplies the graph
 * copy, commit, rollback and close hooks that the shared EdgeLoader base calls around it. Each
 * edge is looked up in the cache, then in the store, and created only when both endpoint vertices
 * can be obtained. A property is then set if the line carries a key. Missing endpoints are
 * reported through InvalidIdArgumentException, which is either thrown at once or counted and
 * passed to the error log, and the log decides whether loading continues.
 */
package oracle.pg.nosql.loader;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import oracle.kv.KVStoreConfig;
import oracle.pg.common.OracleEdgeBase;
import oracle.pg.common.OraclePropertyGraphBase;
import oracle.pg.common.OracleVertexBase;
import oracle.pg.common.SimpleLog;
import oracle.pg.common.loader.EdgeLoader;
import oracle.pg.common.loader.exceptions.InvalidIdArgumentException;
import oracle.pg.nosql.OracleEdge;
import oracle.pg.nosql.OraclePropertyGraph;
import oracle.pg.nosql.OracleVertex;

public class NoSQLEdgeLoader extends EdgeLoader {

  protected static SimpleLog ms_log = SimpleLog.getLog( NoSQLEdgeLoader.class );
  
  private KVStoreConfig m_kvsc;
  
  public NoSQLEdgeLoader(int taskId, InputStream is, NoSQLDataLoaderConfig config, OraclePropertyGraphBase opg) throws Exception
  {
    super(taskId, is, config, opg);
  }
  
  /*
   * Note: svid, dvid, and eid must be valid
   */
  protected void loadDataIntoDb(Long eid, Long svid, Long dvid, String label, String propertyKey, Object propertyValue, long currentLineNumber, 
      String line, SimpleDateFormat sdf) 
      throws IOException, ParseException
  {
    OracleEdgeBase oe = OracleEdge.getInstance((OraclePropertyGraph)opg, eid, false);
    
    // not cached
    if (oe == null)
    {
      // read from the db
      oe = ((OraclePropertyGraph)opg).readEdgeFromDB(eid);
      if (oe == null)
      {
        // When ghost vertices are skipped, getInstance is not allowed to create absent endpoints
        // and returns null for them, so the line is rejected below; otherwise missing endpoints
        // may be created.
        boolean bCreateIfAbsentFromCache = !skipGhostVertices;

        OracleVertexBase outVertex = OracleVertex.getInstance((OraclePropertyGraph)opg, svid, bCreateIfAbsentFromCache, true);
        OracleVertexBase inVertex = OracleVertex.getInstance((OraclePropertyGraph)opg, dvid, bCreateIfAbsentFromCache, true);
        // The exception names whichever ids are missing: both svid and dvid, only svid, or only
        // dvid, each tagged with the current line number and line text.
        if (outVertex == null || inVertex == null)
        {
          InvalidIdArgumentException iae = null;
          if (outVertex == null && inVertex == null)
          {
            iae = new InvalidIdArgumentException(String.valueOf(svid),
                String.valueOf(dvid), currentLineNumber, line, InvalidIdArgumentException.Column.SVID,
                InvalidIdArgumentException.Column.DVID, InvalidIdArgumentException.CauseType.GHOST_VERTEX);
          }
          else if (outVertex == null)
          {
            iae = new InvalidIdArgumentException(String.valueOf(svid),
                currentLineNumber, line, InvalidIdArgumentException.Column.SVID,
                InvalidIdArgumentException.CauseType.GHOST_VERTEX);
          }
          else
          {
            iae = new InvalidIdArgumentException(String.valueOf(dvid), currentLineNumber,
                line, InvalidIdArgumentException.Column.DVID, InvalidIdArgumentException.CauseType.GHOST_VERTEX);
          }
          
          String msgEx = iae.getMessage();
          
          if (m_dll == null)
          {
            // no log
            throw iae;
          }
          else
          {
            // has log
            lErrors[0]++ ;
            // continueOnError() determines whether to proceed or to stop
            if (!m_dll.continueOnError(lErrors[0], currentLineNumber, line, msgEx))
            {
              throw iae;
            }
          }
          
          // Reached only when continueOnError allows going on: the line is skipped, as an edge
          // needs both of its vertices.
          return;
        }
        else  // both in and out vertices exist
        {
          // Reached only for an eid found neither in cache nor in store, so the label comes from
          // the first line that creates the edge; later lines for an existing edge never change
          // its label.
          oe = (OracleEdgeBase)opg.addEdge(eid, outVertex, inVertex, label);
        }
      }  // end of if (oe == null)
    }
    
    // A null or empty key adds no property, but the edge has already been created above, e.g. a
    // line for eid 7 with an empty key still creates edge 7.
    if (propertyKey != null && !propertyKey.isEmpty())
    {
      oe.property(propertyKey, propertyValue);
    }
  }
  
  /**
   * Builds a separate graph handle on the same store, graph name and credentials, with the
   * source's queue and batch sizes, giving this loader task its own instance.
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

  
  /**
   * Null-guarded so closing is skipped when no graph was assigned to this task.
   */
  protected void closeGraphResources() throws IOException
  {
    if (opg != null)
    {
      opg.close();
    }
  }
  
  /**
   * Delegates to opg; when batches are committed or undone is decided by the base class.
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
