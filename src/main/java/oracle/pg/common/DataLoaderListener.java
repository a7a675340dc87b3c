package oracle.pg.common;

/**
 * Told of each line the data loader cannot load; decides whether the load goes on.
 */
public interface DataLoaderListener
{
  /**
   * @param errors the number of errors so far, this one included
   * @return true to skip the line and go on, false to stop the load
   */
  boolean continueOnError(long errors, long lineNumber, String line, String message);
}
