/*
 * Tests SparkUtils, which reads graph data from raw rows of the graph's store tables. row fetches
 * the stored vertex or edge row by primary key through the graph's TableAPI. The tests expect ids,
 * end vertices, label and typed property values to be read from those rows, and a Date property to
 * survive the round trip. Every accessor must reject null, and a String in place of a Row, with
 * IllegalArgumentException.
 */
package oracle.pg.nosql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.Date;

import oracle.kv.table.PrimaryKey;
import oracle.kv.table.Row;

import org.junit.Test;

public class SparkUtilsTest
{
  static final SparkUtils SU = SparkUtils.getInstance();

  static Row row(OraclePropertyGraph g, boolean edge, long id)
  {
    // Edge rows are keyed by eid and vertex rows by vid; only that key field is set, so get finds
    // exactly one row or null.
    PrimaryKey pk = (edge ? g.getEdgeNoSQLTab() : g.getVertexNoSQLTab()).createPrimaryKey();
    pk.put(edge ? "eid" : "vid", id);
    return g.getTableAPI().get(pk, null);
  }

  @Test
  public void readsEdgeRow() throws Exception
  {
    // Edge 10 is expected to run from vertex 1 to vertex 2, labelled knows, with the single
    // property weight = 0.5.
    Row r = row(OraclePropertyGraphTest.aliceKnowsBob(OraclePropertyGraphTest.newStore(), "g"), true, 10L);
    assertTrue(SU.isElementForEdge(r));
    assertFalse(SU.isElementForVertex(r));
    assertEquals(Long.valueOf(10L), SU.getElementId(r));
    assertEquals(Long.valueOf(1L), SU.getOutVertexId(r));
    assertEquals(Long.valueOf(2L), SU.getInVertexId(r));
    assertEquals("knows", SU.getEdgeLabel(r));
    assertEquals(Double.valueOf(0.5), SU.getPropertyValue(r, "weight"));
    assertNull(SU.getPropertyValue(r, "colour"));
    assertEquals(Collections.singleton("weight"), SU.getPropertyNames(r));
  }

  @Test
  public void readsVertexRowWithDate() throws Exception
  {
    OraclePropertyGraph g = OraclePropertyGraphTest.aliceKnowsBob(OraclePropertyGraphTest.newStore(), "g");
    // A Date with a nonzero millisecond part checks that the stored value keeps millisecond
    // precision.
    Date born = new Date(1000000000123L);
    g.getVertex(1L).property("born", born);
    g.commit();
    Row r = row(g, false, 1L);
    assertTrue(SU.isElementForVertex(r));
    assertFalse(SU.isElementForEdge(r));
    assertEquals(Long.valueOf(1L), SU.getElementId(r));
    assertEquals(born, SU.getPropertyValue(r, "born"));
  }

  interface Call
  {
    void on(Object o) throws Exception;
  }

  @Test
  public void rejectsNullAndNonRow() throws Exception
  {
    // Wrapping each accessor as a Call lets one loop feed it null and the String "10". Returning
    // normally fails the test, and any other exception type escapes the catch and errors the test.
    Call[] calls = { SU::getGraphElementReprOnDB, SU::getElementId, o -> SU.getPropertyValue(o, "weight"),
      SU::getPropertyNames, SU::isElementForVertex, SU::isElementForEdge, SU::getInVertexId, SU::getOutVertexId,
      SU::getEdgeLabel };
    for (Call c : calls)
    {
      for (Object o : new Object[] { null, "10" })
      {
        try
        {
          c.on(o);
          fail("accepted " + o);
        }
        catch (IllegalArgumentException expected)
        {
        }
      }
    }
  }
}
