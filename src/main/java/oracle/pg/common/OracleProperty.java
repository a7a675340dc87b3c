/*
 * Holds a key, its value and the owning element in final fields, so value() returns the value
 * given at construction even if the element changes afterwards. Every such property reports itself
 * present, and removing one always throws.
 */
package oracle.pg.common;

import java.util.NoSuchElementException;

import org.apache.tinkerpop.gremlin.structure.Element;
import org.apache.tinkerpop.gremlin.structure.Property;
import org.apache.tinkerpop.gremlin.structure.util.StringFactory;

/**
 * A key and its value on an element.
 */
public class OracleProperty<V> implements Property<V>
{
  protected final OracleElementBase m_element;
  protected final String m_szKey;
  private final V m_value;

  /**
   * Package-private, so only classes of this package create properties.
   */
  OracleProperty(OracleElementBase element, String key, V value)
  {
    m_element = element;
    m_szKey = key;
    m_value = value;
  }

  public String key()
  {
    return m_szKey;
  }

  public V value() throws NoSuchElementException
  {
    return m_value;
  }

  public boolean isPresent()
  {
    return true;
  }

  public Element element()
  {
    return m_element;
  }

  public void remove()
  {
    throw Property.Exceptions.propertyRemovalNotSupported();
  }

  @Override
  public String toString()
  {
    return StringFactory.propertyString(this);
  }
}
