/*
 * Base for scene manipulators that own a list of shapes and hand both the shapes and edition
 * events to a single edition listener. addChild and removeChild keep the list and the listener in
 * step. setListener moves every child from the old listener to the new one, ends the old edition
 * and starts a new one that carries this manipulator in its properties. addToScene and
 * removeFromScene attach or detach each child's per-view branch group under the view's scene root,
 * and a static registry maps a mode to a shared instance.
 */
package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jogamp.java3d.BranchGroup;

public abstract class Manipulator
{
	private TransformMode type;
	private EditionListener listener;
	private final ArrayList<Shape> children = new ArrayList<>();
	private PropertyMap edition;
	protected Component component;
	
	/**
	 * Only TRANSLATE and ROTATE pass; any other mode, including null, gives false.
	 */
	public static boolean isSupportedMode(TransformMode mode)
	{
		if(mode != TransformMode.TRANSLATE && mode != TransformMode.ROTATE)
			return false;
		
		return true;
	}
	
	public TransformMode getType()
	{
		return type;
	}
	
	protected void addChild(Shape child)
	{
		// A shape already in the list is ignored, so the listener is told about each shape once.
		if(!children.contains(child))
		{
			children.add(child);
			
			if(listener != null)
				listener.addShape(child);
		}
	}
	
	protected void removeChild(Shape child)
	{
		children.remove(child);
		
		if(listener != null)
			listener.removeShape(child);
	}
	
	public EditionListener getListener()
	{
		return listener;
	}
	
	public void setListener(EditionListener listener, boolean active)
	{
		EditionListener old = this.listener;
		this.listener = listener;
		
		// The edition map is reset before the shapes move, so the new listener starts from an
		// empty map.
		if(active)
			resetEdition();
		
		for (Shape child : children)
		{
			if(old != null)
				old.removeShape(child);
			
			if(this.listener != null)
				this.listener.addShape(child);
		}
		
		// The old listener gets EDITION_END only after all its shapes are removed; the new one
		// then gets EDITION_START with this manipulator under the edition key.
		if(old != null)
			old.handleEvent(EditionEvent.EDITION_END);
		
		PropertyMap props = new PropertyMap();
		props.put(editionKey, this);
		
		if(this.listener != null)
			this.listener.handleEventData(EditionEvent.EDITION_START, props);
	}
	
	public void setListener(EditionListener listener)
	{
		setListener(listener, true);
	}
	
	public PropertyMap getEdition()
	{
		return edition;
	}
	
	public void resetEdition()
	{
		edition = new PropertyMap();
	}
	
	public Manipulator(TransformMode type, EditionListener listener)
	{
		this.type = type;
		this.listener = listener;
		edition = new PropertyMap();
	}
	
	protected abstract Component createComponent();
	
	public Component getComponent()
	{
		// Built on first call and cached in the protected field, so createComponent runs once
		// while component stays set.
		if(component == null)
			component = createComponent();
		
		return component;
	}
	
	public static final TransformMode[]
		ALL_MODES = new TransformMode[]
		{
			TransformMode.TRANSLATE,
			TransformMode.ROTATE
		},
		ROTATE_MODES = new TransformMode[]
		{
			TransformMode.ROTATE
		},
		TRANSLATE_MODES = new TransformMode[]
		{
			TransformMode.TRANSLATE
		},
		NO_MODES = new TransformMode[0];
	
	public void fireEdition(TransformMode type, PropertyMap properties)
	{
		// With no listener the edition is dropped.
		if(listener != null)
			listener.handleEdition(type, properties);
	}
	
	private static final Map<TransformMode, Manipulator> registry = new HashMap<>();
	static
	{
		// Only TRANSLATE is registered, so forType(ROTATE) returns null.
		registry.put(TransformMode.TRANSLATE, new TranslateManipulator());
	}
	private static final String editionKey = decode("");
	
	// Reverses the XOR encoding of a string literal
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		int index = 0;
		
		if (chars.length > 0)
		do
		{
			int mask;
			
			switch(index % 7)
			{
				case 0:
					mask = 101;
					break;
				case 1:
					mask = 83;
					break;
				case 2:
					mask = 80;
					break;
				case 3:
					mask = 35;
					break;
				case 4:
					mask = 94;
					break;
				case 5:
					mask = 50;
					break;
				default:
					mask = 56;
					break;
			}
			
			chars[index] = (char)(chars[index] ^ (61 ^ mask));
			index++;
		}
		while(index < chars.length);
		
		return new String(chars).intern();
	}
	
	public static Manipulator forType(TransformMode type)
	{
		return registry.get(type);
	}
	
	public void addToScene(BaseView view)
	{
		for (Shape child : children)
		{
			BranchGroup props = child.getSceneGroup(view);
			
			// The index check keeps a group from being added twice when addToScene is called
			// again; null groups are skipped.
			if(props != null && view.getScene().getRootGroup().indexOfChild(props) == -1)
				view.getScene().getRootGroup().addChild(props);
		}
	}
	
	public void removeFromScene(BaseView view)
	{
		for (Shape child : children)
		{
			BranchGroup props = child.getSceneGroup(view);
			
			// Only groups found under the root are removed.
			if(view.getScene().getRootGroup().indexOfChild(props) != -1)
				view.getScene().getRootGroup().removeChild(props);
		}
	}
}
