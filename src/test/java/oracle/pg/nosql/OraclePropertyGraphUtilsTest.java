/*
 * Tests dropping graphs from one shared store config. Two graphs are built in the same config and
 * one is dropped. The test then expects only the other name to be listed, and expects that graph's
 * data to stay readable. Each overload of dropPropertyGraph is then used once, and the store is
 * expected to list no graph names afterwards.
 */
package oracle.pg.nosql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import oracle.kv.KVStoreConfig;

import org.junit.Test;

public class OraclePropertyGraphUtilsTest
{
  @Test
  public void dropOneGraphKeepsTheOther() throws Exception
  {
    KVStoreConfig kvsc = OraclePropertyGraphTest.newStore();
    OraclePropertyGraphTest.aliceKnowsBob(kvsc, "social");
    OraclePropertyGraphTest.aliceKnowsBob(kvsc, "roads");
    // Both graphs live under one store config, so both names must be listed; their order is not
    // asserted, hence the size check plus containsAll.
    List<String> names = OraclePropertyGraphUtils.getGraphNames(kvsc);
    assertEquals(2, names.size());
    assertTrue(names.containsAll(List.of("social", "roads")));

    OraclePropertyGraphUtils.dropPropertyGraph(kvsc, "social");
    assertEquals(List.of("roads"), OraclePropertyGraphUtils.getGraphNames(kvsc));
    assertEquals("Alice", OraclePropertyGraph.getInstance(kvsc, "roads").getVertex(1L).value("name"));
    // Reopening the dropped name is expected to succeed and yield an empty graph, with no vertex
    // or edge left.
    OraclePropertyGraph social = OraclePropertyGraph.getInstance(kvsc, "social");
    assertFalse(social.vertices().hasNext());
    assertFalse(social.edges().hasNext());
  }

  @Test
  public void everyFormDropsItsGraph() throws Exception
  {
    KVStoreConfig kvsc = OraclePropertyGraphTest.newStore();
    // The graph-object form, the user and password form, and the form that also takes a trust
    // store path are each called once, each on its own freshly built graph.
    OraclePropertyGraphUtils.dropPropertyGraph(OraclePropertyGraphTest.aliceKnowsBob(kvsc, "test"));
    OraclePropertyGraphTest.aliceKnowsBob(kvsc, "a");
    OraclePropertyGraphUtils.dropPropertyGraph(kvsc, "a", "user", "secret");
    OraclePropertyGraphTest.aliceKnowsBob(kvsc, "b");
    OraclePropertyGraphUtils.dropPropertyGraph(kvsc, "b", "user", "secret", "truststore");
    assertTrue(OraclePropertyGraphUtils.getGraphNames(kvsc).isEmpty());
    // The dropped graph test, reopened by name, must give null for vertex 1.
    assertNull(OraclePropertyGraph.getInstance(kvsc, "test").getVertex(1L));
  }
}
