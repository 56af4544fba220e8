package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Description: Supports database queries.
 * 
 */
public class RecordQueries {

	private static final String[] strings;
	private static String[] columns;
	private static final String sqlText;
	
	/**
	 * Import an XSSFWorkbook from a POI library to the database
	 * 
	 * @param conn The connection manager
	 * @param fsource The target database
	 * @param wb The workbook to import
	 * @return true if successful
	 */
	public static boolean importWorkbook(ConnectionManager conn,
			String fsource, XSSFWorkbook wb) {
		
		return QueryExecutor.importWorkbook(conn, fsource, 
				strings[9], strings[8], columns, wb);
	}
	
	/**
	 * Delete a single record from the database
	 * 
	 * @param conn The connection manager
	 * @param fsource The target database for the record
	 * @param stringID The record to delete
	 * @return true if successful
	 */
	public static boolean deleteRecord(ConnectionManager conn,
			String fsource, PropertyMap stringID) {
	    
		return QueryExecutor.delete(conn, fsource, 
				strings[8], columns, stringID);
	}
	
	/**
	 * Get a single record having id
	 * @param field_id The id of the record
	 * @return The Map of the record or null if the query failed
	 */
	public static PropertyMap findRecordById(ConnectionManager conn,
			String fsource, int field_id) {
		
		ResultSet rset = null;
		
		
		Statement stmt = conn.getStatement(fsource, (StatementKind) StatementMode.SIMPLE);

		String sQuery = strings[12], sCondition = "";
		
		int iAndWanted = 0, iMax = columns.length/2;
		

		for(int i=0; i<iMax; i++){

			if(i != iAndWanted)
			    sQuery += strings[19] + columns[i*2];
			else
			    sQuery += columns[i*2];
		}
		
		sCondition += field_id;
		sQuery += strings[6] + sCondition;
		
		try {
			rset = stmt.executeQuery(sQuery);
		} catch (Exception e) {
		    Log.logger.fatal(strings[0] + e.getMessage());
		}

		if(rset == null)
			return null;

		PropertyMap map = null;
		try {
		    map = new PropertyMap();
			
			while(rset.next()){
				map = mapRow(rset);
			}
			
		} catch (Exception e) {
		    Log.logger.debug(Log.formatException(e));
		}
		return map;
	}
	
	/**
	 * Map a single row from the result set
	 * 
	 * @param rset The result set
	 * @return A PropertyMap having a subset of the returned field
	 */
	public static PropertyMap mapRow(ResultSet rset) {
		
		if(rset == null)
			return null;

		PropertyMap map = null;
				
		try {
		    map = new PropertyMap();

		    map.put(strings[14], Integer.valueOf(rset.getInt(1)));
		    map.put((Object) strings[17], (Object) rset.getString(2));
		    map.put(strings[11], Integer.valueOf(rset.getInt(3)));
		} catch (Exception e) {
		    Log.logger.debug(Log.formatException(e));
		}
		
		return map;
	}
	
	/**
	 * Find zero or more records and map to a List(PropertyMap)
	 * 
	 * @param conn The connection manager
	 * @param fsource The target database
	 * @param ascending The direction of sorting
	 * @return A list of mapped records
	 */
	public static List<PropertyMap> findRecords(ConnectionManager conn,
			String fsource, boolean ascending) {
		
		List<PropertyMap> entities = null;
		
		
		ResultSet rs = QueryExecutor.select(conn, fsource,
				strings[9], strings[8], columns, ascending, strings[10]);
		
		if(rs == null)
			return null;
		
		entities = new ArrayList<PropertyMap>();
		
		try {
			while(rs.next()){
				PropertyMap map = mapRow(rs);
				entities.add(map);
			}
			
		} catch (Exception e) {
		    Log.logger.fatal(strings[5] + e.getMessage());
		}
		
		try {
			rs.close();
		} catch (Exception e) {
		    Log.logger.fatal(strings[4] + e.getMessage());
		}
		return entities;
	}
	
	/**
	 * Test if any records remain
	 * 
	 * @param conn The connection manager
	 * @param fsource The target database
	 * @return true if any record exist
	 */
	public static boolean existsRecord(ConnectionManager conn,
			String fsource) {
		
		
		QueryExecutor.createTable(conn, fsource, 
				strings[9], strings[8], columns, new String[] {strings[10]});

		return QueryExecutor.hasRecords(conn, fsource, 
				strings[9], strings[8], columns, strings[2]);
	}
	
    /**
	 * Update an existing record
	 */
	public static boolean saveRecord(ConnectionManager conn, String fsource, FolderRef map) {

		PreparedStatement ps = (PreparedStatement) conn.getStatement(fsource, (StatementKind) StatementMode.UPDATE_DE);
		if(ps == null)
			return false;
		
		boolean bReturn = true;
		try {
			
			int cnt;
			
			cnt=1;
			ps.setInt(cnt++, map.getId());
			ps.setString(cnt++, map.getDisplayName());

			Layer lyr = map.getSelected(false);

			int nClrIdx = 0;
			if(lyr != null)
			    nClrIdx = (int)lyr.getColorIndex();

			ps.setInt(cnt++, nClrIdx);
			ps.setInt(cnt++, map.getId());
	
			ps.executeUpdate();
			
		} catch (Exception e) {
		    Log.logger.fatal(strings[3] + e.getMessage());
			bReturn = false;
		}
		return bReturn;
	}
	
	
    /**
	 * Delete all records from the table
	 * 
	 * @param conn The connection manager
	 * @param fsource The target database
	 */
	public static void clearRecords(ConnectionManager conn,
			String fsource) {
		
		QueryExecutor.execute(conn, fsource, 
				strings[1], strings[13], columns, strings[10]);
	}
	
	/**
	 * Decode one chunk of the encoded string table
	 */
	private static String decode(String chunk, int blockKey) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 28;
					break;
				case 1:
					mask = 49;
					break;
				case 2:
					mask = 57;
					break;
				case 3:
					mask = 2;
					break;
				case 4:
					mask = 35;
					break;
				case 5:
					mask = 45;
					break;
				default:
					mask = 83;
					break;
			}
			chars[index] = (char) (chars[index] ^ (blockKey ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
	
	static{
		{
			// The string table is stored in two encoded blocks; each chunk's length
			// is read from the character following the previous chunk.
			String[] decoded = new String[20];
			int count = 0;

			String block = "";
			int blockLength = block.length();
			int chunkLength = 24;
			int pos = -1;
			if (block.isEmpty()) {
				java.util.Arrays.fill(decoded, "");
			} else
			while (true) {
				pos++;
				String chunk = block.substring(pos, pos + chunkLength);
				decoded[count++] = decode(chunk, 33);
				if ((pos += chunkLength) >= blockLength)
					break;
				chunkLength = block.charAt(pos);
			}

			block = "";
			blockLength = block.length();
			chunkLength = 12;
			pos = -1;
			if (block.isEmpty()) {
				java.util.Arrays.fill(decoded, "");
			} else
			while (true) {
				pos++;
				String chunk = block.substring(pos, pos + chunkLength);
				decoded[count++] = decode(chunk, 96);
				if ((pos += chunkLength) >= blockLength)
					break;
				chunkLength = block.charAt(pos);
			}

			strings = decoded;
			sqlText = strings[8];
			
			columns = new String[] {
					strings[10], strings[18],
					strings[15], strings[16],
					strings[2], strings[7]
			};	
		}
	}
	
}//end of Class
