/*
 * Static helpers export a graph to vertex and edge flat files, drop a graph from the key-value
 * store, and list the graph names found there. Every export overload ends in the stream form,
 * which writes all vertices and then all edges through NoSQLFlatFileExporter. Dropping a graph
 * opens a graph instance, clears its repository, and then drops its four tables with each child
 * table ahead of its parent. Graph names come from table names by removing a three-character VT_,
 * GE_ or IT_ suffix.
 */
package oracle.pg.nosql;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.kv.FaultException;
import oracle.kv.KVStore;
import oracle.kv.KVStoreConfig;
import oracle.kv.KVStoreFactory;
import oracle.kv.table.Table;
import oracle.kv.table.TableAPI;
import oracle.pg.common.OraclePropertyGraphUtilsBase;
import oracle.pg.common.SimpleLog;
import oracle.pg.nosql.exporter.ffiles.NoSQLFlatFileExporter;

public class OraclePropertyGraphUtils extends OraclePropertyGraphUtilsBase
{
  static SimpleLog ms_log = SimpleLog.getLog(OraclePropertyGraphUtils.class);

  /**
   * Passes a dop of 0 and leaves its meaning to the exporter.
   */
  public final static void exportFlatFiles(OraclePropertyGraph pg, String vertexFileName, String edgeFileName,
      boolean append) throws IOException, FileNotFoundException, InterruptedException
  {
    exportFlatFiles(pg, vertexFileName, edgeFileName, 0, append);
  }
   
  /**
   * Each file is opened in append or truncate mode as the append flag says. The finally block
   * closes whichever streams were opened, so if opening the edge file throws, the vertex stream is
   * still closed.
   */
  public final static void exportFlatFiles(OraclePropertyGraph pg, String vertexFileName,
          String edgeFileName, int dop, boolean append)
            throws IOException, FileNotFoundException, InterruptedException
   {
          ms_log.info("exportFlatFiles: start");
          OutputStream osVertex = null;
          OutputStream osEdge =  null;
          try
          {
                  // The buffer size is 1024*1024*16 = 16,777,216 bytes, so writes reach the file
                  // in large blocks.
                  osVertex = new BufferedOutputStream(new FileOutputStream(vertexFileName, append),
                      1024*1024*16);
                  osEdge = new BufferedOutputStream(new FileOutputStream(edgeFileName, append),
                          1024*1024*16);
                  // closeStreams is true here as well, so the exporter may close the streams
                  // before the finally block closes them again.
                  exportFlatFiles(pg, osVertex, osEdge, dop, append, true);
          }
          finally
          {
                  quietlyClose(osVertex);
                  quietlyClose(osEdge);
          }
   }
  
  /**
   * The parameters take append before dop, the reverse of the other overloads, and streams are
   * always closed after the export.
   */
  public static void exportFlatFiles(OraclePropertyGraph pg, OutputStream osVertex,
      OutputStream osEdge, boolean append, int dop)
        throws IOException, FileNotFoundException, InterruptedException
  {
            exportFlatFiles(pg, osVertex, osEdge, dop, append, true);
    }
    
    public static void exportFlatFiles(OraclePropertyGraph pg, OutputStream osVertex,
                                            OutputStream osEdge, int dop, boolean append, boolean closeStreams)
              throws IOException, FileNotFoundException, InterruptedException
            {
        if (ms_log.isDebugEnabled())
        {
          ms_log.debug("exportFlatFiles: start");
        }
        // Vertices are written first; if that export throws, the edge stream is never written.
        exportVertexFlatFile(pg, osVertex, dop, append, closeStreams);
        exportEdgeFlatFile(pg, osEdge, dop, append, closeStreams);
        if (ms_log.isDebugEnabled())
        {
          ms_log.debug("exportFlatFiles: end");
        }
      }
  
  /**
   * Thin wrapper over the exporter, so callers can write vertices to a stream they already hold.
   */
  public static void exportVertexFlatFile(OraclePropertyGraph pg, OutputStream osVertex, int dop, boolean append, boolean closeStream)
          throws IOException, FileNotFoundException, InterruptedException
  {
    NoSQLFlatFileExporter.exportVertexFlatFile(pg, osVertex, dop, append, closeStream);
  }

