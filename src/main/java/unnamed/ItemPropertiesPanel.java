/*
 * Builds a Swing form that edits one ScheduleNode: an item and a group chosen by name, a time
 * offset shown as a value plus an IntervalUnit, a position in converted coordinates with its
 * difference from the parent sequence's origin, and an entry of the active item chosen as a
 * dependency. The constructor reads the app, workspace and preferences from the BaseDialog, builds
 * the widgets, then loadValues copies the node's current state into them. applyChanges reads the
 * widgets back, writes them into the node through initialize and passes the node's sequence to the
 * workspace. The fields position, offset and origin are shared by text listeners, item selection
 * and position events, so the fields and offset labels are rewritten from them. Dialog, position
 * and item events rebuild the combos or the entry list, and most label texts, titles, layout
 * constraints and event keys come from a static table built once at class load.
 */
package unnamed;

import static unnamed.MoneyUtil.round3;

import f.d_2;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class ItemPropertiesPanel extends JPanel implements DialogEventListener, PositionListener, ItemEventListener {
    public static void main(String[] args) {
        // Schedules a PanelLauncher on the Swing event thread; what it shows is up to that class.
        EventQueue.invokeLater(new PanelLauncher());
    }

    /**
     * Set by the constructor from the BaseDialog; when project is null they stay null and no
     * widget is ever built.
     */
    protected BaseDialog project = null;
    protected MainWindow4 editor;
    protected Workspace sceneModel = null;
    protected AppContext7 context = null;

    /**
     * The node's sequence cast to CameraSequence; its origin matrix gives the first value of
     * origin.
     */
    protected CameraSequence parentNode;
    /**
     * The node this panel edits, read by loadValues and written by apply.
     */
    protected ScheduleNode target;
    /**
     * Created only when the node has links at construction; addIncludeRow builds the row that
     * opens it under the same condition.
     */
    private LinkDialog dialog = null;
    /**
     * Maps each entry label to its Element2 so a string chosen in entryCombo can be turned back
     * into an entry; a label that occurs twice keeps the entry put last. It is cleared and
     * refilled when the item choice or the item's data changes.
     */
    private HashMap<String, Element2> entriesByName = new HashMap<String, Element2>();
    private JTextField xField;
    private JTextField yField;
    private JTextField zField;
    /**
     * Group taken from groupCombo through sceneModel.findGroup, replaced by the node's own
     * schedule in loadValues when it has one, and handed to initialize and to the route frame.
     */
    private ItemData selectedGroup = null;

    private JComboBox itemCombo;
    private JComboBox groupCombo;
    JComboBox entryCombo = null;
    private JComboBox unitCombo;
    private JTextField nameField;
    private JTextField valueField;
    /**
     * Translation of the parent sequence's origin in converted coordinates; subtracted from
     * position to give offset, and replaced by onPositionChanged.
     */
    private geometry.Point3 origin = new geometry.Point3();
    private JLabel zLabel;
    private JLabel yLabel;
    private JLabel xLabel;
    /**
     * Absolute position shown in the x, y and z fields; the fields' text listeners write into it
     * as the user types.
     */
    private geometry.Point3 position = new geometry.Point3();

    /**
     * Position minus origin, shown in the three offset labels.
     */
    private geometry.Point3 offset = new geometry.Point3();
    private JCheckBox includeCheck;
    private JPanel topPanel;
    JPanel bottomPanel;
    private JCheckBox toggleCheck;

    public ScheduleNode getTarget ( ) {
        return target;
    };

    /**
     * Prefers the object the node is already bound to and falls back to the name in itemCombo only
     * when the node has none, so once bound, changing the combo does not change the active item;
     * returns null when there is no node.
     */
    private SceneObject getActiveItem ( ) {
        if ( target == null ) {
            return null;
        }

        if ( target.getTarget() != null ) {
            return target.getTarget();
        }
        return findSelectedItem();
    }

    /**
     * Looks the object up by the display name selected in itemCombo; every model built here holds
     * strings, which the cast relies on.
     */
    private SceneObject findSelectedItem ( ) {
        String selectedItem = (String) itemCombo.getSelectedItem();
        return sceneModel.findItem(selectedItem);
    }

    /**
     * Create the panel.
     */
    public ItemPropertiesPanel( BaseDialog project, @d_2 ScheduleNode node ) {
        // Each early return leaves a panel with no layout and no widgets, so methods that touch
        // the widgets work only on a panel that got past both checks.
        this.project = project;
        if ( this.project == null ) {
            return;
        }
        editor = project.getApp();
        sceneModel = project.getSettings();
        context = project.getPreferences();
        target = node;
        parentNode = (CameraSequence) node.getSequence();
        if ( target == null || editor == null || sceneModel == null ) {
            return;
        }
        setBounds(100, 100, 450, 300);
        String[] texts = strings;
        setLayout(new MigLayout("", texts[53], texts[71]));

        setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), texts[66], TitledBorder.CENTER, TitledBorder.TOP, null,
                null));

        // The same link test decides whether addIncludeRow builds its row, so the button that
        // opens this dialog exists only when the dialog does.
        if ( !target.getLinks().isEmpty() ) {
            dialog = new LinkDialog(texts[29], sceneModel, target);
        }

        // Uses the translation column m03, m13, m23 of the sequence's origin matrix; when that
        // matrix is null origin keeps its fresh Point3.
        geometry.Matrix4 parentLocation = parentNode.getOriginMatrix();
        IConfig config = AppContext8.getInstance().getConfig();
        if ( parentLocation != null ) {
            origin = config.convertCoordinates(parentLocation.m03, parentLocation.m13, parentLocation.m23, true);
        }

        // initPanels must run first because loadValues writes into widgets it creates.
        initPanels();
        loadValues();

    }

    /**
     * Selecting names here fires the combos' action listeners: the item listener rewrites the name
     * field, the position fields and the entry list, and the group listener resets selectedGroup.
     */
    private void loadValues ( ) {
        if ( target != null ) {
            if ( target.getTarget() != null ) {
                itemCombo.setSelectedItem(target.getTarget().getDisplayName());
            }

            if ( target.getSchedule() != null ) {
                groupCombo.setSelectedItem(target.getSchedule().getTitle());
            }

            // Replaces the group found by title in the combo listener with the node's own schedule
            // object.
            ItemData group = target.getSchedule();
            if ( group != null ) {
                selectedGroup = group;
            }

            // Shows the offset in the unit MoneyUtil.largestUnit picks, dividing by the length of
            // one such unit; for example 120000 ms with a unit of 60000 ms shows 2.0.
            long millis = target.getOffsetMillis();
            IntervalUnit unit = MoneyUtil.largestUnit(millis);
            double r = millis /
                    ( IntervalUnit.toMillis(Integer.valueOf(1), unit) );
            valueField.setText(r + "");
            unitCombo.setSelectedItem(unit);

            // The translation of the position matrix becomes the absolute position and that of the
            // offset matrix becomes the offset; the three fields stay empty when there is no
            // position matrix.
            geometry.Matrix4 parentLocation = target.getPositionMatrix();
            geometry.Matrix4 targetLocation = target.getOffsetMatrix();
            IConfig config = AppContext8.getInstance().getConfig();
            if ( parentLocation != null ) {
                position = config.convertCoordinates(parentLocation.getM03(), parentLocation.getM13(), parentLocation.getM23(),
                        true);
            }

            // The local starts as a fresh Point3 when the node has no offset matrix and then
            // replaces the field, so the text listeners continue from it.
            geometry.Point3 offset = new geometry.Point3();
            if ( targetLocation != null ) {
                offset = config.convertCoordinates(targetLocation.getM03(), targetLocation.getM13(), targetLocation.getM23(),
                        true);
            }
            this.offset = offset;

            xField.setText(parentLocation != null ? round3(position.x) + ""
                    : "");
            yField.setText(parentLocation != null ? round3(position.y) + ""
                    : "");
            zField.setText(parentLocation != null ? round3(position.z) + ""
                    : "");

            // Each label is a prefix text, a sign text added only when the component is zero or
            // more (a negative value carries its own minus), then the value from round3.
            JLabel label = xLabel;
            String rsSign = ( offset.x >= 0d ? strings[41]
                    : "" );
            float r2 = round3(offset.x);
            label.setText(strings[63] + rsSign + r2 + "");

            label = yLabel;
            rsSign = offset.y >= 0d ? strings[41] : "";
            r2 = round3(offset.y);
            label.setText(strings[61] + rsSign + r2 + "");

            label = zLabel;
            rsSign = offset.z >= 0d ? strings[41] : "";
            r2 = round3(offset.z);
            label.setText(strings[38] + rsSign + r2 + "");

            // The dependency name is found only if it is among the entry labels loaded for the
            // chosen item.
            if ( target.hasDependency() ) {
                entryCombo.setSelectedItem(target.getDependencyName());
            }
        }
    }

    /**
     * Adds the top panel and the toggle check box to this panel, then creates bottomPanel as an
     * OptionsPanel; this method itself does not add bottomPanel to this panel.
     */
    protected void initPanels ( ) {
        topPanel = new JPanel();
        String[] texts = strings;
        topPanel.setLayout(new MigLayout("", texts[16], texts[58]));
        add(topPanel, texts[51]);

        toggleCheck = new JCheckBox(texts[24]);
        add(toggleCheck, texts[62]);
        toggleCheck.addActionListener(new ToggleCheckBoxListener(this));

        bottomPanel = new OptionsPanel(this);
        bottomPanel.setLayout(new MigLayout("", texts[53], texts[79]));

        // initFields fills the top panel first; setControlsEnabled then adds the bottom rows,
        // whose places follow both call order and the constraints from the table.
        initFields();

        setControlsEnabled(true);

        // Lays out the newly added components and asks for a repaint within 50 ms.
        validate();
        repaint(50);
    }

    private void initNameField ( ) {
        String[] texts = strings;
        JLabel lblName = new JLabel(texts[6]);
        topPanel.add(lblName, texts[73]);

        nameField = new JTextField();
        // Starts with the node's name; choosing an item later overwrites it with the item's
        // display name.
        nameField.setText(target != null ? target.getName() : "");

        nameField.setColumns(10);
        topPanel.add(nameField, strings[56]);
    }

    private void initFields ( ) {
        initNameField();
        initItemSection();
        initGroupSection();
    }

    /**
     * Builds the four bottom rows in order, handing the flag to each new widget's setEnabled;
     * every call adds new widgets, and initPanels makes it once.
     */
    private void setControlsEnabled ( boolean enabled ) {
        addUnitRow(enabled);
        addIncludeRow(enabled);
        addOffsetFields(enabled);
        addActionButtons(enabled);
    }

    private void addActionButtons ( boolean enabled ) {
        // An ActiveState is shown as a state; when no current key is set the action stops there,
        // and otherwise it goes on to the Layer test, so an object that is both is also shown as a
        // layer.
        Consumer<DisplayTarget> selectionAction = (target) -> {

            String type = CameraKeyframeEditor.getCurrentKey();

            if ( target instanceof ActiveState ) {
                sceneModel.getDisplayController().showState((ActiveState)target, project);
                if ( type == null ) {
                    return;
                }
            }

            if ( target instanceof Layer ) {
                sceneModel.getDisplayController().showLayer((Layer)target, project);
            }
        };

        String[] texts = strings;
        JLabel label = new JLabel(texts[78]);
        label.setEnabled(enabled);

        bottomPanel.add(label, texts[46]);
        // The entry combo goes between the label and the button, so the row reads label, entry
        // list, button.
        initEntryCombo(enabled);

        JButton button = new JButton(texts[65]);
        button.setEnabled(true);

        // Acts on the object named in itemCombo rather than getActiveItem, so a node's bound
        // object is ignored here; an object that is not a DisplayTarget does nothing.
        button.addActionListener(( e ) -> {

            Object object = findSelectedItem();
            if ( object instanceof DisplayTarget ) {
                selectionAction.accept((DisplayTarget)object);
            }
        });

        // The earlier setEnabled(true) is overridden here, so the button ends with the flag's
        // state.
        button.setEnabled(enabled);
        bottomPanel.add(button, texts[21]);
    }

    private void addUnitRow ( boolean enabled ) {
        String[] texts = strings;
        JLabel unitsLabel = new JLabel(texts[42]);
        unitsLabel.setEnabled(enabled);
        bottomPanel.add(unitsLabel, texts[13]);

        // The value field starts empty and the unit combo lists every IntervalUnit constant;
        // loadValues fills both afterwards.
        valueField = new JTextField();
        valueField.setEnabled(enabled);
        bottomPanel.add(valueField, texts[57]);
        valueField.setColumns(10);
        valueField.setText("");

        unitCombo = new JComboBox(IntervalUnit.values());
        unitCombo.setEnabled(enabled);
        bottomPanel.add(unitCombo, texts[83]);
    }

    private void initGroupSection ( ) {
        String[] texts = strings;
        JLabel lbGroup = new JLabel(texts[28]);
        topPanel.add(lbGroup, texts[18]);

        initGroupCombo();

        JButton route = new JButton(texts[55]);
        // The frame is built for the current project and for selectedGroup as it is at click time,
        // wrapped by Group2.of.
        route.addActionListener(( l ) -> {
            new RouteTableFrame(Project.getCurrent(), Group2.of(selectedGroup)).setVisible(true);
        });
        topPanel.add(route, texts[39]);
    }

    private void addIncludeRow ( boolean enabled ) {
        // No link row when the node has no links; dialog was not created in that case either.
        if ( target.getLinks().size() == 0 ) {
            return;
        }
        String[] texts = strings;
        includeCheck = new JCheckBox(texts[49]);

        JButton lnikAdd = new JButton(texts[75]);
        lnikAdd.setEnabled(false);

        // After the early return the link list is non-empty, so the check starts ticked and the
        // button enabled.
        if ( !target.getLinks().isEmpty() ) {
            lnikAdd.setEnabled(true);
            includeCheck.setSelected(true);
        }

        // The button follows the check box, and applyChanges likewise passes the dialog's
        // selection only while the box is ticked.
        includeCheck.addActionListener(( l ) -> {
            JCheckBox source = (JCheckBox) l.getSource();
            lnikAdd.setEnabled(source.isSelected());
        });
        includeCheck.setEnabled(enabled);
        bottomPanel.add(includeCheck, texts[14]);

        lnikAdd.addActionListener(( e ) -> {
            // Shows the link dialog and then packs it to its preferred size.
            dialog.setVisible(true);
            dialog.pack();
        });

        bottomPanel.add(lnikAdd, texts[43]);
    }

    @Deprecated
    private void addOffsetFields ( boolean enabled ) {
        String[] texts = strings;
        JLabel label = new JLabel(texts[67]);
        label.setEnabled(enabled);
        bottomPanel.add(label, texts[19]);

        initCoordinateFields(enabled);

        JButton button = new JButton(texts[81]);
        button.addActionListener(( event ) -> {
            AppContext8.getInstance().getConfig();

            geometry.Matrix4 transform = AngleConverter.createMatrix();
            transform.setTranslation(new geometry.Vector3f(VectorConversions.toFloat(position)));
            SceneObject activeItem = getActiveItem();
            if ( activeItem != null ) {
                PropertyMap properties = activeItem.getPropertySet();
                geometry.Matrix4 baseTransform = ScheduleNode.computeTransform(properties,
                        activeItem);
                // Copying the 3x3 rotation-scale block keeps the item's orientation so only the
                // translation changes.
                org.jogamp.vecmath.Matrix3f baseRotation = new org.jogamp.vecmath.Matrix3f();
                baseTransform.getRotationScale(baseRotation);
                transform.setRotation(baseRotation);

                Log.logger.error(strings[31]);

                activeItem.applyTransform(new geometry.Matrix4(transform), properties,
                        true, true);

                MainWindow4.routeEvent(activeItem);
            }
        });
        button.setEnabled(enabled);
        bottomPanel.add(button, texts[2]);
    }

    private void initItemSection ( ) {
        String[] texts = strings;
        JLabel lbItem = new JLabel(texts[30]);
        topPanel.add(lbItem, texts[22]);
        initItemCombo();

        JButton reset = new JButton(texts[37]);
        // Resets the active item's transform to identity, using the property set found by the
        // item's id, then routes the item as an event; nothing happens when there is no active
        // item.
        reset.addActionListener(( l ) -> {
            SceneObject activeItem = getActiveItem();
            if ( activeItem != null ) {
                PropertyMap properties = sceneModel
                        .findPropertySet(activeItem.getPropertySetId());
                geometry.Matrix4 transform = new geometry.Matrix4();
                transform.setIdentity();
                activeItem
                        .setTransform(transform, properties, true, true, true);
                MainWindow4.routeEvent(activeItem);
            }
        });

        topPanel.add(reset, texts[70]);
    }

    /**
     * Writes into the node this panel was built for.
     */
    public void apply ( ) {
        applyChanges(target);
    }

    public void applyChanges ( ScheduleNode target ) {
        // Parsed first, so empty or non-numeric text throws NumberFormatException before anything
        // is written; the value in the chosen unit becomes a millisecond count, for example 2 with
        // a unit of 60000 ms gives 120000.
        double value = Double.parseDouble(valueField.getText());
        IntervalUnit unit = (IntervalUnit) unitCombo.getSelectedItem();
        long millis = (long) IntervalUnit.toMillis(
                Double.valueOf(value), unit);

        AppContext8.getInstance().getConfig();

        String name = (String) entryCombo.getSelectedItem();
        Element2 dependency = entriesByName.get(name);
        if ( target != null ) {
            SceneObject currentItem = getActiveItem();
            // The dialog's selected links are passed only when the include box exists and is
            // ticked, otherwise null.
            ArrayList offsetList = includeCheck != null
                    && includeCheck.isSelected() ? dialog.getSelected() : null;
            PropertyMap properties = currentItem != null ? sceneModel.findPropertySet(currentItem.getPropertySetId()) : null;

            // This transform comes from AngleConverter.createTransform, not from the x, y and z
            // fields; the fields reach the item only through the button in the offset row.
            geometry.Matrix4 transform = AngleConverter.createTransform();

            target.initialize(millis, nameField.getText(), selectedGroup, currentItem, properties,
                    transform, offsetList);
        }

        // Passes the node's sequence, cast to CameraSequence, to the workspace after the node is
        // set up.
        if ( target != null ) {
            sceneModel.updateSequence((CameraSequence) target.getSequence());
        }
    }

    /**
     * Fills entriesByName from the active item's entries and builds the entry combo; when a
     * current key is set the combo starts empty even though the map is filled.
     */
    private void initEntryCombo ( boolean enabled ) {
        String type = CameraKeyframeEditor.getCurrentKey();
        List<Element2> entries = getActiveItem() != null ? getActiveItem()
                .getEntries() : null;
        String[] entryTexts = null;

        if ( entries != null ) {
            entryTexts = new String[entries.size()];
            // with a key set, the first entry is read before the bound is checked
            for ( int i = 0; ( type != null && i == 0 ) || i < entries.size(); i++ ) {
                Element2 entry = entries.get(i);
                entryTexts[i] = entry.getLabel();
                entriesByName.put(entry.getLabel(), entry);
            }
        }

        if ( entryTexts == null || entryTexts.length <= 0
                || type != null ) {
            entryCombo = new JComboBox();
            entryCombo.setEnabled(enabled);
            bottomPanel.add(entryCombo, strings[35]);
            return;
        }

        entryCombo = new JComboBox(entryTexts);
        entryCombo.setEnabled(enabled);
        bottomPanel.add(entryCombo, strings[35]);
    }

    /**
     * For each axis this adds a field with the absolute position (blank when there is no active
     * item), a listener that parses the text into position and recomputes offset against origin,
     * and a label; at this point position and offset still hold their first Point3s, since
     * loadValues runs later.
     */
    private void initCoordinateFields ( boolean enable ) {
        xField = new JTextField();
        xField.setEnabled(enable);
        bottomPanel.add(xField, strings[5]);
        xField.setColumns(10);
        xField.setText(getActiveItem() != null ? round3(position.x) + ""
                : "");

        SwingUi.addTextChangeListener(xField, ( e ) -> {
            // Float.parseFloat throws on empty or non-numeric text, so such an edit changes
            // neither position nor the label; for example origin.x 10 and typed 12.5 give offset.x
            // 2.5.
            position.x = Float.parseFloat(xField.getText());
            offset.x = position.x - origin.x;

            JLabel label = xLabel;
            String rsSign = offset.x >= 0d ? strings[41] : "";
            float r2 = round3(offset.x);
            label.setText(strings[45] + rsSign + r2
                    + "");
        });

        String[] texts = strings;
        String rsSign = offset.x >= 0d ? strings[41] : "";
        float r2 = round3(offset.x);
        xLabel = new JLabel(texts[68] + rsSign
                + r2 + "");
        xLabel.setEnabled(enable);
        bottomPanel.add(xLabel, texts[10]);

        yField = new JTextField();
        yField.setEnabled(enable);
        bottomPanel.add(yField, texts[76]);
        yField.setColumns(10);
        yField.setText(getActiveItem() != null ? round3(position.y) + ""
                : "");

        SwingUi.addTextChangeListener(yField, ( e ) -> {
            position.y = Float.parseFloat(yField.getText());
            offset.y = position.y - origin.y;
            JLabel label = yLabel;
            String rsSign2 = offset.y >= 0d ? strings[47] : "";
            float r1 = round3(offset.y);
            label.setText(strings[72]
                    + rsSign2 + r1 + "");
        });

        String[] texts1 = strings;
        rsSign = offset.y >= 0d ? strings[41] : "";
        r2 = round3(offset.y);
        yLabel = new JLabel(texts1[64] + rsSign
                + r2 + "");
        yLabel.setEnabled(enable);
        bottomPanel.add(yLabel, texts1[17]);

        zField = new JTextField();
        zField.setEnabled(enable);
        bottomPanel.add(zField, texts1[11]);
        zField.setColumns(10);
        zField.setText(getActiveItem() != null ? round3(position.z) + ""
                : "");

        SwingUi.addTextChangeListener(zField, ( e ) -> {

            position.z = Float.parseFloat(zField.getText());
            offset.z = position.z - origin.z;
            JLabel label = zLabel;
            String rsSign22 = offset.z >= 0d ? strings[41] : "";
            float r11 = round3(offset.z);
            label.setText(strings[12] + rsSign22 + r11
                    + "");
        });

        String[] texts2 = strings;
        String rsSign2 = offset.z >= 0d ? strings[41] : "";
        float r1 = round3(offset.z);
        zLabel = new JLabel(texts2[1] + rsSign2
                + r1 + "");
        zLabel.setEnabled(enable);
        bottomPanel.add(zLabel, texts2[20]);
    }

    /**
     * Builds the group combo from the workspace's group titles, empty when a current key is set;
     * selectedGroup starts from the combo's first selection and the listener keeps it in step with
     * later choices.
     */
    private void initGroupCombo ( ) {
        List<ItemData> dataList = sceneModel.getGroups();
        String memType = CameraKeyframeEditor.getCurrentKey();
        String[] groupNames = null;
        if ( dataList != null ) {
            groupNames = new String[dataList.size()];
            for ( int i = 0; ( memType != null && i == 0 ) || i < dataList.size(); i++ ) {
                groupNames[i] = dataList.get(i).getTitle();
            }
        }

        if ( groupNames != null && groupNames.length > 0 && memType == null ) {
            groupCombo = new JComboBox(groupNames);
        }
        else {
            groupCombo = new JComboBox();
        }

        String initial = (String) groupCombo.getSelectedItem();
        selectedGroup = sceneModel.findGroup(initial);
        groupCombo.addActionListener(( e ) -> {
                    String selectedItem = (String) groupCombo
                            .getSelectedItem();
                    selectedGroup = sceneModel.findGroup(selectedItem);
                });
        topPanel.add(groupCombo, strings[32]);
    }

    /**
     * Builds the item combo from the display names of the workspace's items, empty when a current
     * key is set.
     */
    private void initItemCombo ( ) {
        String memType = CameraKeyframeEditor.getCurrentKey();
        List<SceneObject> itemList = sceneModel.getItems();
        String[] itemNames = null;
        if ( itemList != null ) {
            itemNames = new String[itemList.size()];
            for ( int i = 0; ( memType != null && i == 0 ) || i < itemList.size(); i++ ) {
                itemNames[i] = itemList.get(i).getDisplayName();
            }
        }

        if ( itemNames != null && itemNames.length > 0 && memType == null ) {
            itemCombo = new JComboBox(itemNames);
        }
        else {
            itemCombo = new JComboBox();
        }
        topPanel.add(itemCombo, strings[77]);

        // On each choice: the name field takes the item's display name, position takes the item's
        // translation (kept as before when the item has no transform), the fields are rewritten or
        // blanked, and the entry list and map are rebuilt; offset and its labels are not
        // recomputed here.
        itemCombo.addActionListener(( e ) -> {
            String memType2 = CameraKeyframeEditor.getCurrentKey();
            SceneObject item = findSelectedItem();
            nameField.setText(item != null ? item.getDisplayName() : "");

            geometry.Matrix4 transform = item != null ? item.getTransformMatrix() : null;

            IConfig config = AppContext8.getInstance().getConfig();
            if ( transform != null ) {
                position = config.convertCoordinates(transform.getM03(), transform.getM13(),
                        transform.getM23(), true);
            }

            xField.setText(item != null ? round3(position.x) + ""
                    : "");
            yField.setText(item != null ? round3(position.y) + ""
                    : "");
            zField.setText(item != null ? round3(position.z) + ""
                    : "");

            List<Element2> entries = item != null ? item.getEntries() : null;
            String[] texts = new String[0];
            entriesByName.clear();

            if ( entries != null ) {
                texts = new String[entries.size()];
                for ( int i = 0; ( memType2 != null && i == 0 )
                        || i < entries.size(); i++ ) {
                    Element2 entry = entries.get(i);
                    texts[i] = entry.getLabel();
                    entriesByName.put(entry.getLabel(), entry);
                }
            }

            // entryCombo is built later, in setControlsEnabled, but this listener first runs when
            // loadValues selects an item, by which time it exists.
            entryCombo.setModel(new DefaultComboBoxModel(texts));
        });

    }

    /**
     * Joins fixed table texts into one string, with a title section when the title is not null.
     */
    public String buildDescription ( ) {
        String[] texts = strings;
        String title = texts[74];
        CameraKeyframeEditor.getCurrentKey();
        String text = texts[33] + texts[9];
        if ( title != null ) {
            text = text + texts[27] + title + texts[25];
        }
        text = text + texts[26] + texts[48] + texts[59] + texts[4] + texts[40] + texts[34] + texts[44]
                + texts[15] + texts[60] + texts[80] + texts[54] + texts[15] + texts[82] + texts[3]
                + texts[69] + texts[15] + texts[23] + texts[36] + texts[15] + texts[52] + texts[8];
        // As a side effect, sets the current key to an empty string when there is no current
        // session.
        if ( SessionState.current() == null ) {
            CameraKeyframeEditor.setCurrentKey("");
        }
        return text;
    }

    /**
     * Sets every item's transform to identity with its property set found by id; unlike the reset
     * button, it routes no events.
     */
    public void resetAllTransforms ( ) {
        String type = CameraKeyframeEditor.getCurrentKey();
        List<SceneObject> itemList = sceneModel.getItems();
        for ( int i = 0; ( type != null && i == 0 ) || i < itemList.size(); i++ ) {
            SceneObject item = itemList.get(i);
            PropertyMap properties = sceneModel.findPropertySet(item.getPropertySetId());
            geometry.Matrix4 transform = new geometry.Matrix4();
            transform.setIdentity();
            item.setTransform(transform, properties, true, true, true);
        }
    }

    /**
     * Rebuilds the model from the current items and reselects the previous name; with a
     * non-editable combo, a name no longer listed leaves the new model's own first selection in
     * place.
     */
    private void refreshItemCombo ( ) {
        List<SceneObject> itemList = sceneModel.getItems();
        String memType = CameraKeyframeEditor.getCurrentKey();
        String[] itemNames = null;
        if ( itemList != null ) {
            itemNames = new String[itemList.size()];
            for ( int i = 0; ( memType != null && i == 0 ) || i < itemList.size(); i++ ) {
                itemNames[i] = itemList.get(i).getDisplayName();
            }
        }

        String selected = (String) itemCombo.getSelectedItem();
        itemCombo.setModel(new DefaultComboBoxModel(itemNames));
        itemCombo.setSelectedItem(selected);
    }

    /**
     * Same as refreshItemCombo, for the group titles.
     */
    private void refreshGroupCombo ( ) {
        String memType = CameraKeyframeEditor.getCurrentKey();
        List<ItemData> dataList = sceneModel.getGroups();
        String[] groupNames = null;
        if ( dataList != null ) {
            groupNames = new String[dataList.size()];
            for ( int i = 0; ( memType != null && i == 0 ) || i < dataList.size(); i++ ) {
                groupNames[i] = dataList.get(i).getTitle();
            }
        }

        String selected = (String) groupCombo.getSelectedItem();
        groupCombo.setModel(new DefaultComboBoxModel(groupNames));
        groupCombo.setSelectedItem(selected);
    }

    /**
     * Table of 84 texts indexed by fixed positions throughout the class.
     */
    private static final String[] strings;

    // Decodes the string table from the two encoded blocks below.
    static {
        // Segments are read in order: each is XORed char by char and stored in the next slot; the
        // char that follows a segment gives the next segment's length, and after the first block
        // the same runs over a second block with its own first length and key.
        String[] texts = new String[84];
        int t = 0;
        String desc = "";
        int descLen = desc.length();
        int x = 8;
        int o = -1;
        int key = 85;
        boolean second = false;
        // If the first block is empty, every slot is set to an empty string and no decoding
        // happens.
        if (desc.isEmpty()) {
            java.util.Arrays.fill(texts, "");
        } else
        while ( true ) {
            // o starts at -1 and is advanced past the length char each turn, so the first segment
            // starts at index 0 and later ones right after their length char.
            o++;
            char[] chars = desc.substring(o, o + x).toCharArray();
            int i = 0;
            do {
                int mask;
                switch ( i % 7 ) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 30;
                    break;
                case 3:
                    mask = 34;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 32;
                    break;
                default:
                    mask = 104;
                    break;
                }
                // The mask cycles through seven values by position within the segment; for example
                // position 0 with key 85 uses mask 64, so the char is XORed with 85 ^ 64 = 21.
                chars[i] = (char) ( chars[i] ^ ( key ^ mask ) );
                i++;
            } while ( i < chars.length );
            texts[t++] = new String(chars).intern();
            o += x;
            if ( o < descLen ) {
                x = desc.charAt(o);
                continue;
            }
            if ( second ) {
                break;
            }
            desc = "";
            descLen = desc.length();
            x = 27;
            o = -1;
            key = 109;
            second = true;
        }
        strings = texts;
    }

    @Override
    public void onCreate ( DialogEvent event ) {
        String[] texts = strings;
        // Reads the workspace and the state from the event under keys from the table.
        Workspace scene = (Workspace) event.get(texts[0]);
        ActiveState target = (ActiveState) event.get(texts[7]);
        // Only when the event's state is the active item are position and the three fields
        // rewritten from the translation of its body matrix; offset and the offset labels are left
        // as they were.
        if ( this.getActiveItem() == target ) {
            geometry.Matrix4 targetBody = this.getActiveItem().getBodyMatrix();

            this.position = AppContext8.getInstance().getConfig()
                    .convertCoordinates(targetBody.getM03(), targetBody.getM13(),
                            targetBody.getM23(), true);

            this.xField.setText(round3(position.x) + "");
            this.yField.setText(round3(this.position.y) + "");
            this.zField.setText(round3(this.position.z) + "");
        }

    }

    @Override
    public void onClose ( DialogEvent e ) {
        // do nothing

    }

    @Override
    public void onOpen ( DialogEvent e ) {
        // do nothing

    }

    @Override
    public void reset ( DialogEvent e ) {
        // do nothing

    }

    @Override
    public void onChange ( DialogEvent e ) {
        // Change and finish events rebuild the group list, progress and load events rebuild the
        // item list, and every other dialog event here does nothing.
        this.refreshGroupCombo();
    }

    @Override
    public void onError ( DialogEvent e ) {
        // do nothing

    }

    @Override
    public void onFinish ( DialogEvent e ) {
        this.refreshGroupCombo();
    }

    @Override
    public void onProgress ( DialogEvent e ) {
        this.refreshItemCombo();
    }

    @Override
    public void onSave ( DialogEvent e ) {
        // do nothing

    }

    @Override
    public void onLoad ( DialogEvent e ) {
        this.refreshItemCombo();
    }

    @Override
    public void onShow ( DialogEvent e ) {
        // do nothing

    }

    @Override
    public void onHide ( DialogEvent e ) {
        // do nothing

    }

    @Override
    public void onEnable ( DialogEvent e ) {
        // do nothing

    }

    @Override
    public void onDisable ( DialogEvent e ) {
        // do nothing

    }

    @Override
    public void onRemove ( DialogEvent e ) {
        // do nothing

    }

    @Override
    public void onResume ( DialogEvent e ) {
        // do nothing

    }

    @Override
    public void onPause ( DialogEvent e ) {
        // do nothing

    }

    @Override
    public void onSelect ( DialogEvent selected ) {
        // do nothing

    }

    @Override
    public void onDestroy ( DialogEvent e ) {
        // do nothing

    }

    @Override
    public void onClear ( DialogEvent e ) {
        // do nothing

    }

    @Override
    public void onAttach ( DialogEvent e ) {
        // do nothing

    }

    @Override
    public void onUpdate ( DialogEvent e ) {
        // do nothing

    }

    @Override
    public void notifyAdded ( EventPayload payload ) {
        // do nothing

    }

    @Override
    public void notifyRemoved ( EventPayload payload ) {
        // do nothing

    }

    @Override
    public void notifyMoved ( EventPayload payload ) {
        // do nothing

    }

    @Override
    public void notifyStyled ( EventPayload payload ) {
        // do nothing

    }

    @Override
    public void notifyChanged ( EventPayload payload ) {
        // do nothing

    }

    @Override
    public void onRefresh ( DialogEvent e ) {
        // do nothing
    }

    @Override
    public void onPositionChanged ( EventPayload payload ) {
        // Takes the new origin from the payload and shows origin plus the stored offset, so the
        // item keeps its offset from the moved origin; for example origin.x 5 and offset.x 2.5
        // show 7.5.
        String origin0 = strings[50];
        origin = (geometry.Point3) payload.getValue(origin0);
        xField.setText(round3(origin.x + offset.x) + "");
        yField.setText(round3(origin.y + offset.y) + "");
        zField.setText(round3(origin.z + offset.z) + "");
    }

    @Override
    public void onItemEvent ( ItemEvent2 event ) {
        // For modified item data, the entry list is rebuilt from the event's slot only when it is
        // the active item; otherwise the map is cleared and the combo emptied.
        String type = CameraKeyframeEditor.getCurrentKey();
        switch ( event.getType() ) {
        case SPECIFIC_DATA_MODIFIED: {
            ActiveState slot = (ActiveState) event.getItem();
            List<Element2> entries = slot != null
                    && getActiveItem() == slot ? slot
                            .getEntries() : null;
            String[] texts = new String[0];
            entriesByName.clear();
            if ( entries != null ) {
                texts = new String[entries.size()];
                for ( int i = 0; ( type != null && i == 0 )
                        || i < entries.size(); i++ ) {
                    Element2 entry = entries.get(i);
                    texts[i] = entry.getLabel();
                    entriesByName.put(entry.getLabel(), entry);
                }
            }

            entryCombo.setModel(new DefaultComboBoxModel<>(texts));

        }
        default:
            break;
        }
    }
}
