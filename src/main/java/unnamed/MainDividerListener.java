package unnamed;

/** Lays a {@link SceneDialog} out again when the divider between its model table and view moves. */
class MainDividerListener extends DetailDividerListener {

	/**
	 * All of the layout work is done by DetailDividerListener on the same dialog.
	 */
	MainDividerListener(SceneDialog dialog) {
		super(dialog);
	}
}
