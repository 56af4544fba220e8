package unnamed;

import geometry.Point32;
import geometry.Transform2;
import geometry.Vector3d;
import geometry.Vector3f;

import annotations.NotNull;

import javafx.util.Pair;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import org.jogamp.vecmath.AxisAngle4d;

public class Keyframe implements JsonSerializable
{
	private Transform2 transform;
	private Point32 position;
	private Vector3f pivot, origin;
	private double speed;
	private int duration = 0;
	private boolean interpolate;
	private boolean shortestPath = false;
	private boolean locked;
	private boolean active;
	
	public static final int
		ACTIVE_MODE = 1,
		ANGLE_SCALE = 30; //degree per sec
	
	public boolean isActive()
	{
		return active;
	}
	
	public void activate()
	{
		active = true;
	}
	
	public boolean isLocked()
	{
		return locked;
	}
	
	public void lock()
	{
		locked = true;
	}
	
	public Keyframe()
	{
		
	}
	
	public Keyframe(JsonObject obj)
	{
		fromJson(obj);
	}
	
	public void setTransform(@NotNull Transform2 transform)
	{
		this.transform = new Transform2(transform);
	}
	
	public Transform2 getTransform()
	{
		return transform;
	}
	
	public Point32 getPosition()
	{
		return position;
	}
	
	public void setPosition(@NotNull Point32 position)
	{
		this.position = new Point32(position);
	}
	
	public void setPivot(@NotNull Vector3f pivot)
	{
		this.pivot = new Vector3f(pivot);
	}
	
	public void setSpeed(double speed)
	{
		this.speed = speed;
	}
	
	public void setOrigin(@NotNull Vector3f origin)
	{
		this.origin = new Vector3f(origin);
	}
	
	public int getDuration()
	{
		return duration;
	}
	
	public void setDuration(int duration)
	{
		this.duration = duration;
	}
	
	public boolean isInterpolate()
	{
		return interpolate;
	}
	
	public boolean isShortestPath()
	{
		return shortestPath;
	}
	
	public void setShortestPath(boolean value)
	{
		shortestPath = value;
	}
	
	public Pair<AxisAngle4d, Vector3f> computeDeltaFrom(@NotNull Keyframe oldkey)
	{
		Transform2 nt = oldkey.getTransform();
		
		if(nt == null)
			nt = AngleConverter.defaultTransform();
		
		Transform2 oldt = AngleConverter.invert(nt);
		Transform2 ntinvert = AngleConverter.multiply(new Transform2[]{transform, oldt});
		
		Point32 oldpos = oldkey.getPosition();
		Point32 newpos = new Point32(oldpos);
		
		ntinvert.transform(newpos);
		
		Vector3f delta = Offsetter.difference(oldpos, newpos);
		AxisAngle4d aa = AngleConverter.rotationBetween(nt, transform);
		
		if(shortestPath && (Math.abs(aa.getAngle()) > Offsetter.toRadians(0.01)))
			invertAngle(aa);
		
		return new Pair<>(aa, delta);
	}
	
	public Pair<AxisAngle4d, Vector3f> computeDeltaTo(@NotNull Keyframe newkey)
	{
		Transform2 nt = newkey.getTransform();
		
		//default made here
		if(nt == null)
			nt = AngleConverter.defaultTransform();
		
		Transform2 oldtinvert = AngleConverter.invert(transform);
		Transform2 ntold = AngleConverter.multiply(new Transform2[]{nt, oldtinvert});
		
		Point32 oldpos = getPosition();
		Point32 newpos = new Point32(oldpos);
		
		ntold.transform(newpos);
		
		Vector3f delta = Offsetter.difference(oldpos, newpos);
		AxisAngle4d aa = AngleConverter.rotationBetween(transform, nt);
		
		if(shortestPath && (Math.abs(aa.getAngle()) > Offsetter.toRadians(0.01)))
			invertAngle(aa);
		
		return new Pair<>(aa, delta);
	}
	
	private void invertAngle(@NotNull AxisAngle4d aa)
	{
		double invertAngle = (Math.PI * 2) - aa.getAngle();
		aa.set(-aa.x, -aa.y, -aa.z, invertAngle);
	}
	
	public void animateFrom(@NotNull Keyframe old, boolean smooth)
	{
		interpolate = smooth;
		Pair<AxisAngle4d, Vector3f> delta = computeDeltaFrom(old);
		AxisAngle4d aa = delta.getKey();
		Vector3f pos = delta.getValue();
		
		if(smooth)
		{
			double trlen = pos.length();
			double mvtLen = trlen / 1.0;
			double rotLen = Offsetter.toDegrees(aa.angle) / ANGLE_SCALE;
			duration = (int)(1000 * Math.max(mvtLen, rotLen));
		}
		Vector3d axexp = new Vector3d(aa.x, aa.y, aa.z);
		setPivot(new Vector3f(axexp));
		setSpeed(aa.getAngle());
		setOrigin(pos);
	}
	
