/*
 * Tests the flat-file export using a graph with one property of each value type, an element
 * without properties, and labels that need escaping. The graph is written to files or streams, and
 * the lines are compared with VERTEX_LINES and EDGE_LINES in any order. assertLines also requires
 * the lines of one element to be adjacent, and exports at several parallel degrees must keep that.
 * The last test loads the exported files into a second graph and compares ids, labels, ends and
 * typed properties with the source.
 */
package oracle.pg.nosql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.kv.KVStoreConfig;

import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Element;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OraclePropertyGraphExportTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  static final Date BORN = new Date(1000000000123L);

  /**
   * Vertex 5 has no properties but still gets one line, with empty key, type and value columns.
   * Vertex 2 has no label and is written with the label vertex. The escapes are %2C for a comma,
   * %25 for a percent sign and %0A for a newline. The date has milliseconds and an offset in the
   * JVM's default time zone.
   */
  static final List<String> VERTEX_LINES = Arrays.asList("1,name,1,Alice,,,person", "1,age,2,,31,,person",
    "2,name,1,Bob,,,vertex", "5,,,,,,per%2Cson",
    "3,note,1,a%2Cb%25c%0Ad,,,vertex", "3,born,5,,," + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(BORN) + ",vertex",
    "3,ok,6,true,,,vertex", "3,f,3,,1.5,,vertex", "3,n,7,,7,,vertex", "3,s,8,,8,,vertex",
    "3,b,9,,9,,vertex", "3,c,10,x,,,vertex");

  /**
   * Edge 10's weight has type 4 (Double 0.5), and edge 11 gets one line with every property column
   * empty.
   */
  static final List<String> EDGE_LINES = Arrays.asList("10,1,2,knows,weight,4,,0.5,", "11,3,5,likes,,,,,");

  /** aliceKnowsBob plus vertex 5 without properties, vertex 3 with one property of each type, edge 11 without properties. */
  static OraclePropertyGraph graph(KVStoreConfig kvsc)
  {
    OraclePropertyGraph g = OraclePropertyGraphTest.aliceKnowsBob(kvsc, "g");
    Vertex v5 = g.addVertex(5L);
    ((OracleVertex) v5).setLabel("per,son");
    Vertex v3 = g.addVertex(3L);
    v3.property("note", "a,b%c\nd");
    v3.property("born", BORN);
    v3.property("ok", true);
    v3.property("f", 1.5f);
    // n, s, b and c are a Long, Short, Byte and Character, matching type codes 7 to 10 in
    // VERTEX_LINES.
    v3.property("n", 7L);
    v3.property("s", (short) 8);
    v3.property("b", (byte) 9);
    v3.property("c", 'x');
    g.addEdge(11L, v3, v5, "likes");
    g.commit();
    return g;
  }

  /** Checks the lines are the expected ones, each once, and the lines of an element are consecutive. */
  static void assertLines(List<String> expected, List<String> actual)
  {
    List<String> seen = new ArrayList<>();
    String last = null;
    for (String line : actual)
    {
      // The id is everything before the first comma, and a line without a comma throws here.
      String id = line.substring(0, line.indexOf(','));
      // On each change of id, an id that was seen before fails the check, so the ids 1,1,2,1 fail
      // at the last line.
      if (!id.equals(last))
      {
        assertFalse("lines of " + id + " are apart in " + actual, seen.contains(id));
        seen.add(id);
        last = id;
      }
    }
    List<String> e = new ArrayList<>(expected);
    List<String> a = new ArrayList<>(actual);
    // Sorting both copies drops order but keeps counts.
    e.sort(null);
    a.sort(null);
    assertEquals(e, a);
  }

  static List<String> lines(File f) throws Exception
  {
    return Files.readAllLines(f.toPath());
  }

  @Test
  public void filesHoldEachElementOnceAtEveryDop() throws Exception
  {
    OraclePropertyGraph g = graph(OraclePropertyGraphTest.newStore());
    // dop 0 is accepted too and must give the same lines as 1 and 2.
    for (int dop : new int[] { 1, 2, 0 })
    {
      // Each pass gets new files, so lines from an earlier pass can't be counted.
      File v = tmp.newFile();
      File e = tmp.newFile();
      OraclePropertyGraphUtils.exportFlatFiles(g, v.getPath(), e.getPath(), dop, false);
      assertLines(VERTEX_LINES, lines(v));
      assertLines(EDGE_LINES, lines(e));
    }
  }

  @Test
  public void appendAddsToFilesAndOtherwiseReplacesThem() throws Exception
  {
    OraclePropertyGraph g = graph(OraclePropertyGraphTest.newStore());
    File v = tmp.newFile();
    File e = tmp.newFile();
    OraclePropertyGraphUtils.exportFlatFiles(g, v.getPath(), e.getPath(), 1, false);
    // A second export without append replaces the first export's lines instead of adding to them.
    OraclePropertyGraphUtils.exportFlatFiles(g, v.getPath(), e.getPath(), 1, false);
    assertLines(VERTEX_LINES, lines(v));
    assertLines(EDGE_LINES, lines(e));
    // With append true the file doubles in length, and its second half must be exactly one more
    // export.
    OraclePropertyGraphUtils.exportFlatFiles(g, v.getPath(), e.getPath(), 1, true);
    assertEquals(2 * VERTEX_LINES.size(), lines(v).size());
    assertLines(VERTEX_LINES, lines(v).subList(VERTEX_LINES.size(), 2 * VERTEX_LINES.size()));
    assertLines(EDGE_LINES, lines(e).subList(EDGE_LINES.size(), 2 * EDGE_LINES.size()));
  }

  static class Recorder extends ByteArrayOutputStream
  {
    /**
     * Stays -1 until flush is called, so a stream that got bytes but was never flushed fails
     * check.
     */
    int flushedSize = -1;
    boolean closed;

    @Override
    public void flush()
    {
      flushedSize = size();
    }

    @Override
    public void close()
    {
      // Only records the call, so the bytes can still be read afterwards.
      closed = true;
    }

    void check(List<String> expected, boolean close)
    {
      // split drops a trailing empty string, so a final newline doesn't count as an extra line.
      assertLines(expected, Arrays.asList(toString().split("\n")));
      // Equal sizes show that no bytes were written after the last flush.
      assertEquals("flushed after the last write", size(), flushedSize);
      assertEquals(close, closed);
    }
  }

  @Test
  public void streamsAreFlushedAndClosedOnlyWhenAsked() throws Exception
  {
    OraclePropertyGraph g = graph(OraclePropertyGraphTest.newStore());
    for (boolean close : new boolean[] { false, true })
    {
      Recorder v = new Recorder();
      Recorder e = new Recorder();
      // dop 2 and no append; both streams must be flushed either way, but closed only when close
      // is true.
      OraclePropertyGraphUtils.exportFlatFiles(g, v, e, 2, false, close);
      v.check(VERTEX_LINES, close);
      e.check(EDGE_LINES, close);
    }
    Recorder v = new Recorder();
    Recorder e = new Recorder();
    // This overload has no close flag and must close both streams.
    OraclePropertyGraphUtils.exportFlatFiles(g, v, e, false, 2);
    v.check(VERTEX_LINES, true);
    e.check(EDGE_LINES, true);
  }

  /** Id to label, ends of an edge and properties, compared by equals, so with the value types. */
  static Map<Object, List<Object>> contents(Iterator<? extends Element> it)
  {
    // A TreeMap keyed by id makes map equality ignore iteration order; the ids must compare with
    // each other, as the Long ids here do.
    Map<Object, List<Object>> m = new TreeMap<>();
    while (it.hasNext())
    {
      Element el = it.next();
      Map<String, Object> props = new TreeMap<>();
      el.properties().forEachRemaining(p -> props.put(p.key(), p.value()));
      // Vertices get an empty list of ends, and edges get their out and in ids.
      List<Object> ends = el instanceof Edge ? Arrays.asList(((Edge) el).outVertex().id(), ((Edge) el).inVertex().id())
        : Arrays.asList();
      m.put(el.id(), Arrays.asList(el.label(), ends, props));
    }
    return m;
  }

  @Test
  public void loadingExportedFilesRebuildsTheGraph() throws Exception
  {
    KVStoreConfig kvsc = OraclePropertyGraphTest.newStore();
    OraclePropertyGraph g = graph(kvsc);
    File v = tmp.newFile();
    File e = tmp.newFile();
    OraclePropertyGraphUtils.exportFlatFiles(g, v.getPath(), e.getPath(), 2, false);
    // The copy is a second graph name in the same store.
    OraclePropertyGraph copy = OraclePropertyGraph.getInstance(kvsc, "copy");
    OraclePropertyGraphDataLoader.getInstance().loadData(copy, v.getPath(), e.getPath(), 2);
    OraclePropertyGraph read = OraclePropertyGraph.getInstance(kvsc, "copy");
    // Checking for 4 vertices stops the test passing when both sides are empty.
    assertEquals(4, contents(g.vertices()).size());
    // Vertex 2's label was exported as vertex and must read back equal to the default label for
    // the vertex maps to match.
    assertEquals(contents(g.vertices()), contents(read.vertices()));
    assertEquals(contents(g.edges()), contents(read.edges()));
  }
}
