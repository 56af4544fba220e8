package unnamed;

import geometry.Vector3f;

import java.io.DataOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MoneyUtil {
	private static final String[] strings;

	static {
		// decode the string table: two packed parts, each split into length-prefixed chunks
		String[] decoded = new String[35];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0007';
		setSentinel(null);
		int offset = -1;
		int key = 12;
		boolean secondPart = false;
		if (packed.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
		} else
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 98;
						break;
					case 1:
						mask = 36;
						break;
					case 2:
						mask = 87;
						break;
					case 3:
						mask = 98;
						break;
					case 4:
						mask = 98;
						break;
					case 5:
						mask = 92;
						break;
					default:
						mask = 84;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0003';
			offset = -1;
			key = 33;
			secondPart = true;
		}
		strings = decoded;
	}
	
	private static int[] sentinel;
	private static final String NEWLINE = "\n";
	
	public static float round3(double value){
		int inter = (int)(value * 1000);
		float res = inter / 1000f;
		return res;
	}
	
	public static PointRow addPointRow(JPanel panel, String name, String units, geometry.Matrix4 account, AtomicInteger row){
		return addPointRow(panel, name, units, account, row, true);
	}
	
	public static PointRow addPointRow(JPanel panel, String name, String units, geometry.Matrix4 account, AtomicInteger row, boolean showDeltas){
		PointRow pointRow = new PointRow();
		
		//name
		pointRow.label = new JLabel(name + "");
		pointRow.unit = units;
		
		showDeltas = showDeltas && account != null;
		pointRow.showDelta = showDeltas;
		
		panel.add(pointRow.label, strings[32] + row.get() + strings[8]);
		
		pointRow.account = account;
		// x
		pointRow.xField = new JTextField();
		pointRow.xField.setColumns(10);
		pointRow.xField.setText(account != null ? (round3(account.m03) + "") : "");
		panel.add(pointRow.xField, strings[31] + row.get() + strings[26]);
		
		if(showDeltas){
			//x delta
			float xVal = Float.parseFloat(pointRow.xField.getText());
			pointRow.xDelta = new JLabel();
			pointRow.xDelta.setText(units + strings[24] + (xVal - account.m03 >= 0 ? strings[30] : "" ) + round3(xVal - account.m03) + "");
			panel.add(pointRow.xDelta, strings[31] + (row.get() + 1) + strings[8]);
		}
		
		
		// y
		pointRow.yField = new JTextField();
		pointRow.yField.setColumns(10);
		pointRow.yField.setText(account != null ? (round3(account.m13) + "") : "");
		panel.add(pointRow.yField, strings[0] + row.get() + strings[8]);
		
		if(showDeltas){
			//y delta
			float yVal = Float.parseFloat(pointRow.yField.getText());
			pointRow.yDelta = new JLabel();
			pointRow.yDelta.setText(units + strings[3] + (yVal - account.m13 >= 0 ? strings[12] : "") + round3(yVal - account.m13) + "");
			panel.add(pointRow.yDelta, strings[0] + (row.get() + 1) + strings[8]);
		}
		
		
		// z
		pointRow.zField = new JTextField();
		pointRow.zField.setColumns(10);
		pointRow.zField.setText(account != null ? (round3(account.m23) + "") : "");
		panel.add(pointRow.zField, strings[2] + row.get() + strings[8]);
		
		
		if(showDeltas){
			//z delta
			float zVal = Float.parseFloat(pointRow.zField.getText());
			pointRow.zDelta = new JLabel();
			pointRow.zDelta.setText(units + strings[33] + (zVal - account.m23 >= 0 ? strings[12] : "") + round3(zVal - account.m23) + "");
			panel.add(pointRow.zDelta, strings[2] + (row.get() + 1) + strings[8]);
		}
		
		
		row.set(row.get() + 2);
		
		return pointRow;
	}
	
	public static CheckRow addCheckRow(JPanel panel, String label, int row){
		return addCheckRow(panel, label, row, "", "", "", true, true);
	}
	
	public static CheckRow addCheckRow(JPanel panel, String label, int row, String zoom1, String zoom2, String zoom3, boolean checker, boolean optioner){
		CheckRow checkRow = new CheckRow();
		
		checkRow.name = label;
		
		checkRow.checkBox = new JCheckBox(label, false);
		checkRow.checkBox.setSelected(checker);
		
		checkRow.optionBox = new JCheckBox(strings[7], false);
		checkRow.optionBox.setSelected(optioner);
		
		JLabel lblzoom = new JLabel(strings[10]);
		lblzoom.setEnabled(false);
		
		checkRow.value1Field = new JTextField(zoom1);
		checkRow.value1Field.setColumns(10);
		checkRow.value1Field.setEnabled(false);
		
		checkRow.value2Field = new JTextField(zoom2);
		checkRow.value2Field.setColumns(10);
		checkRow.value2Field.setEnabled(false);
		
		checkRow.value3Field = new JTextField(zoom3);
		checkRow.value3Field.setColumns(10);
		checkRow.value3Field.setEnabled(false);
		
		//event listener
		checkRow.optionBox.addActionListener(
			(event) -> { 
				JCheckBox optionCheckBox = ((JCheckBox)event.getSource());
				lblzoom.setEnabled(optionCheckBox.isSelected());
				checkRow.value1Field.setEnabled(optionCheckBox.isSelected()); 
				checkRow.value2Field.setEnabled(optionCheckBox.isSelected());
				checkRow.value3Field.setEnabled(optionCheckBox.isSelected());
			}
		);
		
		checkRow.checkBox.addActionListener(
			(event) -> { 
				JCheckBox optionCheckBox = ((JCheckBox)event.getSource());
				boolean optionSelectable = optionCheckBox.isSelected();
				checkRow.optionBox.setEnabled(optionSelectable);
				checkRow.optionBox.setSelected(false);
				if(!optionSelectable){
					// set optionsFields non enabled
					lblzoom.setEnabled(optionSelectable); 
					checkRow.value1Field.setEnabled(optionSelectable); 
					checkRow.value2Field.setEnabled(optionSelectable);
					checkRow.value3Field.setEnabled(optionSelectable);
				}
			}
		);
		
		
		panel.add(checkRow.checkBox, strings[11] + row + strings[14]);
		if(optioner){
			panel.add(checkRow.optionBox, strings[34] + row + strings[8]);
			panel.add(lblzoom, strings[17] + row + strings[8]);
			panel.add(checkRow.value1Field, strings[4] + row + strings[8]);
			panel.add(checkRow.value2Field, strings[25] + row + strings[8]);
			panel.add(checkRow.value3Field, strings[1] + row + strings[8]);
		}
		
		return checkRow;
	}
	
	public static void readCheckRow(CheckRow checkRow, CheckRowData checkRowData){
		if(checkRow == null || checkRowData == null) return;
		
		checkRowData.set(
			checkRow.name, 
			checkRow.checkBox.isSelected(), 
			checkRow.optionBox.isSelected(), 
			Float.parseFloat(checkRow.value1Field.getText()),
			Float.parseFloat(checkRow.value2Field.getText()),
			Float.parseFloat(checkRow.value3Field.getText())
		);
		return;
	}
	
	public static void fillCheckRow(CheckRowData checkRowData, CheckRow checkRow){
		// populate checkRow GUI from checkRowData
		checkRow.checkBox.setSelected(checkRowData.checked);
		checkRow.optionBox.setSelected(checkRowData.optionChecked);
		checkRow.value1Field.setText(checkRowData.value1 + "");
		checkRow.value2Field.setText(checkRowData.value2 + "");
		checkRow.value3Field.setText(checkRowData.value3 + "");
		
		// set enabled and unenabled based on checkBox and optionCheck
		checkRow.optionBox.setEnabled(false);
		checkRow.value1Field.setEnabled(false);
		checkRow.value2Field.setEnabled(false);
		checkRow.value3Field.setEnabled(false);
		if(checkRowData.checked){
			checkRow.optionBox.setEnabled(true);
			if(checkRowData.optionChecked){
				checkRow.value1Field.setEnabled(true);
				checkRow.value2Field.setEnabled(true);
				checkRow.value3Field.setEnabled(true);
			}
		}
		
		return;
	}
	
	public static String formatDuration(long timeMilli){
		String res = "";
		// do days
		long days 			= (long) (timeMilli / IntervalUnit.scale(1, IntervalUnit.DAY));
		long timeNoDays 	= (long) (timeMilli % IntervalUnit.scale(1, IntervalUnit.DAY));
		// do hours
		long hours 			= (long) (timeNoDays / IntervalUnit.scale(1, IntervalUnit.HOURS)); 
		long timeNoHours 	= (long) (timeNoDays % IntervalUnit.scale(1, IntervalUnit.HOURS)); 
		// do minutes
		long minutes 		= (long) (timeNoHours / IntervalUnit.scale(1, IntervalUnit.MINUTES));
		long timeNoMinutes 	= (long) (timeNoHours % IntervalUnit.scale(1, IntervalUnit.MINUTES)); 
		// do seconds
		long seconds 		= (long) (timeNoMinutes / IntervalUnit.scale(1, IntervalUnit.SECONDS));
		long timeNoSeconds 	= (long) (timeNoMinutes % IntervalUnit.scale(1, IntervalUnit.SECONDS)); 
		// do milliseconds
		long milliseconds 	= (long) (timeNoSeconds / IntervalUnit.scale(1, IntervalUnit.MILLISECONDS));
		long timeNoMilliSeconds 	= (long) (timeNoSeconds % IntervalUnit.scale(1, IntervalUnit.MILLISECONDS)); 
		
		res += days 		!= 0 ? days + strings[18] : "";
		res += hours 		!= 0 ? hours + strings[6] : "";
		res += minutes 		!= 0 ? minutes + strings[21] : "";
		res += seconds 		!= 0 ? seconds + strings[15] : "";
		res += milliseconds != 0 ? milliseconds + strings[5] : "";
		
		return res;
	}
	
	public static IntervalUnit largestUnit(long timeMilli){
		long timeData 		= timeMilli;
		long timeSpacefiller 	= 0;
		long test 			= 0;
		
		IntervalUnit largestUnit = IntervalUnit.SECONDS;
		
		
		// do days
		long days 			= (long) (timeData / IntervalUnit.scale(1, IntervalUnit.DAY));
		timeSpacefiller 	= (long) (timeData % IntervalUnit.scale(1, IntervalUnit.DAY));
		if((test = days) != 0) {
			largestUnit = IntervalUnit.DAY; 
			return largestUnit;
		}
		// do hours
		long hours 			= (long) (timeSpacefiller / IntervalUnit.scale(1, IntervalUnit.HOURS)); 
		timeSpacefiller 	= (long) (timeSpacefiller % IntervalUnit.scale(1, IntervalUnit.HOURS)); 
		if((test = hours) != 0) {
			largestUnit = IntervalUnit.HOURS; return largestUnit;
		}
		// do minutes
		long minutes 		= (long) (timeSpacefiller / IntervalUnit.scale(1, IntervalUnit.MINUTES));
		timeSpacefiller 	= (long) (timeSpacefiller % IntervalUnit.scale(1, IntervalUnit.MINUTES)); 
		if((test = minutes) != 0) {
			largestUnit = IntervalUnit.MINUTES; return largestUnit;
		}
		// do seconds
		long seconds 		= (long) (timeSpacefiller / IntervalUnit.scale(1, IntervalUnit.SECONDS));
		timeSpacefiller 	= (long) (timeSpacefiller % IntervalUnit.scale(1, IntervalUnit.SECONDS)); 
		if((test = seconds) != 0) {
			largestUnit = IntervalUnit.SECONDS; return largestUnit;
		}
		// do milliseconds
		long millis 		= (long) (timeSpacefiller / IntervalUnit.scale(1, IntervalUnit.MILLISECONDS));
		timeSpacefiller 	= (long) (timeSpacefiller % IntervalUnit.scale(1, IntervalUnit.MILLISECONDS)); 
		if((test = millis) != 0){
			largestUnit = IntervalUnit.MILLISECONDS; return largestUnit;
		}
		
		return largestUnit;
	}
	
	public static void parseDateInto(String date, Calendar calendarTarget){
		String defaultFormat = strings[9];
		Date datum = new Date();
		SimpleDateFormat f = new SimpleDateFormat(defaultFormat, Locale.FRANCE);
		try {
			datum = f.parse(date);
		} catch (ParseException e) {
			// 2nd parsing attempt
			SimpleDateFormat altFormat = new SimpleDateFormat(strings[13], Locale.FRANCE);
			try {
			datum = altFormat.parse(date);
			} catch( ParseException e1 ){
				String altString = date.split(" ")[1];
				String[] splitted = altString.split(strings[19]);
				String yearString = splitted[2];
				int yearInt = Integer.parseInt(strings[23] + yearString);
				calendarTarget.set(yearInt, Integer.parseInt(splitted[1]) -1, Integer.parseInt(splitted[0]));
				
				int month = calendarTarget.get(Calendar.MONTH);
				int hours = calendarTarget.get(Calendar.HOUR_OF_DAY);
				int year = calendarTarget.get(Calendar.YEAR);
				int day = calendarTarget.get(Calendar.DAY_OF_MONTH);
				
				return ;
			}
		}
		
		calendarTarget.setTime(datum);
		return;
	}
	
	public static String formatDateTime(Calendar datum){
		String result = "";
		
		int month = datum.get(Calendar.MONTH);
		month ++;
		int year = datum.get(Calendar.YEAR);
		int day = datum.get(Calendar.DAY_OF_MONTH);
		int hour = datum.get(Calendar.HOUR_OF_DAY);
		int minute = datum.get(Calendar.MINUTE);
		
		result += day < 10 ? "" : "" ; result += day + ""; result += month < 10 ? "" : ""; result += month + "";
		result += (year) + "" + (hour < 10 ? strings[28] : " ") + hour + "" + (minute < 10 ? "" : "") + minute;
		
		return result;
	}
	
	public static boolean writeMapEntries(DataOutputStream doStream, HashMap<String, Integer> hashMap){
		String delimiter = "\n";
		
		String retourString = "";
		
		String addedString = "";
		
		// sort map entries by their value
		
		TreeMap<Integer, String> sortedMap = new TreeMap<>();
		for (Map.Entry<String, Integer> entry : hashMap.entrySet()) {
			sortedMap.put(entry.getValue(), entry.getKey());
		}
		
		try {
			for ( Map.Entry<Integer, String> entry : sortedMap.entrySet()) {
				addedString = entry.getValue();
				retourString += addedString + "";
			}
			retourString += "" + delimiter;
			doStream.writeBytes(retourString);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
		
		return true;
	}
	
	public static boolean writeHeader(DataOutputStream doStream){
		String delimiter = "\n";
		String retourString = "";
		try {
			retourString += strings[27] + "";
			retourString += strings[16] + "";
			retourString += strings[20] + "";
			retourString += strings[22] + "";
			retourString += strings[29] + "";
			retourString += "" + delimiter;
			doStream.writeBytes(retourString);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
		return true;
	}
	
	@Deprecated
	public static geometry.Matrix4 buildTransform(double xDebut, double yDebut, double xEind, double yEind, double spacing, double value){
		float xOrigin = (float) xDebut;
		float yOrigin = (float) yDebut;
		float xEnd = (float) xEind;
		float yEnd = (float) yEind;
		float siding = (float)spacing;
		float xAxis_x = 0;
		float xAxis_y = 0;

		xAxis_x = xEnd - xOrigin;

		xAxis_y = yEnd - yOrigin;

		float lineLength = (float) Math.sqrt((xAxis_x) * (xAxis_x) + (xAxis_y) * (xAxis_y));

		float rotationCrit = ( lineLength - xAxis_y ) / siding;

		geometry.Matrix4 oldUndoTransform = new geometry.Matrix4();
		oldUndoTransform.setIdentity();

		if(value <= rotationCrit){
			float xBepaler = (float) (Math.sqrt(lineLength * lineLength - (xAxis_y + value * siding) * (xAxis_y + value* siding)));
			float cosA = (xAxis_y * (xAxis_x - xBepaler) + (float)value * siding * xAxis_x) / (lineLength * lineLength);
			float sinA = (cosA * xAxis_y + xBepaler) / xAxis_x;

			oldUndoTransform.m00 = sinA;
			oldUndoTransform.m01 = -cosA;
			oldUndoTransform.m10 = cosA;
			oldUndoTransform.m11 = sinA;
			float xDespl = xEnd * (1 - sinA) + yEnd * (cosA);
			float yDespl = yEnd * (1 - sinA) - xEnd * (cosA);
			oldUndoTransform.m03 = xDespl;
			oldUndoTransform.m13 = yDespl;

		}else{
			float cosA = xAxis_x / lineLength;
			float sinA = xAxis_y / lineLength;
			oldUndoTransform.m00 = sinA;
			oldUndoTransform.m01 = -cosA;
			oldUndoTransform.m10 = cosA;
			oldUndoTransform.m11 = sinA;
			float xDespl = xEnd * (1 - sinA) + yEnd * cosA;
			float yDespl = yEnd * (1 - sinA) - xEnd * cosA;
			oldUndoTransform.m03 = xDespl;
			oldUndoTransform.m13 = yDespl;
		}
		return oldUndoTransform;
	}
	
	@Deprecated
	public static geometry.Matrix4 buildAlignedTransform(geometry.Point32 originVertex, geometry.Point32 endVertex, Vector3f vector1, Vector3f vector2, double spacing, double positioning, boolean alignDesire){
		Vector3f vectorThird = Offsetter.cross(vector1, vector2);
		
		geometry.Matrix4 vectorBasisAccount = new geometry.Matrix4();
		vectorBasisAccount.setIdentity();
		vectorBasisAccount.m00 = vector1.x;
		vectorBasisAccount.m01 = vector1.y;
		vectorBasisAccount.m02 = vector1.z;
		vectorBasisAccount.m10 = vector2.x;
		vectorBasisAccount.m11 = vector2.y;
		vectorBasisAccount.m12 = vector2.z;
		vectorBasisAccount.m20 = vectorThird.x;
		vectorBasisAccount.m21 = vectorThird.y;
		vectorBasisAccount.m22 = vectorThird.z;
		
		geometry.Matrix4 undoAccount = new geometry.Matrix4(vectorBasisAccount);
		undoAccount.invert();
		
		double xOrigin = 0;
		double yOrigin = 0;
		double xEind = 0;
		double yEind = 0;
		double value2 = 0;
		
		// translate coordinates into alignment's basis coordinates.
		xOrigin = vectorBasisAccount.m00 * originVertex.x + vectorBasisAccount.m01 * originVertex.y + vectorBasisAccount.m02 * originVertex.z ;
		yOrigin = vectorBasisAccount.m10 * originVertex.x + vectorBasisAccount.m11 * originVertex.y + vectorBasisAccount.m12 * originVertex.z ;
		xEind = vectorBasisAccount.m00 * endVertex.x + vectorBasisAccount.m01 * endVertex.y + vectorBasisAccount.m02 * endVertex.z ;
		yEind = vectorBasisAccount.m10 * endVertex.x + vectorBasisAccount.m11 * endVertex.y + vectorBasisAccount.m12 * endVertex.z ;
		
		
		
		value2 = alignDesire ? 1 - positioning : positioning;
	
		geometry.Matrix4 preAccount = buildTransform(xOrigin, yOrigin, xEind, yEind, spacing, value2);
		
		if(alignDesire){
			
			geometry.Matrix4 fullAccount = buildTransform(xOrigin, yOrigin, xEind, yEind, spacing, 1D);
			
			geometry.Matrix4 undoDoneSpeedLine = new geometry.Matrix4(fullAccount);
			undoDoneSpeedLine.invert();
			
			preAccount.mul(undoDoneSpeedLine);
			
		}
		
		geometry.Matrix4 accountAlignedTransform = new geometry.Matrix4();
		accountAlignedTransform.setIdentity();
		// into the basis, apply the alignment, then back out of the basis
		accountAlignedTransform.mul(undoAccount);
		
		accountAlignedTransform.mul(preAccount);
		
		accountAlignedTransform.mul(vectorBasisAccount);
		
		return accountAlignedTransform;
	}

	public static void setSentinel(int[] sentinel) {
		MoneyUtil.sentinel = sentinel;
	}

	public static int[] getSentinel() {
		return sentinel;
	}
}
