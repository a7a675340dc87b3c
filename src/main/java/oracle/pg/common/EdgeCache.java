package oracle.pg.common;

/**
 * The shared edge instances of one graph, by id.
 */
public class EdgeCache extends ElementCache<OracleEdgeBase>
{
}
