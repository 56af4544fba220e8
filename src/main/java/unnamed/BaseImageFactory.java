/*
 * Base for image producers built from a width, height and colour space. toImageComponent converts
 * the BufferedImage from toBufferedImage, which converts the Mat from toMat. Overriding toMat
 * alone therefore changes every output form.
 */
package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.jogamp.java3d.ImageComponent2D;
import org.opencv.core.Mat;

import app.calibration.MatConverter;

public abstract class BaseImageFactory {
	protected BaseImageFactory(int width0, int height0) {
		this(width0, height0, ColorSpace.RGB);
	}
	
	/**
	 * All three fields are final, so size and colour space are fixed per instance; the
	 * two-argument constructor uses RGB.
	 */
	protected BaseImageFactory(int     width0, int height0, ColorSpace mapType) {
		width  = width0;
		height =	height0;
		colorSpace= mapType;
	}
	
	public final  ImageComponent2D toImageComponent() {
		return AlphaCalculator.createImageComponent(toBufferedImage());
	}
	
	public final BufferedImage toBufferedImage() {
		return MatConverter.toImage(toMat());
	}
	
	/**
	 * Subclasses may override this; the base version returns a freshly allocated matrix of the
	 * right size and type.
	 */
	public Mat toMat() {
		if(!AlphaCalculator.isOpenCvAvailable())
			throw new UnsupportedOperationException(message);
		// OpenCV takes rows then columns, so height comes before width.
		return new Mat(height, width, colorSpace.cvType);
	}
	
	//uses the default color
	public static ImageBuilder     create(int w, int h) {
		return create(w, h, defaultColor);
	}
	
	//specify color
	public static ImageBuilder     create(int w, int h, Services.Color3f color) {
		return new ImageBuilder(w, h, ColorSpace.RGB, color);
	}
	
	//specify both colors
	public static DualImageBuilder createDual(int w, int h, Services.Color3f color, Services.Color3f color2) {
		return new DualImageBuilder(w, h, ColorSpace.RGB, color, color2);
	}
	
	//copy of this with another color
	public ImageBuilder     withColor(Services.Color3f color) {
		return new ImageBuilder(this, color);
	}
	
	protected final int width;
	final ColorSpace colorSpace;
	protected final int height;
	public final static Services.Color3f defaultColor;
	private	final static String message;
	
	static {
		// Each char is XOR-ed with one of seven keys chosen by its index modulo 7, then the result
		// is interned.
		final char[] c= "".toCharArray();
		int i=0;
		if (c.length > 0)
		do {
			int key;
			switch(i%7) {
				case 0: key= 122; break;
				case 1: key= 66; break;
				case 2: key= 52; break;
				case 3: key= 22; break;
				case 4: key= 94; break;
				case 5: key= 81;  break;
				default:
					key= 27;}
			c[i]= (char)(c[i] ^ (71 ^ key));
			i++;
		} while(i < c.length);
		message= new String(c).intern();
		// Assigned in the static block, so create(w, h) can use it as soon as the class is
		// initialised.
		defaultColor = Services.Color3f.fromColor(Color.BLUE);
	}
}
