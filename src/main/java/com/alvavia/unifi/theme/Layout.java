package com.alvavia.unifi.theme;

import com.alvavia.unifi.theme.widget.CellInfo;

import java.util.ArrayList;

/**
 * A template layout: the cells of the 4x5 workspace grid that widgets can take. The layout the
 * page manager holds is the list of templates.
 */
public class Layout {

	final ArrayList<Layout> layouts = new ArrayList<Layout>();
	final ArrayList<CellInfo> cells = new ArrayList<CellInfo>();

	/** The templates: single cells; a 4x2 block over single cells; four 2x2 blocks over a row of single cells. */
	static Layout templates() {
		Layout templates = new Layout();
		// Template 0: rows 0 to 4 of single cells, 20 cells.
		templates.layouts.add(new Layout().fill(0, 5, 1, 1));
		// Template 1: one 4x2 block on rows 0 and 1, then 12 single cells on rows 2 to 4.
		templates.layouts.add(new Layout().fill(0, 2, 4, 2).fill(2, 5, 1, 1));
		// Template 2: four 2x2 blocks on rows 0 to 3, then 4 single cells on row 4.
		templates.layouts.add(new Layout().fill(0, 4, 2, 2).fill(4, 5, 1, 1));
		return templates;
	}

	/** Fills the rows from fromRow up to toRow with blocks of width x height cells. */
	Layout fill(int fromRow, int toRow, int width, int height) {
		// Blocks that would cross toRow or column 4 are left out. For example, fill(0, 5, 1, 2)
		// fills only rows 0 to 3.
		for (int row = fromRow; row + height <= toRow; row += height) {
			for (int column = 0; column + width <= 4; column += width) {
				cells.add(new CellInfo(column, row, width, height));
			}
		}
		return this;
	}

	public Layout getLayoutAt(int index) {
		return layouts.get(index);
	}

	public int getLayoutCount() {
		return layouts.size();
	}

	public int getCellCount() {
		return cells.size();
	}

	public CellInfo getCellInfo(int index) {
		return cells.get(index);
	}
}
