package unnamed;

import javax.swing.table.AbstractTableModel;

class SettingsTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private String[]          columnNames;
    private Object[][]        data;
    final Settings3           settings;

    SettingsTableModel( Settings3 settings ) {
        this.settings = settings;
        columnNames = 
                new String[] { labels[17], labels[26], labels[3], labels[11], labels[24] };

        data = new Object[][] 
                {

                         { labels[0],  labels[8], labels[23], new Integer( 5 ), new Boolean( false ) }, 
                        { labels[19],  labels[16],  labels[6], new Integer( 3 ), new Boolean( true ) }, 
                        { labels[12],  labels[21], labels[10], new Integer( 2 ), new Boolean( false ) }, 
                        { labels[1],  labels[22],   labels[20],  new Integer( 20 ), new Boolean( true ) }, 
                         { labels[9],  labels[2],  labels[15],
                                 new Integer( 10 ), new Boolean( false ) }
                };
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return data.length;
    }

    public String getColumnName( int col ) {
        return columnNames[col];
    }

    public Object getValueAt( int row, int col ) {
        return data[row][col];
    }

    public Class<? extends Object> getColumnClass( int c ) {
        return getValueAt( 0, c ).getClass();
    }

    public boolean isCellEditable( int row, int col ) {
        // Note that the data/cell address is constant,
        // no matter where the cell appears onscreen.
        if (col < 2) {
            return false;
        } else {
            return true;
        }
    }

    public void setValueAt( Object value, int row, int col ) {
        if (settings.debug) {
            System.out.println( labels[18]
                                + row + "" + col + labels[4] + value + labels[14]
                                + value.getClass() + "" );
        }
        data[row][col] = value;
        fireTableCellUpdated( row, col );

        if (settings.debug) {
            System.out.println( labels[7] );
            dumpTable();
        }
    }

    private void dumpTable() {
        String marker = Marker.current();
        int numRows = getRowCount();
        int numCols = getColumnCount();

        // without a marker the first row and the first column of each row are printed before any bound check
        for (int i = 0; (marker == null && i == 0) || i < numRows; i++) {
            System.out.print( labels[25] + i + "" );
            for (int j = 0; (marker == null && j == 0) || j < numCols; j++) {
                System.out.print( labels[13] + data[i][j] );
            }
            System.out.println();
        }
        System.out.println( labels[5] );
    }
	private static final String[] labels;
	static {
		String[] decoded = new String[27];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0005';
		int pos = -1;
		int key = 39;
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
					mask = 114;
					break;
				case 1:
					mask = 121;
					break;
				case 2:
					mask = 50;
					break;
				case 3:
					mask = 57;
					break;
				case 4:
					mask = 60;
					break;
				case 5:
					mask = 38;
					break;
				default:
					mask = 77;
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
			chunkLength = '\b';
			pos = -1;
			key = 107;
			secondPart = true;
		}
		labels = decoded;
	}
}
