/*
 * A plain holder of load settings. By default it loads every line without id offsets, in one task
 * and one partition, with no listener, and lets edges add missing vertices.
 */
package oracle.pg.common.loader;

import oracle.pg.common.DataLoaderListener;

/**
 * How a load reads its input: the line windows (offset, then at most maxlines lines; -1 for all),
 * the id offsets, the degree of parallelism, the partition to load, the error listener and whether
 * an edge may create the vertices it names.
 */
public class OracleDataLoaderConfigBase
{
  /**
   * -1 means no limit; OracleDataLoader treats any negative value that way.
   */
  private long m_lVertexSrcMaxlines = -1;
  private long m_lVertexSrcOffsetlines = 0;
  private long m_lEdgeSrcMaxlines = -1;
  private long m_lEdgeSrcOffsetlines = 0;
  /**
   * Added to each vertex id, including the source and destination ids of edge lines.
   */
  private long m_lVertexIDOffset = 0;
  private long m_lEdgeIDOffset = 0;
  /**
   * Values below 1 run as one task.
   */
  private int m_iDOP = 1;
  /**
   * A line loads only when floorMod(id, total partitions) equals the partitions offset. The total
   * must be positive, and the offset must lie in 0..total-1, or nothing loads. The defaults 1 and
   * 0 load every line.
   */
  private int m_iTotalPartitions = 1;
  private int m_iPartitionsOffset = 0;
  /**
   * When null, the first line error fails the task.
   */
  private DataLoaderListener m_dll = null;
  /**
   * Read by EdgeLoader, which then walks the stored vertices before its first edge.
   */
  private boolean m_bSkipGhostVertices = false;

  protected OracleDataLoaderConfigBase()
  {
  }

  public long getVertexSrcMaxlines()
  {
    return m_lVertexSrcMaxlines;
  }

  public void setVertexSrcMaxlines(long l)
  {
    m_lVertexSrcMaxlines = l;
  }

  public long getVertexSrcOffsetlines()
  {
    return m_lVertexSrcOffsetlines;
  }

  public void setVertexSrcOffsetlines(long l)
  {
    m_lVertexSrcOffsetlines = l;
  }

  public long getEdgeSrcMaxlines()
  {
    return m_lEdgeSrcMaxlines;
  }

  public void setEdgeSrcMaxlines(long l)
  {
    m_lEdgeSrcMaxlines = l;
  }

  public long getEdgeSrcOffsetlines()
  {
    return m_lEdgeSrcOffsetlines;
  }

  public void setEdgeSrcOffsetlines(long l)
  {
    m_lEdgeSrcOffsetlines = l;
  }

  public long getVertexIDOffset()
  {
    return m_lVertexIDOffset;
  }

  public void setVertexIDOffset(long l)
  {
    m_lVertexIDOffset = l;
  }

  public long getEdgeIDOffset()
  {
    return m_lEdgeIDOffset;
  }

  public void setEdgeIDOffset(long l)
  {
    m_lEdgeIDOffset = l;
  }

  public int getDOP()
  {
    return m_iDOP;
  }

  public void setDOP(int i)
  {
    m_iDOP = i;
  }

  public int getTotalPartitions()
  {
    return m_iTotalPartitions;
  }

  public void setTotalPartitions(int i)
  {
    m_iTotalPartitions = i;
  }

  public int getPartitionsOffset()
  {
    return m_iPartitionsOffset;
  }

  public void setPartitionsOffset(int i)
  {
    m_iPartitionsOffset = i;
  }

  public DataLoaderListener getDataLoaderListener()
  {
    return m_dll;
  }

  public void setDataLoaderListener(DataLoaderListener dll)
  {
    m_dll = dll;
  }

  public boolean getSkipGhostVertices()
  {
    return m_bSkipGhostVertices;
  }

  public void setSkipGhostVertices(boolean b)
  {
    m_bSkipGhostVertices = b;
  }
}
