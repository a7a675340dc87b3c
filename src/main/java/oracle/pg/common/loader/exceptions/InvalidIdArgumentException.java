package oracle.pg.common.loader.exceptions;

/**
 * An id of an input line that cannot be loaded, such as an edge's vertex that does not exist.
 */
public class InvalidIdArgumentException extends IllegalArgumentException
{
  public enum Column
  {
    SVID, DVID
  }

  public enum CauseType
  {
    GHOST_VERTEX
  }

  public InvalidIdArgumentException(String id, long lineNumber, String line, Column column, CauseType cause)
  {
    super(cause + ": " + column + " " + id + " at line " + lineNumber + ": " + line);
  }

  public InvalidIdArgumentException(String id1, String id2, long lineNumber, String line, Column column1,
                                    Column column2, CauseType cause)
  {
    super(cause + ": " + column1 + " " + id1 + ", " + column2 + " " + id2 + " at line " + lineNumber + ": " + line);
  }
}
