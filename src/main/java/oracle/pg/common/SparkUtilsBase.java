/*
 * Reads an element's id, property names and values, whether it is a vertex or an edge, and an
 * edge's end vertices and label, from the object the store holds.
 */
package oracle.pg.common;

import java.io.IOException;
import java.text.ParseException;
import java.util.Set;

/**
 * Reads the fields of a graph element from its stored form.
 */
public interface SparkUtilsBase
{
  Object getGraphElementReprOnDB(Object dbObject);

  Long getElementId(Object graphElementReprOnDB);

  /**
   * Reading a value may fail with an I/O or parse error, which the caller must handle.
   */
  Object getPropertyValue(Object graphElementReprOnDB, String keyName) throws IOException, ParseException;

  Set<String> getPropertyNames(Object graphElementReprOnDB);

  boolean isElementForVertex(Object graphElementReprOnDB);

  boolean isElementForEdge(Object graphElementReprOnDB);

  Long getInVertexId(Object graphElementReprOnDB);

  Long getOutVertexId(Object graphElementReprOnDB);

  String getEdgeLabel(Object graphElementReprOnDB);
}
