/*
 * A modal Swing dialog for picking a date, a time of day, or both, starting from a given moment.
 * The mode decides which panels are added: a date picker for the day and three spinners for hour,
 * minute and second. Confirm merges the chosen day with the spinner values into the shared
 * calendar and sets the confirmed flag, while Cancel only disposes the dialog. Callers read
 * isConfirmed and getDate once the dialog has closed. When shown at construction, the modal dialog
 * blocks the constructor until the user closes it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXDatePicker;

public class DateTimePickerDialog extends JDialog
{
	/**
	 * Mode values: MODE_START adds only the date panel, MODE_END only the time panel, and
	 * MODE_ALL, or any other value, adds both.
	 */
	public static final int MODE_START = 0;
	public static final int MODE_END = 1;
	public static final int MODE_ALL = 2;

	/**
	 * Set true only by the confirm button, so cancelling or closing the window leaves it false.
	 */
	private boolean confirmed;

	/**
	 * Holds the initial moment and is overwritten only on confirm, so getDate returns the initial
	 * value when nothing was confirmed.
	 */
	private Calendar calendar;
	private JSpinner hourSpinner;
	private JSpinner minuteSpinner;
	private JSpinner secondSpinner;

	public DateTimePickerDialog(int mode)
	{
		this(mode, new Date());
	}

	public DateTimePickerDialog(int mode, boolean isVisible)
	{
		this(mode, new Date(), isVisible);
	}

	public DateTimePickerDialog(int mode, Date initialDateTime)
	{
		this(mode, initialDateTime, true);
	}

	/**
	 * With isVisible true, setVisible on this modal dialog blocks until dispose, so the caller can
	 * query the result right after construction.
	 */
	public DateTimePickerDialog(int mode, Date initialDateTime, boolean isVisible)
	{
		super();

		ArrayUtil[] globalItems = BasePanel.getGlobalItems();

		confirmed = false;

		// The title depends on the mode only while no global items exist; otherwise the general
		// title is used.
		if(mode == MODE_START && globalItems == null)
		{
			this.setTitle(labels[18]);
		}
		else
		{
			if(mode == MODE_END && globalItems == null)
			{
				this.setTitle(labels[15]);
			}
			else
			{
				this.setTitle(labels[6]);
			}
		}

		this.setModal(true);

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new MigLayout("", labels[7], labels[13]));
		this.setContentPane(mainPanel);

		JPanel layoutConfig = new JPanel();
		mainPanel.add(layoutConfig, labels[19]);
		JButton settingsButton = new JButton(labels[0]);

		layoutConfig.setLayout(new MigLayout("", labels[14], labels[8]));
		layoutConfig.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[4], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		// The calendar seeds both the date picker and the three spinners, so hidden fields keep
		// the initial values.
		calendar = Calendar.getInstance();
		calendar.setTime(initialDateTime);

		JPanel datePanel = new JPanel();

		// date
		final JXDatePicker datePicker = new JXDatePicker();
		datePicker.setDate(calendar.getTime());
		datePicker.setFormats(new DateFormat[] { new SimpleDateFormat(labels[5]) });
		datePanel.add(datePicker);

		if(mode != MODE_END)
		{
			layoutConfig.add(datePanel, labels[1]);
		}

		// time
		JPanel timePanel = new JPanel();
		timePanel.setLayout(new FlowLayout(FlowLayout.CENTER));

		timePanel.add(new JLabel(labels[12]));
		hourSpinner = new JSpinner(new HourSpinnerModel(this, calendar.get(Calendar.HOUR_OF_DAY)));
		timePanel.add(hourSpinner);

		timePanel.add(new JLabel(labels[17]));
		minuteSpinner = new JSpinner(new MinuteSpinnerModel(this, calendar.get(Calendar.MINUTE)));
		timePanel.add(minuteSpinner);

		timePanel.add(new JLabel(labels[2]));
		secondSpinner = new JSpinner(new SecondSpinnerModel(this, calendar.get(Calendar.SECOND)));
		timePanel.add(secondSpinner);

		if(mode != MODE_START)
		{
			layoutConfig.add(timePanel, labels[20]);
		}

		JPanel buttonPanel = new JPanel();
		mainPanel.add(buttonPanel, labels[10]);

		JButton confirmButton = new JButton(labels[3]);
		// Only year, month and day are taken from the picker, and the time comes from the
		// spinners. In MODE_END the hidden picker still holds the initial day, so only the time
		// changes. Calendar.set leaves milliseconds untouched, so 10:15:30.250 confirmed as
		// 11:00:00 becomes 11:00:00.250.
		confirmButton.addActionListener(e -> {
			confirmed = true;
			Calendar calendarTemp = Calendar.getInstance();
			calendarTemp.setTime(datePicker.getDate());
			calendar.set(calendarTemp.get(Calendar.YEAR), calendarTemp.get(Calendar.MONTH),
					calendarTemp.get(Calendar.DAY_OF_MONTH), ((Number) hourSpinner.getValue()).intValue(),
					((Number) minuteSpinner.getValue()).intValue(),
					((Number) secondSpinner.getValue()).intValue());
			dispose();
		});
		buttonPanel.setLayout(new MigLayout("", labels[11], labels[22]));
		buttonPanel.add(confirmButton, labels[16]);

		JButton cancelButton = new JButton(labels[21]);
		cancelButton.addActionListener(e -> {
			confirmed = false;
			dispose();
		});
		buttonPanel.add(cancelButton, labels[9]);

		// pack runs before centering so getWidth and getHeight hold real sizes. For example, a
		// 1920-wide screen and a 400-wide dialog give x = 760.
		pack();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setLocation((screenSize.width - this.getWidth()) / 2, (screenSize.height - this.getHeight()) / 2);

		this.setAlwaysOnTop(true);
		// Made visible last so layout and position are final before the modal loop starts.
		this.setVisible(isVisible);

		if(ArrayUtil.getCurrent() == null)
		{
			BasePanel.setGlobalItems(new ArrayUtil[5]);
		}
	}

	public boolean isConfirmed()
	{
		return confirmed;
	}

	/**
	 * Returns a new Date built from the calendar, reflecting the confirmed choice or else the
	 * initial moment.
	 */
	public Date getDate()
	{
		return calendar.getTime();
	}

	/**
	 * Texts indexed by the constructor for titles, button labels, the date format and MigLayout
	 * constraints. There are 23 entries, and all are assigned in the static initializer below.
	 */
	private static final String[] labels;

	// Decodes the label texts: each chunk is prefixed by its length and every
	// character is XORed with the key and a position-dependent mask.
	static
	{
		String[] decoded = new String[23];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		int chunkLength = 2;
		int position = -1;
		if (encoded.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
			labels = decoded;
		} else
		outer:
		for(;;)
		{
			int key = 5;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int stage = -1;
			for(;;)
			{
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				do
				{
					int mask;
					switch(charIndex % 7)
					{
						case 0:
						{
							mask = 24;
							break;
						}
						case 1:
						{
							mask = 72;
							break;
						}
						case 2:
						{
							mask = 104;
							break;
						}
						case 3:
						{
							mask = 123;
							break;
						}
						case 4:
						{
							mask = 103;
							break;
						}
						case 5:
						{
							mask = 55;
							break;
						}
						default:
						{
							mask = 30;
							break;
						}
					}
					chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
					charIndex++;
				}
				while(charIndex < charCount);
				String value = new String(chars).intern();
				// Stage -1 handles the first chunk and continues the outer loop while input
				// remains. Stage 0 stores later chunks and exits once the input is used up.
				switch(stage)
				{
					case 0:
					{
						decoded[count++] = value;
						if((position += chunkLength) < encodedLength)
						{
							chunkLength = encoded.charAt(position);
							break;
						}
						labels = decoded;
						break outer;
					}
					default:
					{
						decoded[count++] = value;
						if((position += chunkLength) < encodedLength)
						{
							chunkLength = encoded.charAt(position);
							continue outer;
						}
						encoded = "";
						encodedLength = "".length();
						chunkLength = 6;
						position = -1;
						break;
					}
				}
				key = 109;
				position++;
				chunk = encoded.substring(position, position + chunkLength);
				stage = 0;
			}
		}
	}
}