  public static void exportEdgeFlatFile(OraclePropertyGraph pg, OutputStream osEdge, int dop, boolean append, boolean closeStream)
          throws IOException, FileNotFoundException, InterruptedException
  {
    NoSQLFlatFileExporter.exportEdgeFlatFile(pg, osEdge, dop, append, closeStream);
  }

  // Dropping a graph works whether secondary indexes are on or off:
  // first call OraclePropertyGraph.clearRepository(),
  // then drop each of the graph's tables via dropPropertyGraphTables.
  
  public static void dropPropertyGraph(KVStoreConfig kvStoreConfig, String szGraphName) throws IOException, Exception
  {
    // With null credentials the unsecured getInstance path is taken.
    dropPropertyGraph(kvStoreConfig, szGraphName, null, null);
  }
  
  public static void dropPropertyGraph(OraclePropertyGraph opg) throws IOException, Exception
  {
    // Opens a fresh instance from this graph's config and name; the opg passed in is not closed
    // here.
    dropPropertyGraph(opg.getKVStoreConfig(), opg.getGraphName(), null, null);
  }
  
  public static void dropPropertyGraph(KVStoreConfig kvStoreConfig, String szGraphName, String username, String password)
      throws IOException, Exception
  {
    if (ms_log.isDebugEnabled())
    {
      ms_log.debug("dropPropertyGraph: start");
    }
    OraclePropertyGraph opg = null;
    try
    {
      // Credentials are used only when both username and password are non-null; if either is
      // missing, the unsecured call is made.
      if (username != null && password != null)
      {
        opg = OraclePropertyGraph.getInstance(kvStoreConfig, szGraphName, username, password);
      }
      else
      {
        opg = OraclePropertyGraph.getInstance(kvStoreConfig, szGraphName);
      }
      
      if (ms_log.isDebugEnabled())
      {
        ms_log.debug("dropPropertyGraph: first clear repository");
      }
      // The repository is cleared before any table is dropped, while the graph's tables still
      // exist.
      opg.clearRepository();
      
      if (ms_log.isDebugEnabled())
      {
        ms_log.debug("dropPropertyGraph: then drop the tables");
      }
      // Then drop the tables
      dropPropertyGraphTables(opg);
      // On success opg is set to null, so the finally block closes the instance only when clearing
      // or dropping threw.
      opg = null;
    }
    finally
    {
      if (opg != null)
        opg.close();
    }
    if (ms_log.isDebugEnabled())
    {
      ms_log.debug("dropPropertyGraph: end");
    }
  }
  
  public static void dropPropertyGraph(KVStoreConfig kvStoreConfig,
                                             String szGraphName,
                                             String username,
                                             String password,
                                             String trustStoreFile)
                                             throws IOException, Exception
   {
          if (ms_log.isDebugEnabled())
                  ms_log.debug("dropPropertyGraph: start");
          OraclePropertyGraph opg = null;
          try
          {
                  // The truststore overload is used only when all three of username, password and
                  // trustStoreFile are non-null; if any one is null, it falls back to the call
                  // without credentials.
                  if (username != null && password != null && 
                                  trustStoreFile != null) 
                              opg = OraclePropertyGraph.getInstance(kvStoreConfig, szGraphName, username, 
                                          password, trustStoreFile);
                  else
                         opg = OraclePropertyGraph.getInstance(kvStoreConfig, szGraphName);
                  if (ms_log.isDebugEnabled())
                          ms_log.debug("dropPropertyGraph: first clear repository");
                  opg.clearRepository();
                  if (ms_log.isDebugEnabled())
                          ms_log.debug("dropPropertyGraph: then drop the tables");
                  // Then drop the tables
                  dropPropertyGraphTables(opg);
                  // Same as the overload above: the finally block closes the instance only when an
                  // earlier step threw.
                  opg = null;
          }
          finally
          {
                  if (opg != null)
                         opg.close();
          }
          if (ms_log.isDebugEnabled())
                 ms_log.debug("dropPropertyGraph: end");
   }


