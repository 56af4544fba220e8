package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.table.AbstractTableModel;

public class RowTableModel2 extends AbstractTableModel {

    public List<DisplayTarget> getRows() {
        return rows;
    }


    private List<Attribute2>  columns;
    private final List<DisplayTarget> rows;
    private final String      name = labels[4];    
    private final String id = labels[1];

   
    public RowTableModel2(List<DisplayTarget> rows , Stream<Attribute2> columns) {
        boolean live = isLive();
        this.rows = new ArrayList<>();
        Attribute2 nameColumn = new NameColumn(this,labels[4]);
        Attribute2 idColumn = new ValueColumn(this,labels[1]);
        List<Attribute2> l =  List.of(nameColumn,idColumn);
        this.columns = new ArrayList<>( Stream.concat( l.stream(), columns).toList() );

        if ( !FU.a( (Collection<?>) rows ) ) {
            this.rows.addAll( rows );
        }
        if ( !live ) {
            nE.b( new nE[5] );
        }
    }
    
    public DisplayTarget getRow(int i) {
        if ( rows.size() <= i ) {
            return null;
        }
        return rows.get( i );
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columns.get( columnIndex ).toString();
    }

    public Object getValueAt( int rowIndex, int columnIndex ) {
        boolean live = isLive();
        if ( rows.isEmpty() ) {
            return null;
        }
        Attribute2 c  = columns.get( columnIndex );
        DisplayTarget   d = rows.get( rowIndex );
        if ( c.matches( labels[4] ) ) {
            String s_ret = "";
            if ( ( d instanceof ActiveState h ) && ( h.getContent() != null ) ) {
                s_ret = h.getDisplayName( true );
                if ( live ) {
                    return s_ret;
                }
            }
            if ( d instanceof Layer ) {
                return ( (Layer) d ).getName();
            }
            return s_ret;
        } else if ( c.matches( labels[1] ) ) {
            return d.getIdentifier().value();
        } else {
            return d.getValue( c );
        }
    }

    @Override
    public boolean isCellEditable(int rows, int columns) {
        return false;
    }

    public void setValueAt(Object value, int row, int col) {
           throw new UnsupportedOperationException(labels[2]);
    }

    public void addRows( List<DisplayTarget> rows ) {
        int s = this.rows.size();
        if ( rows.size() > 0 ) {
            this.rows.addAll( rows );
            int e = this.rows.size() - 1;
            fireTableRowsInserted( s, e );
        }
    }
    public void addColumns( List<Attribute2> columns ) {
        if ( columns.size() > 0 ) {
            if ( this.columns.addAll( columns ) ) {
                fireTableStructureChanged();
            }
        }
    }
    public void removeColumns(List<Attribute2> attributes) {
        if ( attributes.size() > 0 ) {
            this.columns.removeAll(attributes);
            fireTableStructureChanged();
        }
    }

    public void addRow( DisplayTarget row ) {
        int s = this.rows.size();
        if ( rows.add( row ) ) {
            int e = this.rows.size() - 1;
            fireTableRowsInserted( s, e );
        }
    }

    public void removeRow( int row ) {
        rows.remove( row );
        fireTableRowsDeleted( row, row );
    }


    public Object getCellValue( int row, Attribute2 colName ) {
        boolean live = isLive();
        DisplayTarget   d = rows.get( row );
        if ( colName.matches( labels[3] ) ) {
            String s = "";
            if ( d instanceof ActiveState h ) {
                s = h.getDisplayName( true );
                if ( live ) {
                    return s;
                }
            }
            if ( d instanceof Layer ) {
                return ( (Layer) d ).getName();
            }
            return s;
        }
        if ( colName.matches( labels[0] ) ) {
            return d.getIdentifier().value();
        }
        if ( rows.isEmpty() ) {
            return null;
        }
        return d.getValue( colName );
    }

    public void clearRows() {
        if ( rows.size() > 0 ) {
            rows.clear();
        }
        fireTableDataChanged();
    }

    public void setColumns( List<Attribute2> columnNames ) {
        this.columns = new ArrayList<Attribute2>( columnNames );
        fireTableStructureChanged();
    }

    private static boolean testMode = false;

    public static void setTestMode(boolean test) {
        testMode = test;
    }
    
    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isLive() {
        if ( !isTestMode() ) {
            return true;
        }
        return false;
    }
    private static final String[] labels;
	static {
		String[] decoded = new String[5];
		int count = 0;
		setTestMode( false );
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0007';
		int pos = -1;
		int key = 83;
		boolean secondPart = false;
		// each chunk is prefixed by its length and masked per position
		if (packed.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
		} else
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 44;
					break;
				case 1:
					mask = 126;
					break;
				case 2:
					mask = 63;
					break;
				case 3:
					mask = 95;
					break;
				case 4:
					mask = 12;
					break;
				case 5:
					mask = 117;
					break;
				default:
					mask = 16;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0004';
			pos = -1;
			key = 15;
			secondPart = true;
		}
		labels = decoded;
	}
}
