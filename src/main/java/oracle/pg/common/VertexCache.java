package oracle.pg.common;

/**
 * The shared vertex instances of one graph, by id.
 */
public class VertexCache extends ElementCache<OracleVertexBase>
{
}
