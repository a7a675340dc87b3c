/*
 * Wraps one value of a vertex without meta-properties: adding one throws, and listing them yields
 * nothing.
 */
package oracle.pg.common;

import java.util.Collections;
import java.util.Iterator;

import org.apache.tinkerpop.gremlin.structure.Property;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.apache.tinkerpop.gremlin.structure.VertexProperty;

/**
 * A property of a vertex: one value a key, with no properties of its own.
 */
public class OracleVertexProperty<V> extends OracleProperty<V> implements VertexProperty<V>
{
  OracleVertexProperty(OracleVertexBase vertex, String key, V value)
  {
    super(vertex, key, value);
  }

  public Object id()
  {
    // Derived, not stored: vertex 7 with key "name" gives "7:name".
    return m_element.id() + ":" + m_szKey;
  }

  @Override
  public Vertex element()
  {
    // The cast holds because the only constructor takes a vertex.
    return (Vertex) m_element;
  }

  public <U> Property<U> property(String key, U value)
  {
    throw VertexProperty.Exceptions.metaPropertiesNotSupported();
  }

  public <U> Iterator<Property<U>> properties(String... keys)
  {
    return Collections.emptyIterator();
  }
}
