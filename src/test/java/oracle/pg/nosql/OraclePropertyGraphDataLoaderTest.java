/*
 * Tests the flat-file loader: the V and E lines are written to temporary files or in-memory
 * streams, loaded into a graph in a store of its own, and checked through the same graph opened
 * again by store config and name. Cases cover the parallel degree, ghost endpoints, error reports
 * to a listener, line windows, id partitions, id offsets, argument checks, and using the caller's
 * graph after a load. assertFixture holds the expected contents of the whole fixture, and
 * assertProps compares values by class, so each property type code is checked by the Java type it
 * yields.
 */
package oracle.pg.nosql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.kv.KVStoreConfig;
import oracle.pg.common.DataLoaderListener;
import oracle.pg.common.loader.exceptions.InvalidIdArgumentException;

import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Element;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OraclePropertyGraphDataLoaderTest
{
  /** Vertices 1 (person), 2 (no label) and 3 (city,town): one typed property a line, escaped keys and labels. */
  static final String[] V = {
    "1,name,1,Alice%2C A.,,,person", "1,age,2,,31,,person",
    "2,weight,3,,1.5,,", "2,top%25,4,,0.25,,", "2,active,6,true,,,",
    "3,born,5,,,2001-02-03T04:05:06.789Z,city%2Ctown", "3,pop,7,,9000000000,,city%2Ctown",
    "3,floor,8,,-2,,city%2Ctown", "3,code,9,,7,,city%2Ctown", "3,grade,10,A,,,city%2Ctown" };

  /** Edges 11 (1 to 3), 12 (1 to 2, no property) and 14 (2 to 3). */
  static final String[] E = {
    "11,1,3,lives%0Ain,since,2,,2001,", "12,1,2,knows,,,,,", "14,2,3,visits,no%0Dte,1,a%25b,," };

  /**
   * Edge 15 runs from vertex 3 to vertex 99, and no vertex line defines 99, so 99 is a ghost
   * endpoint.
   */
  static final String TO_99 = "15,3,99,near,,,,,";

  /**
   * Each file() call makes a new file in this folder, and the rule deletes them after every test.
   */
  @Rule
  public TemporaryFolder m_tmp = new TemporaryFolder();

  private final OraclePropertyGraphDataLoader m_loader = OraclePropertyGraphDataLoader.getInstance();

  @Test
  public void filesLoadAllElementsAtDop1And3() throws Exception
  {
    // Each degree gets a new graph in a new store, so the second pass cannot see data from the
    // first.
    for (int dop : new int[] { 1, 3 })
    {
      OraclePropertyGraph g = graph();
      m_loader.loadData(g, file(V), file(E), dop);
      assertFixture(reopen(g));
    }
  }

  @Test
  public void streamsAndFileArraysLoadTheSame() throws Exception
  {
    OraclePropertyGraph g = graph();
    // Streams at dop 3 and then arrays of files at dop 1 must each give the whole fixture.
    m_loader.loadData(g, stream(V), stream(E), 3);
    assertFixture(reopen(g));
    g = graph();
    // The first vertex file holds vertices 1 and 2 and the second holds vertex 3, while the edges
    // are split 1 and 2 over two files.
    m_loader.loadData(g, new String[] { file(Arrays.copyOfRange(V, 0, 5)), file(Arrays.copyOfRange(V, 5, 10)) },
                      new String[] { file(E[0]), file(E[1], E[2]) }, 1);
    assertFixture(reopen(g));
  }

  @Test
  public void ghostVertexIsCreatedEmptyAndStoredVerticesAreKept() throws Exception
  {
    OraclePropertyGraph g = graph();
    // Vertex 50 is stored before the load with one property, so the load has to add to the stored
    // graph and not replace it.
    g.addVertex(50L).property("k", "kept");
    g.commit();
    // With false as the last argument, edges whose ends have no vertex line still load: edge 15
    // creates vertex 99, and edge 16 starts at the stored vertex 50.
    m_loader.loadData(g, file(V), file(E[0], E[1], E[2], TO_99, "16,50,1,likes,,,,,"), 3, false);
    OraclePropertyGraph r = reopen(g);
    assertEquals(set(1L, 2L, 3L, 50L, 99L), ids(r.vertices()));
    // The ghost vertex exists but has no properties at all.
    assertProps(r.getVertex(99L));
    assertProps(r.getVertex(50L), "k", "kept");
    assertEquals("city,town", r.getVertex(3L).label());
    assertEquals(5, r.getVertex(3L).keys().size());
    assertEquals("Alice, A.", r.getVertex(1L).value("name"));
    assertEdge(r, 15L, 3L, 99L, "near");
    assertEdge(r, 16L, 50L, 1L, "likes");
  }

  @Test
  public void skipGhostVerticesLoadsKnownEndpointsAndReportsOthers() throws Exception
  {
    for (int dop : new int[] { 1, 3 })
    {
      OraclePropertyGraph g = graph();
      // With the flag true and every endpoint defined by a vertex line, nothing is dropped at
      // either degree.
      m_loader.loadData(g, file(V), file(E), dop, true);
      assertFixture(reopen(g));
    }
    String[] e99 = { E[0], E[1], TO_99, E[2] };
    OraclePropertyGraph g = graph();
    // Without a listener, the ghost endpoint aborts the load with an exception whose message names
    // GHOST_VERTEX.
    InvalidIdArgumentException ex = assertThrows(InvalidIdArgumentException.class,
                                                 () -> m_loader.loadData(g, file(V), file(e99), 1, true));
    assertTrue(ex.getMessage(), ex.getMessage().contains("GHOST_VERTEX"));

    OraclePropertyGraph g2 = graph();
    List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    m_loader.loadData(g2, file(V), file(e99), 3, recorder(calls), true);
    assertEquals(Arrays.asList("1 3 " + TO_99), calls);
    OraclePropertyGraph r = reopen(g2);
    assertEquals(set(11L, 12L, 14L), ids(r.edges()));
    assertNull(r.getVertex(99L));
  }

  @Test
  public void malformedLineFailsOrIsSkippedByListener() throws Exception
  {
    // This line's id, x1, isn't numeric, and the line sits third in the vertex file.
    String bad = "x1,name,1,Bad,,,";
    String[] v = { V[0], V[1], bad, V[2], V[3], V[4], V[5], V[6], V[7], V[8], V[9] };
    Exception ex = assertThrows(Exception.class,
                                () -> m_loader.loadData(graph(), file(v), file(E), 1, (DataLoaderListener) null));
    assertTrue(ex.getMessage(), ex.getMessage().contains("line 3") && ex.getMessage().contains(bad));

    OraclePropertyGraph g = graph();
    List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    m_loader.loadData(g, file(v), file(E), 1, recorder(calls));
    assertEquals(Arrays.asList("1 3 " + bad), calls);
    assertFixture(reopen(g));
  }

  @Test
  public void lineWindowLoadsOnlyItsLines() throws Exception
  {
    OraclePropertyGraph g = graph();
    m_loader.loadData(g, file(V), file(E), 1L, 1L, 2L, 2L, 1, (DataLoaderListener) null);
    OraclePropertyGraph r = reopen(g);
    assertProps(r.getVertex(1L), "age", 31);
    assertEquals("person", r.getVertex(1L).label());
    assertProps(r.getVertex(2L), "weight", 1.5f);
    // Vertex 3's lines fall outside the window, so it exists only as the end of edge 14, with no
    // properties.
    assertProps(r.getVertex(3L));
    assertEquals(set(12L, 14L), ids(r.edges()));
  }

  @Test
  public void partitionLoadsOnlyItsIds() throws Exception
  {
    OraclePropertyGraph g = graph();
    // With these arguments only odd ids load, giving vertices 1 and 3 and edge 11; vertex 2 is not
    // created even as an endpoint, because edges 12 and 14 have even ids and are left out.
    m_loader.loadData(g, file(V), file(E), 1, 2, 1, (DataLoaderListener) null);
    OraclePropertyGraph r = reopen(g);
    assertEquals(set(1L, 3L), ids(r.vertices()));
    assertEquals(set(11L), ids(r.edges()));
    assertProps(r.getVertex(1L), "name", "Alice, A.", "age", 31);
  }

  @Test
  public void idOffsetsShiftVertexAndEdgeIds() throws Exception
  {
    OraclePropertyGraph g = graph();
    // 0L skips no lines and -1L sets no line limit, so every line loads; 100 is added to each
    // vertex id and 1000 to each edge id.
    m_loader.loadData(g, file(V), file(E), 0L, 0L, -1L, -1L, 100L, 1000L, 1, (DataLoaderListener) null);
    OraclePropertyGraph r = reopen(g);
    assertEquals(set(101L, 102L, 103L), ids(r.vertices()));
    assertEquals(set(1011L, 1012L, 1014L), ids(r.edges()));
    assertProps(r.getVertex(101L), "name", "Alice, A.", "age", 31);
    // Edge 11 becomes 1011, and its ends 1 and 3 get the vertex offset, becoming 101 and 103.
    assertEdge(r, 1011L, 101L, 103L, "lives\nin", "since", 2001);
  }

  @Test
  public void badSourcesOrUnnamedGraphAreRejectedBeforeLoading() throws Exception
  {
    OraclePropertyGraph g = graph();
    String v = file(V);
    String[] e = { file(E) };
    // A null or empty array of vertex sources, or an edge path that doesn't exist, is refused with
    // IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> m_loader.loadData(g, (String[]) null, e, 1));
    assertThrows(IllegalArgumentException.class, () -> m_loader.loadData(g, new String[0], e, 1));
    assertThrows(IllegalArgumentException.class,
                 () -> m_loader.loadData(g, v, new File(m_tmp.getRoot(), "missing").getPath(), 1));
    // The missing edge file was caught before any vertex line was stored, since the valid vertex
    // file left the graph empty.
    assertEquals(set(), ids(reopen(g).vertices()));
    // A graph made with a null name is refused even with valid files.
    OraclePropertyGraph unnamed = OraclePropertyGraph.getInstance(OraclePropertyGraphTest.newStore(), null);
    assertThrows(IllegalArgumentException.class, () -> m_loader.loadData(unnamed, v, e[0], 1));
  }

  @Test
  public void callersGraphAndItsElementsWorkAfterLoad() throws Exception
  {
    OraclePropertyGraph g = graph();
    // The Vertex object kept from before the load must still accept changes after it.
    Vertex seven = g.addVertex(7L);
    g.commit();
    m_loader.loadData(g, file(V), file(E), 3);
    // the graph's own store handle is still open: the loaders closed only their copies
    g.executeStatement("CREATE TABLE IF NOT EXISTS testVT_ (vid LONG, kvs MAP(STRING), PRIMARY KEY (vid))", "g");
    seven.property("k", "x");
    g.getVertex(1L).property("nick", "Al");
    g.edges(11L).next().property("w", 2);
    g.commit();
    // The caller's own graph sees the loaded vertices next to vertex 7 without being reopened.
    assertEquals(set(1L, 2L, 3L, 7L), ids(g.vertices()));
    OraclePropertyGraph r = reopen(g);
    assertProps(r.getVertex(7L), "k", "x");
    assertProps(r.getVertex(1L), "name", "Alice, A.", "age", 31, "nick", "Al");
    assertEdge(r, 11L, 1L, 3L, "lives\nin", "since", 2001, "w", 2);
  }

  /**
   * Expects every fixture element with its label and decoded escapes, and one value class per type
   * code: 1 String, 2 Integer, 3 Float, 4 Double, 5 Date, 6 Boolean, 7 Long, 8 Short, 9 Byte, 10
   * Character.
   */
  private static void assertFixture(OraclePropertyGraph g)
  {
    assertEquals(set(1L, 2L, 3L), ids(g.vertices()));
    assertEquals(set(11L, 12L, 14L), ids(g.edges()));
    assertEquals("person", g.getVertex(1L).label());
    // An empty label column gives TinkerPop's default vertex label.
    assertEquals(Vertex.DEFAULT_LABEL, g.getVertex(2L).label());
    assertEquals("city,town", g.getVertex(3L).label());
    assertProps(g.getVertex(1L), "name", "Alice, A.", "age", 31);
    assertProps(g.getVertex(2L), "weight", 1.5f, "top%", 0.25, "active", true);
    assertProps(g.getVertex(3L), "born", Date.from(Instant.parse("2001-02-03T04:05:06.789Z")), "pop", 9000000000L,
                "floor", (short) -2, "code", (byte) 7, "grade", 'A');
    assertEdge(g, 11L, 1L, 3L, "lives\nin", "since", 2001);
    assertEdge(g, 12L, 1L, 2L, "knows");
    // %0D decodes to a carriage return in the key, and %25 to a percent sign in the value.
    assertEdge(g, 14L, 2L, 3L, "visits", "no\rte", "a%b");
  }

  private static void assertEdge(OraclePropertyGraph g, long id, long out, long in, String label, Object... kv)
  {
    Edge e = g.edges(id).next();
    assertEquals(out, e.outVertex().id());
    assertEquals(in, e.inVertex().id());
    assertEquals(label, e.label());
    assertProps(e, kv);
  }

  /** The element holds exactly these key/value pairs, values of these classes. */
  private static void assertProps(Element e, Object... kv)
  {
    Map<String, Object> expected = new HashMap<String, Object>();
    for (int i = 0; i < kv.length; i += 2)
    {
      // A later duplicate key overwrites an earlier one, and an odd-length kv throws at kv[i + 1].
      expected.put((String) kv[i], kv[i + 1]);
    }
    Map<String, Object> actual = new HashMap<String, Object>();
    for (String k : e.keys())
    {
      actual.put(k, e.value(k));
    }
    assertEquals(expected, actual);
  }

  private static DataLoaderListener recorder(List<String> calls)
  {
    // Records the error count, line number and line text and ignores the message; the tests pass a
    // synchronized list because some loads run at dop 3.
    return (errors, lineNumber, line, message) -> calls.add(errors + " " + lineNumber + " " + line);
  }

  private static OraclePropertyGraph graph()
  {
    // Each graph gets a new store from newStore, so no test sees another test's data.
    return OraclePropertyGraph.getInstance(OraclePropertyGraphTest.newStore(), "g");
  }

  private static OraclePropertyGraph reopen(OraclePropertyGraph g)
  {
    // Opens the graph again by its store config and name, so the checks go through another
    // getInstance call.
    return OraclePropertyGraph.getInstance(g.getKVStoreConfig(), g.getGraphName());
  }

  private String file(String... lines) throws IOException
  {
    File f = m_tmp.newFile();
    // Lines are joined with \n and have no trailing newline, so the last line ends at the end of
    // the file.
    Files.write(f.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
    return f.getPath();
  }

  private static InputStream stream(String... lines)
  {
    return new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
  }

  private static Set<Object> set(Object... o)
  {
    return new HashSet<Object>(Arrays.asList(o));
  }

  private static Set<Object> ids(Iterator<? extends Element> it)
  {
    Set<Object> s = new HashSet<Object>();
    // Iteration order and duplicates are dropped, so only the set of ids is compared.
    it.forEachRemaining(e -> s.add(e.id()));
    return s;
  }
}
