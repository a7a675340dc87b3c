/*
 * Turns rows from a key-value store TableIterator into OracleVertex objects. next builds each
 * vertex from the current row's "vid" column and copies the entries of its "kvs" map into
 * properties and the label. It then advances the row cursor and checks query timeouts. It relies
 * on cursor state that the base class keeps (bNextInovked, bNextExhausted, m_rowCurrent,
 * m_tableIter), which the constructors reset. An optimization flag can cut the work short: the
 * iterator can return a shared empty vertex or an id-only vertex.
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

import org.apache.tinkerpop.gremlin.structure.Vertex;

public class OracleVertexIteratorImpl extends OracleElementIteratorImpl implements Iterator<Vertex>
{
  static SimpleLog ms_log = SimpleLog.getLog(OracleVertexIteratorImpl.class);

  private OraclePropertyGraphBase.OptimizationFlag m_optFlag = null;
  private static OracleVertex EMPTY_VERTEX  = OracleVertex.getEmptyInstance();

  /**
   * m_lCount counts vertices for the progress log; the two times, in ms, mark the start and the
   * previous progress line.
   */
  long m_lCount   = 0L;
  long m_lStartTime = System.currentTimeMillis();
  long m_lPrevTime = System.currentTimeMillis();
  
  @Override
  public OracleVertex next()
  {
    if (ms_log.isDebugEnabled() && Parameters.getInstance().isSuperVerboseOn())
      ms_log.debug("next: start");

    // If hasNext was not called first, it is called here to load a row; an empty iterator throws
    // NoSuchElementException.
    if (!this.bNextInovked)
    {
      ms_log.debug("next: invoke hasNext because bNextInovked is false");
      if (!this.hasNext())
        throw new NoSuchElementException("No element in this iterator to be consumed");
    }

    OracleVertex ov = null;
    try
    {
      // Once the cursor is exhausted no vertex is built, so ov stays null, the timeout checks
      // still run, and null is returned.
      if (!this.bNextExhausted)
      {
        if (this.m_optFlag != null && 
            this.m_optFlag.equals( OraclePropertyGraphBase.OptimizationFlag.DO_NOT_CREATE_OBJECT))
        {
          if (ms_log.isDebugEnabled())
          {
            ms_log.debug("next: OptimizationFlag = DO_NOT_CREATE_OBJECT " );
          }
          // Advances without reading the row; this early return skips the timeout checks and the
          // m_lNextCallCount and progress updates.
          this.moveCursor();
          return EMPTY_VERTEX;
        }

        Long lVID = this.m_rowCurrent.get("vid").asLong().get();

        ov = OracleVertex.getInstance(this.m_opg, lVID, true, this.getSkipStoreToCache());

        if (this.m_optFlag != null && 
            this.m_optFlag.equals( OraclePropertyGraphBase.OptimizationFlag.JUST_VERTEX_ID))
        {
          if (ms_log.isDebugEnabled())
          {
            ms_log.debug("next: OptimizationFlag = JUST_VERTEX_ID ");
          }
          // Returns the id-only vertex before the "kvs" map is read; like the branch above, it
          // bypasses the call counter and the timeout checks.
          this.moveCursor();
          ov.setCreatedWithOptFlag(true);
          return ov;
        }

        if (ms_log.isDebugEnabled())
        {
          ms_log.debug("next: OptimizationFlag = NULL ");
        }

        // The "kvs" map is decoded into two parallel arrays of iKVSize entries; a missing or empty
        // map leaves the vertex with no properties or label set here.
        MapValue mv = this.m_rowCurrent.get("kvs").asMap();
        if (mv != null){
          int iKVSize = mv.size();

          if (iKVSize != 0)
          {
            String[] saKeys   = new String[iKVSize];
            String[] saValues = new String[iKVSize];

            // decode the K/V map to get the keys and values
            OraclePropertyGraph.decodeKVS(mv, saKeys, saValues);

            for (int idx = 0; idx < iKVSize; idx++)
            {
              String szKey  = saKeys[idx];
              // Each stored value is a string that the graph's decodeObject turns back into a
              // typed object.
              Object objVal = this.m_opg.decodeObject(saValues[idx]);

              boolean skipQueue = true;
              boolean skipLucene = true;

              // The reserved "_vertexLabel" entry becomes the label rather than a property; a null
              // value falls back to Vertex.DEFAULT_LABEL.
              if (!szKey.equals("_vertexLabel")){
                ov.property(szKey, objVal, skipQueue);
              }else{
                if (objVal != null){
                  ov.setLabel((String)objVal, skipQueue, skipLucene);
                }else{
                  ov.setLabel(Vertex.DEFAULT_LABEL, skipQueue, skipLucene);
                }
              }
            }
          }
        }

        if (ms_log.isDebugEnabled())
        {
          ms_log.debug("next: ov ", ov.id());
        }

        // The cursor moves only after the current row has been fully read into ov.
        this.moveCursor();
      }

      // With a graceful timeout, expiry is recorded in m_bTimedOut instead of being raised;
      // otherwise checkQueryExecutionTimeOut is left to act.
      if (this.m_gracefulTimeout)
        this.m_bTimedOut = this.checkGracefulTimeout();
      else
        this.checkQueryExecutionTimeOut();

    }
    catch (Exception ex)
    {
      ms_log.debug("next: Exception ", ex);
      try
      {
          // Any failure closes and drops the table iterator; errors from that cleanup are
          // swallowed so the original exception is the one reported.
          this.safeCloseAndDeregisterIfNeeded(this.m_tableIter);
          this.m_tableIter = null;
      }
      catch (Exception e)
      {
      }

      // if the fetch request has timed out.
      if (ex instanceof IOException)
      {
        // An IOException is taken as a fetch timeout. In graceful mode, ov is returned as built so
        // far (possibly null) and the call is counted. Otherwise the exception is wrapped and
        // thrown like any other.
        this.m_bHitTimeoutAlready = true;
        ms_log.debug("next: Query timeout exception(1013)");

        if (this.m_gracefulTimeout)
        {
          // when we graceful the timeout exception, we must increase this 
          // counter so that to avoid the caller to wait for resetting this 
          // flag to close the iterator.
          this.m_lNextCallCount ++;
          return ov;
        }
      }
      else
      {
        ms_log.debug("next: exception ", ex);
      }

      throw new OraclePropertyGraphException(ex);
    }
    this.m_lNextCallCount += 1L;

    this.m_lCount ++;
    // A progress line is logged every 100000 vertices. For example, at vertex 200000 it shows the
    // ms since the 100000th vertex and the ms since the iterator was created.
    if (Parameters.getInstance().showProgress() && this.m_lCount % 100000 == 0)
    {
      ms_log.info(Thread.currentThread().getName() + " next: progress to " + m_lCount
             + " in (ms) " + (System.currentTimeMillis() - this.m_lPrevTime)
             + ", after (ms) " + (System.currentTimeMillis() - this.m_lStartTime));
      this.m_lPrevTime = System.currentTimeMillis();
    }

    if (ms_log.isDebugEnabled())
      ms_log.debug("next: m_lNextCallCount ", Long.toString(this.m_lNextCallCount));

    return ov;
  }

  OracleVertexIteratorImpl(OraclePropertyGraph opg, TableIterator<Row> tableIter)
  {
    // Uses the graph's default vertex optimization flag.
    this(opg, tableIter, opg.getDefaultVertexOptFlag());
  }

  OracleVertexIteratorImpl(OraclePropertyGraph opg, TableIterator<Row> tableIter,
                           OraclePropertyGraphBase.OptimizationFlag optFlag)
  {
    ms_log.debug("OracleVertexIteratorImpl: constructor");

    this.m_opg        = opg;
    this.m_tableIter  = tableIter;
    this.m_table      = m_opg.getVertexNoSQLTab();
    this.m_optFlag    = optFlag;
    // Both flags start false, so the first next call goes through hasNext to fetch a row.
    this.bNextInovked = false;
    this.bNextExhausted = false;
  }

}
