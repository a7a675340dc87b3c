package oracle.pg.nosql;

import oracle.kv.table.Row;
import oracle.kv.table.TableIterator;

/**
 * Yields the edge rows whose label (column el) is one of the given labels.
 */
class FilterTableIterator extends LabelFilterTableIterator<Row>
{
  FilterTableIterator(TableIterator<Row> iter, String[] labels, boolean ignoreCase)
  {
    super(iter, labels, ignoreCase);
  }

  String label(Row row)
  {
    return row.get("el").asString().get();
  }
}
