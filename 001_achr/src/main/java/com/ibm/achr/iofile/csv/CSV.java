package com.ibm.achr.iofile.csv;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits one CSV line into its fields: the inverse of CSVLineDataComposer.getCSVData.
 * Fields are separated by commas outside quotes; a quoted field loses its quotes and has "" turned back into ".
 */
public class CSV {

	public CSV() {
	}

	public List<String> parse(String line) {
		List<String> fields = new ArrayList<String>();
		StringBuffer field = new StringBuffer();
		boolean inQuotes = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (inQuotes) {
				if (c == '"') {
					if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
						field.append('"');
						i++;
					} else {
						inQuotes = false;
					}
				} else {
					field.append(c);
				}
			} else if (c == '"') {
				inQuotes = true;
			} else if (c == ',') {
				fields.add(field.toString());
				field.setLength(0);
			} else {
				field.append(c);
			}
		}
		fields.add(field.toString());
		return fields;
	}
}
