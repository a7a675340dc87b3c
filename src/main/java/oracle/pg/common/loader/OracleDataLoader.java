/*
 * Reads every line of the configured window into memory and cuts it into contiguous parts, never
 * splitting the lines of one element id. Each part is handed as a byte stream to its own loader on
 * a fixed pool of DOP threads. All loaders share one error counter.
 */
package oracle.pg.common.loader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import oracle.pg.common.OracleElementBase;
import oracle.pg.common.OraclePropertyGraphBase;
import oracle.pg.common.OracleVertexBase;
import oracle.pg.common.ParametersBase;

/**
 * Splits the lines of the input streams among DOP loading tasks and runs them in parallel.
 */
public abstract class OracleDataLoader<T extends OracleElementBase>
{
  protected InputStream[] isa;
  protected Class<T> elementType;
  protected OraclePropertyGraphBase opg;
  protected OracleDataLoaderConfigBase config;

  public OracleDataLoader(InputStream[] isa, Class<T> elementType, OraclePropertyGraphBase opg,
                          OracleDataLoaderConfigBase config) throws Exception
  {
    this.isa = isa;
    this.elementType = elementType;
    this.opg = opg;
    this.config = config;
  }

  public abstract <T extends OracleElementBase> PropertyGraphLoader<T> getPropertyGraphLoader(InputStream is, int idx)
    throws Exception;

  /**
   * Reads the line window of the streams, one after the other, and cuts it at element boundaries
   * into DOP parts of about the same size, each loaded by its own task; the tasks count their
   * errors together. Waits for every task; the first failure is thrown.
   */
  public void executeGraphLoadingTasks() throws Exception
  {
    // Any element type that is not a vertex type uses the edge windows.
    boolean bVertex = OracleVertexBase.class.isAssignableFrom(elementType);
    long lOffset = bVertex ? config.getVertexSrcOffsetlines() : config.getEdgeSrcOffsetlines();
    long lMax = bVertex ? config.getVertexSrcMaxlines() : config.getEdgeSrcMaxlines();
    List<String> lines = new ArrayList<String>();
    long lRead = 0;
    for (InputStream is : isa)
    {
      BufferedReader br = new BufferedReader(new InputStreamReader(is, ParametersBase.getCharset()));
      // lRead counts across all streams, so the offset skips lines of the joined input.
      // lines.size() counts only kept lines, so maxlines counts lines after the offset.
      for (String line = br.readLine(); line != null && (lMax < 0 || lines.size() < lMax); line = br.readLine())
      {
        if (lRead++ >= lOffset)
          lines.add(line);
      }
    }

    // A DOP below 1 runs as 1.
    int iDop = Math.max(1, config.getDOP());
    ExecutorService pool = Executors.newFixedThreadPool(iDop);
    List<Future<Void>> futures = new ArrayList<Future<Void>>();
    long[] lErrors = new long[1];
    int iStart = 0;
    for (int i = 0; i < iDop && iStart < lines.size(); i++)
    {
      // The nominal end of part i is size*(i+1)/DOP. With 10 lines and DOP 3, the parts end at 3,
      // 6 and 10. The max keeps each part at least one line long when an earlier part was pushed
      // past its nominal end.
      int iEnd = Math.max(iStart + 1, (int) ((long) lines.size() * (i + 1) / iDop));
      // The end moves forward while the next line has the same first column as the last one. With
      // ids 1,1,2,2,2,3 and a nominal end of 3, the part ends at 5. Parts can swallow later ones,
      // so fewer than DOP tasks may run.
      while (iEnd < lines.size() && idOf(lines.get(iEnd)).equals(idOf(lines.get(iEnd - 1))))
        iEnd++;
      byte[] part = String.join("\n", lines.subList(iStart, iEnd)).getBytes(ParametersBase.getCharset());
      PropertyGraphLoader<T> loader = getPropertyGraphLoader(new ByteArrayInputStream(part), i);
      // Line numbers count from the start of the window, past the skipped lines. With offset 5 and
      // iStart 3, the part's first line is number 9.
      loader.m_lFirstLineNumber = lOffset + iStart + 1;
      // Replaces each loader's own counter with one array, so error totals and listener counts
      // span all tasks.
      loader.lErrors = lErrors;
      futures.add(pool.submit(loader));
      iStart = iEnd;
    }
    pool.shutdown();

    Exception first = null;
    for (Future<Void> f : futures)
    {
      try
      {
        // Every task is waited for, even after a failure, so none is still running when the method
        // throws.
        f.get();
      }
      catch (ExecutionException e)
      {
        if (first == null)
          first = e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
      }
    }
    if (first != null)
      throw first;
  }

  /**
   * The text before the first comma, or the whole line when it has none.
   */
  private static String idOf(String line)
  {
    int i = line.indexOf(',');
    return i < 0 ? line : line.substring(0, i);
  }
}
