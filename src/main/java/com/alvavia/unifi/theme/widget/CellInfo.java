package com.alvavia.unifi.theme.widget;

/**
 * A block of cells on the workspace grid: its top-left column and row and its size in cells.
 */
public class CellInfo {

	public int column;
	public int row;
	/**
	 * Width and height count cells; a missing one reads as 1.
	 */
	public int width;
	public int height;

	public CellInfo(int column, int row, int width, int height) {
		this.column = column;
		this.row = row;
		this.width = width;
		this.height = height;
	}
}
