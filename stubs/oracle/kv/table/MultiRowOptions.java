/* Stand-in for the store's client: option holder, unused (pass null). */
package oracle.kv.table;

public class MultiRowOptions
{
}
