/*
 * Wraps a profile as a Sampler by letting SampleMath.parse turn it into a map of named parts, then
 * keeping the mesh, auxiliary data, index array, value array and boundary polygon. Construction
 * stops at the first missing or invalid part, leaving the later fields unset. isComplete checks
 * the mesh, auxiliary data and values, and every SampleMath-backed query answers 0 or null unless
 * that check passes. Those queries hand the stored arrays and the bounds flag back to SampleMath,
 * and initialize builds an uncentered sampler and writes it into a ByteBuffer.
 */
package unnamed;

import java.awt.Polygon;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Sampler backed by the attribute map that {@link SampleMath} builds from a profile.
 */
public class ProfileSampler implements Sampler
{
    /**
     * Passes the public static stringsReady flag as normalized; the static initializer sets it to
     * true, and it stays true unless other code changes it.
     */
    public ProfileSampler(List<?> profile, boolean center)
    {
        this(profile, center, stringsReady);
    }

    public ProfileSampler(List<?> profile, boolean center, boolean normalized)
    {
        String[] flags = Normals.current();
        // Assigned before any early return, so an empty or unparsable profile never leaves indices
        // null.
        indices = new int[4];
        if (CollectionUtils.isEmpty((Collection<?>) profile))
            return;
        // The center flag is kept in bounds and handed to SampleMath here and on every query.
        bounds = center;
        Map<String, Object> attrs = SampleMath.parse(profile, bounds, normalized);
        // A null map or a missing mesh stops construction here, leaving the sampler incomplete.
        model = (attrs != null) ? (Mesh) attrs.get(strings[5]) : null;
        if (model == null)
            return;
        auxiliary = (AuxiliaryData) attrs.get(strings[3]);
        // Invalid auxiliary data stops construction before indices, values and boundary are read.
        if (!AuxiliaryData.isValid(auxiliary))
            return;
        indices = (int[]) attrs.get(strings[4]);
        // values is typed Object because it holds a byte[] when centered and a float[] otherwise;
        // the bounds flag travels with it on each query.
        if (bounds)
        {
            values = (byte[]) attrs.get(strings[2]);
            if (flags != null)
                values = (float[]) attrs.get(strings[0]);
        }
        else
        {
            values = (float[]) attrs.get(strings[0]);
        }
        boundary = (Polygon) attrs.get(strings[1]);
    }


    @Override
    public Mesh getModel()
    {
        return model;
    }

    @Override
    public AuxiliaryData getAuxiliary()
    {
        return auxiliary;
    }

    @Override
    public boolean isUsable()
    {
        return hasUsableData();
    }

    @Override
    public boolean isComplete()
    {
        // Indices and boundary are not required here; each SampleMath query below is guarded by
        // this check.
        return (AuxiliaryData.isValid(auxiliary) && model != null && values != null);
    }


    // The boundary polygon is stored in coordinates scaled by 10000.
    @Override
    public boolean contains(double x, double y)
    {
        if (boundary != null)
            return boundary.contains(x * 10000, y * 10000);
        else
            return containsPoint(x, y);
    }

    @Override
    public double valueAt(double x, double y)
    {
        return computeValue(x, y);
    }

    private boolean bounds;
    private Mesh model;
    private AuxiliaryData auxiliary;
    private int[] indices;
    private Object values;
    private Polygon boundary;

    public static boolean initialize(ByteBuffer dest, List<AppContext6.Vertex> lines)
    {
        // Built uncentered, with normalized taken from stringsReady; returns false without
        // touching dest when the sampler is incomplete, otherwise whatever writeTo returns.
        ProfileSampler sampler = new ProfileSampler(lines, false);
        return (sampler.isComplete()) ? sampler.writeTo(dest) : false;
    }



    @Override
    public int getSampleCount()
    {
        // An incomplete sampler reports zero samples, so loops over getSample do not run.
        return (isComplete()) ? SampleMath.sampleCount(values, bounds) : 0;
    }

    @Override
    public float getSample(int n)
    {
        return (isComplete()) ? SampleMath.sample(n, values, indices, bounds, boundary) : 0f;
    }

    @Override
    public float getSampleAlt(int n)
    {
        return (isComplete()) ? SampleMath.sampleAlt(n, values, indices, bounds, boundary) : 0f;
    }

    @Override
    public float getBound(int n)
    {
        return (isComplete()) ? SampleMath.bound(n, values, indices, bounds) : 0f;
    }

    @Override
    public float getBoundAlt(int n)
    {
        return (isComplete()) ? SampleMath.boundAlt(n, values, indices, bounds) : 0f;
    }

    @Override
    public float getRange(int side)
    {
        return (isComplete()) ? SampleMath.range(side, values, indices, bounds) : 0f;
    }

    @Override
    public float getMin()
    {
        return (isComplete()) ? SampleMath.min(values, indices, bounds) : 0f;
    }

    @Override
    public float getMax()
    {
        return (isComplete()) ? SampleMath.max(values, indices, bounds) : 0f;
    }

    @Override
    public float getSpread()
    {
        return (isComplete()) ? SampleMath.spread(values, indices, bounds) : 0f;
    }

    @Override
    public float getTotal()
    {
        return (isComplete()) ? SampleMath.total(values, indices, bounds) : 0f;
    }

    @Override
    public List<Integer> getIndexList()
    {
        // Returns null, not an empty list, when the sampler is incomplete.
        return (isComplete()) ? SampleMath.indexList(values, indices, bounds) : null;
    }

    /**
     * Public and non-final; set true as the last step of the static initializer.
     */
    public static boolean stringsReady;
	private static final String[] strings;

	// Decodes the string table: two runs of length-prefixed chunks, each with its own key.
	static {
		// Six entries, read elsewhere in the class as strings[0] through strings[5].
		String[] parts = new String[6];
		int index = 0;
		String s = "";
		int offset = s.length();
		int chunk = 11;
		int start = -1;
		if (s.isEmpty()) {
			java.util.Arrays.fill(parts, "");
		} else
		while (true) {
			parts[index++] = decode(s.substring(++start, start + chunk), 41);
			if ((start += chunk) < offset)
				chunk = s.charAt(start);
			else
				break;
		}
		s = "";
		offset = s.length();
		chunk = 12;
		start = -1;
		if (s.isEmpty()) {
			java.util.Arrays.fill(parts, "");
		} else
		while (true) {
			parts[index++] = decode(s.substring(++start, start + chunk), 28);
			if ((start += chunk) < offset)
				chunk = s.charAt(start);
			else
				break;
		}
		strings = parts;
		stringsReady = true;
	}

	/**
	 * Uses the same XOR scheme as the dialog's table, with key ^ a mask chosen by position modulo
	 * 7 and an interned result, but with its own mask values.
	 */
	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int pos = 0;
		do {
			int mask;
			switch (pos % 7) {
				case 0:
					mask = 100;
					break;
				case 1:
					mask = 63;
					break;
				case 2:
					mask = 94;
					break;
				case 3:
					mask = 98;
					break;
				case 4:
					mask = 77;
					break;
				case 5:
					mask = 29;
					break;
				default:
					mask = 101;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}
}
