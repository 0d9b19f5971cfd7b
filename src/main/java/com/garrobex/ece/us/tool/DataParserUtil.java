package com.garrobex.ece.us.tool;

import com.garrobex.ece.us.vo.FreightVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Look-ups in the index-aligned name and code lists (countries, states) and in the ship methods.
 */
public final class DataParserUtil {
	private DataParserUtil() {
	}

	/**
	 * The name at the index of the code, or null when the code is not in the list.
	 */
	public static String getNameFromCode(String code, ArrayList<String> names, ArrayList<String> codes) {
		// names and codes must be index-aligned and the same length, or the look-up can land on
		// the wrong entry or go out of range.
		int index = indexOf(code, codes);
		return index < 0 ? null : names.get(index);
	}

	/**
	 * The code at the index of the name; a name that is not in the list is returned as it is,
	 * since a code that had no name is shown raw.
	 */
	public static String getCodeFromName(String name, ArrayList<String> names, ArrayList<String> codes) {
		// A null name is returned as null.
		int index = indexOf(name, names);
		return index < 0 ? name : codes.get(index);
	}

	/**
	 * The ship method whose code is the selected one, or null.
	 */
	public static FreightVo getSelectedShipMethod(String selectedShipMethod, List<FreightVo> shipMethods) {
		if (selectedShipMethod == null || shipMethods == null) {
			return null;
		}
		for (FreightVo shipMethod : shipMethods) {
			if (selectedShipMethod.equalsIgnoreCase(shipMethod.getShipMethod())) {
				return shipMethod;
			}
		}
		return null;
	}

	private static int indexOf(String value, List<String> list) {
		if (value == null || list == null) {
			return -1;
		}
		for (int i = 0; i < list.size(); i++) {
			// Only the searched value is trimmed, not the list entries. The match ignores case.
			if (value.trim().equalsIgnoreCase(list.get(i))) {
				return i;
			}
		}
		return -1;
	}
}
