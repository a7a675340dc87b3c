/*
 * Tests the store-backed graph through TinkerPop's Vertex and Edge. Data committed by one instance
 * must be read by another opened with the same config and name, rollback must discard changes,
 * element instances are cached per graph, and unsupported operations are refused. newStore gives
 * each caller its own store name, and aliceKnowsBob builds the small committed graph that these
 * tests and OraclePropertyGraphExportTest use.
 */
package oracle.pg.nosql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.UUID;

import oracle.kv.KVStoreConfig;

import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.T;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.junit.Test;

public class OraclePropertyGraphTest
{
  static KVStoreConfig newStore()
  {
    // A random store name per call keeps the graphs of different tests apart; the helper host is
    // localhost on port 5000.
    return new KVStoreConfig("store-" + UUID.randomUUID(), "localhost:5000");
  }

  /** Vertices 1 (person, Alice, 31) and 2 (Bob), edge 10 from 1 to 2 (knows, weight 0.5). */
  static OraclePropertyGraph aliceKnowsBob(KVStoreConfig kvsc, String name)
  {
    OraclePropertyGraph g = OraclePropertyGraph.getInstance(kvsc, name);
    Vertex alice = g.addVertex(1L);
    ((OracleVertex) alice).setLabel("person");
    alice.property("name", "Alice");
    // 31 is an int and 0.5 a double, and later checks read them back as Integer and Double.
    alice.property("age", 31);
    Vertex bob = g.addVertex(2L);
    bob.property("name", "Bob");
    g.addEdge(10L, alice, bob, "knows").property("weight", 0.5);
    g.commit();
    return g;
  }

  @Test
  public void anotherInstanceReadsWhatWasCommitted()
  {
    KVStoreConfig kvsc = newStore();
    aliceKnowsBob(kvsc, "social");
    OraclePropertyGraph g2 = OraclePropertyGraph.getInstance(kvsc, "social");
    Vertex alice = g2.vertices(1L).next();
    assertEquals("person", alice.label());
    assertEquals("Alice", alice.value("name"));
    assertEquals(Integer.valueOf(31), alice.value("age"));
    assertEquals("Bob", g2.getVertex(2L).value("name"));
    // Bob was given no label, so he reads back with TinkerPop's default label.
    assertEquals(Vertex.DEFAULT_LABEL, g2.getVertex(2L).label());
    Edge e = g2.edges(10L).next();
    assertEquals("knows", e.label());
    assertEquals(1L, e.outVertex().id());
    assertEquals(2L, e.inVertex().id());
    assertEquals(Double.valueOf(0.5), e.value("weight"));
    // An id that was never stored gives null, not an exception.
    assertNull(g2.getVertex(3L));
  }

  @Test
  public void rolledBackChangeIsNotStored()
  {
    KVStoreConfig kvsc = newStore();
    OraclePropertyGraph g = aliceKnowsBob(kvsc, "g");
    // Both changes come after the last commit, so rollback must undo them in the store and in g
    // itself.
    g.getVertex(1L).property("name", "Eve");
    g.addVertex(3L);
    g.rollback();
    OraclePropertyGraph g2 = OraclePropertyGraph.getInstance(kvsc, "g");
    assertEquals("Alice", g2.getVertex(1L).value("name"));
    assertNull(g2.getVertex(3L));
    assertEquals("Alice", g.getVertex(1L).value("name"));
  }

  @Test
  public void partialVertexKeepsItsStoredProperties()
  {
    KVStoreConfig kvsc = newStore();
    aliceKnowsBob(kvsc, "g");
    OraclePropertyGraph g2 = OraclePropertyGraph.getInstance(kvsc, "g");
    // Alice is reached as the out end of edge 10 instead of through getVertex, and committing a
    // new property on her must not drop the stored name or label.
    Vertex alice = g2.edges(10L).next().outVertex();
    alice.property("city", "Oslo");
    g2.commit();
    Vertex stored = OraclePropertyGraph.getInstance(kvsc, "g").getVertex(1L);
    assertEquals("Oslo", stored.value("city"));
    assertEquals("Alice", stored.value("name"));
    assertEquals("person", stored.label());
  }

