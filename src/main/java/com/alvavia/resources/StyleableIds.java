package com.alvavia.resources;

/**
 * Attribute id arrays paired with offset constants. Each offset is the index of that attribute's
 * id in its array, so reordering an array means renumbering its offsets.
 */
public final class StyleableIds {

	/**
	 * The platform orientation attribute sits at offset 0. The four app attributes follow at
	 * offsets 1 to 4, in the order given by the constants below.
	 */
	public static final int[] RecyclerView = { android.R.attr.orientation,
			2130771968, 2130771969, 2130771970,
			2130771971 };

	/**
	 * <p>
	 * This symbol is the offset where the {@link android.R.attr#orientation}
	 * attribute's value can be found in the {@link #RecyclerView} array.
	 */
	public static final int RecyclerView_android_orientation = 0;

	/**
	 * <p>
	 * This symbol is the offset where the
	 * {@link com.alvavia.uvp.R.attr#layoutManager} attribute's value can be found
	 * in the {@link #RecyclerView} array.
	 */
	public static final int RecyclerView_layoutManager = 1;

	/**
	 * <p>
	 * This symbol is the offset where the
	 * {@link com.alvavia.uvp.R.attr#reverseLayout} attribute's value can be found
	 * in the {@link #RecyclerView} array.
	 */
	public static final int RecyclerView_reverseLayout = 3;

	/**
	 * <p>
	 * This symbol is the offset where the
	 * {@link com.alvavia.uvp.R.attr#spanCount} attribute's value can be found in
	 * the {@link #RecyclerView} array.
	 */
	public static final int RecyclerView_spanCount = 2;

	/**
	 * <p>
	 * This symbol is the offset where the
	 * {@link com.alvavia.uvp.R.attr#stackFromEnd} attribute's value can be found
	 * in the {@link #RecyclerView} array.
	 */
	public static final int RecyclerView_stackFromEnd = 4;

	/**
	 * Offsets here do not follow name order. For example, maximumValue is 0 and defaultValue is 3.
	 * Always index through the constants, never by guessing a position.
	 */
	public static final int[] SeekBarDialogPreference = {
			2130772037, 2130772038, 2130772039,
			2130772040 };

	/**
	 * <p>
	 * This symbol is the offset where the
	 * {@link com.alvavia.uvp.R.attr#defaultValue} attribute's value can be found
	 * in the {@link #SeekBarDialogPreference} array.
	 */
	public static final int SeekBarDialogPreference_defaultValue = 3;

	/**
	 * <p>
	 * This symbol is the offset where the
	 * {@link com.alvavia.uvp.R.attr#maximumValue} attribute's value can be found
	 * in the {@link #SeekBarDialogPreference} array.
	 */
	public static final int SeekBarDialogPreference_maximumValue = 0;

	/**
	 * <p>
	 * This symbol is the offset where the
	 * {@link com.alvavia.uvp.R.attr#minimumValue} attribute's value can be found
	 * in the {@link #SeekBarDialogPreference} array.
	 */
	public static final int SeekBarDialogPreference_minimumValue = 1;

	/**
	 * <p>
	 * This symbol is the offset where the
	 * {@link com.alvavia.uvp.R.attr#subdivision} attribute's value can be found in
	 * the {@link #SeekBarDialogPreference} array.
	 */
	public static final int SeekBarDialogPreference_subdivision = 2;

	/**
	 * Offsets again differ from name order: tabStripBackground is 0, tabBackground 1,
	 * indicatorRadius 2, indicatorLeftPadding 3 and indicatorRightPadding 4.
	 */
	public static final int[] PresenceTabStrip = {
			2130772032, 2130772033,
			2130772034, 2130772035,
			2130772036 };

	/**
	 * <p>
	 * This symbol is the offset where the
	 * {@link com.alvavia.uvp.R.attr#indicatorLeftPadding} attribute's value can be
	 * found in the {@link #PresenceTabStrip} array.
	 */
	public static final int PresenceTabStrip_indicatorLeftPadding = 3;

	/**
	 * <p>
	 * This symbol is the offset where the
	 * {@link com.alvavia.uvp.R.attr#indicatorRadius} attribute's value can be
	 * found in the {@link #PresenceTabStrip} array.
	 */
	public static final int PresenceTabStrip_indicatorRadius = 2;

	/**
	 * <p>
	 * This symbol is the offset where the
	 * {@link com.alvavia.uvp.R.attr#indicatorRightPadding} attribute's value can
	 * be found in the {@link #PresenceTabStrip} array.
	 */
	public static final int PresenceTabStrip_indicatorRightPadding = 4;

	/**
	 * <p>
	 * This symbol is the offset where the
	 * {@link com.alvavia.uvp.R.attr#tabBackground} attribute's value can be found
	 * in the {@link #PresenceTabStrip} array.
	 */
	public static final int PresenceTabStrip_tabBackground = 1;

	/**
	 * <p>
	 * This symbol is the offset where the
	 * {@link com.alvavia.uvp.R.attr#tabStripBackground} attribute's value can be
	 * found in the {@link #PresenceTabStrip} array.
	 */
	public static final int PresenceTabStrip_tabStripBackground = 0;
}
