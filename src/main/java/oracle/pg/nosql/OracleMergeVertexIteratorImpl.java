package oracle.pg.nosql;

import java.util.Iterator;

import oracle.kv.table.KeyPair;
import oracle.pg.common.SimpleLog;

import org.apache.tinkerpop.gremlin.structure.Vertex;

/**
 * Merges two index streams, one keyed on the dvid column and one on svid, into one ascending
 * stream of vertex ids. An id present in both is yielded once. Each stream must be ascending by
 * its id. Example: dvid 1,3,5 and svid 2,3 yield 1,2,3,5.
 */
class OracleMergeVertexIteratorImpl extends OracleElementIteratorImpl implements Iterator<Vertex>
{
  static   SimpleLog                    ms_log = SimpleLog.getLog(OracleMergeVertexIteratorImpl.class);
  
  protected Iterator<KeyPair>                                  m_iterDVID = null;
  protected Iterator<KeyPair>                                  m_iterSVID = null;
  
  private String                                                m_szColNameDVID;
  private String                                                m_szColNameSVID;
  
  /**
   * A null iterator counts as empty.
   */
  boolean iterHasNext(Iterator<KeyPair> ti)
  {
    if(ti == null)
      return false;
    
    return ti.hasNext();
  }
  
  /**
   * Returns null at the end, which marks that cursor exhausted.
   */
  KeyPair iterNextElement(Iterator<KeyPair> ti)
  {
    if(ti == null)
      return null;

    if(ti.hasNext())
      return ti.next();
    else
      return null;  
  }
       
  @Override
  protected boolean hasNextInternal()
  {
    return m_bHasNext;
  }

  @Override
  public OracleVertex next()
  {
    try
    {
      // The lookup must run before moveCursor overwrites m_lVID with the following id.
      return m_opg.getVertex(m_lVID);
    }
    finally
    {
      moveCursor();
    }
  }
  
  OracleMergeVertexIteratorImpl(OraclePropertyGraph opg, Iterator<KeyPair> iterDVID, String szDVIDColName, Iterator<KeyPair> iterSVID, String szSVIDColName)
  {
    ms_log.debug("OracleMergeVertexIteratorImpl: constructor");
     
    m_opg = opg;    
    m_iterDVID = iterDVID;
    m_iterSVID = iterSVID;
 
    m_table = m_opg.getVertexNoSQLTab();
    
    /*
     * both iterDVID and iterSVID may return null
     * 
     * moveCursor produces a vertex id once even if both cursors
     * point to the same id
     */
    m_kpDVID = iterNextElement(m_iterDVID);
    m_kpSVID = iterNextElement(m_iterSVID);

    m_szColNameDVID = szDVIDColName;
    m_szColNameSVID = szSVIDColName;
    
    // Primes the first id so hasNext can be answered from m_bHasNext.
    moveCursor();
  }
  
  //choose dvid if 2 are identical
  //sets m_lVID as well
  //sbFlag receives which cursor to advance: svid, dvid or BOTH
  private boolean isDVIDLessOrEq(KeyPair kpDVID, KeyPair kpSVID, StringBuilder sbFlag)
  {
    // moveCursor calls this only when at least one key is non-null.
    if(kpDVID == null)
    {     
      m_lVID = kpSVID.getIndexKey().get(m_szColNameSVID).asLong().get();   
      sbFlag.append("svid");
      return false;   //svid is smaller
    }
    
    if(kpSVID == null)
    {      
      m_lVID = kpDVID.getIndexKey().get(m_szColNameDVID).asLong().get();      
      sbFlag.append("dvid");      
      return true;    //dvid is smaller
    }
    
    long lDVID = kpDVID.getIndexKey().get(m_szColNameDVID).asLong().get();
    long lSVID = kpSVID.getIndexKey().get(m_szColNameSVID).asLong().get();
    if(lDVID == lSVID)
    {
      m_lVID = lDVID;
      sbFlag.append("BOTH");
      return true;  //both cursors are advanced
    }
    else if(lDVID < lSVID)
    {
      m_lVID = lDVID;
      sbFlag.append("dvid");      
      return true;    //dvid is smaller
    }
    else
    {
      m_lVID = lSVID;
      sbFlag.append("svid");
      return false;   //svid is smaller
    }
  }
  
  private void advance(String szFlag)
  {    
    if("svid".equals(szFlag))
      m_kpSVID = iterNextElement(m_iterSVID);
    else if("dvid".equals(szFlag))
      m_kpDVID = iterNextElement(m_iterDVID);
    else if("BOTH".equals(szFlag))
    {
      m_kpSVID = iterNextElement(m_iterSVID);
      m_kpDVID = iterNextElement(m_iterDVID);
    }
    else
    {
      throw new OraclePropertyGraphException("advance: flag MUST be svid, dvid, or BOTH");
    }
  }
  
  private boolean     m_bHasNext = false;
  @Override
  protected void      moveCursor()
  {
    if(m_kpDVID == null && m_kpSVID == null)  //2 iterators are NULL or both of them are exhausted
    {
      m_bHasNext = false;
      return;
    }
    
    StringBuilder sb = new StringBuilder();
    if(isDVIDLessOrEq(m_kpDVID, m_kpSVID, sb))
    {
      m_kpCurr = m_kpDVID;     
    }
    else
    {
      m_kpCurr = m_kpSVID;    
    }   
    
    if(m_kpCurr == null)   //the chosen cursor is exhausted
    {
      m_bHasNext = false;
    }
    else  
    {
      m_bHasNext = true; //one element is ready for next
    }
    
    // Advancing after m_kpCurr is recorded keeps the chosen entry. On equal ids both streams move
    // past it, which drops the duplicate.
    advance(sb.toString());
    return;
  }
  
  KeyPair   m_kpDVID = null;   //current position of the DVID iterator
  KeyPair   m_kpSVID = null;   //current position of the SVID iterator
  KeyPair   m_kpCurr = null;
  KeyPair   m_kpPrev = null;
  long      m_lVID = 0;
}
