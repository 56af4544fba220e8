/*
 * A panel that wraps a ConfigurableCaptureSource view under a toolbar of four icon buttons. The
 * constructor registers and attaches the view with the context, loads the model and sets
 * preference and unit captions from the zone, or from label defaults when the zone is null, then
 * builds left and right button rows; an exception there is logged and leaves the panel partly
 * built. Most accessors forward to the view. actionPerformed maps a command to a stage (focus on
 * the selection, resize the zone, show everything), and the static shared level, through
 * getInitialValue, decides whether a stage stops or runs on into the next.
 */
package unnamed;

import annotations.NotNull;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JPanel;

public class EditorPanel extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;
	private BaseView owner;
	private JPanel host;

	protected final ConfigurableCaptureSource view;

	/**
	 * iconSize is passed to each toolbar button; minValue, maxValue, step and delta drive the
	 * bounce in the resize stage, starting at 200 and rising by 100.
	 */
	private int iconSize = 0x20, minValue = 0xc8, maxValue = 0x190, currentValue = 0xc8, step = 100, delta = 100;

	@NotNull
	public ConfigurableCaptureSource getView()
	{
		return this.view;
	}

	public void setGridVisible(boolean visible)
	{
		this.view.setGridVisible(visible);
	}

	public void setSnapEnabled(boolean enabled)
	{
		this.view.setSnapEnabled(enabled);
	}

	/**
	 * Converts the coordinates by the viewport zoom first, so x = 10 at zoom 1.5 is painted at 15.
	 */
	public void paintScaled(AppContext6.Point3 point, Action3 action, float x, float y)
	{
		if (this.view == null) return;
		final float scale = this.view.getViewport().getZoomFactor();
		this.view.paintAt(point, action, x * scale, y * scale);
	}

	public void setModel(BaseView model)
	{
		this.view.setModel(model);
	}

	public BaseView getModel()
	{
		return this.view.getModel();
	}

	public Model getSelection()
	{
		return this.view.getSelection();
	}

	public double getScale()
	{
		return this.view.getScale();
	}

	public void setSelection(Model node)
	{
		this.view.setSelection(node);
	}

	/**
	 * Reads the shared level before doing any work; both the query and the command go through the
	 * owner's command registry.
	 */
	public void applyComponentToSite(Model node)
	{
		int level = getSharedLevel();

		if (this.view != null)
		{
			Object exists = this.owner.getCommands().query(CommandType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, node);
			// The command gets the view and the node under two label keys.
			PropertyMap settings = new PropertyMap();

			settings.put(labels[23], this.view);
			settings.put(labels[26], node);

			// An identity test, so it holds only when the query returns the canonical Boolean
			// false instance.
			if (exists == Boolean.valueOf(false))
			{
				ExecutorService exec = Executors.newSingleThreadExecutor();
				// Runs the command on a fresh single-thread executor, separate from the caller's
				// thread.
				exec.submit(() -> this.owner.getCommands().execute(CommandType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, settings));

				// with a zero shared level the command also runs on this thread
				if (level != 0) return;
			}

			// Reached when the query returned anything else, or when the shared level is zero
			// after the asynchronous submit.
			this.owner.getCommands().execute(CommandType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, settings);
		}
	}

	public EditorPanel(AppContext7 context, Model model, BaseView zone)
	{
		// Read before anything else: 54 when the shared level is 0, otherwise 0.
		int initial = getInitialValue();

		this.view = new ConfigurableCaptureSource(context, ScanTrigger.AUTOMATIC, "");

		try
		{
			context.addSource((CaptureSource) this.view);

			this.view.getCanvas().reset();

			this.view.setContent(model, null, null);

			// A null zone falls back to default label texts for both captions.
			final String preference = (null != zone ? zone.getPreference() : labels[28]), displayUnits = (null != zone ? zone.getDisplayUnits() : labels[34]);

			this.view.setPreferenceText(labels[11] + preference);
			this.view.setUnitsText(labels[12] + displayUnits);
			this.view.setReady(true);

			context.attach(this.view);

			// Assigned only after every view step above succeeds; if one throws, owner stays null.
			this.owner = zone;
			this.host = this;

			new Font(labels[25], Font.PLAIN, 3);

			setLayout(new BorderLayout());
			JPanel buttonToolbar = new JPanel();
			buttonToolbar.setLayout(new BorderLayout(0, 0));
			JPanel buttonToolbarLeft = new JPanel();
			buttonToolbarLeft.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
			buttonToolbar.add(buttonToolbarLeft, labels[29]);
			JPanel buttonToolbarRight = new JPanel();
			buttonToolbarRight.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
			buttonToolbar.add(buttonToolbarRight, labels[35]);

			// Each button's regions merge two aliases looked up in the context; every button also
			// uses this panel as its ActionListener and gets its own mouse listener.
			List combinedRegions = ButtonFactory.combine(context.getRegions().alias((Object) labels[21], labels[15]), context.getRegions().alias((Object) labels[10], labels[24]));

			JButton buttonZoomIn = ButtonFactory.createButton(Messages.DEFAULT, combinedRegions, "", labels[22], null, new Messages(labels[18]), this.iconSize);
			buttonZoomIn.addMouseListener(new ButtonMouseListener1(this));
			buttonZoomIn.addActionListener(this);
			buttonToolbarLeft.add(buttonZoomIn);

			combinedRegions = ButtonFactory.combine(context.getRegions().alias((Object) labels[37], labels[16]), context.getRegions().alias((Object) labels[1], labels[2]));

			JButton buttonZoomToFit = ButtonFactory.createButton(Messages.DEFAULT, combinedRegions, "", labels[33], null, new Messages(labels[9]), this.iconSize);
			buttonZoomToFit.addMouseListener(new ButtonMouseListener2(this));
			buttonZoomToFit.addActionListener(this);
			buttonToolbarLeft.add(buttonZoomToFit);

			combinedRegions = ButtonFactory.combine(context.getRegions().alias((Object) labels[39], labels[36]), context.getRegions().alias((Object) labels[32], labels[31]));

			JButton refresh = ButtonFactory.createButton(Messages.DEFAULT, combinedRegions, "", labels[0], null, new Messages(labels[4]), this.iconSize);
			refresh.addMouseListener(new ButtonMouseListener3(this));
			refresh.addActionListener(this);
			buttonToolbarRight.add(refresh);

			combinedRegions = ButtonFactory.combine(context.getRegions().alias((Object) labels[38], labels[20]), context.getRegions().alias((Object) labels[17], labels[30]));

			JButton compose = ButtonFactory.createButton(Messages.DEFAULT, combinedRegions, "", labels[5], null, new Messages(labels[13]), this.iconSize);
			compose.addMouseListener(new ButtonMouseListener4(this));
			compose.addActionListener(this);
			buttonToolbarRight.add(compose);

			// The BorderLayout positions for the toolbar and the view come from the labels table.
			this.add(buttonToolbar, labels[8]);
			this.add(this.view, labels[27]);
		}
		catch (Exception e)
		{
			Log.logger.error(labels[3]);
			Log.logger.debug(Log.stackTrace(e));
		}

		// Sets the static level for all panels: level 48 gives initial 0, so it becomes 1; level 0
		// gives initial 54, so it becomes 55.
		if (ArrayUtil.get() == null) setSharedLevel(initial + 1);
	}

	/**
	 * Both helpers go through owner, so they depend on the constructor having reached its
	 * assignment.
	 */
	final void setHandCursor()
	{
		this.owner.getEditor().setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	final void setDefaultTool()
	{
		this.owner.setTool(Tool.DEFAULT);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// The zone comes from the view's current model, not from owner.
		BaseView zone = this.view.getModel();
		int cascade = getInitialValue();
		String command = event.getActionCommand();

		// with a non-zero cascade value an action runs on into the stages after it
		int stage;

		// cascade is non-zero only when the shared level is 0; for example, the second command
		// with cascade 54 focuses, resizes, then logs and shows all.
		if (command.equals(labels[14]))
		{
			this.view.zoomIn();
			if (cascade == 0) return;
			ArrayUtil.set(new ArrayUtil[5]);
			stage = 0;
		}
		else if (command.equals(labels[19])) stage = 0;
		else if (command.equals(labels[6])) stage = 1;
		else if (command.equals(labels[7])) stage = 2;
		else return;

		if (stage == 0)
		{
			if (null == zone) return;

			Selection2 selected = zone.getEditor().getSelected();

			// Stops when nothing is selected, the selection has no node, or focusOn reports false.
			if (null == selected || null == selected.getNode() || !this.view.focusOn(selected.getNode().getLocation(), selected.getNode().getDimension(), this.view.getScale())) return;

			this.revalidate();
			this.view.applyFocus();

			if (cascade == 0) return;
			stage = 1;
		}

		if (stage == 1)
		{
			if (null == zone) return;

			// bounce the size between minValue and maxValue
			if (this.currentValue >= this.maxValue) this.delta = -this.step;
			else if (this.currentValue <= this.minValue) this.delta = this.step;

			this.currentValue += this.delta;

			zone.setExtent(this.currentValue, this.currentValue);
			this.revalidate();

			if (cascade == 0) return;
		}

		// The last stage, which the fourth command reaches directly, or the earlier ones reach by
		// cascading.
		Log.logger.debug(command);
		if (null != zone) zone.setAllVisible(true);
		this.revalidate();
	}

	/**
	 * Static, so every instance shares one level; it starts at 48.
	 */
	private static int sharedLevel = 0x30;

	public static void setSharedLevel(int value)
	{
		sharedLevel = value;
	}

	public static int getSharedLevel()
	{
		return sharedLevel;
	}

	public static int getInitialValue()
	{
		return getSharedLevel() == 0 ? 0x36 : 0;
	}

	/**
	 * Forty entries, filled in the static block by the same two-block scheme as the test frame.
	 */
	private static final String[] labels;

	static
	{
		String[] lst = new String[40];
		int count = 0;
		String packed = "";
		int length = packed.length();
		int partLength = 19;
		int position = -1;
		int key = 43;
		boolean lastBlock = false;

		// two packed blocks, each with its own key; every part is followed by the length of the next one
		if (packed.isEmpty()) {
			java.util.Arrays.fill(lst, "");
		} else
		while (true)
		{
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;

			do
			{
				int mask;

				switch (index % 7)
				{
					case 0: mask = 14; break;
					case 1: mask = 107; break;
					case 2: mask = 60; break;
					case 3: mask = 42; break;
					case 4: mask = 24; break;
					case 5: mask = 123; break;
					default: mask = 76;
				}

				// With key 43, index 0 uses mask 14, so the char is XORed with 43 ^ 14 = 37; the
				// second block uses key 17.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);

			lst[count++] = new String(chars).intern();

			if ((position += partLength) < length)
			{
				partLength = packed.charAt(position);
				continue;
			}

			if (lastBlock) break;

			packed = "";
			length = packed.length();
			partLength = 16;
			position = -1;
			key = 17;
			lastBlock = true;
		}

		labels = lst;
	}
}
