/*
 * Builds a scrollable Swing panel for mouse and 3D navigation settings and keeps its controls in
 * sync with the stored settings. The constructor builds a mode combo, three item groups and two
 * titled control panels. Each control panel registers a SettingsBinding whose load lambda copies
 * stored values into its widgets and whose save lambda writes them back. applyAll and commitAll
 * first check every group, then run every binding's load or save. Widget listeners funnel into
 * notifyChanged, which runs the external callback and recounts changes across the groups;
 * applyOption pushes a single stored value into the matching widget or group.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class MouseSettingsPanel extends JPanel
 {
 private static final long serialVersionUID=4624285160587398383L;
 /**
  * Upper bound shared by every speed spinner; it is also passed into the tooltip messages so the
  * text shows the same range.
  */
 private static final int maxSpeed=40;
 private static final int minSpeed=1;
 /**
  * Run on every widget change and also handed to each GroupListPanel as it is created, so a later
  * reassignment does not reach groups that already exist.
  */
 @Nullable
 protected Runnable changeListener;
 @NotNull
 private List<GroupListPanel> groups=new ArrayList<>();
 @NotNull
 List<SettingsBinding> bindings=new ArrayList<>();
 @NotNull
 private AppContext10 settings;
 /**
  * Cached result of the last countChanged call, overwritten on each call.
  */
 private int changedCount;
 JComboBox<ControlMode> modeCombo;
 /**
  * Maps an ItemKind to the widget applyOption writes to; MOUSE_BUTTON kinds have no entry here and
  * are routed to the groups instead.
  */
 private EnumMap<ItemKind, JComponent> controls=new EnumMap<>(ItemKind.class);
 @NotNull
 AppContext10 getSettings()
  {
  return settings;
  }
 @NotNull
 App getController()
  {
  return settings.getApp();
  }
 MouseSettingsPanel(AppContext10 appContext,@Nullable Runnable changeHandler)
  {
  settings=Objects.requireNonNull(appContext);
  this.changeListener=changeHandler;
  setLayout(new MigLayout("",strings[40],strings[33]));
  JScrollPane sc=new JScrollPane();
  add(sc,strings[23]);
  JPanel content=new JPanel();
  sc.setViewportView(content);
  content.setLayout(new MigLayout(strings[2],strings[33],strings[20]));
  // Bindings must be empty before the two control panels append theirs, so each binding is
  // registered exactly once per panel instance.
  bindings.clear();
  content.add(createModePanel());
  addSections(content);
  content.add(createMouseControlsPanel());
  content.add(create3DControlsPanel());
  // Must come last: it loads stored values into widgets that only exist after the panels above are
  // built.
  reload();
  }
 private void addSections(JPanel content)
  {
  groups.clear();
  content.add(addGroup(DisplayUtil.getItems(),DisplayUtil.getTitle().toString()));
  content.add(addGroup(EnvironmentSection.getItems(),EnvironmentSection.getTitle().toString()));
  content.add(addGroup(ViewSettings.getItems(),ViewSettings.getTitle().toString()));
  }
 private void notifyChanged()
  {
  if(changeListener!=null)
   {
   changeListener.run();
   }
  // The callback runs before the recount, so it cannot read a fresh changedCount from this panel.
  countChanged();
  }
 protected int countChanged()
  {
  // Reset first so repeated calls do not accumulate; the result is the sum of matchPairs over all
  // groups, and zero when there are none.
  changedCount=0;
  for(GroupListPanel group : groups)
   {
   changedCount+=group.matchPairs();
   }
  return changedCount;
  }
 private JPanel createModePanel()
  {
  JPanel rpan=new JPanel();
  rpan.setLayout(new MigLayout(strings[34],strings[15],strings[41]));
  JLabel lablMode=new JLabel(Messages.get(strings[46]));
  rpan.add(lablMode,strings[26]);
  rpan.setToolTipText(Messages.get(strings[18]));
  List<ControlMode> items=new ArrayList<>();
  items.addAll(AppContext3.getSettings().getControlModes());
  // The control modes are copied into a fresh list and then into a sized array, because
  // ModeComboModel takes an array.
  ControlMode[] itemArray=items.toArray(new ControlMode[items.size()]);
  ModeComboModel model=new ModeComboModel(this,itemArray);
  modeCombo=new JComboBox<>(model);
  rpan.add(modeCombo);
  return rpan;
  }
 public void applyOption(ItemKind kind,String value)
  {
  JComponent comp=controls.get(kind);
  // MOUSE_BUTTON kinds are exempt because they never have a widget in controls; any other kind
  // without one is logged and ignored.
  if((kind.getType()!=ComponentFactory.MOUSE_BUTTON)&&(comp==null))
   {
   Log.warn(strings[48],kind);
   return;
   }
  switch(kind.getType())
   {
   case BOOLEAN:
    // Only a non-null parse result reaches the checkbox; otherwise the raw value is logged and the
    // checkbox keeps its state.
    Boolean state=NumberParser.parseBoolean(value);
    if(state==null)
     {
     Log.error(strings[39],value);
     break;
     }
    JCheckBox checker=(JCheckBox)comp;
    checker.setSelected(state);
    break;
   case MOUSE_BUTTON:
    applyToGroups(kind,value);
    break;
   case INTEGER:
    JSpinner spinner=(JSpinner)comp;
    // Non-numeric text is skipped silently, leaving the spinner at its current value.
    if(NumberParser.isNumeric(value))
     {
     spinner.setValue(NumberParser.parseInteger(value));
     }
    break;
   case SCALE:
    JSpinner scaleSpinner=(JSpinner)comp;
    if(NumberParser.isNumeric(value))
     {
     scaleSpinner.setValue(NumberParser.parseDouble(value));
     }
    break;
   case ENUMERATION:
    applySmoothMode(kind,value);
    break;
   default:
    Log.error(strings[49],kind.getType());
    break;
   }
  }
 private void applySmoothMode(ItemKind kind,String value)
  {
  // Only this one enumeration kind has a widget; any other enumeration kind returns without a
  // change.
  if(kind!=ItemKind.MOUSE_ROTATION_IN_PANEL_MODE)
   {
   return;
   }
  JCheckBox checkBox=(JCheckBox)controls.get(kind);
  // RotationMode.valueOf throws IllegalArgumentException for a name that is not a constant, so
  // value must be an exact constant name; SMOOTH selects the box and every other constant clears
  // it.
  checkBox.setSelected(RotationMode.valueOf(value)==RotationMode.SMOOTH);
  }
 private void applyToGroups(ItemKind kind,String value)
  {
  // A null or non-MOUSE_BUTTON kind returns without touching any group.
  if((kind==null)||(kind.getType()!=ComponentFactory.MOUSE_BUTTON))
   {
   return;
   }
  for(GroupListPanel group : groups)
   {
   // The first group that accepts the kind stops the loop, so later groups never see it.
   if(group.applyValueForKind(kind,value))
    {
    break;
    }
   }
  }
 private GroupListPanel addGroup(@NotNull List<b.Item> items,@NotNull String title)
  {
  GroupListPanel groupListPanel=new GroupListPanel(items,title,changeListener);
  groups.add(groupListPanel);
  return groupListPanel;
  }
 public boolean applyAll()
  {
  // Groups are checked before any binding runs, so a failing group leaves every widget unchanged
  // and the method returns false.
  for(GroupListPanel group : groups)
   {
   if(!group.allGroupsValid())
    {
    return false;
    }
   }
  for(SettingsBinding binding : bindings)
   {
   // Despite the method name, load copies stored settings into the widgets.
   binding.load();
   }
  return true;
  }
 public boolean commitAll()
  {
  for(GroupListPanel group : groups)
   {
   // As in applyAll, all groups must pass before any save runs, so a failing group writes nothing.
   if(!group.allGroupsComplete())
    {
    return false;
    }
   }
  for(SettingsBinding binding : bindings)
   {
   binding.save();
   }
  return true;
  }
 public final boolean validateAndCommit()
  {
  // Any nonzero count from countChanged shows a warning dialog over the owner frame and returns
  // false without saving; only a zero count reaches commitAll.
  if(hasChanges())
   {
   DetachedFrame parent=getSettings().getOwnerFrame();
   String message=Messages.get(strings[12]);
   String title=Messages.get(strings[43]);
   JOptionPane.showMessageDialog(parent,
    message,
    title,
    JOptionPane.WARNING_MESSAGE
    );
   return false;
   }
  return commitAll();
  }
 private boolean hasChanges()
  {
  int changes=countChanged();
  if(changes>0)
   {
   return true;
   }
  return false;
  }
 public final boolean reload()
  {
  // The boolean from applyAll is discarded, so this returns true even when a group check failed
  // and nothing was loaded.
  applyAll();
  return true;
  }
 public final JPanel createMouseControlsPanel()
  {
  JPanel tpan=new JPanel();
  tpan.setBorder(new TitledBorder(
   UIManager.getBorder(strings[50]),
   Messages.get(strings[29]),
   TitledBorder.LEADING,
   TitledBorder.TOP,
   null
   ));
  tpan.setLayout(new MigLayout("",strings[10],strings[22]));
  JCheckBox checkBox=new JCheckBox(Messages.get(strings[35]));
  // ActionListeners fire only on user clicks, not on setSelected, so loading values into
  // checkboxes does not call notifyChanged; spinner setValue does fire change events when the
  // value differs.
  checkBox.addActionListener(this::onCheckRotationStyle);
  tpan.add(checkBox,strings[13]);
  controls.put(ItemKind.MOUSE_ROTATION_IN_PANEL_MODE,checkBox);
  JLabel lblLinearSpeed=new JLabel(Messages.get(strings[5]));
  tpan.add(lblLinearSpeed,strings[6]);
  JSpinner spinnerLinear=new JSpinner();
  spinnerLinear.setToolTipText(Messages.get(strings[44],minSpeed,maxSpeed));
  spinnerLinear.addChangeListener(this::onSpinnerLinearChange);
  // Starts at 5 within 1 to 40 with step 1; the loaded value replaces the 5 during reload.
  SpinnerNumberModel speedModel=new SpinnerNumberModel(5,minSpeed,maxSpeed,1);
  spinnerLinear.setModel(speedModel);
  tpan.add(spinnerLinear,strings[25]);
  controls.put(ItemKind.MOUSE_ROTATION_DIRECTION_SPEED,spinnerLinear);
  JCheckBox mouseInvertCheck=new JCheckBox(Messages.get(strings[30]));
  mouseInvertCheck.addActionListener(this::onButtonInvertPosition);
  tpan.add(mouseInvertCheck,strings[52]);
  JCheckBox invertZoomCheck=new JCheckBox(Messages.get(strings[19]));
  invertZoomCheck.setEnabled(true);
  invertZoomCheck.addActionListener(this::onChangedInvertZoom);
  controls.put(ItemKind.MOUSE_ZOOM_CONTROL_INVERT,invertZoomCheck);
  tpan.add(invertZoomCheck,strings[51]);
  JLabel lblZoomSpeed=new JLabel(Messages.get(strings[45]));
  tpan.add(lblZoomSpeed,strings[56]);
  JSpinner spinnerZoom=new JSpinner();
  spinnerZoom.setEnabled(true);
  spinnerZoom.setToolTipText(Messages.get(strings[47],minSpeed,maxSpeed));
  spinnerZoom.addChangeListener(this::onSpinnerZoomChange);
  speedModel=new SpinnerNumberModel(5,minSpeed,maxSpeed,1);
  spinnerZoom.setModel(speedModel);
  controls.put(ItemKind.MOUSE_ZOOM_SPEED,spinnerZoom);
  tpan.add(spinnerZoom,strings[28]);
  bindings.add(new SettingsBinding(
               ()->
                {
                // SMOOTH maps to a checked box; on save a cleared box becomes MANUAL, so other
                // stored modes do not round-trip.
                checkBox.setSelected(EnvironmentSection.getRotationMode()==RotationMode.SMOOTH);
                // a negative stored speed means the direction is inverted
                int signedSpeed=(int)EnvironmentSection.getSignedSpeed();
                mouseInvertCheck.setSelected(signedSpeed<0);
                // Example: a stored speed of -7 checks the invert box and sets the spinner to 7;
                // saving 7 with the box checked stores -7 again.
                spinnerLinear.setValue(Math.abs(signedSpeed));
                spinnerZoom.setValue(Math.abs(EnvironmentSection.getZoomSpeed()));
                invertZoomCheck.setSelected(EnvironmentSection.isZoomInverted());
                },
               ()->
                {
                RotationMode newAngleMode;
                if(checkBox.isSelected())
                 {
                 newAngleMode=RotationMode.SMOOTH;
                 }else
                 {
                 newAngleMode=RotationMode.MANUAL;
                 }
                EnvironmentSection.setRotationMode(newAngleMode);
                // The model was built from ints, so the value is an Integer and the int cast
                // unboxes it.
                int speed=(int)spinnerLinear.getValue();
                if(mouseInvertCheck.isSelected())
                 {
                 speed=-speed;
                 }
                EnvironmentSection.setSignedSpeed(speed);
                int zoomSpeed=(int)spinnerZoom.getValue();
                EnvironmentSection.setZoomSpeed(zoomSpeed);
                // Zoom speed and zoom inversion go both to the stored settings and to the running
                // controller, so they take effect without a reload.
                getController().setZoomSpeed(zoomSpeed);
                EnvironmentSection.setZoomInverted(invertZoomCheck.isSelected());
                getController().setZoomInverted(invertZoomCheck.isSelected());
                }
               ));
  return tpan;
  }
 public final JPanel create3DControlsPanel()
  {
  JPanel tpan=new JPanel();
  tpan.setBorder(new TitledBorder(
   UIManager.getBorder(strings[55]),
   Messages.get(strings[53]),
   TitledBorder.LEADING,
   TitledBorder.TOP,
   null
   ));
  tpan.setLayout(new MigLayout("",strings[3],strings[32]));
  JCheckBox mouseInvertCheck=new JCheckBox(Messages.get(strings[7]));
  mouseInvertCheck.addActionListener(this::onButtonInvertPosition);
  tpan.add(mouseInvertCheck,strings[4]);
  controls.put(ItemKind.MOUSE_ZOOM_CONTROL_INVERT_IN_3D,mouseInvertCheck);
  JLabel lblLinearSpeed=new JLabel(Messages.get(strings[24]));
  tpan.add(lblLinearSpeed,strings[21]);
  JSpinner spinnerLinear=new JSpinner();
  spinnerLinear.setToolTipText(Messages.get(strings[42],minSpeed,maxSpeed));
  spinnerLinear.addChangeListener(this::onSpinnerLinearChange);
  SpinnerNumberModel speedModel=new SpinnerNumberModel(5,minSpeed,maxSpeed,1);
  spinnerLinear.setModel(speedModel);
  tpan.add(spinnerLinear,strings[57]);
  controls.put(ItemKind.MOUSE_ROTATION_DIRECTION_SPEED_IN_3D,spinnerLinear);
  JCheckBox invertZoomCheck=new JCheckBox(Messages.get(strings[54]));
  invertZoomCheck.setEnabled(true);
  invertZoomCheck.addActionListener(this::onChangedInvertZoom);
  tpan.add(invertZoomCheck,strings[37]);
  controls.put(ItemKind.MOUSE_ZOOM_CONTROL_INVERT_IN_3D,invertZoomCheck);
  JLabel lblZoomSpeed=new JLabel(Messages.get(strings[1]));
  tpan.add(lblZoomSpeed,strings[8]);
  JSpinner spinnerZoom=new JSpinner();
  spinnerZoom.setToolTipText(Messages.get(strings[0],minSpeed,maxSpeed));
  spinnerZoom.setEnabled(true);
  spinnerZoom.addChangeListener(this::onSpinnerZoomChange);
  speedModel=new SpinnerNumberModel(5,minSpeed,maxSpeed,1);
  spinnerZoom.setModel(speedModel);
  tpan.add(spinnerZoom,strings[36]);
  controls.put(ItemKind.MOUSE_ZOOM_SPEED_IN_3D,spinnerZoom);
  JLabel lblHeight=new JLabel(Messages.get(strings[27]));
  tpan.add(lblHeight,strings[9]);
  JSpinner manHeightSpinner=new JSpinner();
  manHeightSpinner.setToolTipText(Messages.get(strings[31],minSpeed,maxSpeed));
  manHeightSpinner.setEnabled(true);
  manHeightSpinner.addChangeListener(this::onSpinnerZoomChange);
  double linearSpeed=DisplayUtil.getLinearSpeed();
  // The double overload of SpinnerNumberModel is chosen here, so getValue returns a Double; its
  // constructor throws IllegalArgumentException if the stored linear speed lies outside 0.001 to
  // 40.
  speedModel=new SpinnerNumberModel(linearSpeed,0.001,maxSpeed,1);
  manHeightSpinner.setModel(speedModel);
  tpan.add(manHeightSpinner,strings[14]);
  controls.put(ItemKind.LINEAR_SPEED_3D,manHeightSpinner);
  JSpinner heightSpinner=new JSpinner();
  // Height runs from 0.1 to 10 in steps of 0.2; a stored height outside that range makes the
  // constructor throw, and the value is read back as a Double before the narrowing to float on
  // save.
  SpinnerNumberModel heightModel=new SpinnerNumberModel(DisplayUtil.getHeight(),0.1,10,0.2);
  heightSpinner.setModel(heightModel);
  tpan.add(new JLabel(Messages.get(strings[11])),strings[17]);
  tpan.add(heightSpinner,strings[38]);
  heightSpinner.setToolTipText(Messages.get(strings[16]));
  heightSpinner.addChangeListener(this::onSpinnerZoomChange);
  controls.put(ItemKind.HEIGHT_HUMAN_METERS,heightSpinner);
  bindings.add(new SettingsBinding(
               ()->
                {
                int signedSpeed=DisplayUtil.getSignedSpeed();
                spinnerLinear.setValue(Math.abs(signedSpeed));
                mouseInvertCheck.setSelected(signedSpeed>0);
                spinnerZoom.setValue(Math.abs(DisplayUtil.getZoomSpeed()));
                invertZoomCheck.setSelected(DisplayUtil.isZoomInverted());
                },
               ()->
                {
                int speed=(int)spinnerLinear.getValue();
                if(mouseInvertCheck.isSelected())
                 {
                 DisplayUtil.setSignedSpeed(speed);
                 }else
                 {
                 DisplayUtil.setSignedSpeed(-speed);
                 }
                DisplayUtil.setZoomSpeed((int)spinnerZoom.getValue());
                // As in the mouse panel, zoom values are pushed to the controller's 3D setters as
                // well as stored.
                getController().setZoomSpeed3D((int)spinnerZoom.getValue());
                DisplayUtil.setZoomInverted(invertZoomCheck.isSelected());
                getController().setZoomInverted3D(invertZoomCheck.isSelected());
                // Both casts rely on the double-based models above; an Integer value here would
                // throw ClassCastException.
                DisplayUtil.setLinearSpeed((double)manHeightSpinner.getValue());
                DisplayUtil.setHeight((float)((double)heightSpinner.getValue()));
                }
               ));
  return tpan;
  }
 /**
  * Each of these handlers ignores its event and only triggers notifyChanged.
  */
 private void onCheckRotationStyle(ActionEvent event)
  {
  notifyChanged();
  }
 private void onSpinnerLinearChange(ChangeEvent event)
  {
  notifyChanged();
  }
 private void onButtonInvertPosition(ActionEvent event)
  {
  notifyChanged();
  }
 private void onChangedInvertZoom(ActionEvent event)
  {
  notifyChanged();
  }
 private void onSpinnerZoomChange(ChangeEvent event)
  {
  notifyChanged();
  }
 private static final String[] strings;
 // Decodes the packed string table: length-prefixed chunks, each XOR-ed with a key and a 7-entry mask cycle
 static
  {
  // Sized for indices 0 through 57, the highest used above.
  String[] decoded=new String[58];
  int count=0;
  String packed="";
  int packedLength=packed.length();
  char chunkLength='/';
  int offset=-1;
  int key=102;
  boolean secondPart=false;
  // An empty packed text skips decoding and fills every slot with the same value, so no entry is
  // null.
  if (packed.isEmpty())
  {
   java.util.Arrays.fill(decoded, "");
  }
  else
  while(true)
   {
   offset++;
   // The first chunk length comes from the initial char value; each later one is read from the
   // char just after the previous chunk.
   char[] chars=packed.substring(offset,offset+chunkLength).toCharArray();
   int index=0;
   do
    {
    int mask;
    switch(index%7)
     {
     case 0:
      mask=81;
      break;
     case 1:
      mask=127;
      break;
     case 2:
      mask=88;
      break;
     case 3:
      mask=115;
      break;
     case 4:
      mask=64;
      break;
     case 5:
      mask=111;
      break;
     default:
      mask=25;
      break;
     }
    // Each char is XOR-ed with the pass key combined with the mask for its position in the
    // seven-step cycle.
    chars[index]=(char)(chars[index]^(key^mask));
    index++;
    }
   while(index<chars.length);
   // Interning makes equal entries share one String instance.
   decoded[count++]=new String(chars).intern();
   if((offset+=chunkLength)<packedLength)
    {
    chunkLength=packed.charAt(offset);
    continue;
    }
   // When the first packed text runs out, the state resets for a second pass with a new key and
   // first chunk length; the end of the second text ends the loop.
   if(secondPart)
    {
    break;
    }
   packed="";
   packedLength=packed.length();
   chunkLength='\u001c';
   offset=-1;
   key=86;
   secondPart=true;
   }
  strings=decoded;
  }
 }
