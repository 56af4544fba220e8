/*
 * Turns line-oriented configuration text into lists, arrays and PropertyMap trees, matching every
 * keyword and map key against a string table decoded once when the class loads. The list and map
 * parsers split each line into entries and each entry into a name and a value, keep only entries
 * whose name equals one table slot, and collect the values in input order. parseBlocks and
 * parseTree instead keep a current map that later entries fill in, so the entry that creates it
 * must come first. buildConfig merges these results into one PropertyMap, and fromConfig feeds it
 * four strings read from an existing map.
 */
package unnamed;

import annotations.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextParser {
  /**
   * TITLE, AUTHOR and DESCRIPTION are read from fixed TABLE slots at the end of the static
   * initializer, so they exist only after TABLE is filled.
   */
  public static final String TITLE;
  public static final String AUTHOR;
  public static final String DESCRIPTION;
  private static final String[] TABLE;

  /**
   * Private so the class is used only through its static methods.
   */
  private TextParser() {
  }

  /**
   * Returns null for a null array; otherwise collects the value of each entry named TABLE[25],
   * replaced by its Messages text when TABLE[8] plus the value names a known message.
   */
  public static List<String> parseNames(@Nullable String[] array) {
    String mode = TreeNodeSource.getMode();
    if (array == null) return null;
    List list = new ArrayList();
    boolean predy = mode != null;
    int i = 0;
    // The flag alternates between a bound check and a body pass, and it must be set true again
    // after each body so that the next index is checked before it is read.
    while (true) {
      if (predy) {
        if (i >= array.length) return list;
        predy = false;
        continue;
      }
      String string = array[i];
      string = string.replace("	", "");
      string = string.trim();
      String[] iden = string.split("");
      boolean predy2 = mode != null;
      int j = 0;
      while (true) {
        if (predy2) {
          if (j >= iden.length) break;
          predy2 = false;
          continue;
        }
        string = iden[j];
        string = string.trim();
        String[] parg = string.split("");
        // Entries that split into fewer than two parts have no value and are skipped.
        if (parg.length >= 2) {
          string = parg[0];
          string = string.trim();
          String iter = parg[1];
          // Parts after the second are joined back onto the value, so a value that contains the
          // separator stays whole; with parts {name, x, y} the value becomes x joined to y, then
          // trimmed.
          if (parg.length > 2) {
            boolean accumulator = mode != null;
            int l = 2;
            while (true) {
              if (accumulator) {
                if (l >= parg.length) break;
                accumulator = false;
              } else {
                iter = iter + "" + parg[l];
                l += 1;
                accumulator = true;
              }
            }
          }
          iter = iter.trim();
          if (TABLE[25].equals(string)) {
            String name = TABLE[8] + iter;
            // When mode is null, a known message adds two elements, its text and then the raw
            // value, so the list can be longer than the number of matching entries.
            if (Messages.isKnown(name)) {
              list.add(new Messages(name).toString());
              if (mode == null) {
                list.add(iter);
              }
            } else {
              list.add(iter);
            }
          }
        }
        predy2 = true;
        j += 1;
      }
      predy = true;
      i += 1;
    }
  }

  /**
   * Returns null for a null array; otherwise returns, in input order, the trimmed value of every
   * entry whose name equals TABLE[11], and an empty list when none match.
   */
  public static List<String> parseValues(@Nullable String[] array) {
    String mode = TreeNodeSource.getMode();
    if (array == null) return null;
    List list = new ArrayList();
    boolean predx2 = mode != null;
    int i = 0;
    while (true) {
      if (predx2) {
        if (i >= array.length) break;
        predx2 = false;
        continue;
      }
      String a = array[i];
      a = a.replace("	", "");
      a = a.trim();
      String[] entries = a.split("");
      boolean pred4 = mode != null;
      int j = 0;
      while (true) {
        if (pred4) {
          if (j >= entries.length) break;
          pred4 = false;
          continue;
        }
        a = entries[j];
        a = a.trim();
        String[] parts = a.split("");
        // Only entries with at least a name and a value are considered; the StringBuilder rejoins
        // any extra parts the same way parseNames does.
        if (parts.length >= 2) {
          a = parts[0];
          a = a.trim();
          StringBuilder c = new StringBuilder();
          c.append(parts[1]);
          if (parts.length > 2) {
            boolean pred3 = mode != null;
            int l = 2;
            while (true) {
              if (pred3) {
                if (l >= parts.length) break;
                pred3 = false;
              } else {
                c.append("" + parts[l]);
                l += 1;
                pred3 = true;
              }
            }
          }
          String value = c.toString().trim();
          if (TABLE[11].equals(a)) {
            list.add(value);
          }
        }
        pred4 = true;
        j += 1;
      }
      predx2 = true;
      i += 1;
    }
    return list;
  }

  /**
   * Copies the parseValues result into an array of the same size, trimming each element a second
   * time.
   */
  public static String[] parseValueArray(@Nullable String[] array) {
    String mode = TreeNodeSource.getMode();
    if (array == null) return null;
    List listx = parseValues(array);
    String[] a = new String[listx.size()];
    int i = 0;
    Iterator iter = listx.iterator();
    boolean predx2 = mode != null;
    while (true) {
      if (predx2) {
        if (!iter.hasNext()) break;
        predx2 = false;
        continue;
      }
      // The array size comes from the list, so the index stays in range as long as the bound check
      // runs before each next() call.
      a[i] = ((String) iter.next()).trim();
      i += 1;
      predx2 = true;
    }
    return a;
  }

  /**
   * Same copy as parseValueArray, but built from parseNames, so message texts and raw values both
   * end up in the array.
   */
  public static String[] parseNameArray(@Nullable String[] array) {
    String mode = TreeNodeSource.getMode();
    if (array == null) return null;
    List listx = parseNames(array);
    String[] a = new String[listx.size()];
    int i = 0;
    Iterator iter = listx.iterator();
    boolean predx2 = mode != null;
    while (true) {
      if (predx2) {
        if (!iter.hasNext()) break;
        predx2 = false;
        continue;
      }
      a[i] = ((String) iter.next()).trim();
      i += 1;
      predx2 = true;
    }
    return a;
  }

  /**
   * Builds a map from integer settings: an entry named TABLE[10] sets the current key, and an
   * entry named TABLE[14] stores its value, parsed as an int, under that key.
   */
  public static PropertyMap parseSettings(@Nullable String[] array) {
    String mode = TreeNodeSource.getMode();
    if (array == null) return null;
    PropertyMap models = new PropertyMap();
    boolean predx2 = mode != null;
    int i = 0;
    while (true) {
      if (predx2) {
        if (i >= array.length) break;
        predx2 = false;
        continue;
      }
      String a = array[i];
      a = a.replace("	", "");
      a = a.trim();
      String[] entries = a.split("");
      String key = null;
      for (int j = 0; j < entries.length; j++) {
        // An entry counts only if splitting on TABLE[7] gives exactly two parts; entries with more
        // or fewer separators are ignored.
        String[] pair = entries[j].trim().split(TABLE[7]);
        if (pair.length == 2) {
          a = pair[0].trim();
          String b = pair[1].trim();
          // The switch matches on the hash first and then calls equals, so a different name that
          // shares the hash still falls through to continue.
          switch (a.hashCode()) {
            case 97427706:
              if (!a.equals(TABLE[10])) continue;
              key = b;
              if (mode == null) break;
              continue;
            case 113126854:
              if (!a.equals(TABLE[14])) continue;
              break;
            default:
              continue;
          }
          // Integer.parseInt throws NumberFormatException for a non-numeric value, and a value
          // entry that comes before any key entry on its line is stored under a null key.
          models.put(key, Integer.valueOf(Integer.parseInt(b)));
        }
      }
      predx2 = true;
      i += 1;
    }
    return models;
  }

  /**
   * Same key-then-value scan as parseSettings, but an entry named TABLE[11] sets the key and an
   * entry named TABLE[3] stores its value as a String, without parsing it.
   */
  public static PropertyMap parseOptions(@Nullable String[] array) {
    String mode = TreeNodeSource.getMode();
    if (array == null) return null;
    PropertyMap models = new PropertyMap();
    boolean predx2 = mode != null;
    int i = 0;
    while (true) {
      if (predx2) {
        if (i >= array.length) break;
        predx2 = false;
        continue;
      }
      String a = array[i];
      a = a.replace("	", "");
      a = a.trim();
      String[] entries = a.split("");
      // The key is reset for each input line, so a value entry is paired only with a key from the
      // same line.
      String key = null;
      for (int j = 0; j < entries.length; j++) {
        String[] pair = entries[j].trim().split("");
        if (pair.length == 2) {
          a = pair[0].trim();
          String b = pair[1].trim();
          switch (a.hashCode()) {
            case -494845757:
              if (!a.equals(TABLE[3])) continue;
              break;
            case 97427706:
              if (!a.equals(TABLE[11])) continue;
              key = b;
              if (mode == null) break;
              continue;
            default:
              continue;
          }
          models.put(key, b);
        }
      }
      predx2 = true;
      i += 1;
    }
    return models;
  }

  /**
   * Returns a list with one PropertyMap per block; newlines become spaces and tabs are removed
   * first, so a block may run across several input lines.
   */
  public static ArrayList<PropertyMap> parseBlocks(String text) {
    if (text == null) return null;
    ArrayList list = new ArrayList();
    text = text.replace("\n", " ");
    text = text.replace("	", "");
    PropertyMap cur = null;
    String[] lines = text.split("");
    int i = 0;
    while (i < lines.length) {
      String[] a = lines[i].split("");
      int j = 0;
      while (j < a.length) {
        String[] b = a[j].split("");
        String c = b[0];
        c = c.trim();
        String d = null;
        // A name with no value leaves d null and the entry is ignored; extra pieces are rejoined
        // into the value.
        if (b.length > 1) {
          String joined = b[1];
          int m = 2;
          while (m < b.length) {
            joined = joined + "" + b[m];
            m += 1;
          }
          d = joined.trim();
        }
        if (d != null) {
          switch (c.hashCode()) {
            case -1413851135:
              // A TABLE[22] entry starts a new block: its value goes under TABLE[15], an empty map
              // goes under TABLE[1], and the block becomes the target for the attribute entries
              // that follow.
              if (c.equals(TABLE[22])) {
                PropertyMap m2 = new PropertyMap();
                m2.put(TABLE[1], new PropertyMap());
                list.add(m2);
                m2.put(TABLE[15], d);
                cur = m2;
              }
              break;
            case 195240180:
              if (c.equals(TABLE[20])) {
                String[] m1 = d.split("");
                int i4 = 0;
                while (i4 < m1.length) {
                  String[] b1 = m1[i4].trim().split("");
                  String entryKey = b1[0].trim();
                  String k3 = null;
                  if (b1.length > 1) {
                    k3 = b1[1].trim();
                  }
                  if (k3 != null) {
                    // Reads the nested map of the current block, so a TABLE[20] entry before any
                    // TABLE[22] entry leaves cur null and throws NullPointerException.
                    PropertyMap i3 = (PropertyMap) cur.get(TABLE[5]);
                    i3.put(entryKey, k3);
                  }
                  i4 += 1;
                }
              }
              break;
            default:
              break;
          }
        }
        j += 1;
      }
      i += 1;
    }
    return list;
  }

  /**
   * Builds a map of nodes keyed by name: TABLE[9] entries create nodes, and later TABLE[16] and
   * TABLE[23] entries fill in the node created most recently.
   */
  public static PropertyMap parseTree(String text) {
    if (text == null) return null;
    PropertyMap treemap = new PropertyMap();
    PropertyMap cur = null;
    String[] lines = text.split("");
    int i = 0;
    while (i < lines.length) {
      String[] a = lines[i].split("");
      String b = a[0];
      b = b.trim();
      String k1 = null;
      if (a.length > 1) {
        String d = a[1];
        int k = 2;
        while (k < a.length) {
          d = d + "" + a[k];
          k += 1;
        }
        k1 = d.trim();
      }
      if (k1 != null) {
        switch (b.hashCode()) {
          case 3373707:
            // Each new node holds an empty map under TABLE[5]; reusing a name replaces the earlier
            // node in treemap.
            if (b.equals(TABLE[9])) {
              PropertyMap j2 = new PropertyMap();
              j2.put(TABLE[5], new PropertyMap());
              treemap.put(k1, j2);
              cur = j2;
            }
            break;
          case 3575610:
            // Stores the value under TABLE[21] on the current node and needs a preceding TABLE[9]
            // entry, or cur is null.
            if (b.equals(TABLE[16])) {
              cur.put(TABLE[21], k1);
            }
            break;
          case 195240180:
            if (b.equals(TABLE[23])) {
              // The value is a list of sub-pairs; each pair that has a second part goes into the
              // current node's TABLE[5] map, and a bare name is skipped.
              String[] parts = k1.split("");
              int j = 0;
              while (j < parts.length) {
                String[] c = parts[j].trim().split("");
                String d1 = c[0];
                d1 = d1.trim();
                String f = null;
                if (c.length > 1) {
                  f = c[1].trim();
                }
                if (f != null) {
                  PropertyMap h = (PropertyMap) cur.get(TABLE[5]);
                  h.put(d1, f);
                }
                j += 1;
              }
            }
            break;
          default:
            break;
        }
      }

      i += 1;
    }

    return treemap;
  }

  /**
   * Each lookup is cast to String, so a non-String value under one of the four keys throws
   * ClassCastException; missing keys give null, which buildConfig then treats as blank.
   */
  public static PropertyMap fromConfig(PropertyMap cfg) {
    String[] arg = TABLE;
    String name = (String) cfg.get(arg[24]);
    String title = (String) cfg.get(arg[0]);
    String options = (String) cfg.get(arg[17]);
    String tree = (String) cfg.get(arg[12]);
    return buildConfig(name, title, options, tree);
  }

  /**
   * Adds one entry for each input that TextChecks.isBlank does not reject; blank inputs leave
   * their key absent rather than holding an empty value.
   */
  public static PropertyMap buildConfig(String name, String title, String options, String tree) {
    PropertyMap cfg = new PropertyMap();

    boolean pred = TextChecks.isBlank(name);
    if (!pred) {
      // The name is stored as a String array split on the separator, not as the original string.
      cfg.put(TABLE[6], name.split(""));
    }

    pred = TextChecks.isBlank(title);
    if (!pred) {
      cfg.setTitle(title);
    }

    pred = TextChecks.isBlank(options);
    if (!pred) {
      ArrayList theme = parseBlocks(options);
      cfg.put(TABLE[13], theme);
    }

    pred = TextChecks.isBlank(tree);
    if (!pred) {
      PropertyMap treemap = parseTree(tree);
      cfg.put(TABLE[18], treemap);
    }

    return cfg;
  }

  // Decodes the string table from two length-prefixed blobs, each XORed with its own key.
  static {
    // Holds 26 slots; a blob that decodes to more than 26 strings would throw
    // ArrayIndexOutOfBoundsException at array[j++].
    String[] array = new String[26];
    int j = 0;
    String itemSet = "";
    int k = itemSet.length();
    char temp = '\u0011';
    int i = -1;
    int key = 116;
    boolean second = false;
    // An empty first blob skips decoding and fills every slot with the same value.
    if (itemSet.isEmpty()) {
      java.util.Arrays.fill(array, "");
    } else
    while (true) {
      i = i + 1;
      // The first record of each blob has a fixed length, 17 here and 21 for the second blob, and
      // each later record is read after its one-character length prefix; for example, the first
      // record covers characters 0 to 16, the length is read at 17, and the next record starts at
      // 18.
      char[] chars = itemSet.substring(i, i + temp).toCharArray();
      int c = 0;
      do {
        int t;
        // The key byte cycles through seven values by position within the record, so position 7
        // uses the same value as position 0.
        switch (c % 7) {
          case 0:
            t = 23;
            break;
          case 1:
            t = 28;
            break;
          case 2:
            t = 120;
            break;
          case 3:
            t = 60;
            break;
          case 4:
            t = 19;
            break;
          case 5:
            t = 73;
            break;
          default:
            t = 14;
            break;
        }
        chars[c] = (char) (chars[c] ^ (key ^ t));
        c += 1;
      } while (c < chars.length);
      // intern makes equal table strings share one instance.
      array[j++] = new String(chars).intern();
      i = i + temp;
      // Decoding continues while a length prefix remains; at the end of the first blob the loop
      // switches to the second blob, and at the end of the second it stops.
      if (i < k) {
        temp = itemSet.charAt(i);
        continue;
      }
      if (second) {
        break;
      }
      itemSet = "";
      k = itemSet.length();
      temp = '\u0015';
      i = -1;
      key = 17;
      second = true;
    }
    // The public constants are taken from fixed slots only after the whole table is decoded.
    TABLE = array;
    TITLE = TABLE[2];
    DESCRIPTION = TABLE[4];
    AUTHOR = TABLE[19];
  }
}
