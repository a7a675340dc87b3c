/*
 * Turns rows from an Oracle NoSQL TableIterator over the edge table into OracleEdge objects. The
 * OptimizationFlag decides how much of each row is read: nothing, the eid column, eid plus label,
 * eid plus endpoint vertex ids, or the full edge with its kvs property map decoded. Cursor state
 * (current row, whether hasNext ran, exhaustion, timeout flags) lives in
 * OracleElementIteratorImpl, and next relies on hasNext having loaded m_rowCurrent. After a row is
 * consumed, moveCursor steps past it. Returned edges and their endpoint vertices go through the
 * graph's caches unless getSkipStoreToCache() says otherwise. Errors close the table iterator and
 * are rethrown wrapped, except a timeout under graceful-timeout mode.
 */
package oracle.pg.nosql;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import oracle.kv.table.MapValue;
import oracle.kv.table.Row;
import oracle.kv.table.TableIterator;
import oracle.pg.common.OraclePropertyGraphBase;
import oracle.pg.common.SimpleLog;

import org.apache.tinkerpop.gremlin.structure.Edge;

public class OracleEdgeIteratorImpl extends OracleElementIteratorImpl implements Iterator<Edge>
{
  static SimpleLog                   ms_log = SimpleLog.getLog(OracleEdgeIteratorImpl.class);
  
  /**
   * Null means the full edge is built, with its properties.
   */
  private OraclePropertyGraphBase.OptimizationFlag          m_optFlag = null;    
  
  private OracleEdge                EMPTY_EDGE = OracleEdge.getEmptyInstance();
  
  /**
   * Counts next calls that get past the error handling, including those that return null; it
   * drives the progress log.
   */
  long                              m_lCount = 0L;
  long                              m_lStartTime = System.currentTimeMillis();
  long                              m_lPrevTime = System.currentTimeMillis();
  
