package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Shows a {@link MediaItem} in a list by its file name, its path as tooltip. */
public class MediaListCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// The super call sets colours, border and a default text from toString; only media items
		// get their text and tooltip replaced.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof MediaItem) {
			setText(((MediaItem) value).getName());
			setToolTipText(((MediaItem) value).getFile().toString());
		}
		return this;
	}
}
