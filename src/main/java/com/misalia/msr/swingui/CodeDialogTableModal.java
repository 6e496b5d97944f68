/*
 * Table model holding an ordered list of key name and code pairs, shown as a row number, the name,
 * and the code in uppercase hex. Rows change only through its own add and remove methods, which
 * fire no table events, so the caller must refresh the owning JTable.
 */
package com.misalia.msr.swingui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class CodeDialogTableModal extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	public static class RowInfo {
		public String keyname;
		public int keyvalue;

		public RowInfo(String keyname, int keyvalue) {
			this.keyname = keyname;
			this.keyvalue = keyvalue;
		}
	}

	private List<RowInfo> lst = null;
	private String[] titleArr = { "ID", "keyname", "keyvalue" };

	public CodeDialogTableModal() {
		super();
		lst = new ArrayList<RowInfo>();
	}
	public List<String> getData() {
		List<String> keynameLst = new ArrayList<String>();
		for (RowInfo rowInfo : lst) {
			keynameLst.add(rowInfo.keyname);
		}
		// An empty table yields null, not an empty list.
		if (keynameLst.size() < 1) {
			return null;
		}
		return keynameLst;
	}

	public void addRow(String keyname, int keyvalue) {
		lst.add(new RowInfo(keyname, keyvalue));
	}

	/**
	 * Inserts after the given row, or appends when the row is out of range.
	 */
	public void addRow(int row, String keyname, int keyvalue) {
		// Inserting after the last row is the same as appending, so only rows before it use the
		// indexed add: with 3 rows, row 1 inserts at index 2, while row 2 or -1 appends.
		if (row < 0 || row + 1 > lst.size() - 1) {
			lst.add(new RowInfo(keyname, keyvalue));
		} else
			lst.add(row + 1, new RowInfo(keyname, keyvalue));
	}

	public void removeRow(int row) {
		lst.remove(row);
	}

	public RowInfo getRow(int row) {
		return lst.get(row);
	}
	@Override
	public String getColumnName(int column) {
		return titleArr[column];
	}

	@Override
	public int getColumnCount() {
		return titleArr.length;
	}

	@Override
	public int getRowCount() {
		return lst.size();
	}

	@Override
	public Class<?> getColumnClass(int col) {
		return getValueAt(0, col).getClass();
	}

	@Override
	public Object getValueAt(int row, int col) {
		if (col == 0) {
			return row;
		} else if (col == 1) {
			return lst.get(row).keyname;
		} else if (col == 2) {
			// A code of 40 shows as "28".
			return Integer.toHexString(lst.get(row).keyvalue).toUpperCase();
		}
		return null;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}
}
