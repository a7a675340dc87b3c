/*
 * Provides cache-backed factory methods for edges of an OraclePropertyGraph. Each getInstance
 * overload ends in one of three worker methods that first look the edge id up in the graph's
 * EdgeCache and return any hit. On a miss they build a new edge only when bCreateIfAbsentFromCache
 * is true, and otherwise return null. A new edge is stored in the cache unless bSkipStoreToCache
 * is true. A single lazily built empty edge is shared by callers that need a placeholder object.
 */
package oracle.pg.nosql;

import oracle.pg.common.EdgeCache;
import oracle.pg.common.OracleEdgeBase;
import oracle.pg.common.OracleVertexBase;
import oracle.pg.common.SimpleLog;

public class OracleEdge extends OracleEdgeBase implements Comparable<Object>
{
  static SimpleLog ms_log = SimpleLog.getLog(OracleEdge.class);
  static boolean ms_bDebug = ms_log.isDebugEnabled();
  
  /**
   * Placeholder handed out by getEmptyInstance; it stays null until the first call.
   */
  private static OracleEdge   ms_emptyEdge = null;  
  
  /**
   * getEmptyInstance uses this to build the placeholder edge; no graph, id or label is passed to
   * the base class.
   */
  OracleEdge()
  {

  }
  
  OracleEdge(OraclePropertyGraph opg, Long eid)
  {
    super(opg, eid);
  } 
  
  OracleEdge(OraclePropertyGraph opg, Long eid, String edgeLabel)
  {
    super(opg, eid, edgeLabel);
  }
      
  OracleEdge(OraclePropertyGraph opg, OracleVertexBase outVertex, OracleVertexBase inVertex, String edgeLabel, Long eid)
  {
    super(opg, outVertex, inVertex, edgeLabel, eid);
  }
  
  /**
   * Defaults: create the edge on a cache miss and store it in the cache.
   */
  public  static OracleEdge  getInstance(OraclePropertyGraph opg, Long eid)
  {
    return getInstance(opg, eid, true); 
  }
  
  /**
   * Never skips storing a newly created edge in the cache.
   */
  public  static OracleEdge  getInstance(OraclePropertyGraph opg, Long eid, boolean bCreateIfAbsentFromCache)
  {
    return getInstance(opg, eid, bCreateIfAbsentFromCache, false);    
  } 
  
  /**
   * A cache hit ignores both flags, so a cached edge is returned even when
   * bCreateIfAbsentFromCache is false.
   */
  public  static OracleEdge  getInstance(OraclePropertyGraph opg, Long eid, boolean bCreateIfAbsentFromCache, boolean bSkipStoreToCache)
  {
    if(ms_log.isDebugEnabled())
      ms_log.debug("getInstance: start with only eid ", eid);    
    
    EdgeCache ec = opg.getEdgeCache();
    OracleEdge oe = (OracleEdge)ec.get(eid);
    if(oe != null)
    {
      ms_log.debug("getInstance: fetched one edge from the cache");
      return oe;
    }

    // When bCreateIfAbsentFromCache is false, oe is still null here, so callers must handle a null
    // result.
    if(bCreateIfAbsentFromCache)
    {
       oe = new OracleEdge(opg, eid);
       if(!bSkipStoreToCache)
       {
         ms_log.debug("getInstance: start a new edge and put into the cache");
         ec.put(oe);
       }
       else
       {
         ms_log.debug("getInstance: start a new edge. skip caching");  
       }
    }
    else
    {
      ms_log.debug("getInstance: return NULL per bCreateIfAbsentFromCache");
    }
       
    return oe;  
  } 
  
  /**
   * Same flow as the id-only worker, but a cache hit returns the cached edge unchanged and ignores
   * edgeLabel; the label is used only for a newly created edge.
   */
  public  static OracleEdge  getInstance(OraclePropertyGraph opg, Long eid, String edgeLabel, boolean bCreateIfAbsentFromCache, boolean bSkipStoreToCache)
  {
    if(ms_log.isDebugEnabled())
      ms_log.debug("getInstance: start with only eid ", eid);    
    
    EdgeCache ec = opg.getEdgeCache();
    OracleEdge oe = (OracleEdge)ec.get(eid);
    if(oe != null)
    {
      ms_log.debug("getInstance: fetched one edge from the cache");
      return oe;
    }

    if(bCreateIfAbsentFromCache)
    {
       oe = new OracleEdge(opg, eid, edgeLabel);
       if(!bSkipStoreToCache)
       {
         ms_log.debug("getInstance: start a new edge and put into the cache");
         ec.put(oe);
       }
       else
       {
         ms_log.debug("getInstance: start a new edge. skip caching");  
       }
    }
    else
    {
      ms_log.debug("getInstance: return NULL per bCreateIfAbsentFromCache");
    }
    return oe;  
  } 
  
