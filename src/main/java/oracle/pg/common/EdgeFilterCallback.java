package oracle.pg.common;

/**
 * Chooses the edges a filtered scan yields.
 */
public interface EdgeFilterCallback
{
  boolean keepEdge(OracleEdgeBase edge);
}
