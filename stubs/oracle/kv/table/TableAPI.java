/* Stand-in for the store's client: tables of one in-memory store, shared by all handles on it. */
package oracle.kv.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TableAPI
{
  private static final int ms_flags = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
  private static final Pattern ms_createTable = Pattern.compile(
    "\\s*CREATE\\s+TABLE\\s+(IF\\s+NOT\\s+EXISTS\\s+)?([\\w.]+)\\s*\\((.*)\\)\\s*;?\\s*", ms_flags);
  private static final Pattern ms_primaryKey = Pattern.compile("PRIMARY\\s+KEY\\s*\\(([^)]*)\\)", ms_flags);
  private static final Pattern ms_column = Pattern.compile(
    "\\s*(\\w+)\\s+(LONG|STRING|MAP\\s*\\(\\s*STRING\\s*\\))\\s*", ms_flags);
  private static final Pattern ms_createIndex = Pattern.compile(
    "\\s*CREATE\\s+INDEX\\s+(IF\\s+NOT\\s+EXISTS\\s+)?(\\w+)\\s+ON\\s+([\\w.]+)\\s*\\(([^)]*)\\)\\s*;?\\s*", ms_flags);
  private static final Pattern ms_dropTable = Pattern.compile(
    "\\s*DROP\\s+TABLE\\s+(IF\\s+EXISTS\\s+)?([\\w.]+)\\s*;?\\s*", ms_flags);

  /* All tables, children included, by lower-case full name; guarded by this. */
  private final Map<String, Table> m_tables = new LinkedHashMap<>();

  /** A new, empty store; KVStoreFactory keeps one a store name. */
  public TableAPI()
  {
  }

  public synchronized Table getTable(String name)
  {
    return m_tables.get(lower(name));
  }

  public synchronized Map<String, Table> getTables()
  {
    Map<String, Table> top = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    for (Table t : m_tables.values())
    {
      if (t.m_parent == null)
      {
        top.put(t.m_name, t);
      }
    }
    return top;
  }

  /**
   * Ignores prev and opts and returns nothing, whereas the library's put returns the written row's
   * Version and can fill prev with the old row.
   */
  public void put(Row row, ReturnRow prev, WriteOptions opts)
  {
    write(row, false);
  }

  /**
   * Returns a boolean here; the library's putIfAbsent returns a Version, or null when the row
   * already exists.
   */
  public boolean putIfAbsent(Row row, ReturnRow prev, WriteOptions opts)
  {
    return write(row, true);
  }

  public Row get(PrimaryKey key, ReadOptions opts)
  {
    Table t = key.getTable();
    Row r;
    synchronized (t)
    {
      t.checkLive();
      r = t.m_rows.get(t.pk(key));
    }
    return r == null ? null : r.copyTo(new Row(t));
  }

  /**
   * prev and opts are ignored, so the deleted row is never handed back through prev as the library
   * can do.
   */
  public boolean delete(PrimaryKey key, ReturnRow prev, WriteOptions opts)
  {
    Table t = key.getTable();
    synchronized (t)
    {
      t.checkLive();
      Row old = t.m_rows.remove(t.pk(key));
      if (old == null)
      {
        return false;
      }
      for (Index ix : t.m_indexes.values())
      {
        ix.m_map.remove(ix.key(old));
      }
      return true;
    }
  }

  /**
   * mro and tio are ignored, so there are no field ranges and no parent or child tables. All
   * matching rows are collected before the first next(), whereas the library fetches them in
   * batches while iterating.
   */
  public TableIterator<Row> tableIterator(PrimaryKey key, MultiRowOptions mro, TableIteratorOptions tio)
  {
    Table t = key.getTable();
    List<Row> hits;
    synchronized (t)
    {
      hits = scan(t, t.m_rows, t.m_pk, key, false);
    }
    return iterate(hits, r -> r.copyTo(new Row(t)));
  }

  public TableIterator<Row> tableIterator(IndexKey key, MultiRowOptions mro, TableIteratorOptions tio)
  {
    Table t = key.getIndex().m_table;
    return iterate(scan(key), r -> r.copyTo(new Row(t)));
  }

  public TableIterator<KeyPair> tableKeysIterator(IndexKey key, MultiRowOptions mro, TableIteratorOptions tio)
  {
    Index ix = key.getIndex();
    // Each KeyPair built here holds only the index key; the library's KeyPair also gives the row's
    // primary key.
    return iterate(scan(key), r -> new KeyPair(r.copyTo(new IndexKey(ix))));
  }

  private static boolean write(Row row, boolean ifAbsent)
  {
    Table t = row.getTable();
    FieldValue[] pk = t.pk(row);
    Row copy = row.copyTo(new Row(t));
    synchronized (t)
    {
      t.checkLive();
      Row old = t.m_rows.get(pk);
      if (old != null && ifAbsent)
      {
        return false;
      }
      t.m_rows.put(pk, copy);
      for (Index ix : t.m_indexes.values())
      {
        if (old != null)
        {
          ix.m_map.remove(ix.key(old));
        }
        ix.m_map.put(ix.key(copy), copy);
      }
      return true;
    }
  }

  private static List<Row> scan(IndexKey key)
  {
    Index ix = key.getIndex();
    synchronized (ix.m_table)
    {
      return scan(ix.m_table, ix.m_map, ix.m_fields, key, true);
    }
  }

  /* Rows matching key, in map order; names are the map's leading key fields. Call with t's lock held. */
  private static List<Row> scan(Table t, NavigableMap<FieldValue[], Row> map, List<String> names, RecordValue key,
    boolean prefixOnly)
  {
    t.checkLive();
    int n = 0;
    while (n < names.size() && key.m_fields.containsKey(names.get(n)))
    {
      n++;
    }
    if (prefixOnly && n != key.m_fields.size())
    {
      throw new IllegalArgumentException("Fields set in an index key must be a leading part of " + names);
    }
    FieldValue[] prefix = key.values(names.subList(0, n));
    List<Row> hits = new ArrayList<>();
    for (Map.Entry<FieldValue[], Row> e : map.tailMap(prefix, true).entrySet())
    {
      if (FieldValue.cmpAll(prefix, Arrays.copyOf(e.getKey(), n)) != 0)
      {
        break;
      }
      if (matches(e.getValue(), key))
      {
        hits.add(e.getValue());
      }
    }
    return hits;
  }

  private static boolean matches(Row row, RecordValue key)
  {
    for (Map.Entry<String, FieldValue> e : key.m_fields.entrySet())
    {
      if (FieldValue.cmp(row.m_fields.get(e.getKey()), e.getValue()) != 0)
      {
        return false;
      }
    }
    return true;
  }

  /* Stored rows are never changed, so copies can be made as the caller iterates. */
  private static <T> TableIterator<T> iterate(List<Row> rows, Function<Row, T> copy)
  {
    Iterator<Row> it = rows.iterator();
    return new TableIterator<T>()
    {
      public boolean hasNext()
      {
        return it.hasNext();
      }

      public T next()
      {
        return copy.apply(it.next());
      }

      public void close()
      {
        // the snapshot holds no resource of the store
      }
    };
  }

  /** Runs a DDL statement; KVStore.executeSync hands its statements here. */
  public synchronized void execute(String statement)
  {
    // Only CREATE TABLE, CREATE INDEX and DROP TABLE, with LONG, STRING and MAP(STRING) columns,
    // are understood. Any other statement throws IllegalArgumentException, while the library
    // accepts its full DDL.
    Matcher m;
    if ((m = ms_createTable.matcher(statement)).matches())
    {
      createTable(m.group(2), m.group(1) != null, m.group(3));
    }
    else if ((m = ms_createIndex.matcher(statement)).matches())
    {
      createIndex(m.group(2), m.group(1) != null, m.group(3), m.group(4));
    }
    else if ((m = ms_dropTable.matcher(statement)).matches())
    {
      dropTable(m.group(2), m.group(1) != null);
    }
    else
    {
      throw new IllegalArgumentException("Unsupported statement: " + statement);
    }
  }

  private void createTable(String name, boolean ifNotExists, String body)
  {
    if (m_tables.containsKey(lower(name)))
    {
      if (ifNotExists)
      {
        return;
      }
      throw new IllegalArgumentException("Table " + name + " already exists");
    }
    int dot = name.lastIndexOf('.');
    Table parent = dot < 0 ? null : m_tables.get(lower(name.substring(0, dot)));
    if (dot >= 0 && parent == null)
    {
      throw new IllegalArgumentException("Parent of table " + name + " does not exist");
    }
    Matcher pk = ms_primaryKey.matcher(body);
    if (!pk.find())
    {
      throw new IllegalArgumentException("Table " + name + " has no primary key");
    }
    Map<String, String> cols = new LinkedHashMap<>();
    for (String c : (body.substring(0, pk.start()) + body.substring(pk.end())).split(","))
    {
      if (c.isBlank())
      {
        continue;
      }
      Matcher cm = ms_column.matcher(c);
      if (!cm.matches())
      {
        throw new IllegalArgumentException("Unsupported column definition '" + c.trim() + "' in " + name);
      }
      if (cols.put(cm.group(1), cm.group(2).toUpperCase(Locale.ROOT).replaceAll("\\s", "")) != null)
      {
        throw new IllegalArgumentException("Column " + cm.group(1) + " declared twice in " + name);
      }
    }
    Table t = new Table(name, parent, Collections.unmodifiableMap(cols), fields(pk.group(1), cols, name));
    m_tables.put(lower(name), t);
    if (parent != null)
    {
      parent.m_children.put(lower(name), t);
    }
  }

  private void createIndex(String name, boolean ifNotExists, String tableName, String fields)
  {
    Table t = m_tables.get(lower(tableName));
    if (t == null)
    {
      throw new IllegalArgumentException("Table " + tableName + " does not exist");
    }
    synchronized (t)
    {
      if (t.m_indexes.containsKey(lower(name)))
      {
        if (ifNotExists)
        {
          return;
        }
        throw new IllegalArgumentException("Index " + name + " already exists on " + tableName);
      }
      Index ix = new Index(t, fields(fields, t.m_cols, name));
      for (Row r : t.m_rows.values())
      {
        ix.m_map.put(ix.key(r), r);
      }
      t.m_indexes.put(lower(name), ix);
    }
  }

  private void dropTable(String name, boolean ifExists)
  {
    Table t = m_tables.get(lower(name));
    if (t == null)
    {
      if (ifExists)
      {
        return;
      }
      throw new IllegalArgumentException("Table " + name + " does not exist");
    }
    if (!t.m_children.isEmpty())
    {
      throw new IllegalArgumentException("Table " + name + " still has child tables");
    }
    m_tables.remove(lower(name));
    if (t.m_parent != null)
    {
      t.m_parent.m_children.remove(lower(name));
    }
    synchronized (t)
    {
      t.m_dropped = true;
      t.m_rows.clear();
      t.m_indexes.clear();
    }
  }

  /* Parses a list of key or index fields: known, not maps, no repeats. */
  private static List<String> fields(String list, Map<String, String> cols, String owner)
  {
    List<String> out = new ArrayList<>();
    for (String f : list.split(","))
    {
      f = f.trim();
      String type = cols.get(f);
      if (type == null || type.startsWith("MAP") || out.contains(f))
      {
        throw new IllegalArgumentException("Bad key field '" + f + "' in " + owner);
      }
      out.add(f);
    }
    return List.copyOf(out);
  }

  private static String lower(String name)
  {
    return name.toLowerCase(Locale.ROOT);
  }
}
