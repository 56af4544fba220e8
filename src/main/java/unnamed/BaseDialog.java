package unnamed;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

/**
 * 
 * <p>
 * Base dialog
 * </p>
 * 
 * <p>
 * Class BaseDialog:
 * </p>
 * <p>
 * Frame with an optional top, middle and bottom panel inside a scrollable
 * main panel. Subclasses fill the panels through the provided hooks.
 * </p>
 *
 */
public class BaseDialog extends JFrame implements KeyHandler,
		MouseListener, DialogEventListener {
	
	/* Main content panel */
	protected JPanel mainPanel;
	
	/* Owning application */
	protected MainWindow4 app;
	
	/* Settings of application */
	protected Workspace settings = null;
	
	/* User preferences */
	protected AppContext7 preferences = null;
	
	/* Dialog components (self-explanatory) */
	protected JPanel topPanel = new JPanel();
	protected JPanel middlePanel = new JPanel();
	protected JPanel bottomPanel = new JPanel();
	
	/* Control flags for panels */
	protected static final byte FLAG_TOP =(byte)(1 << 0);
	protected static final byte FLAG_MIDDLE = (byte)(1 << 1);
	protected static final byte FLAG_BOTTOM = (byte)(1 << 2);
	
	/* Control flags bitmask */
	protected byte flags = 0b0000;

	/* Accept button */
	protected JButton okButton;

	/* Cancel button */
	protected JButton cancelButton;

	/** List of registered event listeners */
	private final EventListenerList listenerList = 
			new EventListenerList();

	/* Scroll pane wrapping the main panel */
	private JScrollPane scrollPane;

	/* Decoded string table */
	private static final String[] FIELD;

	static {
		String[] strings = new String[23];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0004';
		int position = -1;
		int seed = 1;
		boolean lastPart = false;
		if (packed.isEmpty()) {
			java.util.Arrays.fill(strings, "");
		} else
		while (true) {
			/* Each chunk is prefixed by its length */
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 7) {
					case 0:
						key = 50;
						break;
					case 1:
						key = 31;
						break;
					case 2:
						key = 119;
						break;
					case 3:
						key = 50;
						break;
					case 4:
						key = 10;
						break;
					case 5:
						key = 58;
						break;
					default:
						key = 17;
						break;
				}
				chars[i] = (char) (chars[i] ^ (seed ^ key));
				i++;
			} while (i < chars.length);
			strings[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			/* Switch to the second packed part */
			packed = "";
			packedLength = packed.length();
			chunkLength = '\r';
			position = -1;
			seed = 33;
			lastPart = true;
		}
		FIELD = strings;
	}
	
	/**
	 * Main function
	 * 
	 * @param args array of command line parameters
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new AppLauncher3());
	}
	
	/**
	 * Get application reference
	 * 
	 * @return application reference
	 */
	public MainWindow4 getApp() {
		return this.app;
	}

	/**
	 * Get current settings
	 * 
	 * @return current settings
	 */
	public Workspace getSettings() {
		return this.settings;
	}

	/**
	 * Return preferences
	 * 
	 * @return preferences
	 */
	public AppContext7 getPreferences() {
		return this.preferences;
	}

	/**
	 * Return state of flag
	 * 
	 * @param a_c target flag
	 * 
	 * @return {@code true} if flag is set
	 */
	protected boolean hasFlag(byte a_c) {
		if((flags & a_c) != 0) {
			return true;
		}else {
			return false;
		}
	}

    /**
     * Add listener
     * 
     * @param a_listener listener to add
     */
    public void addListener(DialogEventListener a_listener) {
        this.listenerList.add(DialogEventListener.class, a_listener);
    }

    /**
     * Remove event listener
     * 
     * @param a_listener listener to remove
     */
    public void removeListener(DialogEventListener a_listener) {
        this.listenerList.remove(DialogEventListener.class, a_listener);
    }

    /**
     *  Return complete list of registered listeners
     *  
     *  @return list of registered listeners
     */
    public DialogEventListener[] getListeners() {
    	return this.listenerList.getListeners(DialogEventListener
    			.class);
    }

	/**
	 * Constructor
	 * 
	 * @param u_t title title
	 * @param u_ap application
	 * @param a_flags control flags
	 */
	public BaseDialog(String u_t, MainWindow4 u_ap, byte a_flags) {
		super();

		/* Save target application object */
		this.app = u_ap;

		/* Save current settings */
		this.settings = app.getController();

		/* Save current preferences */
		this.preferences = this.settings.getPreferences();
		
		/* Set title */
		this.setTitle(u_t);

		/* Always on top */
		this.setAlwaysOnTop(true);

		/* Scale dialog */
		this.setBounds(100, 100, 450, 300);
		
		/* Save flags */
		this.flags = a_flags;
		
		/* Takes care of the focus */
		this.installFocusListener();
	}

	/**
	 * Build and initialize instance
	 */
	public void buildUi() {
		/* Create main layout & initialize within window */
		this.mainPanel = new JPanel();
		
		/* Initialize scroll pane for overall UI */
		this.scrollPane = new JScrollPane(this.mainPanel);
		
		/* Use the scroll pane as content pane */
		this.setContentPane(this.scrollPane);

		/* Set border to 5 pixel */
		this.mainPanel.setBorder(new EmptyBorder(
				5, 5, 5, 5));

	    /* Main panel layout */
	    this.mainPanel.setLayout(new MigLayout(
	    		"", 
	    		FIELD[1], 
	    		FIELD[18]));

	    /* Create top panel if required */
	    if(hasFlag(FLAG_TOP)) {
	    	buildTopPanel();
	    }
	    
	    /* Create middle panel if required */
	    if(hasFlag(FLAG_MIDDLE)) {
	    	buildMiddlePanel();
	    }

	    /* Create bottom panel if required */
	    if(hasFlag(FLAG_BOTTOM)) {
		    buildBottomPanel();
	    }	    
	    
		/* Update instance (we are up-to-date)*/
	    validate();
	    
		/* Redraw it */
		repaint(50L);
	}
	
	/**
	 * Build top panel
	 */
	protected void buildTopPanel() {
		/* Initialize top panel layout */
		topPanel.setLayout(new MigLayout(
				"",
				FIELD[8],
				FIELD[17]
				));
		
		/* Add top panel to main panel */
		mainPanel.add(
				topPanel, 
				FIELD[11]);

		/* 'After' event */
		afterTopPanel();
	}
	
	/**
	 * Hook called after the top panel has been added
	 */
	protected  void afterTopPanel() {}

	/**
	 * Build middle panel
	 */
	protected void buildMiddlePanel() {
		/* Initialize middle panel layout */
		middlePanel.setLayout(
				new MigLayout(
					"",
					FIELD[1],
					FIELD[10]
					));

		/* Add middle panel to main panel */
		mainPanel.add(
				middlePanel, 
				FIELD[21]);

		/* 'After event */
		afterMiddlePanel();
	}

	/**
	 * Hook called after the middle panel has been added
	 */
	protected void afterMiddlePanel() {}

	/**
	 * Build bottom panel
	 */
	protected  void buildBottomPanel() {
		/* Initialize bottom panel layout */
		bottomPanel.setLayout(new MigLayout(
				"",
				FIELD[6],
				FIELD[3]));

		/* Add bottom panel to main panel */
		mainPanel.add(
				bottomPanel,
				FIELD[13]);
		
		/* Add buttons */	    
		buildButtons();
		
		/* Add the extra action button */
		addActionButton();
	}

	/**
	 * Create the OK and Cancel buttons
	 */
	protected void buildButtons() {
		createOkButton();
		createCancelButton();
	}
	
	/**
	 * Create OK-button
	 */
	private void createOkButton() {
		this.okButton = new JButton(FIELD[20]);	
		this.okButton.addActionListener(
				new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				/* Build okButton event code */
				onOk();

				setVisible(false);
			}
		});
		this.bottomPanel.add(
				this.okButton, 
				FIELD[4]);
	}
	
	/**
	 * Execute OK-button event
	 */
	protected void onOk() {}
	
	/**
	 * Create Cancel-button
	 */
	protected void createCancelButton() {
		this.cancelButton = new JButton(FIELD[19]);	
		this.cancelButton.addActionListener(
				new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				/* Call cancelButton event code */
				onCancel();	
				setVisible(false);
			}
		});
		this.bottomPanel.add(this.cancelButton,FIELD[14]);
	}
	
	/**
	 * Execute Cancel-button event
	 */
	protected void onCancel() {}

	/**
	 * Add buttons
	 */
	private void addActionButton() {
		JButton silentButton = ButtonFactory.createButton( 
				null,
				FIELD[5],
				FIELD[5],
				FIELD[5],
				FIELD[5],
				FIELD[12],
				null,
				new ButtonAction(this, ""),				
				new Messages(null, buildTitle()), 
				32
		);		
		
		/* No selected */
		silentButton.setSelected(false);
		
		/* Add it to the bottom panel */
		this.bottomPanel.add(silentButton, FIELD[16]);
	}

	/**
	 * Build title text
	 * 
	 * @return title
	 */
	public String buildTitle() {
		/* Optional part of the title */
		String k_part = FIELD[0];
		
		/* Base title */
		String title = FIELD[15] + FIELD[7];
		
		/* Add optional part */
		if(k_part != null) {
			title = title + FIELD[2] + k_part + FIELD[22];
		}

		/* Information complete */
		return title + FIELD[9];
	}

	/**
	 * Install focus listener
	 */
	private void installFocusListener() {
		/* Add window focus listener */
		this.addWindowFocusListener(
				new FocusHandler3(this));
	}

	@Override
	public boolean handleKeyEvent(KeyEvent a_ke) {
		int k_c = a_ke.getKeyCode();
		switch(k_c) {
			case KeyEvent.VK_CONTROL:
				break;
		}
		return true;
	}

	@Override
	public void mouseClicked(MouseEvent a_me) {}

	@Override
	public void mouseEntered(MouseEvent a_me) {}

	@Override
	public void mouseExited(MouseEvent a_me) {}

	@Override
	public void mousePressed(MouseEvent a_me) {}

	@Override
	public void mouseReleased(MouseEvent a_me) {}

	@Override
	public void onAttach(DialogEvent a_de) {}

	@Override
	public void onPause(DialogEvent a_de) {}

	@Override
	public void onResume(DialogEvent a_de) {}

	@Override
	public void onCreate(DialogEvent a_de) {}

	@Override
	public void onDestroy(DialogEvent a_de) {}

	@Override
	public void onUpdate(DialogEvent a_de) {}

	@Override
	public void onRefresh(DialogEvent a_de) {}

	@Override
	public void onSelect(DialogEvent a_de) {}

	@Override
	public void onOpen(DialogEvent a_de) {}

	@Override
	public void onClose(DialogEvent a_de) {}

	@Override
	public void onEnable(DialogEvent a_de) {}

	@Override
	public void onDisable(DialogEvent a_de) {}

	@Override
	public void onShow(DialogEvent a_de) {}

	@Override
	public void onHide(DialogEvent a_de) {}

	@Override
	public void onSave(DialogEvent a_de) {}

	@Override
	public void onRemove(DialogEvent a_de) {}

	@Override
	public void onLoad(DialogEvent a_de) {
		ItemRegistry.getGlobalItems();
		
		/* Forward the event to all listeners */
		for (DialogEventListener t_listener : getListeners()) {
			t_listener.onLoad(a_de);
		}
	}

	@Override
	public void onFinish(DialogEvent a_de) {
		ItemRegistry.getGlobalItems();
		
		/* Forward the event to all listeners */
		for (DialogEventListener t_listener : getListeners()) {
			t_listener.onFinish(a_de);
		}
	}

	@Override
	public void onError(DialogEvent a_de) {}

	@Override
	public void onProgress(DialogEvent a_de) {
		ItemRegistry.getGlobalItems();
		
		/* Check if we have listeners */
		if(getListeners() != null
				&& getListeners().length > 0) {
			for (DialogEventListener t_listener : getListeners()) {
				t_listener.onProgress(a_de);
			}
		}
	}

	@Override
	public void reset(DialogEvent a_de) {}

	@Override
	public void onChange(DialogEvent a_de) {
		ItemRegistry.getGlobalItems();
		
		/* Check if we have listeners */
		if(getListeners() != null
				&& getListeners().length > 0) {
			for (DialogEventListener t_listener : getListeners()) {
				t_listener.onChange(a_de);
			}
		}
	}

	@Override
	public void onClear(DialogEvent a_de) {}
}
