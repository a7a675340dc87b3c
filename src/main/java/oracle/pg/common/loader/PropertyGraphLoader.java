/*
 * A loading task run on the pool. call clones the graph and reads its part line by line. It counts
 * an element each time the first column changes, and commits every batch-size elements. It passes
 * the lines of its partition to the subclass's loadLine. Line errors go into the shared counter,
 * and the listener decides whether to go on. Any failure rolls back and is rethrown, and graph
 * resources are closed either way. checkColumns and readValue are helpers for the subclasses'
 * loadLine.
 */
package oracle.pg.common.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.concurrent.Callable;

import oracle.pg.common.DataLoaderListener;
import oracle.pg.common.OracleElementBase;
import oracle.pg.common.OraclePropertyGraphBase;
import oracle.pg.common.OraclePropertyGraphException;
import oracle.pg.common.OraclePropertyGraphUtilsBase;
import oracle.pg.common.ParametersBase;
import oracle.pg.common.loader.exceptions.InvalidIdArgumentException;

/**
 * One loading task: reads its part of the input through its own graph, committing every batch
 * size elements and at its end, rolling back on failure, and closing its graph.
 */
public abstract class PropertyGraphLoader<T extends OracleElementBase> implements Callable<Void>
{
  protected OraclePropertyGraphBase opg;
  protected OracleDataLoaderConfigBase m_config;
  protected DataLoaderListener m_dll;
  /**
   * The task's own counter unless OracleDataLoader replaces it with one shared by all tasks.
   */
  protected long[] lErrors = new long[1];
  protected int m_iTaskId;
  private final InputStream m_is;
  /**
   * The window line number of the part's first line, set by OracleDataLoader before submission.
   */
  long m_lFirstLineNumber = 1;

  protected PropertyGraphLoader(int taskId, InputStream is, OracleDataLoaderConfigBase config,
                                OraclePropertyGraphBase opg) throws Exception
  {
    m_iTaskId = taskId;
    m_is = is;
    m_config = config;
    m_dll = config.getDataLoaderListener();
    this.opg = opg;
  }

  protected abstract OraclePropertyGraphBase clonePropertyGraph(OraclePropertyGraphBase opg) throws Exception;

  protected abstract void closeGraphResources() throws IOException;

  protected abstract void commit() throws Exception;

  protected abstract void rollback() throws Exception;

  /**
   * Loads the columns of one line, whose element id (before any offset) is lId.
   */
  abstract void loadLine(String[] cols, long lId, long lineNumber, String line, SimpleDateFormat sdf)
    throws Exception;

  public Void call() throws Exception
  {
    // From here on, opg is this task's clone, so commits and rollbacks of different tasks stay
    // apart.
    opg = clonePropertyGraph(opg);
    SimpleDateFormat sdf = OraclePropertyGraphUtilsBase.newDateFormat();
    // Incremented before each line, so the first line gets m_lFirstLineNumber.
    long lLine = m_lFirstLineNumber - 1;
    long lElements = 0;
    String szPrevId = null;
    try
    {
      BufferedReader br = new BufferedReader(new InputStreamReader(m_is, ParametersBase.getCharset()));
      for (String line = br.readLine(); line != null; line = br.readLine())
      {
        lLine++;
        // Empty lines still advance the line number.
        if (line.isEmpty())
          continue;
        // Limit -1 keeps trailing empty columns, so "1,k,1,,," gives six columns.
        String[] cols = line.split(",", -1);
        if (!cols[0].equals(szPrevId))
        {
          szPrevId = cols[0];
          // The commit runs when a new id is met, before its lines load. With batch size 1000, the
          // 1000th id commits the 999 elements before it. Ids of other partitions count too.
          if (++lElements % opg.getBatchSize() == 0)
            commit();
        }
        try
        {
          long lId = Long.parseLong(cols[0]);
          // floorMod keeps negative ids in range, so id -3 with 2 partitions falls in partition 1.
          // A non-numeric id throws NumberFormatException, counted as a line error below.
          if (Math.floorMod(lId, m_config.getTotalPartitions()) == m_config.getPartitionsOffset())
            loadLine(cols, lId, lLine, line, sdf);
        }
        catch (InvalidIdArgumentException e)
        {
          // already put to the listener by the loader that found it
          throw e;
        }
        catch (RuntimeException | ParseException e)
        {
          long lCount;
          synchronized (lErrors)
          {
            // Locked because the array may be shared by all tasks.
            lCount = ++lErrors[0];
          }
          // The count passed is the total over all tasks so far. With no listener, the first error
          // ends the task.
          if (m_dll == null || !m_dll.continueOnError(lCount, lLine, line, e.toString()))
            throw new OraclePropertyGraphException("cannot load line " + lLine + ": " + line, e);
        }
      }
      // Writes the last batch, which holds fewer than batch size elements.
      commit();
    }
    catch (Exception e)
    {
      // Also runs when the listener refuses to go on, so nothing of this task's uncommitted batch
      // is kept.
      rollback();
      throw e;
    }
    finally
    {
      closeGraphResources();
    }
    return null;
  }

  static void checkColumns(String[] cols, int min)
  {
    if (cols.length < min)
      throw new IllegalArgumentException("a line needs " + min + " columns, not " + cols.length);
  }

  /**
   * The typed value of the property whose key is in column k; null when the key is empty.
   */
  static Object readValue(String[] cols, int k, SimpleDateFormat sdf) throws ParseException
  {
    // Layout from column k: the key, then the type code, then the value columns. getValueColumn
    // picks which of these holds the text for that type.
    if (cols[k].isEmpty())
      return null;
    int type = Integer.parseInt(cols[k + 1]);
    String text = cols[k + 2 + OraclePropertyGraphUtilsBase.getValueColumn(type)];
    return OraclePropertyGraphUtilsBase.toObject(type, OraclePropertyGraphUtilsBase.unescape(text), sdf);
  }
}