  /**
   * Defaults: create the edge on a miss and cache it.
   */
  public  static OracleEdge  getInstance(OraclePropertyGraph opg, OracleVertexBase outVertex, OracleVertexBase inVertex, String edgeLabel, Long eid)
  {
    return getInstance(opg, outVertex, inVertex, edgeLabel, eid, true); 
  }
  
  public  static OracleEdge  getInstance(OraclePropertyGraph opg, OracleVertexBase outVertex, OracleVertexBase inVertex, String edgeLabel, Long eid, boolean bCreateIfAbsentFromCache)
  {
    return  getInstance(opg, outVertex, inVertex, edgeLabel, eid, bCreateIfAbsentFromCache, false);
  } 
  
  /**
   * Passes a null label, so on a cache hit the cached edge keeps its label.
   */
  public  static OracleEdge  getInstance(OraclePropertyGraph opg, OracleVertexBase outVertex, OracleVertexBase inVertex, Long eid, boolean bCreateIfAbsentFromCache, boolean bSkipStoreToCache)
  {
     return getInstance(opg, outVertex, inVertex, null, eid, bCreateIfAbsentFromCache, bSkipStoreToCache);
  }      

  /**
   * Unlike the other lookups, a cache hit is overwritten with the given endpoints, and with the
   * label unless it is null. The hit path casts both vertices to OracleVertex, so other
   * OracleVertexBase types fail there with ClassCastException.
   */
  public  static  OracleEdge  getInstance(OraclePropertyGraph opg, OracleVertexBase outVertex, OracleVertexBase inVertex, String edgeLabel, Long eid, boolean bCreateIfAbsentFromCache, boolean bSkipStoreToCache)
  {
    // With debug logging on, both vertices must be non-null because their ids are read for the
    // message.
    if(ms_log.isDebugEnabled())
      ms_log.debug("getInstance: start with outVertex " + outVertex.id() + ", inVertex " + inVertex.id() + ", edgeLabel -----, eid " + eid);
    
    EdgeCache ec = opg.getEdgeCache();
    OracleEdge oe = (OracleEdge)ec.get(eid);
    if(oe != null)
    {
      if(ms_log.isDebugEnabled())
        ms_log.debug("getInstance: edge is in cache");
      // A null label keeps the cached one. The label-less overload relies on this to refresh
      // endpoints without erasing the label.
      if(edgeLabel != null)
        oe.m_szEdgeLabel = edgeLabel;
      oe.m_vOut = (OracleVertex)outVertex;
      oe.m_vIn = (OracleVertex)inVertex; 
      return oe;
    }

    if(ms_log.isDebugEnabled())
    {
      ms_log.debug("getInstance: edge is absent from cache");
    }
    
    if(bCreateIfAbsentFromCache)
    {
      if(ms_log.isDebugEnabled())
          ms_log.debug("getInstance: create an new edge");
        oe = new OracleEdge(opg, outVertex, inVertex, edgeLabel, eid);
        if(bSkipStoreToCache)
        {
          if(ms_log.isDebugEnabled())
            ms_log.debug("getInstance: skip store to cache");
          //do nothing
        }
        else
        {
          if(ms_log.isDebugEnabled())
            ms_log.debug("getInstance: update cache");
          ec.put(oe);        
        }
    }
    else
    {
      if(ms_log.isDebugEnabled())
        ms_log.debug("getInstance: return NULL per bCreateIfAbsentFromCache");
    }
    return oe;    
  }    
  
  /**
   * Builds the placeholder on the first call and returns the same instance after that. It is
   * marked with setCreatedWithOptFlag(true), the same mark the iterators set on edges built under
   * an optimization flag.
   */
  public static OracleEdge getEmptyInstance()
  {
    if(ms_emptyEdge == null)
    {
      ms_emptyEdge = new OracleEdge();
      ms_emptyEdge.setCreatedWithOptFlag(true);
    }
    return ms_emptyEdge;
  }
  
}
