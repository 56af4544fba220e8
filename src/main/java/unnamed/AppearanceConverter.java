/*
 * Converts colors between java.awt.Color and the cadex appearance and color types in both
 * directions. appearanceOf passes a Layer's color through toAppearance and toModelColor.
 * toModelColor reads ModelDataConverter's shared flag to decide whether to log errorText, which
 * the static block builds at class load.
 */
package unnamed;

import cadex.ModelData_Appearance;
import cadex.ModelData_Color;

import java.awt.Color;

public class AppearanceConverter {
	public static ModelData_Appearance appearanceOf(final DisplayTarget display_object) {
		// Any target that is not a Layer, null included, gets a default appearance with no color
		// set.
		if (display_object instanceof Layer)    {
			final Color layer_color = ((Layer)display_object).getColor();
			return toAppearance(layer_color);
		}
		return new ModelData_Appearance();
	}

	public static ModelData_Appearance toAppearance(final Color color) {
		final ModelData_Appearance appearance = new ModelData_Appearance();
		if (color != null) {
			appearance.Set(toModelColor(color));
		}
		return appearance;
	}

	public static ModelData_Color toModelColor(final Color color) {
		final boolean flag = ModelDataConverter.getFlag();
		final ModelData_Color ems_color = new ModelData_Color();
		if (color != null) {
			ems_color.Set(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
			// Logging is skipped only when a color was copied and the flag is clear. A null color
			// or a set flag both log, and the color object is still returned.
			if (!flag) {
				return ems_color;
			}
		}
		Log.logger.error(AppearanceConverter.errorText);
		return ems_color;
	}

	public static Color toColor(final ModelData_Appearance appearance) {
		if (appearance != null) {
			final ModelData_Color ems_color = new ModelData_Color();
			appearance.ToColor(ems_color);
			if (ems_color != null) {
				final Color color = new Color(ems_color.R(), ems_color.G(), ems_color.B(), ems_color.A());
				return color;
			}
		}
		return null;
	}

	private static final String errorText;
	
	static {
		// Decodes the error message.
		final char[] array = "".toCharArray();
		final int n = 36;
		int i = 0;
		if (array.length > 0)
		do {
			final int mask;
			switch (i % 7) {
				case 0:
					mask = 17;
					break;
				case 1:
					mask = 74;
					break;
				case 2:
					mask = 2;
					break;
				case 3:
					mask = 27;
					break;
				case 4:
					mask = 92;
					break;
				case 5:
					mask = 22;
					break;
				default:
					mask = 40;
					break;
			}
			// Each char is XORed with n ^ mask, with the mask cycling through seven values by
			// position. At position 0 that is 36 ^ 17 = 53, and position 7 repeats it.
			array[i] = (char)(array[i] ^ (n ^ mask));
			i++;
		} while (i < array.length);
		errorText = (new String(array)).intern();
	}
}
