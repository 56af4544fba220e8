package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

public class ColorMap
{
	private BufferedImage image;
	public BufferedImage getImage()
	{return image;}
	
	private float  values[];
	private int    positions[];
	private int    size;          // Total size of the color map
	private int    red[];         // Red, green, and blue color components
	private int    green[];
	private int    blue[];
	private int    zeroIndex;     // Index of the first entry
	private int    redEnd;        // Last indices of the color segments
	private int    greenEnd;
	private int    blueEnd;
	private int    cyanEnd;
	private int    magentaEnd;
	
	// ----------------------------------------------------------------------
	// Return a color matching the specified value, or null if none matches
	// ----------------------------------------------------------------------
	public Color colorAt(double value)
	{
		int      i, index;
		float    valueMin;
		float    valA, valB;  // Left and right values used for interpolation
		int      posA, posB;  // Left and right color map positions used for interpolation
		
		valueMin = Math.min(Math.max(( float ) value, values[6]), values[0]);
		
		i = 0;
		// the bound is checked before the first interval only if the mode is set
		boolean checkBound = RuntimeFlags.getLevel() != 0;
		while ( !checkBound || i < values.length - 1 )
		{
			checkBound = true;
			valA = values[i + 1];
			valB = values[i];
			posA = positions[i + 1];
			posB = positions[i];
			
			if ( valueMin >= valA && valueMin <= valB )
			{
				// Interpolate between the left and right values and
				//   return the corresponding color
				index = posB + ( int ) ( ( ( valB - valueMin ) / ( valB - valA ) ) * ( posA - posB ) );
				index = ( index + size ) % size;
				return new Color ( red[index], green[index], blue[index] );
			}
			i++;
		}
		return null;
	}
	
	// ----------------------------------------------------------------------
	// Return a BufferedImage representation of the color map
	// ----------------------------------------------------------------------
	public BufferedImage renderLegend(int height)
	{
		boolean eps = false;
		int startIndex = positions[0];
		int cmapSize = positions[6] - startIndex + 1;
		int index;
		int rgb;
		int alpha = 255;
		BufferedImage cmapImage = new BufferedImage(1, cmapSize, BufferedImage.TYPE_INT_RGB);
		for ( int i = 0; i < cmapSize; i++ )
		{
			index = (startIndex + i + size) % size;
			rgb = (alpha << 24) | (red[index] << 16) | (green[index] << 8) | (blue[index]);
			cmapImage.setRGB(0, i, rgb);
		}
		int
			width = 100,
			topMarginPx    = 10,
			colorMapSizePx = height - topMarginPx,
			tickLengthPx = 5;
		BufferedImage image =
			new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = image.createGraphics();
		
		int axisWidthPx = 10;
		g2.drawImage(cmapImage, 0, topMarginPx,
		             axisWidthPx, colorMapSizePx,
		             null);
		int labelFontSize = 15;
		Font labelFont = new Font( fontName, Font.PLAIN, labelFontSize );
		g2.setFont( labelFont );
		
		// Paint the labels
		Color color = Color.WHITE;
		float fontAngleRadians = 0.0f;
		AffineTransform positiveRotation = new AffineTransform();
		positiveRotation.setToIdentity();
		float offset = (float) colorMapSizePx / cmapSize;
		int tickPositionPx;
		String value;
		for (int i = 0; i < values.length; i++)
		{
			value = Unit.MILLIMETER.format(Unit.convert(values[i], Unit.MILLIMETER, Unit.METRE), 0);
			tickPositionPx = topMarginPx + (int) (offset * (positions[i] - startIndex));
			Markers.drawText
				(g2, value,
					new geometry.AngleRange(
						axisWidthPx+ tickLengthPx,
						tickPositionPx
					),
					labelFont, eps,
					color, Color.BLACK,
				 1.0f, fontAngleRadians, positiveRotation
			);
		}
		g2.dispose();
		return image;
	}
	
	// ----------------------------------------------------------------------
	//
	// Construct a color map from seven boundary values;
	// value6 is stored at position 6 and value0 at position 0
	//
	// ----------------------------------------------------------------------
	public ColorMap(float value6,
	                float value5,
	                float value4,
	                float value3,
	                float value2,
	                float value1,
	                float value0
	)
	{
		int     i, index;
		
		size = 6 * 255;
		red  = new int[size];
		green = new int[size];
		blue  = new int[size];
		
		// Populate the color map
		index = 0;
		
		red[index]   = 255;
		green[index] = 0;
		blue[index]  = 0;
		zeroIndex = index;
		
		// Red to yellow
		for (i = 1; i <= 255; i++) {
			index++;
			red[index] = 255;
			green[index] = i;
			blue[index] = 0;
		}
		redEnd = index;
		
		// Yellow to green
		for (i = 1; i <= 255; i++) {
			index++;
			red[index] = 255 - i;
			green[index] = 255;
			blue[index] = 0;
		}
		greenEnd = index;
		
		// Green to cyan
		for (i = 1; i <= 255; i++) {
			index++;
			red[index] = 0;
			green[index] = 255;
			blue[index] = i;
		}
		blueEnd = index;
		
		// Cyan to blue
		for (i = 1; i <= 255; i++) {
			index++;
			red[index] = 0;
			green[index] = 255 - i;
			blue[index] = 255;
		}
		cyanEnd = index;
		
		// Blue to magenta
		for (i = 1; i <= 255; i++) {
			index++;
			red[index] = i;
			green[index] = 0;
			blue[index] = 255;
		}
		magentaEnd = index;
		
		// Magenta back towards red
		for (i = 1; i <= 254; i++) {
			index++;
			red[index] = 255;
			green[index] = 0;
			blue[index] = 255 - i;
		}
		
		// Populate float values and corresponding color map positions
		positions = new int[7];
		values    = new float[7];
		positions[0] = magentaEnd - size;
		positions[1] = zeroIndex;
		positions[2] = redEnd;
		positions[3] = greenEnd;
		positions[4] = blueEnd;
		positions[5] = cyanEnd;
		positions[6] = magentaEnd;
		values[0] = value0;
		values[1] = value1;
		values[2] = value2;
		values[3] = value3;
		values[4] = value4;
		values[5] = value5;
		values[6] = value6;
		image = renderLegend(500);
	}
	
	public ColorMap(float v3)
	{
		this(-30.0f * v3, -10.0f * v3, -v3, 0.0f,
			v3, 10.0f * v3, 30.0f * v3);
	}
	
	static {
		final char[] c= "".toCharArray();
		int i=0;
		if (c.length > 0)
		do {
			int key;
			switch(i%7) {
				case 0: key= 50; break;
				case 1: key= 49; break;
				case 2: key= 56; break;
				case 3: key= 74; break;
				case 4: key= 106; break;
				case 5: key= 63;  break;
				default:
					key= 47;}
			c[i]= (char)(c[i] ^ (7 ^ key));
			i++;
		} while(i < c.length);
		fontName= new String(c).intern();
	}
	private final static String fontName;
}
