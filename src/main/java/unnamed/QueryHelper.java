package unnamed;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class QueryHelper {

    private static String[] columnNames;

    private static final String[] stringTable;

    static {
        // Decodes the string table
        final String[] table = new String[50];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0004';
        int index = -1;
        int key = 103;
        boolean secondPart = false;
        if (data.isEmpty()) {
            java.util.Arrays.fill(table, "");
        } else
        while (true) {
            index++;
            final char[] chars = data.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            table[count++] = new String(chars).intern();
            if ((index += partLength) < dataLength) {
                partLength = data.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\t';
            index = -1;
            key = 96;
            secondPart = true;
        }
        stringTable = table;
        QueryHelper.columnNames = new String[] { stringTable[19], stringTable[27], stringTable[0], stringTable[11], stringTable[22], stringTable[11], stringTable[30], stringTable[3], stringTable[24], stringTable[34], stringTable[45], stringTable[25], stringTable[18], stringTable[26], stringTable[9], stringTable[47], stringTable[37], stringTable[5], stringTable[14], stringTable[46], stringTable[4], stringTable[6], stringTable[12], stringTable[35], stringTable[29], stringTable[5] };
    }

    public static boolean validateRecord(final ConnectionManager cm, final String logtag) {
        QueryExecutor.createTable(cm, logtag, stringTable[20], stringTable[28], QueryHelper.columnNames, new String[] { stringTable[19] });
        QueryExecutor.addColumn(cm, logtag, stringTable[20], stringTable[28], QueryHelper.columnNames, stringTable[7]);
        QueryExecutor.addColumn(cm, logtag, stringTable[20], stringTable[28], QueryHelper.columnNames, stringTable[8]);
        QueryExecutor.addColumn(cm, logtag, stringTable[20], stringTable[28], QueryHelper.columnNames, stringTable[48]);
        QueryExecutor.addColumn(cm, logtag, stringTable[20], stringTable[28], QueryHelper.columnNames, stringTable[39]);
        QueryExecutor.addColumn(cm, logtag, stringTable[20], stringTable[28], QueryHelper.columnNames, stringTable[31]);
        QueryExecutor.addColumn(cm, logtag, stringTable[20], stringTable[28], QueryHelper.columnNames, stringTable[43]);
        QueryExecutor.addColumn(cm, logtag, stringTable[20], stringTable[28], QueryHelper.columnNames, stringTable[40]);
        final boolean b = QueryExecutor.addColumn(cm, logtag, stringTable[20], stringTable[28], QueryHelper.columnNames, stringTable[10]);
        if (ArrayUtil.get() == null) {
            ConnectionManager.setHandlers(new ArrayUtil[3]);
        }
        return b;
    }

    public static void clearRecord(final ConnectionManager cm, final String logtag) {
        QueryExecutor.createIndex(cm, logtag, stringTable[20], stringTable[28], QueryHelper.columnNames, stringTable[19]);
    }

    public static boolean existsForRecord(final ConnectionManager cm, final String logtag, final PropertyMap hm) {
        return QueryExecutor.insertRow(cm, logtag, stringTable[28], QueryHelper.columnNames, hm);
    }

    public static boolean matchesEntity(final ConnectionManager cm, final String logtag, final Layer layer) {
        if (layer == null) {
            return false;
        }
        return QueryExecutor.insertRow(cm, logtag, stringTable[16], QueryHelper.columnNames, layer.toPropertyMap());
    }

    public static int deleteByIds(final ConnectionManager cm, final String logtag, final int n, final FolderRef folderRef) {
        return deleteByIds(cm, logtag, CollectionUtils.listOf(new Integer[] { Integer.valueOf(n) }), folderRef);
    }

    public static int deleteByIds(final ConnectionManager cm, final String s, final List<Integer> list, final FolderRef folderRef) {
        if (CollectionUtils.isEmpty(list)) {
            return 0;
        }
        int o = -1;
        if (folderRef.getSelected(false) != null) {
            o = (int) folderRef.getSelected(false).getId();
        }
        final List<List<String>> list2 = new ArrayList<List<String>>();
        List<String> list3 = new ArrayList<String>();
        list2.add(list3);
        for (final Integer n2 : list) {
            if (n2.intValue() == o) {
                folderRef.setSelected((Layer) null, true);
            }
            // split the ids into batches
            if (list3.size() > 10000) {
                list3 = new ArrayList<String>();
                list2.add(list3);
            }
            list3.add(String.valueOf(n2));
        }
        int n3 = 0;
        for (final List<String> list4 : list2) {
            n3 += ConnectionManager.updateWithValues(cm, s, stringTable[36], list4);
        }
        Log.logger.debug(stringTable[21] + list.size() + stringTable[17]);
        return n3;
    }

    private static boolean updateRow(final ConnectionManager cm, final String logtag, final PropertyMap hm) {
        return QueryExecutor.updateRow(cm, logtag, stringTable[28], QueryHelper.columnNames, stringTable[19], hm);
    }

    public static boolean updateEntity(final ConnectionManager cm, final String logtag, final Layer layer) {
        if (layer == null) {
            return false;
        }
        assert layer.getId() != 1L;
        if (layer.getId() == 1L) {
            assert Boolean.TRUE;
        }
        return updateRow(cm, logtag, layer.toPropertyMap());
    }

    public static ResultSet queryById(final ConnectionManager connectionManager, final String s, final int n, final boolean b) {
        return QueryExecutor.select(connectionManager, s, stringTable[20], stringTable[28], QueryHelper.columnNames, stringTable[2], Integer.valueOf(n), ColumnType.INT, b, stringTable[19]);
    }

    public static List<PropertyMap> loadRows(final ConnectionManager cm, final String logtag, final int n) {
        List<PropertyMap> list = null;
        final ResultSet queryById = queryById(cm, logtag, n, true);
        if (queryById != null) {
            list = new ArrayList<PropertyMap>();
            try {
                while (queryById.next()) {
                    final PropertyMap row = readRow(queryById);
                    final Layer h = Layer.fromPropertyMap(row);
                    final PropertyMap hm = new PropertyMap();
                    hm.put(stringTable[32], h);
                    hm.put(stringTable[38], Integer.valueOf(((Integer) row.get(stringTable[7])).intValue()));
                    list.add(hm);
                }
            } catch (Exception ex) {
                Log.logger.fatal(stringTable[23] + ex.getMessage());
            }
            try {
                queryById.close();
            } catch (Exception ex2) {
                Log.logger.fatal(stringTable[42] + ex2.getMessage());
            }
        }
        return list;
    }

    public static PropertyMap readRow(final ResultSet resultSet) {
        return QueryExecutor.readRow(resultSet, QueryHelper.columnNames);
    }

    public static String formatField(final Layer layer, final String s) {
        String s2 = null;
        final Config a = AppContext.findConfig(layer);
        if (a == null) {
            Log.logger.error(stringTable[1] + layer.getName() + stringTable[13]);
            return null;
        }
        if (s.equals(stringTable[31])) {
            s2 = new Timestamp(layer.getCreationDate().getTime()).toString();
        } else if (s.equals(stringTable[39])) {
            s2 = String.valueOf(layer.getLevel());
        } else if (s.equals(stringTable[48])) {
            s2 = layer.getDescription();
            if (s2 == null) {
                s2 = "";
            }
        } else if (s.equals(stringTable[19])) {
            s2 = String.valueOf(layer.getId());
        } else if (s.equals(stringTable[2])) {
            s2 = String.valueOf(a.getOwner().getId());
        } else if (s.equals(stringTable[49])) {
            s2 = layer.getName();
            if (s2 == null) {
                s2 = "";
            }
        } else if (s.equals(stringTable[41])) {
            s2 = layer.getColor().getRed() + " " + layer.getColor().getGreen() + " " + layer.getColor().getBlue();
        } else if (s.equals(stringTable[8])) {
            s2 = layer.getComment();
            if (s2 == null) {
                s2 = "";
            }
        } else if (s.equals(stringTable[43])) {
            s2 = layer.getType().getKey();
        } else if (s.equals(stringTable[7])) {
            s2 = String.valueOf((layer.getParent() != null) ? layer.getParent().getId() : 0L);
        } else if (s.equals(stringTable[40])) {
            Timestamp timestamp;
            if (layer.getModificationDate() == null) {
                timestamp = new Timestamp(layer.getCreationDate().getTime());
            } else {
                timestamp = new Timestamp(layer.getModificationDate().getTime());
            }
            s2 = timestamp.toString();
        } else if (s.equals(stringTable[10])) {
            s2 = String.valueOf(layer.getPriority());
        } else if (s.equals(stringTable[44])) {
            s2 = String.valueOf(layer.isEnabled() ? 1 : 0);
        }
        return s2;
    }

    public static boolean saveBatch(final ConnectionManager cm, final String logtag, final List<Layer> list, final PropertyMap hm) {
        if (list != null && list.size() != 0) {
            final String[] array = new String[hm.size()];
            final String[] array2 = new String[hm.size()];
            int n = 0;
            final Iterator iterator = hm.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry entry = (Map.Entry) iterator.next();
                final String key = (String) entry.getKey();
                final String value = String.valueOf(entry.getValue());
                array[n] = key;
                array2[n] = value;
                n++;
            }
            final String[] array3 = new String[list.size()];
            int n4 = 0;
            for (final Layer layer : list) {
                array3[n4] = String.valueOf(layer.getId());
                n4++;
            }
            return QueryExecutor.updateWhereIn(cm, logtag, stringTable[33], stringTable[28], QueryHelper.columnNames, array, array2, stringTable[15], array3);
        }
        return false;
    }

    public static boolean saveOne(final ConnectionManager cm, final String s, final Layer layer, final PropertyMap propertyMap) {
        final ArrayList<Layer> list = new ArrayList<Layer>();
        list.add(layer);
        return saveBatch(cm, s, list, propertyMap);
    }

    public static boolean importWorkbook(final ConnectionManager cm, final String logtag, final XSSFWorkbook xssfWorkbook) {
        return QueryExecutor.importWorkbook(cm, logtag, stringTable[20], stringTable[28], QueryHelper.columnNames, xssfWorkbook);
    }
}
