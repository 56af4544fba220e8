/*
 * Models a path of direction vertices tied to an image. The setters turn pixel grid points into
 * angular Point2 vertices and then call rebuild. rebuild projects those vertices to transformed
 * screen points, builds offset vectors from the image position and computes a centroid marker. The
 * text and binary methods save and restore the vertices, label and quality. The getters return
 * cached projections, and parse and read set vertices without calling rebuild, so rebuild must run
 * after either before the projections reflect the new data.
 */
package unnamed;

import geometry.AngleRange;
import geometry.GridSize;
import geometry.Point2;
import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;
import geometry.Vector3f;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Route {
	private List<Point2> vertices;
	private List<Point32> screenPoints;
	private Vector3f shape;
	private List<Vector3f> shapes;
	private ImageItem map;
	private String label;
	/**
	 * Returns the projected screen points, not the angular vertices; null until rebuild runs with
	 * a map.
	 */
	public List<Point32> getVertices() {
		return screenPoints;
	}
	public double totalLength() {
		// A null or empty point list gives a length of zero.
		return !CollectionUtils.isEmpty(screenPoints) ? Normals.pathLength(screenPoints) : 0.0f;
	}
	public List<Vector3f> getShapes() {
		return shapes;
	}
	private Quality quality = Quality.LOC_QUALITY_NONE;
	private static final String[] strings;
	static {
		String[] trans = new String[3];
		int index = 0;
		// decode the packed string table: length-prefixed chunks, the first one three chars long
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 3;
		int pos = -1;
		if (packed.isEmpty()) {
			java.util.Arrays.fill(trans, "");
		} else
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 53;
						break;
					case 1:
						mask = 38;
						break;
					case 2:
						mask = 108;
						break;
					case 3:
						mask = 104;
						break;
					case 4:
						mask = 66;
						break;
					case 5:
						mask = 121;
						break;
					default:
						mask = 24;
						break;
				}
				chars[i] = (char) (chars[i] ^ (107 ^ mask));
				i++;
			} while (i < chars.length);
			trans[index++] = new String(chars).intern();
			// A single table ends as soon as pos passes the end of the packed text.
			if ((pos += chunkLength) >= packedLength)
				break;
			chunkLength = packed.charAt(pos);
		}
		strings = trans;
	}
	public void setQuality(Quality quality) {
		this.quality = quality;
	}
	public Quality getQuality() {
		return quality;
	}
	public String getMapName() {
		return map.getName();
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public ImageItem getMap() {
		return map;
	}
	public String getLabel() {
		// Falls back to the map's name only for this call; the field itself is left unchanged.
		String label = this.label;
		if (label == null && map != null)
			label = map.getName();
		return label;
	}
	public Route() {
		vertices = null;
		screenPoints = null;
		map = null;
		label = null;
		shapes = null;
	} // Route(..)
	public void setPolarPoints(List<GridSize> points, int imageWidth, ImageItem map) {
		this.map = map;
		int squaredWidth = imageWidth;
		int half = squaredWidth / 2;
		vertices = null;
		if (points != null) {
			vertices = new ArrayList<Point2>();
			for (GridSize point : points) {
				int imageCol = point.x;
				int imageRow = point.y;
				// Column becomes an angle in [0, 2π) counted from the right edge, and row becomes
				// an angle from π/2 down. For example, with width 360: column 0 gives 359·2π/360 ≈
				// 6.266, row 0 gives π/2, row 90 gives 0 and row 180 gives -π/2.
				Point2 angle = new Point2((float) ((squaredWidth - 1 - imageCol) * (2.0 * Math.PI) / squaredWidth), (float) (Math.PI * (0.5 - (double) imageRow / half)));
				vertices.add(angle);
			} // for
		} // if
		rebuild();
	} // setPolarPoints(..)
	public void setProjectedPoints(List<GridSize> points, ImageItem map) {
		this.map = map;
		vertices = null;
		if (points != null) {
			vertices = new ArrayList<Point2>();
			for (GridSize point : points) {
				// Directions come from the image's own mapping rather than the fixed formula used
				// by setPolarPoints.
				AngleRange angle = map.getDirection(point.x, point.y);
				vertices.add(new Point2(angle));
			} // for
		} // if
		rebuild();
	} // setProjectedPoints(..)
	/**
	 * Without a map, all derived state and the label are cleared. With a map, the label is
	 * replaced by the map title, so a label set through setLabel does not survive a rebuild.
	 */
	public void rebuild() {
		if (map == null) {
			label = null;
			screenPoints = null;
			shape = null;
			shapes = null;
		} else {
			Transform transform = map.getTransform();
			label = map.getTitle();
			shapes = new ArrayList<Vector3f>();
			screenPoints = new ArrayList<Point32>();
			// If vertices is null, both lists stay empty and shape keeps its previous value.
			if (vertices != null) {
				for (Point2 vertex : vertices) {
					AngleRange direction = new AngleRange(vertex);
					Vector3 xyz = AngleConverter.toVector(direction);
					Point32 vertex2d = new Point32(Coordinates.toPoint(xyz.x, xyz.y, xyz.z));
					// The map's transform, when present, adjusts the point in place before it is
					// stored.
					if (transform != null)
						transform.transform(vertex2d);
					screenPoints.add(vertex2d);
					shapes.add(Offsetter.offset(new Point32(map.getPosition()), vertex2d));
				} // for
				// The marker is the offset from the map position to the centroid of the
				// transformed points.
				Vector3 center = Normals.centroid(screenPoints);
				Vector3f normal = Offsetter.offset(new Point32(map.getPosition()), new Point32(center));
				shape = normal;
			} // if
		}
	} // rebuild
	public Vector3f getMarker() {
		return shape;
	}
	public Point32 getCenter() {
		return (map != null) ? new Point32(map.getPosition()) : null;
	}
	public String toDescription() {
		// Returns null when there are no vertices; otherwise the map is dereferenced, so it must
		// be set.
		if ((vertices == null) || vertices.isEmpty())
			return null;
		String sep = "";
		String category = strings[2] + map.getName() + sep + ((label != null) ? label : "") + sep;
		boolean first = true;
		for (Point2 direction : vertices) {
			// Each vertex is written as x, a space, then y.
			category += ((first == true) ? "" : sep) + direction.x + " " + direction.y;
			first = false;
		} // for
		category += sep + quality.toString();
		return category;
	}
	public void parse(String[] tokens, LicenseInfo bin) {
		String key = tokens[0];
		// A missing value becomes empty text.
		String value = (tokens.length == 2) ? tokens[1] : "";
		if (key.equals(strings[0])) {
			String[] items = value.split("");
			map = bin.findImage(items[0].trim(), "");
			label = items[1].trim();
			String[] params = items[2].trim().split("");
			vertices = new ArrayList<Point2>();
			for (int i = 0; i < params.length; ++i) {
				String[] xy = params[i].trim().split(" ");
				Point2 vertex = new Point2(Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim()));
				vertices.add(vertex);
			}
			// Quality.valueOf throws IllegalArgumentException for an unknown name, after map,
			// label and vertices have already been replaced.
			quality = Quality.valueOf(items[3].trim());
		}
	} // parse(..)
	public void write(DataOutputStream out, String sep, String prefix) {
		try {
			String category;
			category = getLabel();
			// Fields are written in the order read consumes them: name, raw label, point count,
			// each x and y as floats, then the quality ordinal.
			out.writeUTF(category);
			category = (label != null) ? label : "";
			out.writeUTF(category);
			int points = (vertices != null) ? vertices.size() : 0;
			out.writeInt(points);
			if ((vertices != null) && !vertices.isEmpty()) {
				for (Point2 vertex : vertices) {
					out.writeFloat(vertex.x);
					out.writeFloat(vertex.y);
				}
			}
			// Only the ordinal is stored, so reordering Quality constants changes how saved data
			// reads back.
			out.writeInt(quality.ordinal());
		} catch (Exception ex) {
			// Write errors are logged at debug level only, and output may already be partly
			// written.
			Log.logger.debug(Log.describe(ex));
		}
	} // write(..)
	public void read(DataInputStream in, String sep, String prefix, LicenseInfo bin) {
		try {
			String category = in.readUTF();
			// Without a LicenseInfo the map stays null, and a later rebuild would clear all
			// derived state.
			map = (bin != null) ? bin.findImage(category, "") : null;
			label = in.readUTF();
			vertices = new ArrayList<Point2>();
			int points = in.readInt();
			for (int i = 0; i < points; ++i)
				vertices.add(new Point2(in.readFloat(), in.readFloat()));
			// An out-of-range ordinal throws and is caught below, leaving the fields read so far
			// in place.
			quality = Quality.values()[in.readInt()];
		} catch (Exception ex) {
			Log.logger.error(strings[1]);
		} // catch
	}
}
