/*
 * Wraps an OracleEdgeIteratorImpl, yields only the edges that the EdgeFilterCallback keeps, and
 * reshapes each kept edge according to an OptimizationFlag. It keeps one edge of lookahead:
 * moveCursor pulls from the inner iterator until an edge passes the filter and parks it in
 * m_lastEdge with m_bUsed false. hasNext reports that parked edge, and next hands it out and
 * advances the lookahead in a finally block. When the inner iterator runs dry the wrapper closes
 * itself and the inner iterator, and hasNext stays false after that.
 */
package oracle.pg.nosql;

import java.util.Iterator;

import oracle.pg.common.EdgeFilterCallback;
import oracle.pg.common.OraclePropertyGraphBase;
import oracle.pg.common.messages.MesgConsts;
import oracle.pg.common.messages.Message;

import org.apache.tinkerpop.gremlin.structure.Edge;

public class OracleEdgeFilterIteratorImpl implements Iterator<Edge>, MesgConsts
{  
  /**
   * Returned for every element under DO_NOT_CREATE_OBJECT, so all results are the same object.
   */
  private static final OracleEdge EMPTY_EDGE = OracleEdge.getEmptyInstance();
  private OracleEdgeIteratorImpl  m_eIter = null;   
  /**
   * When this is null, every edge is kept.
   */
  private EdgeFilterCallback      m_efc = null; 
  private boolean                 m_bClosed = false;
  /**
   * An edge is waiting exactly when this is non-null and m_bUsed is false.
   */
  private OracleEdge              m_lastEdge = null;
  
  private boolean                  m_bUsed = false;
  
  /**
   * A null flag, or any value not matched in next, returns edges as the inner iterator built them.
   */
  private OraclePropertyGraphBase.OptimizationFlag          m_optFlag;  
  
  OracleEdgeFilterIteratorImpl(OracleEdgeIteratorImpl iter, EdgeFilterCallback efc, OraclePropertyGraphBase.OptimizationFlag flag)
  {      
    m_eIter = iter; 
    m_efc = efc;   
    m_bClosed = false;      
    m_bUsed  = false;
    
    m_optFlag = flag;
  }   
     
  /**
   * Safe to call repeatedly. Nulling the inner iterator stops later calls from touching it.
   */
  public void  close()
  {
    if(m_bClosed)
      return;
    
    if (m_eIter != null)
    {
      m_eIter.close();
      m_eIter = null;
    }
        
    m_bClosed = true;
    return;
  }
   
  @Override
  public  boolean  hasNext()
  {    
    if(m_bClosed)
      return false; 
    
    // A parked edge has not been consumed yet, so this returns true without advancing; repeated
    // hasNext calls therefore skip nothing.
    if(m_bUsed == false && m_lastEdge != null)
      return true;

    if(m_eIter == null || m_eIter.hasNext() == false)
    {
      close();
      return false;
    }
    else //have one more
    {
      moveCursor();
      // moveCursor can drain the inner iterator without finding a kept edge, which leaves
      // m_lastEdge null. The next hasNext then sees the drained source and closes.
      return (m_lastEdge != null);
    }    
  }
   
  protected void moveCursor()
  {
    // The lookahead is reset first so that a drained source leaves no stale edge behind.
    m_lastEdge = null;  
    m_bUsed  = true;
    
    if(m_eIter == null || m_eIter.hasNext() == false)
    { 
      close();
      return;      
    }
    
    while (m_eIter.hasNext())
    {
      OracleEdge e = m_eIter.next();
      // Example: if the callback rejects the first two edges, the third is parked and the two
      // rejected edges are dropped.
      if (m_efc != null && m_efc.keepEdge(e) == false)
        continue;      
       
      m_lastEdge = e;
      m_bUsed = false;
      
      return;
    }     
  }

