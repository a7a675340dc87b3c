package oracle.pg.text;

import org.apache.tinkerpop.gremlin.structure.Element;

/**
 * A text index kept on the elements of a graph, refreshed by indexElements.
 */
public interface OracleAutoIndex<T extends Element>
{
  void indexElements();

  String getIndexName();
}