  @Override
  public  OracleEdge next()
  {
    if(ms_log.isDebugEnabled() && Parameters.getInstance().isSuperVerboseOn())
      ms_log.debug("next: start");
    
    // next may be called without a prior hasNext; it then calls hasNext itself and throws on an
    // empty iterator.
    if(bNextInovked == false)
    {
      ms_log.debug("next: invoke hasNext because bNextInovked is false");
      if(hasNext() == false)
        throw new NoSuchElementException("no element in this iterator to be consumed");
    }
      
    OracleEdge      oe = null;  //return value
    
    try
    {
      // Once exhausted, no edge is built and oe stays null. The timeout check and counter still
      // run, and null is returned.
      if(bNextExhausted == false)     
      {
        // The row is never read on this path, but the cursor must still move past it.
        if(m_optFlag != null && m_optFlag.equals(OraclePropertyGraphBase.OptimizationFlag.DO_NOT_CREATE_OBJECT))
        {
          if(ms_log.isDebugEnabled())
            ms_log.debug("next: OptimizationFlag = DO_NOT_CREATE_OBJECT ");          
          moveCursor();
          return EMPTY_EDGE;
        }        
       
        // In each branch the needed columns are copied out of m_rowCurrent before moveCursor is
        // called.
        Long lEID = m_rowCurrent.get("eid").asLong().get();
        
        if(m_optFlag != null && m_optFlag.equals(OraclePropertyGraphBase.OptimizationFlag.JUST_EDGE_ID))
        {
          if(ms_log.isDebugEnabled())
            ms_log.debug("next: OptimizationFlag = JUST_EDGE_ID ");
          moveCursor();
          oe = OracleEdge.getInstance(m_opg, lEID, true, getSkipStoreToCache());  // fill in id only
          oe.setCreatedWithOptFlag(true);          
          return oe;
        }         
     
        String szEdgeLabel = null;
        // An el value equal to NULL_LBL marks an edge with no label and becomes null. Passed to
        // the vertex-taking getInstance, a null label keeps any label already on a cached edge.
        String label = m_rowCurrent.get("el").asString().get();
        if(label.equals(OracleEdge.NULL_LBL) == false)
          szEdgeLabel = label;
        else
          ms_log.debug("next: null label");
        
       if(m_optFlag != null && m_optFlag.equals(OraclePropertyGraphBase.OptimizationFlag.JUST_LABEL_EDGE_ID))
       {
         if(ms_log.isDebugEnabled())
           ms_log.debug("next: OptimizationFlag = JUST_LABEL_EDGE_ID ");
         moveCursor();
         oe = OracleEdge.getInstance(m_opg, lEID, szEdgeLabel, true, getSkipStoreToCache());  // fill in id and label only
         oe.setCreatedWithOptFlag(true);         
         return oe;
       }
       
        // dvid supplies the in (destination) vertex and svid the out (source) vertex.
        Long lIID= m_rowCurrent.get("dvid").asLong().get();
        Long lOID= m_rowCurrent.get("svid").asLong().get();
    
        // Endpoint vertices are created on a cache miss and marked partial. Only the two optimized
        // branches below also flag them with setCreatedWithOptFlag.
        OracleVertex inVertex = OracleVertex.getInstance(m_opg, lIID, true, getSkipStoreToCache());
        inVertex.setPartial(true);
        OracleVertex outVertex= OracleVertex.getInstance(m_opg, lOID, true, getSkipStoreToCache());
        outVertex.setPartial(true);
      
        if(m_optFlag != null && m_optFlag.equals(OraclePropertyGraphBase.OptimizationFlag.JUST_VERTEX_EDGE_ID))
        {
          if(ms_log.isDebugEnabled())
            ms_log.debug("next: OptimizationFlag = JUST_VERTEX_EDGE_ID ");
          moveCursor();
          
          outVertex.setCreatedWithOptFlag(true);
          inVertex.setCreatedWithOptFlag(true);
          
          oe = OracleEdge.getInstance(m_opg, outVertex, inVertex, lEID, true, getSkipStoreToCache());  // fill in id and vertices only
          oe.setCreatedWithOptFlag(true);          
          return oe;
        } 
        
        if(m_optFlag != null && m_optFlag.equals(OraclePropertyGraphBase.OptimizationFlag.JUST_LABEL_VERTEX_EDGE_ID))
        {
          if(ms_log.isDebugEnabled())
            ms_log.debug("next: OptimizationFlag = JUST_LABEL_VERTEX_EDGE_ID ");
          
          moveCursor();

          outVertex.setCreatedWithOptFlag(true);
          inVertex.setCreatedWithOptFlag(true);
          
          oe = OracleEdge.getInstance(m_opg, outVertex, inVertex, szEdgeLabel, lEID, true, getSkipStoreToCache());  // fill in id, label and vertices only            
          oe.setCreatedWithOptFlag(true);          
          return oe;
        }                
          
        if(ms_log.isDebugEnabled())
          ms_log.debug("next: OptimizationFlag = NULL ");
     
        //(0) build an edge object out 
        oe = OracleEdge.getInstance(m_opg, outVertex, inVertex, szEdgeLabel, lEID, true, getSkipStoreToCache());

        //(1) pop KVS
        MapValue mv = m_rowCurrent.get("kvs").asMap();
   
        // A null or empty kvs map leaves the edge without properties from this row.
        if(mv == null)
        {
          ; //no KVS at all             
        }
        else
        {
          int iKVSize = mv.size();
          if(iKVSize == 0)
          {
            ;//do nothing
          }
          else
          {        
            // decodeKVS fills these parallel arrays index by index. Each value is then decoded
            // with m_opg.decodeObject and set on the edge under the key at the same index.
            String[]   saKeys = new String[iKVSize];
            String[]   saValues = new String[iKVSize];
     
            OraclePropertyGraph.decodeKVS(mv,
                                        saKeys, saValues);    
   
            for(int idx = 0; idx < iKVSize; idx++)
            {
              String szKey = saKeys[idx];
              Object objVal = m_opg.decodeObject(saValues[idx]);
              oe.property(szKey, objVal, true);
            }
          }
        }
     
        if(ms_log.isDebugEnabled())
        {
          ms_log.debug("next: oe ", oe.id());
        }
      
        moveCursor();
      }
    
      // The timeout is checked after every row: graceful mode records it in m_bTimedOut, and
      // otherwise checkQueryExecutionTimeOut is called.
      if(m_gracefulTimeout)
        m_bTimedOut = checkGracefulTimeout();  
      else
        checkQueryExecutionTimeOut();  
    }
    catch(Throwable t)
    {
      ms_log.debug("next: Throwable ", t);
      
      try
      {       
        // The table iterator is closed so no further rows are read. Failures while closing are
        // swallowed so that the original throwable is the one reported.
        safeCloseAndDeregisterIfNeeded(m_tableIter);
        m_tableIter = null;
      }
      catch(Exception ex)
      {
        ; //do nothing
      }      
      
      // An IOException is treated as a query timeout. In graceful mode, oe is returned as it
      // stands, which may be null or an edge whose properties were only partly applied.
      if(t instanceof IOException) //Query timeout exception(1013)
      {
        m_bHitTimeoutAlready = true;
        ms_log.debug("next: Query timeout exception(1013)");
        if(m_gracefulTimeout)
          return oe;
      }
      else
      {
        ms_log.debug("next: Throwable ", t);
      }
      
      throw new OraclePropertyGraphException(t);
    }
 
    m_lCount++;
    
    // Logs every 100000 edges. For example, the 200000th call reports the time since the 100000th
    // and the time since construction, then resets m_lPrevTime.
    if(Parameters.getInstance().showProgress() 
      && m_lCount % 100000 == 0)
    {
      ms_log.info(Thread.currentThread().getName()
         + " next: progress to "
         + m_lCount
         + " in (ms) "
         + (System.currentTimeMillis() - m_lPrevTime)
         + ", after (ms) "
         + (System.currentTimeMillis() - m_lStartTime));

      m_lPrevTime = System.currentTimeMillis();
    }   
    
    return  oe;
  }
 
  static boolean ms_bShowProgress = Parameters.getInstance().showProgress();
     
  OracleEdgeIteratorImpl(OraclePropertyGraph opg, TableIterator<Row> tableIter)
  {
    // Uses the graph's default edge optimization flag.
    this(opg, tableIter, opg.getDefaultEdgeOptFlag());

  }
  
  OracleEdgeIteratorImpl(OraclePropertyGraph opg, TableIterator<Row> tableIter, OraclePropertyGraphBase.OptimizationFlag optFlag)
  {
    ms_log.debug("OracleEdgeIteratorImpl: constructor");
    
    m_opg = opg;
    m_tableIter = tableIter;    
    m_table = m_opg.getEdgeNoSQLTab();
 
    m_optFlag = optFlag;
    
    // Starting with both flags false makes the first next call hasNext to load the first row.
    bNextInovked = false;
    bNextExhausted = false;
  }
  
  
}
