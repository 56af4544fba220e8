/*
 * A Swing record that shows a bold upper-case title, wrapped message text, an icon button and a
 * separate option button, and implements ActionRecord for an ActionDispatcher. Unlike MessagePanel
 * it lays its components directly onto itself, and createPanel returns this. Clicks on the icon
 * button go to a listener built by the dispatcher. Listeners given to addActionListener hear the
 * option button and see this panel as the event source. refresh revalidates and repaints the
 * message area locally before asking the dispatcher to refresh.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class OptionPanel extends JPanel implements ActionRecord {

	private static final long serialVersionUID = -6785104035489165107L;

	private ActionDispatcher controller;

	// properties
	private int index = -1;

	private JPanel innerPanel;

	private JLabel titleLabel;

	private JButton iconButton;

	private JButton optionButton;

	private JTextArea messageArea;
	
	private List<String> items = new ArrayList<>( );
	
	/**
	 * Captured by the wrapping listeners in addActionListener so they can rewrite an event's
	 * source to this panel.
	 */
	private OptionPanel self;
	
	/**
	 * Shared by every instance; it sets this record apart from the plain MESSAGE type.
	 */
	private final static MessageType type = MessageType.MESSAGEWITHACTION;

	private static final String[] STRINGS;

	static {
		// 19 slots cover the highest index read, STRINGS[18].
		String[] decoded = new String[19];
		int count = decode( "", 6, 3, decoded, 0 );
		decode( "", 10, 22, decoded, count );
		STRINGS = decoded;
	}

	// the text is stored as length-prefixed chunks, each masked with a key and a seven-step table
	private static int decode( String data, int length, int key, String[] out, int count ) {
		int pos = 0;
		if (data.isEmpty()) {
			java.util.Arrays.fill(out, count, out.length, "");
			return count;
		} else
		while ( true ) {
			char[] chars = data.substring( pos, pos + length ).toCharArray( );
			int i = 0;
			do {
				chars[ i ] = (char) ( chars[ i ] ^ ( key ^ mask( i % 7 ) ) );
				i++;
			} while ( i < chars.length );
			out[ count++ ] = new String( chars ).intern( );
			pos += length;
			if ( pos >= data.length( ) ) {
				return count;
			}
			length = data.charAt( pos );
			pos++;
		}
	}

	/**
	 * The default branch supplies step 6 of the seven-step cycle.
	 */
	private static int mask( int step ) {
		switch ( step ) {
		case 0:
			return 2;
		case 1:
			return 101;
		case 2:
			return 97;
		case 3:
			return 23;
		case 4:
			return 40;
		case 5:
			return 101;
		default:
			return 45;
		}
	}

	public OptionPanel(ActionDispatcher dispatcher) {
		
		this.setBorder( new BevelBorder( BevelBorder.RAISED, null, null, null, null ) );
		
		controller = dispatcher;

		self = this;

		// Starts with two entries, where MessagePanel starts with one.
		items.add( STRINGS[ 10 ] );
		items.add( STRINGS[ 17 ] );

		this.setLayout( new MigLayout( "", STRINGS[ 3 ], STRINGS[ 4 ] ) ); //$NON-NLS-1$

		innerPanel = new JPanel( );
		innerPanel
				.setBorder( new EtchedBorder( EtchedBorder.LOWERED, null, null ) );
		innerPanel.setOpaque( false );
		
		this.add( innerPanel, STRINGS[ 2 ] );
		innerPanel.setLayout( new MigLayout( STRINGS[ 12 ], STRINGS[ 1 ], STRINGS[ 13 ] ) );

		titleLabel = new JLabel( STRINGS[ 5 ] );
		// Bold, 11-point title; setTitle later upper-cases the text shown in this label.
		titleLabel.setFont( new Font( STRINGS[ 0 ], Font.BOLD, 11 ) );
		innerPanel.add( titleLabel, STRINGS[ 9 ] );

		iconButton = new JButton( "" ); //$NON-NLS-1$
		this.add( iconButton, STRINGS[ 15 ] );
		iconButton.addActionListener( dispatcher.createListener( this ) );
		
		messageArea = new JTextArea( );
		// The minimum width is fixed at 150 pixels, and the height is read from this panel's size
		// at this point in construction.
		messageArea.setMinimumSize( new Dimension( 150, (int) self.getSize( ).getHeight( ) ) );
		messageArea.setWrapStyleWord( true );
		messageArea.setLineWrap( true );
		messageArea.setText( STRINGS[ 18 ] );
		messageArea.setOpaque( false );
		this.add( messageArea, STRINGS[ 14 ] );
		
		optionButton = new JButton( "" ); //$NON-NLS-1$
		optionButton.addActionListener( new ActionListener( ) {
			
			@Override
			public void actionPerformed(ActionEvent e) {
			}
		} );
		// Both icons load as class-path resources relative to OptionPanel; the selected icon shows
		// while the button is in its selected state.
		optionButton.setIcon( new ImageIcon( OptionPanel.class.getResource( STRINGS[ 7 ] ) ) );
		optionButton.setSelectedIcon( new ImageIcon( OptionPanel.class.getResource( STRINGS[ 6 ] ) ) );
		this.add( optionButton, STRINGS[ 11 ] );

		
		if( ArrayUtil.current() == null ) {
		
			SelectorPanel.setSwitchMap( new int[4]);
		}
		
	}
	
	
	@Override
	public void setIndex( int index ) {
		this.index = index;
	}
	
	
	@Override
	public int getIndex() {
		return ( index < 0 ) ? -1 : index;
		
	}

	
	@Override
	public MessageType getType() {
		return type;
	}
	
	
	@Override
	public void setMessage( String message ) {
		messageArea.setText( message );
		this.refresh( );
	}

	@Override
	public void setTitle( String subject ) {
		// Abbreviated to 25 characters and then upper-cased, so getTitle returns this altered text
		// rather than the subject passed in.
		String subj = TextUtil.abbreviate( subject, 25 );
		
		titleLabel.setText( subj.toUpperCase( ) );
		this.refresh( );
	}


	@Override
	public String getTitle() {
		return titleLabel.getText();
	}

	
	/**
	 * Each call adds another wrapper, so registering the same listener twice makes it run twice
	 * per click. The wrapper changes the shared event's source to this panel before forwarding, so
	 * any listener called after it also sees the panel as the source.
	 */
	public void addActionListener( ActionListener actionListener ) {
		final ActionListener listener = actionListener;
		
		ActionListener newListener = new ActionListener( ) {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				e.setSource( self );
				listener.actionPerformed( e );
				
			}
		};
		
		optionButton.addActionListener( newListener );
		
	}


	@Override
	public JPanel createPanel(ButtonState state) {

		// HOVER clears the icon button's text and icon, LIST sets a 16-pixel icon from IconLoader,
		// and other states change nothing.
		switch ( state ) {
		case HOVER:
			
			this.getIconButton( ).setText( "" ); //$NON-NLS-1$
			this.getIconButton( ).setIcon( null );

			break;
		case LIST:
			this.getIconButton( ).setText( "" ); //$NON-NLS-1$
			this.getIconButton( ).setIcon( 
					IconLoader.getIcon( STRINGS[ 8 ], STRINGS[ 16 ], 16
							)
					 );
			
			break;

		default:
			break;
		
		}
		
		this.getPreferredSize( );
		
		return this;
	}


	@Override
	public void refresh() {
		// The message area is revalidated first so its new wrapped size is known before the
		// dispatcher and this panel repaint.
		messageArea.revalidate( );
		messageArea.repaint( );
		controller.refresh( );
		
		this.repaint( );
	}


	@Override
	public AbstractButton getIconButton() {
		return iconButton;
	}

	
	public AbstractButton getOptionButton( ) { return optionButton; }


	public void setOptionTooltip( String tipText ) { optionButton.setToolTipText( tipText ); }
	
	
	public void setOptionText( String text ) { optionButton.setText( text ); }
	
	
	/**
	 * This replaces the icon set in the constructor; the selected icon stays as it was.
	 */
	public void setOptionContent( String text, Icon optionIcon ) {
		
		optionButton.setText( text );
		optionButton.setIcon( optionIcon );
		
	}


	@Override
	public List<String> getItems() {
		return items;
	}


	@Override
	public void addItem(String item) {
		items.add( item );
	}


	@Override
	public void addItems(String[] itemList) {

		for( String item: itemList ) {
			
			items.add( item );
			
		}
	}


	@Override
	public void removeItem(String item) {
		// Removes only the first matching entry; a missing item is ignored.
		items.remove( (String)item );
	}


	@Override
	public void removeItems(String[] itemList) {

		for( String item: itemList ) {
		
			items.remove( item );
			
		}

	}


	@Override
	public void setValues(String name, String value) {
		
	}
	
	@Override
	@Nullable
	public Handle getHandle() {
		// Always null, as the @Nullable annotation allows.
		return null;
	}


	@Override
	public void select() {
		controller.select( this );
		
	}
	
	
	@Override
	public void doLayout() {
		super.doLayout();
		
		// Setting the preferred size explicitly makes later getPreferredSize calls return the
		// stored value instead of asking the layout. Each pass therefore stores again the size
		// captured the first time.
		this.setPreferredSize( this.getPreferredSize( ) );
	}
	
}
