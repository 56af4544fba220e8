/*
 * Builds a titled path-entry row (caption, status icon, text field and browse button) and keeps
 * its validated path in sync with what the user types or picks. Keystrokes, the browse dialog and
 * setPath all funnel into updatePath, which runs the static validatePath check on the field,
 * stores the result in path and notifies every registered ChangeEventListener. The ready and
 * updating flags make updatePath a no-op until the constructor has finished and while a previous
 * update is still running. UI text comes from the STRINGS table, which is filled once by the
 * static initializer.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class PathChooserPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private JPanel innerPanel;
	private App owner;
	private AppContext3 source;
	/**
	 * Set only near the end of the constructor; until then updatePath returns without validating,
	 * so partially built components are never read.
	 */
	private boolean ready = false;
	/**
	 * Re-entrancy guard for updatePath; cleared on every exit path, including after an exception.
	 */
	private boolean updating = false;
	private javax.swing.JTextField pathField;
	private javax.swing.JButton browseButton;
	private String currentText;
	private javax.swing.JLabel statusLabel;
	private boolean requireExisting;
	/**
	 * Holds the field text plus suffix after a successful validation, or "" after a failed one;
	 * initially "".
	 */
	private String path = "";
	private String suffix = "";
	private String title = "";
	private String tooltip = "";
	
	private final javax.swing.event.EventListenerList listeners =
			new javax.swing.event.EventListenerList();
	private javax.swing.JLabel captionLabel;
	private JPopupMenu popupMenu;
	private JMenuItem secondMenuItem;
	private JMenuItem thirdMenuItem;
	private JMenuItem firstMenuItem;
	private static final String[] STRINGS;

	/* Packed strings: two blocks of length-prefixed segments, each XOR-masked */
	static
	{
		// The array size fixes how many entries the packed blocks may produce; each segment fills
		// the next slot in order.
		String[] strings = new String[31];
		int count = 0;
		String packed = "";
		char length = '\u0017';
		int seed = 50;
		boolean secondBlock = false;
		int pos = -1;
		if (packed.isEmpty())
		{
			java.util.Arrays.fill(strings, "");
		}
		else
		while( true )
		{
			// Skips the length character that precedes each segment; pos starts at -1 so the first
			// segment begins at index 0.
			pos++;
			char[] chars = packed.substring( pos, pos + length ).toCharArray();
			for( int i = 0; i < chars.length; i++ )
				chars[i] = (char) ( chars[i] ^ ( seed ^ mask( i ) ) );
			strings[count++] = new String( chars ).intern();
			pos += length;
			if( pos < packed.length() )
			{
				length = packed.charAt( pos );
				continue;
			}
			// After the first block runs out, the loop restarts once on the second block with its
			// own first length and seed.
			if( secondBlock )
				break;
			secondBlock = true;
			packed = "";
			length = ')';
			seed = 54;
			pos = -1;
		}
		STRINGS = strings;
	}

	/* Position dependent part of the string mask */
	private static int mask( int index )
	{
		switch( index % 7 )
		{
		case 0:
			return 45;
		case 1:
			return 71;
		case 2:
			return 103;
		case 3:
			return 110;
		case 4:
			return 46;
		case 5:
			return 83;
		default:
			return 32;
		}
	}

	public String getPath()
	{
		return path;
	}
	/**
	 * Needs the constructor to have created pathField; listeners are notified only if source is
	 * non-null and the panel is ready.
	 */
	public void setPath( String path )
	{
		this.path = path;
		this.pathField.setText( this.path );
		updatePath();
	}
	public void add( ChangeEventListener listener ) {
		listeners.add( ChangeEventListener.class, listener );
	}
	public void remove( ChangeEventListener listener ) {
		listeners.remove( ChangeEventListener.class, listener );
	}
	public ChangeEventListener[] getPathListeners() {
		return listeners.getListeners(ChangeEventListener.class );
	}

	public PathChooserPanel(
			final JDialog dialog, final App owner, AppContext3 source,
			String title, String suffix, String tooltip, boolean requireExisting )
	{

		// Any failure while building the components is logged and swallowed, leaving a partly
		// built panel.
		try
		{
			this.innerPanel = new JPanel();
			this.source = source;
			this.owner = owner;
			this.suffix = suffix;
			this.title = title;
			this.tooltip = tooltip;
			this.requireExisting = requireExisting;
		
			this.setLayout( new net.miginfocom.swing.MigLayout( STRINGS[28], STRINGS[10], STRINGS[17] ) );
			this.setPreferredSize( new Dimension( 425, 57 ) );
			if( !this.title.equals( "" ) )
				this.innerPanel.setBorder( new TitledBorder(null, this.title, TitledBorder.LEADING, TitledBorder.TOP, null, null) );
			this.popupMenu = new JPopupMenu();
			this.attachPopupMenu( innerPanel, popupMenu );
			this.firstMenuItem = new JMenuItem( STRINGS[24] );
			this.popupMenu.add( firstMenuItem );
			this.secondMenuItem = new JMenuItem( STRINGS[21] );
			this.popupMenu.add( secondMenuItem );
			this.thirdMenuItem = new JMenuItem( STRINGS[1] );
			this.popupMenu.add( thirdMenuItem );
			
			this.innerPanel.setLayout(new MigLayout("", STRINGS[20], STRINGS[6]));
			this.add( innerPanel, STRINGS[22] );

			this.captionLabel = new JLabel( STRINGS[2] );
			this.innerPanel.add( captionLabel, STRINGS[18] );
		
			this.statusLabel = new JLabel( STRINGS[8] );
			this.innerPanel.add( statusLabel, STRINGS[11] );

			this.pathField = new javax.swing.JTextField();
			this.innerPanel.add( pathField, STRINGS[12] );
			this.pathField.setColumns(10);
			
			pathField.addKeyListener( new PathFieldKeyListener( this ) );
			pathField.setToolTipText( this.tooltip );
			pathField.setFont(new Font( STRINGS[15], Font.PLAIN, 11 ) );
			pathField.setColumns(10);
			
			browseButton = new JButton();
			browseButton.setIcon( IconLoader.getIcon( STRINGS[3], STRINGS[4], 16 ) );
			browseButton.setMaximumSize( new Dimension( 30, 30 ) );
			browseButton.setFocusPainted( false );
			this.innerPanel.add( browseButton, STRINGS[30] );
			
			/*! Browse button pressed */
			browseButton.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					// Lets the owner prepare before the modal chooser opens; the chooser starts at
					// the file named in the field, resolved against the working directory.
					PathChooserPanel.this.owner.prepareDialog();
					final File file;
					file = new File( pathField.getText() );

					final ExtendedFileChooser fc =
							new ExtendedFileChooser();

					fc.setFileSelectionMode( JFileChooser.FILES_ONLY );
					fc.setCurrentDirectory( file.getAbsoluteFile() );
					fc.setSelectedFile( file.getAbsoluteFile() );
					fc.setDialogTitle( Messages2.getString( STRINGS[0] ) );
					fc.setApproveButtonText( Messages2.getString( STRINGS[14] ) );

					java.io.File selectedFile = null;
					int result = fc.showOpenDialog(dialog);
					dialog.requestFocus();
					switch( result )
					{
					case JFileChooser.APPROVE_OPTION:
						if( fc.getSelectedFile() == null )
							break;
						// A chosen name that does not exist is replaced by its parent directory,
						// so the field always receives an existing path.
						selectedFile = fc.getSelectedFile().exists()? fc.getSelectedFile() :
							new java.io.File(
								fc.getSelectedFile().getParent() );
						pathField.setText( selectedFile.getAbsolutePath() );
					// The approve case falls through to this shared break; every outcome,
					// including cancel, still ends in updatePath so the status icon is refreshed.
					case JFileChooser.CANCEL_OPTION:
					case JFileChooser.ERROR_OPTION:
					case JFileChooser.CUSTOM_DIALOG:
					break;
					}
					fc.removeAll();
					updatePath();					
				}
			} );

			// Marked ready before the final updatePath so that this first call actually validates
			// the initial field text.
			this.ready = true;

			/*! Set the pop-up menu for all components */
			SwingUi.setPopupMenuRecursive(
				innerPanel, popupMenu );
			updatePath();
		} catch( Exception e )
		{
			Log.logger.error( e );
		}
	}
	
	/**
	 * Returns true for an acceptable path, false for a missing one, and null when the directory is
	 * not writable or an exception occurs; callers must treat null as invalid.
	 */
	public static Boolean validatePath(
		final JTextField field, final JLabel status, String path, final String suffix,
		boolean requireExisting )
	{
		Boolean r = null;
		
		try
		{
			/* If no path is given, use the field's text without a trailing separator */
			if( path.equals("") )
			{
				path = field.getText();
				if( path.endsWith( File.separator ) )
					path = path.substring( 0, path.lastIndexOf( File.separator ) );
			}
			/* Ensure the correct path */
			/* A path that does not exist and ends with the specified suffix points to
			 * a file name - trim it back to its directory */
			else if( !new File( path ).exists() && path.endsWith( suffix ) )
				path = path.substring( 0, path.lastIndexOf( File.separator ) );
			String str = "";
			String tooltip = "";
			final File fileObj = new File( path );
			status.setText("");
			
			// When existence is required, only the field's own file is checked; writability of the
			// directory is ignored.
			if( requireExisting )
			{
				if( new java.io.File( field.getText() ).exists() )
				{
					str = STRINGS[26];
					tooltip = Messages2.getString( STRINGS[7] );
					field.setForeground( Color.BLACK );
					r = true;
				} else
				{
					str = STRINGS[16];
					tooltip = Messages2.getString(STRINGS[9]);
					field.setForeground( Color.RED );
					r = false;
				}
			}
				else 
				if( fileObj.canWrite() )
				{
					if( new File( field.getText() ).exists() )
					{
						str = STRINGS[25];
						tooltip = Messages2.getString(STRINGS[23]);
						field.setForeground( Color.BLACK );
						r = true;
					} else
					{
						str = STRINGS[27];
						tooltip = Messages2.getString(STRINGS[5]);
						field.setForeground( ColorConstants.WARNING );
						r = false;
					}
				} else
				{
					// This branch leaves r null, so updatePath clears path just as for a false
					// result.
					str = STRINGS[19];
					tooltip = Messages2.getString(
						STRINGS[13] );
					field.setForeground( Color.RED );
				}			
			
			status.setIcon( IconLoader.getIcon( "", str, 16 ) );
			status.setToolTipText( tooltip );
		} catch( Exception e )
		{
			Log.logger.error( Log.describe(e) );
		}
		return r;
	}
	
	final void updatePath()
	{
		try
		{
			if( source == null )
			{
				this.updating = false;
				return;
			}
			/* Skip updates before construction has finished and re-entrant updates */
			if( !ready || this.updating )
			{
				this.updating = false;
				return;
			}
			this.updating = true;
			// Validates the field text directly; suffix is appended only after success.
			Boolean validated = false;
			currentText = pathField.getText();
			validated = validatePath(
				pathField, this.statusLabel, currentText,
				"",
				this.requireExisting );
			if( validated != null && validated ) this.path = currentText + this.suffix;
			else this.path = "";
			/* Update tooltip of the field still */
			pathField.setToolTipText( pathField.getText() );
			/* Event support */
			ChangeEventListener[] listenerArray = getPathListeners();
			// A single event object is created lazily and shared by all listeners, so none is
			// built when nobody listens.
			Pair2 pathEvent = null;
			for(ChangeEventListener x : listenerArray)
			{
				if( pathEvent == null )
					pathEvent= new Pair2( this );
				x.changed( pathEvent );
			}
			this.updating = false;
		} catch( Exception e )
		{
			Log.logger.error( STRINGS[29] + e.getMessage() );
		}
		// Also reached after a logged exception, so a failure never leaves the panel locked
		// against later updates.
		this.updating = false;
	}
	/* Setups the pop-up menu */
	private static void attachPopupMenu( Component c, final JPopupMenu popup )
	{
		// Only the inner panel receives this listener here; the constructor later spreads the menu
		// to its children.
		c.addMouseListener( new PopupMenuMouseListener( popup ) );
	}
}
