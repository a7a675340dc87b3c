/*
 * Dumps the edges or vertices of a NoSQL-backed property graph to a caller-supplied output stream
 * using parallel worker threads. Each export method first flushes pending graph updates. It then
 * builds an array of dop copies of the graph's store config, asks the graph for that many
 * partitioned iterators, and runs one ExportWorker thread per iterator, all writing to the same
 * stream. After every thread is joined, the stream is flushed and optionally closed. The store
 * connections are released in a finally block whether the export succeeds or fails.
 */
package oracle.pg.nosql.exporter.ffiles;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import oracle.kv.KVStoreConfig;
import oracle.pg.common.ParametersBase;
import oracle.pg.common.SimpleLog;
import oracle.pg.common.exporter.ffiles.OraclePropertyGraphFlatFileExporter;
import oracle.pg.nosql.OraclePropertyGraph;
import oracle.pg.nosql.OraclePropertyGraphException;
import oracle.pg.nosql.OraclePropertyGraphUtils;
import oracle.pg.nosql.Parameters;

import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Vertex;

/**
 * Exports the contents of a OraclePropertyGraph graph in a flat file format
 */
public class NoSQLFlatFileExporter extends OraclePropertyGraphFlatFileExporter
{
  /**
   * Shared logger for both export methods; the per-split progress messages go through its debug
   * level but are gated on Parameters showProgress rather than isDebugEnabled.
   */
  static SimpleLog ms_log = SimpleLog.getLog(NoSQLFlatFileExporter.class);
  static boolean ms_bShowProgress = ParametersBase.getInstance().showProgress();
  
  
  /**
   * Exports edges. dop is the length of the config array handed to edgesPartitioned, so it sets
   * how many splits are requested, and closeStream decides whether osEdge is closed after the
   * final flush. Any failure inside is logged, printed and rethrown wrapped in
   * OraclePropertyGraphException.
   */
  public static void exportEdgeFlatFile(OraclePropertyGraph pg, OutputStream osEdge, 
      int dop, boolean append, boolean closeStream) throws IOException, FileNotFoundException, InterruptedException
  {
    if (ms_log.isDebugEnabled())
    {
      ms_log.debug("exportEdgeFlatFile: start");
    }
    
    // A non-positive degree of parallelism is replaced rather than rejected, e.g. dop = 0 or dop =
    // -3 both become 4 splits.
    if (dop <= 0)
    {
      ms_log.warn("exportEdgeFlatFile: dop cannot be smaller than 1," , "use default (4)");
      dop = 4;
    }
    
    // Declared outside the try so the finally block can hand whatever was built to
    // quietlyCloseConnections; it is still null if flushUpdates throws first.
    KVStoreConfig[] kvscArray = null;
    
    try
    {
      // Done before scanning so changes still pending in pg reach the store before the partitioned
      // iterators read it.
      pg.flushUpdates();

      if (ms_log.isDebugEnabled())
      {
        ms_log.debug("exportEdgeFlatFile: get connections array");
      }
      // Every slot holds the same config object; the array length is what tells edgesPartitioned
      // how many splits to produce.
      kvscArray = new KVStoreConfig[dop];
      KVStoreConfig kvsc = pg.getKVStoreConfig();
      for (int i = 0; i < dop; i++)
      {
        kvscArray[i] = kvsc;
      }

      if (ms_log.isDebugEnabled())
      {
        ms_log.debug("exportEdgeFlatFile: get elements using parallel execution");
      }
      // One iterator per split; threadSize follows the returned length, not dop, so threads are
      // created for what the graph actually returned.
      Iterator<Edge>[] edgeIterators = pg.edgesPartitioned(kvscArray, true, 0);
      int threadSize = edgeIterators.length;
      if (Parameters.getInstance().showProgress())
      {
        ms_log.debug("exportEdgeFlatFile: generate threads to retrieve elements " + threadSize);
      }

      Thread[] edgeExporters = new Thread[edgeIterators.length];
      for (int i = 0; i < threadSize; i++)
      {
        if (i < edgeIterators.length)
        {
          if (Parameters.getInstance().showProgress())
          {
            ms_log.debug("exportEdgeFlatFile: start exporting edges at split " + i);
          }
          // All workers write to the same osEdge, so the order of edges from different splits in
          // the output depends on thread scheduling.
          edgeExporters[i] = new Thread(new ExportWorker(edgeIterators[i], Edge.class, osEdge));
          edgeExporters[i].start();
        }
      }
      // Joining in index order still waits for every thread; only after all joins return is the
      // stream flushed, so no worker is still writing when it is flushed or closed.
      for (int i = 0; i < threadSize; i++)
      {
        if (i < edgeIterators.length)
        {
          edgeExporters[i].join(); // wait all the worker processes to complete
          if (Parameters.getInstance().showProgress())
          {
            ms_log.debug("exportEdgeFlatFile: finish exporting edges at split " + i);
          }
        }
      }
      // Flushed even when closeStream is false, so a caller that keeps the stream open still has
      // all exported edges written through.
      osEdge.flush();
      
      if (closeStream)
      {
        if (ms_log.isDebugEnabled())
        {
          ms_log.debug("exportEdgeFlatFile: close streams");
        }
        osEdge.close();
      }
    }
    catch (Exception e)
    {
      ms_log.error("exportEdgeFlatFile: operation not completed, exception is ", e);
      e.printStackTrace();
      throw new OraclePropertyGraphException(e);
    }
    finally
    {
      // Runs on success and failure alike, so the connections used for the partitioned scan are
      // released even when a worker join or the stream throws.
      OraclePropertyGraphUtils.quietlyCloseConnections(kvscArray);
    }
    
    if (ms_log.isDebugEnabled())
    {
      ms_log.debug("exportEdgeFlatFile: end");
    }
  }

  
  /**
   * Same flow as exportEdgeFlatFile but over verticesPartitioned and osVertex; the join loop walks
   * the thread array directly, and count only numbers the progress messages.
   */
  public static void exportVertexFlatFile(OraclePropertyGraph pg, OutputStream osVertex, 
      int dop, boolean append, boolean closeStream) throws IOException, FileNotFoundException, InterruptedException
  {
    if (ms_log.isDebugEnabled())
    {
      ms_log.debug("exportVertexFlatFile: start");
    }
    
    if (dop <= 0)
    {
      ms_log.warn("exportVertexFlatFile: dop cannot be smaller than 1," , "use default (4)");
      dop = 4;
    }
    
    KVStoreConfig[] kvscArray = null;
    
    try
    {
      pg.flushUpdates();

      if (ms_log.isDebugEnabled())
      {
        ms_log.debug("exportVertexFlatFile: get connections array");
      }
      kvscArray = new KVStoreConfig[dop];
      KVStoreConfig kvsc = pg.getKVStoreConfig();
      for (int i = 0; i < dop; i++)
      {
        kvscArray[i] = kvsc;
      }

      if (ms_log.isDebugEnabled())
      {
        ms_log.debug("exportVertexFlatFile: get elements using parallel execution");
      }
      Iterator<Vertex>[] vertexIterators = pg.verticesPartitioned(kvscArray, true, 0);
      int threadSize = vertexIterators.length;
      if (Parameters.getInstance().showProgress())
      {
        ms_log.debug("exportVertexFlatFile: generate threads to retrieve elements " + threadSize);
      }

      if (vertexIterators == null) return;  // no data

      Thread[] vertexExporters = new Thread[vertexIterators.length];
      for (int i = 0; i < threadSize; i++)
      {
        if (i < vertexIterators.length)
        {
          if (Parameters.getInstance().showProgress())
          {
            ms_log.debug("exportFlatFiles: start exporting vertices at split " + i);
          }
          vertexExporters[i] = new Thread(new ExportWorker(vertexIterators[i], Vertex.class, osVertex));
          if (vertexExporters[i] != null)
          {
            vertexExporters[i].start();
          }
        }
      }
      long count = 0;
      for (Thread vertexExporter : vertexExporters)
      {
        vertexExporter.join(); // wait all the worker processes to complete
        if (Parameters.getInstance().showProgress())
        {
          ms_log.debug("exportVertexFlatFile: finish exporting vertices at split " + count++);
        }
      }
      osVertex.flush();
      
      if (closeStream)
      {
        if (ms_log.isDebugEnabled())
        {
          ms_log.debug("exportVertexFlatFile: close stream");
        }
        osVertex.close();
      }
    }
    catch (Exception e)
    {
      ms_log.error("exportVertexFlatFile: operation not completed, exception is ", e);
      e.printStackTrace();
      throw new OraclePropertyGraphException(e);
    }
    finally
    {
      OraclePropertyGraphUtils.quietlyCloseConnections(kvscArray);
    }
    
    if (ms_log.isDebugEnabled())
    {
      ms_log.debug("exportVertexFlatFile: end");
    }
  }

}