  @Test
  public void getInstanceReturnsCachedElements()
  {
    OraclePropertyGraph g = aliceKnowsBob(newStore(), "g");
    assertSame(OracleVertex.getInstance(g, 1L), OracleVertex.getInstance(g, 1L));
    // With false, an id that is absent gives null.
    assertNull(OracleVertex.getInstance(g, 7L, false));
    // With both flags true, each call returns a new object even for the same id.
    assertNotSame(OracleVertex.getInstance(g, 8L, true, true), OracleVertex.getInstance(g, 8L, true, true));
    assertSame(OracleEdge.getInstance(g, 10L), OracleEdge.getInstance(g, 10L));
    // The empty instances are shared singletons, and they have no id.
    assertSame(OracleVertex.getEmptyInstance(), OracleVertex.getEmptyInstance());
    assertSame(OracleEdge.getEmptyInstance(), OracleEdge.getEmptyInstance());
    assertNull(OracleVertex.getEmptyInstance().id());
  }

  @Test
  public void closedGraphIsFoundAgain()
  {
    KVStoreConfig kvsc = newStore();
    OraclePropertyGraph g = aliceKnowsBob(kvsc, "g");
    // This change isn't committed before close, yet the next instance, opened with a user and
    // password, reads it back as a Long.
    g.getVertex(2L).property("age", 40L);
    g.close();
    OraclePropertyGraph g2 = OraclePropertyGraph.getInstance(kvsc, "g", "user", "secret");
    assertEquals(Long.valueOf(40L), g2.getVertex(2L).value("age"));
    assertTrue(g2.edges().hasNext());
  }

  @Test
  public void tinkerPopFormsAddElementsAndRefuseWhatIsNotSupported()
  {
    KVStoreConfig kvsc = newStore();
    OraclePropertyGraph g = OraclePropertyGraph.getInstance(kvsc, "g");
    // T.id and T.label in the key-value list set the id and label, and the other pairs become
    // properties.
    Vertex eve = g.addVertex(T.id, 5L, T.label, "person", "name", "Eve");
    Vertex bob = g.addVertex(T.id, 6L);
    eve.addEdge("knows", bob, T.id, 20L, "since", 2021);
    g.commit();
    OraclePropertyGraph g2 = OraclePropertyGraph.getInstance(kvsc, "g");
    assertEquals("person", g2.getVertex(5L).label());
    assertEquals("Eve", g2.getVertex(5L).value("name"));
    Edge e = g2.edges(20L).next();
    assertEquals(6L, e.inVertex().id());
    assertEquals(Integer.valueOf(2021), e.value("since"));
    // A vertex without an id and a List property value are refused; removal throws
    // IllegalStateException and tx is unsupported.
    assertThrows(IllegalArgumentException.class, () -> g.addVertex("name", "no id"));
    assertThrows(IllegalArgumentException.class, () -> eve.property("list", List.of(1)));
    assertThrows(IllegalStateException.class, () -> eve.remove());
    assertThrows(UnsupportedOperationException.class, () -> g.tx());
  }

  @Test
  public void featuresDescribeTheGraph()
  {
    OraclePropertyGraph g = OraclePropertyGraph.getInstance(newStore(), "g");
    // features returns the shared OraclePropertyGraphFeatures instance, whose answers match the
    // behaviour tested above: user-supplied ids, no vertex removal, no transactions and no map
    // values.
    assertSame(OraclePropertyGraphFeatures.getInstance(), g.features());
    assertTrue(g.features().vertex().supportsUserSuppliedIds());
    assertTrue(g.features().vertex().willAllowId(5L));
    assertFalse(g.features().vertex().supportsRemoveVertices());
    assertFalse(g.features().graph().supportsTransactions());
    assertFalse(g.features().vertex().properties().supportsMapValues());
  }
}
