/*
 * Provides one shared features object for the NoSQL graph: getInstance returns a single instance
 * built when the class loads, and copyFeatures returns that same object, not a new one.
 */
package oracle.pg.nosql;

import oracle.pg.common.OraclePropertyGraphFeaturesBase;
import oracle.pg.common.SimpleLog;

import org.apache.tinkerpop.gremlin.structure.Graph;

public class OraclePropertyGraphFeatures extends OraclePropertyGraphFeaturesBase
{
  static SimpleLog ms_log = SimpleLog.getLog(OraclePropertyGraphFeatures.class);
  
  OraclePropertyGraphFeatures()
  {
  }
  
  public Graph.Features copyFeatures() 
  {
    ms_log.debug("copyFeatures: start");
    // Callers get the shared instance back, so any change made through the result is seen by every
    // other holder.
    return this ;
  }
  
    private static OraclePropertyGraphFeatures ms_opgf = new OraclePropertyGraphFeatures();
    public static OraclePropertyGraphFeatures getInstance()
    {
      ms_log.debug("getInstance: start");
      return ms_opgf;
    }

}
