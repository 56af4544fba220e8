/*
 * A Swing window for moving one schedule node's scene target with sliders. The constructor builds
 * nested MigLayout panels: an action panel with the target name and apply and reset buttons, a
 * slider panel with one slider per visible and enabled anchor attribute, and a time slider when
 * the node has a schedule. Each slider's change listener is built with a reference to this frame.
 * resetSliders returns every slider to its midpoint and then calls applyTransform, which builds
 * one transform from offset, rotation and the configured stretch, applies it to the target and
 * pushes it down the child nodes through applyToNodes. Labels, titles and layout constraints all
 * come from the STRINGS table.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class TransformFrame extends JFrame
{
    private JPanel rootPanel;
    private JPanel mainPanel;
    private JPanel actionPanel;
    private JPanel sliderPanel;
    private JPanel timePanel;

    Workspace view;
    ScheduleNode node;
    /**
     * Translation and rotation fed to applyTransform; resetSliders zeroes both before reapplying.
     */
    geometry.Vector3d offset = new geometry.Vector3d();
    /**
     * Start value for each axis, written by createSlider when an attribute label matches; these
     * fields are package-private, so other classes in the package can reach them through the
     * frame.
     */
    double xValue = 0;
    double yValue = 0;
    double zValue = 0;
    /**
     * Centre passed to TransformBuilder for the rotation, taken once from Offsetter.zeroPoint()
     * when the frame is built.
     */
    geometry.Vector3d origin = Offsetter.zeroPoint();
    double rotation = 0;
    double pitchValue = 0;
    double yawValue = 0;
    double rollValue = 0;

    private JSlider xSlider;
    private JSlider ySlider;
    private JSlider zSlider;
    private JSlider pitchSlider;
    private JSlider yawSlider;
    private JSlider rollSlider;

    private JSlider timeSlider;

    /**
     * Holds 33 entries used as MigLayout constraints, border titles, labels and dialog text,
     * filled once by the static block below.
     */
    private static final String[] STRINGS;

    static
    {
        String[] decoded = new String[33];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '"';
        int position = -1;
        int key = 64;
        boolean lastBlock = false;
        if (packed.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while(true)
        {
            // Each block is a run of length-prefixed chunks: the first length comes from
            // chunkLength, and each later one from the character just after the previous chunk.
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // each character is xored with the block key and a seven-entry rolling mask
            do
            {
                int mask;
                switch(index % 7)
                {
                    case 0: mask = 36; break;
                    case 1: mask = 56; break;
                    case 2: mask = 47; break;
                    case 3: mask = 78; break;
                    case 4: mask = 121; break;
                    case 5: mask = 107; break;
                    default: mask = 25; break;
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            }
            while(index < chars.length);
            decoded[count++] = new String(chars).intern();

            // When the current block runs out, a second block with its own key is loaded once, and
            // the loop ends after that block.
            if((position += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(position);
                continue;
            }
            if(lastBlock) { break; }

            // switch to the second packed block
            lastBlock = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0015';
            position = -1;
            key = 38;
        }
        STRINGS = decoded;
    }

    public TransformFrame(MainWindow4 parent, ScheduleNode node)
    {
    	// With no node the frame gets no bounds, content or close operation, because everything
    	// below reads from the node.
    	if(node == null) { return; }
    	
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setBounds(100, 100, 700, 300);

        setPreferredSize(new Dimension(700,700));

        rootPanel = new JPanel();
        
        rootPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(rootPanel);
        rootPanel.setLayout(new MigLayout("", STRINGS[22], STRINGS[30]));
        setAlwaysOnTop(true);

        view = parent.getController();
        this.node = node;

        // Without a target there is nothing to label or move, so the frame keeps only the empty
        // root panel.
        SceneObject node_target = this.node.getTarget();

        if(node_target == null) { return; }
        if(this.node == null) { return; }
        
        mainPanel = new JPanel();
        mainPanel.setLayout(new MigLayout("", STRINGS[8], STRINGS[11]));
        rootPanel.add(mainPanel, STRINGS[13]);
        
        actionPanel = new JPanel();
        actionPanel.setLayout(new MigLayout("", STRINGS[8], STRINGS[2]));
        actionPanel.setBorder(new TitledBorder( new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[31], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        mainPanel.add(actionPanel, STRINGS[5]);
        
        JLabel targetLabel = new JLabel(STRINGS[29]);
        actionPanel.add(targetLabel, STRINGS[23]);
        JLabel targetName = new JLabel(node_target.getName());
        actionPanel.add(targetName, STRINGS[25]);
        
        JButton btnApply = new JButton(STRINGS[17]);
        // Apply passes an identity transform with the target's own properties, so there is no
        // extra movement, then hands the target to MainWindow4.routeEvent.
        btnApply.addActionListener(e->
        {
        	geometry.Transform t = new geometry.Transform();
        	t.setIdentity();
        	node_target.applyTransform(t, node_target.getProperties(), true, true, true);
        	MainWindow4.routeEvent(node_target);
        });
        actionPanel.add(btnApply, STRINGS[26]);
        
        JButton btnReset = new JButton(STRINGS[0]);
        btnReset.addActionListener(e->
        {
            resetSliders();
        });
        actionPanel.add(btnReset, STRINGS[1]);
        
        sliderPanel = new JPanel();
        sliderPanel.setLayout(new MigLayout("", STRINGS[8], STRINGS[2]));
        sliderPanel.setBorder(new TitledBorder( new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[19], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        mainPanel.add(sliderPanel, STRINGS[4]);
        
        Attribute xAttrib = this.node.getAnchor().xAttribute;
        Attribute yAttrib = this.node.getAnchor().yAttribute;
        Attribute zAttrib = this.node.getAnchor().zAttribute;
        Attribute pitchAttrib = this.node.getAnchor().pitchAttribute;
        Attribute yawAttrib = this.node.getAnchor().yawAttribute;
        Attribute rollAttrib = this.node.getAnchor().rollAttribute;

        // One counter is shared by all six createSlider calls and gives each shown slider the next
        // index in its layout constraints. Hidden or disabled attributes do not advance it, so the
        // indices stay contiguous.
        Counter counter = new Counter(0);

        xSlider = createSlider(xAttrib, counter);
        ySlider = createSlider(yAttrib, counter);
        zSlider = createSlider(zAttrib, counter);
        pitchSlider = createSlider(pitchAttrib, counter);
        yawSlider = createSlider(yawAttrib, counter);
        rollSlider = createSlider(rollAttrib, counter);
        
        timePanel = new JPanel();
        timePanel.setLayout(new MigLayout("", STRINGS[8], STRINGS[2]));
        timePanel.setBorder(new TitledBorder( new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[16], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        mainPanel.add(timePanel, STRINGS[3]);
        
        // The calc state is cached on the node before the time slider is built. resetSliders runs
        // last, so its applyTransform(true, true) sees the built sliders, the refreshed target and
        // the reset schedule.
        if(this.node.getSchedule() != null)
        {
        	PropertyMap m = this.node.getCalcState();
        	this.node.setCalcCache(m);
        	timeSlider = createTimeSlider();
        }
        
        
        this.node.refreshTarget();
        if(this.node.getSchedule() != null) { this.node.resetSchedule(); }
        
        resetSliders();

    }

    /**
     * Sliders for hidden attributes are null, hence the checks. Each existing slider goes to the
     * integer midpoint of its range: -100 to 100 gives 0, and 0 to 9 gives 4 because of integer
     * division.
     */
    @Deprecated
    private void resetSliders()
    {
        // reset values to 0
        offset.set(0,0,0);
        rotation = 0;

        // reset automatic sliders to middle values
        if(xSlider != null) { xSlider.setValue((xSlider.getMaximum() + xSlider.getMinimum())/2); }
        if(ySlider != null) { ySlider.setValue((ySlider.getMaximum() + ySlider.getMinimum())/2); }
        if(zSlider != null) { zSlider.setValue((zSlider.getMaximum() + zSlider.getMinimum())/2); }
        if(pitchSlider != null) { pitchSlider.setValue((pitchSlider.getMaximum() + pitchSlider.getMinimum())/2); }
        if(yawSlider != null) { yawSlider.setValue((yawSlider.getMaximum() + yawSlider.getMinimum())/2); }
        if(rollSlider != null) { rollSlider.setValue((rollSlider.getMaximum() + rollSlider.getMinimum())/2); }
        
        // JSlider.setValue notifies listeners only when the value changes, so the closing
        // applyTransform applies the zeroed offset and rotation even if no slider moved.
        if(timeSlider != null) { timeSlider.setValue(0); }

        applyTransform(true, true);
    }
    
    /**
     * The duration is the schedule span in whole seconds: a start and finish one hour apart give
     * 3600, with ticks every 360. Spans under 10 seconds give a tick spacing of 0. The listener
     * receives startTime along with the frame.
     */
    private JSlider createTimeSlider()
    {
    	JLabel timeLabel = new JLabel(STRINGS[24]);
    	timePanel.add(timeLabel, STRINGS[5]);
    	
    	long startTime = node.getStartCalendar().getTimeInMillis();
    	long endTime = node.getFinishCalendar().getTimeInMillis();
    	long duration = (endTime - startTime)/1000l;
    	
    	JSlider tSlider = new JSlider(0, 0, (int)duration, 0);
    	tSlider.addChangeListener(new TimeChangeListener(this, startTime));
        tSlider.setMajorTickSpacing((int)duration/10);
        tSlider.setPaintTicks(true);
        tSlider.setPaintLabels(true);
        timePanel.add(tSlider, STRINGS[7]);
    	
    	return tSlider;
    }

    /**
     * Returns null when the attribute is hidden or disabled. Otherwise it adds a label and a
     * slider whose range is the attribute's minimum and maximum truncated to int, starting at mid.
     */
    @Deprecated
    private JSlider createSlider(Attribute attribute, Counter counter)
    {
    	ArrayUtil[] globalItems = BasePanel.getGlobalItems();
        JSlider slider = null;

        if(attribute.visible && attribute.enabled)
        {
            JLabel label = new JLabel(attribute.label);
            // The label and the slider build their constraints around the same counter value.
            sliderPanel.add(label, STRINGS[6] + counter.getCount() + STRINGS[20]);

            // The cast applies to the sum before halving: a minimum of 0.5 and a maximum of 3.5
            // give (int)4.0 = 4, then 2.
            int mid = (int)(attribute.minimum + attribute.maximum)/2;

            slider = new JSlider(JSlider.HORIZONTAL, (int)attribute.minimum, (int)attribute.maximum, mid);
            
            // store the start value for the axis this slider controls
            checks:
            {
                if(attribute.label.equals(STRINGS[9])) { xValue = mid; if(globalItems == null) { break checks; } }
                if(attribute.label.equals(STRINGS[14])) { yValue = mid; if(globalItems == null) { break checks; } }
                if(attribute.label.equals(STRINGS[32])) { zValue = mid; if(globalItems == null) { break checks; } }
                
                if(attribute.label.equals(STRINGS[27])) { pitchValue = mid; if(globalItems == null) { break checks; } }
                if(attribute.label.equals(STRINGS[18])) { yawValue = mid; if(globalItems == null) { break checks; } }
                if(attribute.label.equals(STRINGS[21])) { rollValue = mid; }
            }
            
            slider.addChangeListener(new SliderChangeListener(this, mid, attribute));
            slider.setMajorTickSpacing((int)attribute.tickSpacing);
            slider.setPaintTicks(true);
            slider.setPaintLabels(true);

            sliderPanel.add(slider, STRINGS[12] + counter.getCount() + STRINGS[28]);
            // The counter is only advanced when a slider was actually added.
            counter.setCount(counter.getCount() + 1);
        }

        return slider;
    }

    @Deprecated
    void applyTransform(boolean applyToEdges, boolean useCalcState)
    {
    	Config config = AppContext8.getContext().getConfig();
    	
    	// apply config transform to offset
		geometry.Vector3d offset = config.transformPoint(this.offset, true);
		// Transforming the unit vector gives the config's per-axis scale. Math.abs drops any sign
		// flip, so the stretch stays non-negative.
		geometry.Vector3d stretch = config.transformPoint(new geometry.Vector3d(1.0,1.0,1.0), true);
		stretch.x = Math.abs(stretch.x);
		stretch.y = Math.abs(stretch.y);
		stretch.z = Math.abs(stretch.z);
		
		geometry.Transform2 base = new geometry.Transform2();
		base.setIdentity();
		// combine offset, rotation around the origin and stretch into one transform
		geometry.Transform transform = TransformBuilder.build(offset.x, offset.y, offset.z, rotation, origin.x, origin.y, origin.z, base.m03, base.m13, base.m23, stretch.x, stretch.y, stretch.z);

        SceneObject target = node.getTarget();
        if(target == null) {return;}
        // useCalcState picks the node's calculated state instead of the target's stored
        // properties; the constructor path through resetSliders passes true.
        PropertyMap propMap = (useCalcState) ? node.getCalcState() : target.getProperties();
        target.applyTransform(transform, propMap, true, applyToEdges, true);
        
        // nodeT is the node's own transform computed from the chosen property map. It is handed to
        // applyToNodes as the frame in which the children receive the transform.
        geometry.Transform nodeT = new geometry.Transform(ScheduleNode.computeTransform(propMap, target));
        applyToNodes(node, transform, nodeT, applyToEdges);
        
    }

    @Deprecated
    private void applyToNodes(ScheduleNode _node, geometry.Transform transform, geometry.Transform withoutPosT, boolean applyToAll)
    {
    	ArrayUtil[] globalItems = BasePanel.getGlobalItems();
        // A node with no children or a null list ends the recursion here.
        ArrayList<ScheduleNode> childObjects = _node.getChildren();

        if(childObjects != null && childObjects.size() > 0)
        {
            AuxiliaryData thisAuxData = _node.getTarget().getAuxiliaryData();

            geometry.Transform child_transform = new geometry.Transform();
            for(ScheduleNode child_node: childObjects)
            {
                // Only the first item of each child is read and cast to ScheduleEntry; its active
                // flag decides the distance check and the dialog.
                ScheduleEntry tempV = (ScheduleEntry) child_node.getItems().get(0);
                boolean active = tempV.isActive();
                SceneObject child_target = child_node.getTarget();
                if(active)
                {
	                geometry.Vector3 temp_targetPosition = child_target.getAuxiliaryData().getPosition();
	                // children too far from this node are skipped
	                if(thisAuxData.distanceTo(temp_targetPosition.x, temp_targetPosition.y, temp_targetPosition.z) > 0.1 && globalItems == null)
	                {
	                    continue;
	                }
	                if(tempV.isActive())
	                {
		                // A Yes answer (0, JOptionPane.YES_OPTION) deactivates the entry. Either
		                // way, a child that was not skipped above is still transformed below, and
		                // inactive children are transformed without any prompt.
		                if(JOptionPane.showConfirmDialog(this, STRINGS[15], STRINGS[10], JOptionPane.YES_NO_OPTION) == 0)
		                {
		                    tempV.setActive(false);
		                }
	                }
                }
                
                // child_transform is reused across iterations, so it is reset first. It becomes
                // withoutPosT × transform × inverse(withoutPosT), which expresses the parent's
                // change relative to the parent's node transform.
                child_transform.setIdentity();

                PropertyMap propMap = child_target.getProperties();
                geometry.Transform nodeT = new geometry.Transform(ScheduleNode.computeTransform(propMap, child_target));
                child_transform.mul(withoutPosT);
                child_transform.mul(transform);
                
                geometry.Transform clone = new geometry.Transform(withoutPosT);
                clone.invert();
                if(clone != null)
                {
	                child_transform.mul(clone);
                }
                
                // Grandchildren receive child_transform before nodeT is multiplied in, so the
                // child's own transform reaches only the child itself. The recursive call builds
                // its own matrices.
                applyToNodes(child_node, child_transform, withoutPosT, applyToAll);
                child_transform.mul(nodeT);
                // applyToAll is passed through unchanged from the top call.
                child_target.applyTransform(child_transform, propMap, applyToAll, true);
            }
        }
    }
}
