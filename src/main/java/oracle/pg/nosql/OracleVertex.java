/*
 * A vertex of the NoSQL-backed property graph, with factory methods that check the graph's vertex
 * cache and with edge, neighbour and degree queries run against the graph's edge table. Lookups
 * use two secondary indexes on that table: XS, keyed by svid, finds outgoing edges, and XD, keyed
 * by dvid, finds incoming ones. Each index scan is wrapped in a label filter, and for BOTH the two
 * scans are combined into one iterator. edges and vertices flush pending graph updates first,
 * while edgesNoFlush does not. The returned iterators hold open table iterators, so callers should
 * exhaust or close them, as degree does.
 */
package oracle.pg.nosql;

import java.util.Iterator;

import oracle.kv.table.Index;
import oracle.kv.table.IndexKey;
import oracle.kv.table.KeyPair;
import oracle.kv.table.Row;
import oracle.kv.table.Table;
import oracle.kv.table.TableAPI;
import oracle.kv.table.TableIterator;
import oracle.pg.common.OraclePropertyGraphBase;
import oracle.pg.common.OracleVertexBase;
import oracle.pg.common.SimpleLog;
import oracle.pg.common.VertexCache;

import org.apache.tinkerpop.gremlin.structure.Direction;
import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Vertex;

public class OracleVertex extends OracleVertexBase
                          implements Comparable<Object>
{
  static SimpleLog ms_log = SimpleLog.getLog(OracleVertex.class);
  /**
   * Read once when the class loads, so a later change to the log level is not reflected in this
   * flag.
   */
  static boolean ms_bDebug = ms_log.isDebugEnabled();
  /**
   * Shared placeholder, created on the first call to getEmptyInstance.
   */
  private static OracleVertex ms_emptyVertex = null;
  /**
   * The same graph that is passed to the base constructor, kept under its NoSQL type for table and
   * index access.
   */
  private OraclePropertyGraph m_opgNoSQL;
  
  /*
   * no-arg constructor, used for the empty placeholder vertex
   */
  OracleVertex()
  {
  }
  
  /**
   * Constructor for use in static factory method only
   */
  OracleVertex(OraclePropertyGraph opg, Long vid)
  {
    super (opg, vid, null);
    m_opgNoSQL = opg;
  }

  /*
   * Returns the vertex from the cache if it is there; otherwise creates
   * a new vertex and stores it into the cache.
   **/
  public static OracleVertex getInstance(OraclePropertyGraph opg, Long vid)
  {
    return getInstance(opg, vid, true);
  }
  
  /**
   * static factory method for getting an OracleVertex instance
   * @param opg - Property graph
   * @param vid - Vertex id
   * @param bCreateIfAbsentFromCache - true: create vertex in local memory if not in the cache
   *                                   false: return null if not in cache 
   * @return OracleVertex instance
   */
  public static OracleVertex getInstance(OraclePropertyGraph opg, Long vid, boolean bCreateIfAbsentFromCache)
  {
    return getInstance(opg, vid, bCreateIfAbsentFromCache, false);
  }
  
  /**
   * static factory method for getting an OracleVertex instance
   * @param opg - Property graph
   * @param vid - Vertex id
   * @param bCreateIfAbsentFromCache - true: create vertex in local memory if not in the cache
   *                                   false: return null if not in cache 
   * @param bSkipStoreToCache - true: do not store vertex to cache
   *                            false: store vertex to cache
   * @return OracleVertex instance
   */
  public static OracleVertex getInstance(OraclePropertyGraph opg, Long vid, boolean bCreateIfAbsentFromCache, boolean bSkipStoreToCache)
  {
    OracleVertex ov = null;
    // A graph may have no vertex cache; vc is then null and the lookup and the store are both
    // skipped.
    VertexCache vc = opg.getVertexCache();
    
    if (vc != null)
    {
      ov = (OracleVertex)vc.get(vid);
    }
    
    // A cached vertex is returned whatever the flags say; the flags only matter on a miss.
    if (ov != null)
    {
      ms_log.debug("getInstance: fetched one vertex from the cache");
      return ov;
    }
    
    //if we dont have a cache or an vertex, create a new one
    // and run with this......
    if (bCreateIfAbsentFromCache)
    {
      // With no cache, or with bSkipStoreToCache set, each call makes a new object, so two calls
      // with the same vid return two distinct vertices.
      ov = new OracleVertex(opg, vid);
      if (vc != null && !bSkipStoreToCache)
      {
        ms_log.debug("getInstance: start a new vertex and put into the cache");
        vc.put(ov);
      }
      else
      {
        ms_log.debug("getInstance: start a new vertex. skip caching");
      }
    }
    else
    {
      ms_log.debug("getInstance: return NULL per bCreateIfAbsentFromCache");
    }
    // Null only when the vertex was not in the cache and creation was not requested.
    return ov;
  }
  
  // always return an Iterator
  Iterator<Edge> edgesNoFlush(Direction direction, OraclePropertyGraphBase.OptimizationFlag flag, String ... labels)
  {
    // Reads the index as it stands without flushing, so updates still pending in the graph may not
    // appear; edges flushes first and then calls this method.
    ms_log.debug("edgesNoFlush: starts ");
    TableIterator<Row> iterSVID = null;
    TableIterator<Row> iterDVID = null;
    FilterTableIterator iterSVIDFilter = null;
    FilterTableIterator iterDVIDFilter = null;
    ConcatenateTableIterator cti = null;
    OracleEdgeIteratorImpl iterator = null;
    try
    {
      TableAPI tableH = m_opgNoSQL.getTableAPI();
      Table tParent = m_opgNoSQL.getEdgeNoSQLTab();
      Index idxSVID = null;
      Index idxDVID = null;
      IndexKey idxSVIDKey = null;
      IndexKey idxDVIDKey = null;
      if (Direction.OUT.equals(direction))
      {
        ms_log.debug("edges: OUT");
        // OUT: edges whose svid equals this vertex's id, found through the XS index. The cast to
        // Long needs the id to be a Long.
        idxSVID = tParent.getIndex(m_opgNoSQL.getEdgeTabIdxName("XS"));
        idxSVIDKey = idxSVID.createIndexKey();
        idxSVIDKey.put("svid", (Long)id());
        iterDVID = tableH.tableIterator(idxSVIDKey, null, m_opgNoSQL.getTableIteratorOptions());
        // Drops rows whose label is not among labels; whether case is ignored comes from the
        // graph's setting.
        iterDVIDFilter = new FilterTableIterator(iterDVID, labels, m_opgNoSQL.getIgnoreCaseInLabels());
        
        // always return an iterator
          iterator = new OracleEdgeIteratorImpl(m_opgNoSQL, iterDVIDFilter);
      }
      else if (Direction.IN.equals(direction))
      {
        ms_log.debug("edges: IN");
        // IN: edges whose dvid equals this vertex's id, found through the XD index.
        idxDVID = tParent.getIndex(m_opgNoSQL.getEdgeTabIdxName("XD"));
        idxDVIDKey = idxDVID.createIndexKey();
        idxDVIDKey.put("dvid", (Long)id());
        iterSVID = tableH.tableIterator(idxDVIDKey, null, m_opgNoSQL.getTableIteratorOptions());
        iterSVIDFilter = new FilterTableIterator(iterSVID, labels, m_opgNoSQL.getIgnoreCaseInLabels());
        
        // always return an iterator
        iterator = new OracleEdgeIteratorImpl(m_opgNoSQL, iterSVIDFilter);
      }
      else if (Direction.BOTH.equals(direction))
      {
        ms_log.debug("edges: BOTH");
        // BOTH: the outgoing scan comes first, then the incoming one. A self-loop edge (svid and
        // dvid both this id) matches both indexes, so it appears twice.
        idxSVID = tParent.getIndex(m_opgNoSQL.getEdgeTabIdxName("XS"));
        idxSVIDKey = idxSVID.createIndexKey();
        idxSVIDKey.put("svid", (Long)id());
        iterDVID = tableH.tableIterator(idxSVIDKey, null, m_opgNoSQL.getTableIteratorOptions());
        iterDVIDFilter = new FilterTableIterator(iterDVID, labels, m_opgNoSQL.getIgnoreCaseInLabels()); 
        
        idxDVID = tParent.getIndex(m_opgNoSQL.getEdgeTabIdxName("XD"));
        idxDVIDKey = idxDVID.createIndexKey();
        idxDVIDKey.put("dvid", (Long)id());
        iterSVID = tableH.tableIterator(idxDVIDKey, null, m_opgNoSQL.getTableIteratorOptions());
        iterSVIDFilter = new FilterTableIterator(iterSVID, labels, m_opgNoSQL.getIgnoreCaseInLabels());
        
        // always return an iterator
        cti = new ConcatenateTableIterator(iterDVIDFilter, iterSVIDFilter);
        iterator = new OracleEdgeIteratorImpl(m_opgNoSQL, cti);
      }
    }
    catch(Exception e)
    {
      // Closes whichever iterators were opened before the failure; on success they stay open
      // because the returned iterator reads from them.
      OracleElementIteratorImpl.quietlyCloseTableIterator(iterSVIDFilter);
      OracleElementIteratorImpl.quietlyCloseTableIterator(iterSVID);
      OracleElementIteratorImpl.quietlyCloseTableIterator(iterDVIDFilter);
      OracleElementIteratorImpl.quietlyCloseTableIterator(iterDVID);
      OracleElementIteratorImpl.quietlyCloseTableIterator(cti);
      throw new oracle.pg.common.OraclePropertyGraphException("edges: ", e);
    }
    finally
    {
      ms_log.debug("edges: done ________");
    }
    return iterator;
  }

  /**
   * Finds neighbours with key-only scans of the same two indexes. OracleMergeVertexIteratorImpl
   * gets the outgoing scan with column dvid and the incoming scan with column svid, and null for a
   * side that is not used.
   */
  public Iterator<Vertex> vertices(Direction direction, OraclePropertyGraphBase.OptimizationFlag flag, String ... labels)
  {
    ms_log.debug("vertices: start with direction and labels");
    
    if (ms_log.isDebugEnabled())
    {
      ms_log.debug("vertices: start with direction and labels. Direction is ", direction);
    }
    
    if (labels != null && labels.length > 0)
    {
      // Only a fixed message is logged for each label; the label values themselves are not written
      // to the log.
      for (String szLbl : labels)
      {
        ms_log.debug("getVertices: label used is -----");
      }
    }
    else
    {
      ms_log.debug("vertices: no label specified ");
    }
    
    // Flushes pending updates so that the index scans below see them.
    m_opgNoSQL.flushUpdates();
    TableIterator<KeyPair> iterSVID = null;
    TableIterator<KeyPair> iterDVID = null;
    FilterTableKeysIterator iterSVIDFilter = null;
    FilterTableKeysIterator iterDVIDFilter = null;
    OracleMergeVertexIteratorImpl iterator = null;
    try
    {
      TableAPI tableH = m_opgNoSQL.getTableAPI();
      Table tParent = m_opgNoSQL.getEdgeNoSQLTab();
      Index idxSVID = null;
      Index idxDVID = null;
      IndexKey idxKeySVID= null;
      IndexKey idxKeyDVID = null;
      if (Direction.OUT.equals(direction))
      {
        ms_log.debug("vertices: OUT");
        // OUT: walking the XS index for this svid gives the dvid of each neighbour at the far end.
        idxSVID = tParent.getIndex(m_opgNoSQL.getEdgeTabIdxName("XS"));
        idxKeySVID = idxSVID.createIndexKey();
        idxKeySVID.put("svid", (Long)id());
        iterDVID = tableH.tableKeysIterator(idxKeySVID, null, m_opgNoSQL.getTableIteratorOptions());
        iterDVIDFilter = new FilterTableKeysIterator(iterDVID, labels, m_opgNoSQL.getIgnoreCaseInLabels());
        iterator = new OracleMergeVertexIteratorImpl(m_opgNoSQL, iterDVIDFilter, "dvid", null, "svid");
      }
      else if (Direction.IN.equals(direction))
      {
        ms_log.debug("vertices: IN");
        // IN: walking the XD index for this dvid gives the svid of each neighbour.
        idxDVID = tParent.getIndex(m_opgNoSQL.getEdgeTabIdxName("XD"));
        idxKeyDVID = idxDVID.createIndexKey();
        idxKeyDVID.put("dvid", (Long)id());
        iterSVID = tableH.tableKeysIterator(idxKeyDVID, null, m_opgNoSQL.getTableIteratorOptions()); 
        iterSVIDFilter = new FilterTableKeysIterator(iterSVID, labels, m_opgNoSQL.getIgnoreCaseInLabels());
        iterator = new OracleMergeVertexIteratorImpl(m_opgNoSQL, null, "dvid", iterSVIDFilter, "svid");
      }
      else if (Direction.BOTH.equals(direction))
      {
        ms_log.debug("vertices: BOTH");
        idxDVID = tParent.getIndex(m_opgNoSQL.getEdgeTabIdxName("XD"));
        idxKeyDVID = idxDVID.createIndexKey();
        idxKeyDVID.put("dvid", (Long)id());
        idxSVID = tParent.getIndex(m_opgNoSQL.getEdgeTabIdxName("XS"));
        idxKeySVID = idxSVID.createIndexKey();
        idxKeySVID.put("svid", (Long)id());
        // Variables are named for the column read from each scan: iterSVID walks XD and yields
        // svids, and iterDVID walks XS and yields dvids.
        iterSVID = tableH.tableKeysIterator(idxKeyDVID, null, m_opgNoSQL.getTableIteratorOptions());
        iterSVIDFilter = new FilterTableKeysIterator(iterSVID, labels, m_opgNoSQL.getIgnoreCaseInLabels());
        iterDVID = tableH.tableKeysIterator(idxKeySVID, null, m_opgNoSQL.getTableIteratorOptions());
        iterDVIDFilter = new FilterTableKeysIterator(iterDVID, labels, m_opgNoSQL.getIgnoreCaseInLabels());
        iterator = new OracleMergeVertexIteratorImpl(m_opgNoSQL, iterDVIDFilter, "dvid", iterSVIDFilter, "svid");
      }
    }
    catch(Exception e)
    {
      OracleElementIteratorImpl.quietlyCloseTableIterator(iterSVID);
      OracleElementIteratorImpl.quietlyCloseTableIterator(iterDVID);
      OracleElementIteratorImpl.quietlyCloseTableIterator(iterSVIDFilter);
      OracleElementIteratorImpl.quietlyCloseTableIterator(iterDVIDFilter);
      throw new oracle.pg.common.OraclePropertyGraphException("vertices: ", e);
    }
    finally
    {
      // the table iterators can't be closed here, since the returned iterator uses them later
      ms_log.debug("vertices: done ________");
    }
    return iterator;
  }
  
  /**
   * Counts the edges by walking a flushed edges() iterator; for example, 2 matching outgoing edges
   * and 1 matching incoming edge give 3 for BOTH, and a self-loop counts twice. The iterator is
   * closed in finally even if iteration throws.
   */
  public long degree(Direction direction, String ... labels)
  {
    if (ms_log.isDebugEnabled())
    {
      ms_log.debug("degree: for vertex ", id()
                   + ", start with direction and labels. Direction is " + direction);
    }

    Iterator<Edge> iter = edges(direction, labels);
    long lDegree = 0;
    try
    {
      while (iter.hasNext())
       {
         iter.next();
         lDegree++;
       }
    }
    finally
    {
      OracleElementIteratorImpl.quietlyCloseIterator(iter);
    }
    ms_log.debug("degree: done ________");
    return lDegree;
  }

  /* Get an empty vertex to be used as a placeholder when
   * we cannot create a vertex.
   */
  public static OracleVertex getEmptyInstance()
  {
    // Built on the first call with the no-arg constructor, so it has no graph and no id; later
    // calls return the same object.
    if (null == ms_emptyVertex)
    {
      // call the no-arg constructor
      ms_emptyVertex = new OracleVertex();
      ms_emptyVertex.setCreatedWithOptFlag(true);
    }

    return ms_emptyVertex;
  }
  
  
  
  @Override
  public Iterator<Edge> edges(Direction direction, OraclePropertyGraphBase.OptimizationFlag flag, String ... labels)
  {
    // Flushing before the scan is the only thing that separates this method from edgesNoFlush.
    m_opgNoSQL.flushUpdates();
    return edgesNoFlush(direction, flag, labels);
  }

}