  @Override
  public OracleEdge next()
  { 
    try
    {
      // When nothing is left, this returns null rather than throwing NoSuchElementException.
      if(hasNext() == false)
        return null;
         
      // The parked edge is taken and marked consumed before reshaping, so the moveCursor in
      // finally fetches a fresh one.
      OracleEdge e = m_lastEdge;
      m_lastEdge = null;
      m_bUsed = true;      
      
      if(m_optFlag != null && OraclePropertyGraphBase.OptimizationFlag.DO_NOT_CREATE_OBJECT.equals(m_optFlag))
      {
        return EMPTY_EDGE;
      }
      
      if(m_optFlag != null && OraclePropertyGraphBase.OptimizationFlag.JUST_EDGE_ID.equals(m_optFlag))  // fill in id only
      {
        // The edge is fetched again through the cache by id only, using the inner iterator's
        // caching policy. A cache hit returns whatever edge is already cached.
        OracleEdge oe =  OracleEdge.getInstance((OraclePropertyGraph)e.graph(), (Long) e.id(),
                                                                         true, m_eIter.getSkipStoreToCache());
        oe.setCreatedWithOptFlag(true);        
        return oe;
      }
      
      if(m_optFlag != null && OraclePropertyGraphBase.OptimizationFlag.JUST_LABEL_EDGE_ID.equals(m_optFlag))  // fill in id and label only
      {
        OracleEdge oe =  OracleEdge.getInstance((OraclePropertyGraph)e.graph(), (Long) e.id(), e.label(),
                                                                         true, m_eIter.getSkipStoreToCache());
        oe.setCreatedWithOptFlag(true);        
        return oe;        
      }      
 
      if(m_optFlag != null && OraclePropertyGraphBase.OptimizationFlag.JUST_VERTEX_EDGE_ID.equals(m_optFlag))  // fill in id and vertices only
      {
        // Both endpoint vertices are fetched or created through the vertex cache and marked
        // partial before the edge is built.
        OracleVertex inVertex = OracleVertex.getInstance((OraclePropertyGraph)e.graph(), (Long)e.inVertexID(), true, m_eIter.getSkipStoreToCache());
        inVertex.setPartial(true);
        OracleVertex outVertex= OracleVertex.getInstance((OraclePropertyGraph)e.graph(), (Long)e.outVertexID(),true, m_eIter.getSkipStoreToCache());
        outVertex.setPartial(true);
        outVertex.setCreatedWithOptFlag(true);
        inVertex.setCreatedWithOptFlag(true);
        
        // This overload passes a null label, so a cached edge keeps its label while it receives
        // these endpoints.
        OracleEdge oe = OracleEdge.getInstance((OraclePropertyGraph)e.graph(), outVertex, inVertex, (Long) e.id(), true, m_eIter.getSkipStoreToCache());
        oe.setCreatedWithOptFlag(true);        
        return oe;
      }
            
      if(m_optFlag != null && OraclePropertyGraphBase.OptimizationFlag.JUST_LABEL_VERTEX_EDGE_ID.equals(m_optFlag)) // fill in id, label and vertices only
      {
        OracleVertex inVertex = OracleVertex.getInstance((OraclePropertyGraph)e.graph(), (Long)e.inVertexID(), true, m_eIter.getSkipStoreToCache());
        inVertex.setPartial(true);
        OracleVertex outVertex= OracleVertex.getInstance((OraclePropertyGraph)e.graph(), (Long)e.outVertexID(), true, m_eIter.getSkipStoreToCache());
        outVertex.setPartial(true);
        outVertex.setCreatedWithOptFlag(true);
        inVertex.setCreatedWithOptFlag(true);

        OracleEdge oe = OracleEdge.getInstance((OraclePropertyGraph)e.graph(), outVertex, inVertex, e.label(), (Long) e.id(), true, m_eIter.getSkipStoreToCache());
        oe.setCreatedWithOptFlag(true);        
        return oe;
      }      
      
      return e;
    }
    finally
    {
      // Runs after the return value is chosen, even if reshaping throws, so the lookahead always
      // advances. After close it finds no inner iterator and simply closes again.
      moveCursor();
    }    
  }
  
  /**
   * Must be called before the wrapper closes, because close nulls the inner iterator.
   */
  protected void setSkipStoreToCache(boolean bSkipStoreToCache)
  {
    m_eIter.setSkipStoreToCache(bSkipStoreToCache);
  }
   
  @Override
  public void remove()
  {
    Message msg = new Message("ERR_NO_OP_SUPPORTED", "remove");
    throw new UnsupportedOperationException(msg.toString());
  }  
}