  /**
   * Tables are dropped in a fixed order: vertex, edge, then testIT_.K before its parent testIT_.
   * The store will not drop a table that still has child tables. The statements name the tables of
   * a graph called test; executeStatement puts the graph's own name in their place.
   */
  private static void dropPropertyGraphTables(OraclePropertyGraph opg) throws IOException, Exception
  {
    String stmt = null;
    String graphName = opg.getGraphName();
    if (ms_log.isDebugEnabled())
    {
      ms_log.debug("dropPropertyGraphTables: drop vertex table");
    }
    stmt = "drop table testVT_";
    opg.executeStatement(stmt, graphName);
    
    if (ms_log.isDebugEnabled())
    {
      ms_log.debug("dropPropertyGraphTables: drop edge table");
    }
    stmt = "drop table testGE_";
    opg.executeStatement(stmt, graphName);
    
    if (ms_log.isDebugEnabled())
    {
      ms_log.debug("dropPropertyGraphTables: drop index metadata child table");
    }
    stmt = "drop table testIT_.K";
    opg.executeStatement(stmt, graphName);
    
    if (ms_log.isDebugEnabled())
    {
      ms_log.debug("dropPropertyGraphTables: drop index metadata table");
    }
    stmt = "drop table testIT_";
    opg.executeStatement(stmt, graphName);
    
  }

  
  /**
   * Opens its own store connection from kvsc and reads every table name. It keeps the part of each
   * name in front of a VT_, GE_ or IT_ suffix, so socialVT_, socialGE_ and socialIT_ together give
   * the single name social. IllegalArgumentException and FaultException are wrapped in
   * OraclePropertyGraphException, and the connection is closed in finally either way.
   */
  public static List<String> getGraphNames(KVStoreConfig kvsc) throws OraclePropertyGraphException
  {
    List<String> graphNames = new ArrayList<String>();
    String vertexTabSuffix = "VT_";
    String edgeTabSuffix = "GE_";
    String indexTabSuffix = "IT_";
    
    KVStore kvstore = null;
    try
    {
      kvstore = KVStoreFactory.getStore(kvsc);
      TableAPI api = kvstore.getTableAPI();
      Map<String, Table> map = api.getTables();
      Iterator<String> iter = map.keySet().iterator();

      while (iter.hasNext()) 
      {
        String tableName = iter.next();
        int len = tableName.length();
        // Names shorter than four characters are skipped, so a bare VT_ gives no graph; at least
        // one character has to come before the suffix.
        if  (len < 4)
        {
          continue;
        }
        // The suffix is the last three characters, compared without regard to case, so socialvt_
        // also matches and yields social.
        String endingStr = tableName.substring(len - 3);
        if (!(endingStr.equalsIgnoreCase(vertexTabSuffix) ||
                endingStr.equalsIgnoreCase(edgeTabSuffix) ||
                endingStr.equalsIgnoreCase(indexTabSuffix)))
        {
          continue;
        }
        String graphName = tableName.substring(0, len -3);
        // Each name is added once even though one graph has several tables, and the list keeps the
        // order in which the table map returns its keys.
        if (!graphNames.contains(graphName))
        {
          graphNames.add(graphName);
        }
      }
    
    } catch (IllegalArgumentException e) 
    {
      ms_log.debug("getGraphNames: hit IllegalArgumentException", e);
      throw new OraclePropertyGraphException(e);
    } catch (FaultException e) 
    {
      ms_log.debug("getGraphNames: hit FaultException", e);
      throw new OraclePropertyGraphException(e);
    }
    finally
    {
      if (kvstore != null)
        kvstore.close();
    }
    
    return graphNames;
  }
  
  /**
   * A null graph is ignored; any exception from closing is logged at debug level and swallowed.
   */
  public static void quietlyCloseKVStore(OraclePropertyGraph opg)
  {
    if (opg != null)
    {
      try
      {
        opg.closeKVStore();
      }
      catch(Exception e)
      {
        ms_log.debug("quietlyCloseKVStore: exception", e);
      }
    }
  }
  
  /**
   * Each slot of the caller's array is set to null in place, and nothing is called on the configs;
   * a null array is ignored.
   */
  public static void quietlyCloseConnections(KVStoreConfig[] connections)
  {
    if (connections != null)
    {
      for (int idx = 0; idx < connections.length; idx++)
      {
        try
        {
          connections[idx] = null;
        }
        catch (Throwable th)
        {
          // Ignore
        }
      }
    }
  }
}
