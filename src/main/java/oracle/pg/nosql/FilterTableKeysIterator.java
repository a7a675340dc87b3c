package oracle.pg.nosql;

import oracle.kv.table.KeyPair;
import oracle.kv.table.TableIterator;

/**
 * Yields the edge index keys whose label (field el of the index key) is one of the given labels.
 */
class FilterTableKeysIterator extends LabelFilterTableIterator<KeyPair>
{
  FilterTableKeysIterator(TableIterator<KeyPair> iter, String[] labels, boolean ignoreCase)
  {
    super(iter, labels, ignoreCase);
  }

  String label(KeyPair kp)
  {
    return kp.getIndexKey().get("el").asString().get();
  }
}
