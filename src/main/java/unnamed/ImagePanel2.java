/*
 * Paints a BufferedImage stretched to fill the panel, drawing only the background when no image is
 * set. A static int array is shared by all instances; the static initializer creates it if absent,
 * and setImage and paintComponent also check ArrayUtil's shared value. A debug tag built once at
 * class load is logged on every paint.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImagePanel2 extends JPanel
{
	private static final long serialVersionUID = 1L;
	private BufferedImage image = null;
	
	public void setImage(BufferedImage image)
	{
		int[] list = getSharedArray();

		// No repaint is requested here, so the new image shows on the next paint.
		this.image = image;

		if (null == ArrayUtil.get()) setSharedArray(new int[3]);
	}

	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		int[] inner = getSharedArray();

		Log.logger.debug(debugTag);

		// The whole source image maps onto the full panel, so a 100x50 image in a 200x200 panel is
		// stretched 2x across and 4x down.
		if (image != null) g.drawImage(image, 0, 0, this.getWidth(), this.getHeight(), 0, 0, image.getWidth(), image.getHeight(), null);

		if (null == inner) ArrayUtil.set(new ArrayUtil[2]);
	}

	private static int[] sharedArray = null;

	public static void setSharedArray(int[] value)
	{
		sharedArray = value;
	}

	public static int[] getSharedArray()
	{
		return sharedArray;
	}

	private static final String debugTag;

	static
	{
		if (null == getSharedArray()) setSharedArray(new int[2]);

		char[] chars = "".toCharArray();
		int index = 0;

		// The guard keeps the do-while from writing index 0 of an empty array.
		if (chars.length > 0)
		do
		{
			int mask;

			switch (index % 7)
			{
				case 0: mask = 61; break;
				case 1: mask = 105; break;
				case 2: mask = 88; break;
				case 3: mask = 86; break;
				case 4: mask = 72; break;
				case 5: mask = 97; break;
				default: mask = 38;
			}

			// Each char is XORed with 0x23 combined with a mask that cycles through seven values.
			chars[index] = (char) (chars[index] ^ (0x23 ^ mask));
			index++;
		}
		while (index < chars.length);

		debugTag = new String(chars).intern();
	}
}