	public void animateTo(@NotNull Keyframe newkey, boolean smooth)
	{
		interpolate = smooth;
		Pair<AxisAngle4d, Vector3f> delta = computeDeltaTo(newkey);
		AxisAngle4d aa = delta.getKey();
		Vector3f pos = delta.getValue();
		
		if(smooth)
		{
			double trlen = pos.length();
			double mvtLen = trlen / 1.0;
			double rotLen = Offsetter.toDegrees(aa.angle) / ANGLE_SCALE;
			duration = (int)(1000 * Math.max(mvtLen, rotLen));
		}
		Vector3d axexp = new Vector3d(aa.x, aa.y, aa.z);
		setPivot(new Vector3f(axexp));
		setSpeed(aa.getAngle());
		setOrigin(pos);
	}
	
	public void render(@NotNull ItemData itemdata, Point32 position, int mode)
	{
		itemdata.animate(mode, origin, speed, pivot, position, duration, "");
	}
	
	@Override
	public boolean toJson(JsonObjectBuilder obj)
	{
		obj.add(jsonKeys[12], isActive())
			.add(jsonKeys[8], isLocked())
			.add(jsonKeys[9], isShortestPath())
			.add(jsonKeys[13], getDuration())
			.add(jsonKeys[7], isInterpolate());
		
		if(isActive())
		{
			String mat = AngleConverter.format(CommandFactory.exportTransform(getTransform()));
			obj.add(jsonKeys[5], mat);
		}
		
		if(isLocked())
			obj.add(jsonKeys[10], toJsonArray(CommandFactory.exportPosition(getPosition())));
		
		return false;
	}
	
	public static JsonArray toJsonArray(Point32 value)
	{
		return Json.createArrayBuilder()
			.add(value.x)
			.add(value.y)
			.add(value.z)
			.build();
	}
	
	@Override
	public boolean fromJson(JsonObject obj)
	{
		active = obj.getBoolean(jsonKeys[4]);
		locked = obj.getBoolean(jsonKeys[1]);
		setShortestPath(obj.getBoolean(jsonKeys[0]));
		setDuration(obj.getInt(jsonKeys[15]));
		interpolate = obj.getBoolean(jsonKeys[11]);
		
		if(obj.containsKey(jsonKeys[2]))
		{
			Transform2 transform = AngleConverter.emptyTransform();
			String s = obj.getJsonString(jsonKeys[5]).getString();
			String[] sl = s.split("\n");
			
			for(String t : sl) //every line
				AngleConverter.parseRow(t.split(jsonKeys[6]), transform);
			
			setTransform(CommandFactory.importTransform(transform));
		}
		
		if(obj.containsKey(jsonKeys[14]))
			setPosition(CommandFactory.importPosition(fromJsonArray(obj.getJsonArray(jsonKeys[10]))));
		
		return false;
	}
	
	public static Point32 fromJsonArray(JsonArray arr)
	{
		if(arr.size() != 3)
			throw new IllegalArgumentException(jsonKeys[3]);
		
		Point32 p = new Point32(arr.getJsonNumber(0).bigDecimalValue().floatValue(),
			arr.getJsonNumber(1).bigDecimalValue().floatValue(),
			arr.getJsonNumber(2).bigDecimalValue().floatValue());
		
		return p;
	}
	
	private static final String[] jsonKeys;
	static 
	{
		String[] tmp = new String[16];
		int id = 0;
		
		// Two packed literals, each a run of length-prefixed encoded parts
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\t';
		int offset = -1;
		int xorKey = 71;
		boolean lastPacked = false;
		
		if (packed.isEmpty())
		{
			java.util.Arrays.fill(tmp, "");
		}
		else
		while(true)
		{
			offset++;
			tmp[id++] = decode(packed.substring(offset, offset + partLength), xorKey);
			offset += partLength;
			
			if(offset < packedLength)
			{
				partLength = packed.charAt(offset);
				continue;
			}
			
			if(lastPacked)
				break;
			
			lastPacked = true;
			packed = "";
			packedLength = packed.length();
			partLength = '\u000e';
			offset = -1;
			xorKey = 74;
		}

		jsonKeys = tmp;
	}
	
	// Reverses the XOR encoding of one packed part
	private static String decode(String part, int xorKey)
	{
		char[] chars = part.toCharArray();
		int index = 0;
		
		do
		{
			int mask;
			
			switch(index % 7)
			{
				case 0:
					mask = 116;
					break;
				case 1:
					mask = 56;
					break;
				case 2:
					mask = 57;
					break;
				case 3:
					mask = 125;
					break;
				case 4:
					mask = 41;
					break;
				case 5:
					mask = 106;
					break;
				default:
					mask = 25;
					break;
			}
			
			chars[index] = (char)(chars[index] ^ (xorKey ^ mask));
			index++;
		}
		while(index < chars.length);
		
		return new String(chars).intern();
	}

	/**
	 * @param transform the pose kept (copied), given as a placement of the scene
	 */
	public void setTransform(@NotNull geometry.Account transform)
	{
		setTransform(new Transform2(transform));
	}
}
