package unnamed;

import geometry.Vector3f;

import f.d_2;
import f.f_2;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Selection extends NodeBase implements Comparable<Selection> {
  private static final String[] STRINGS;

  // Decodes the string table.
  static {
    String[] decoded = new String[55];
    int count = 0;
    String source = "";
    int sourceLength = "".length();
    char chunkLength = '\u0004';
    int position = -1;
    if (source.isEmpty()) {
      java.util.Arrays.fill(decoded, "");
      STRINGS = decoded;
    } else
    outer: while (true) {
      int key = 42;
      position++;
      String chunk = source.substring(position, position + chunkLength);
      int mode = -1;
      while (true) {
        int branch = mode;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int charIndex = 0;
        int limit = charCount;
        char[] buffer = chars;
        int chunkKey = key;
        int state;
        if (charCount <= 1) {
          state = 0;
        } else {
          state = 1;
        }
        while (true) {
          if (state != 0) {
            if (limit <= charIndex) {
              String value = new String(buffer).intern();
              switch (branch) {
                case 0:
                  decoded[count++] = value;
                  if ((position += chunkLength) < sourceLength) {
                    chunkLength = source.charAt(position);
                    break;
                  }
                  STRINGS = decoded;
                  break outer;
                default:
                  decoded[count++] = value;
                  if ((position += chunkLength) < sourceLength) {
                    chunkLength = source.charAt(position);
                    continue outer;
                  }
                  source = "";
                  sourceLength = "".length();
                  chunkLength = '\u0010';
                  position = -1;
                  break;
              }
              key = 28;
              position++;
              chunk = source.substring(position, position + chunkLength);
              mode = 0;
              break;
            }
            state = 0;
            continue;
          }
          int xorKey = chunkKey;
          char[] work = buffer;
          int workIndex = charIndex;
          while (true) {
            char[] out = work;
            int outIndex = workIndex;
            int currentKey = xorKey;
            char current = work[workIndex];
            int mask;
            switch (charIndex % 7) {
              case 0:
                mask = 93;
                break;
              case 1:
                mask = 105;
                break;
              case 2:
                mask = 113;
                break;
              case 3:
                mask = 85;
                break;
              case 4:
                mask = 42;
                break;
              case 5:
                mask = 42;
                break;
              default:
                mask = 72;
                break;
            }
            out[outIndex] = (char) (current ^ (currentKey ^ mask));
            charIndex++;
            if (chunkKey != 0) {
              state = 1;
              break;
            }
            xorKey = chunkKey;
            work = buffer;
            workIndex = chunkKey;
          }
        }
      }
    }
  }

  public static final long SAMPLE_INTERVAL = 10;
  private boolean sampling = false;
  private List<geometry.Matrix4> samples = null;

  private SceneObject target;
  public SceneObject getTarget() {
    return target;
  }
  public void setTarget(SceneObject entity) {
    target = entity;
  }
  @f_2
  public String getTargetName() {
    String retVal;
    if (target != null)
      retVal = target.getName();
    else
      retVal = "";
    return retVal;
  }

  private long startTime = -1;
  public long getStartTime() {
    return startTime;
  }
  private long endTime = -1;
  public long getEndTime() {
    return endTime;
  }

  @f_2
  public String getTypeLabel() {
    String retVal;
    if (fixed)
      retVal = STRINGS[42];
    else
      retVal = STRINGS[37];
    return retVal;
  }

  private ItemData schedule = null;
  public ItemData getSchedule() {
    return schedule;
  }
  public void setSchedule(ItemData data) {
    schedule = data;
  }
  @f_2
  public String getScheduleName() {
    String retVal;
    if (schedule != null)
      retVal = schedule.getName();
    else
      retVal = "";
    return retVal;
  }

  private int index = -1;
  public int getIndex() {
    return index;
  }

  private ArrayList<Selection> children = new ArrayList<>();
  public ArrayList<Selection> getChildren() {
    return children;
  }

  private Selection parent = null;
  public void setParent(Selection node) {
    if (parent != null) {
      if (parent.getChildren() != null)
        parent.getChildren().remove(this);
    }
    parent = node;
  }

  private geometry.Matrix4 offsetMatrix = null;
  public void setOffsetMatrix(geometry.Matrix4 matrix) {
    offsetMatrix = matrix;
  }
  private geometry.Matrix4 baseMatrix = null;
  public void setBaseMatrix(geometry.Matrix4 matrix) {
    baseMatrix = matrix;
  }
  private geometry.Matrix4 tailMatrix = null;
  public void setTailMatrix(geometry.Matrix4 matrix) {
    tailMatrix = matrix;
  }

  private Record link = null;
  public void setLink(Record rec) {
    link = rec;
  }

  private ArrayList<Record> items = new ArrayList<>();
  public ArrayList<Record> getItems() {
    return items;
  }
  public Record findItemByName(String name) {
    for (Record item : items) {
      if (item.getName().equals(name))
        return item;
    }
    return null;
  }

  private ArrayList<Reservation> constraints = new ArrayList<>();
  public ArrayList<Reservation> getConstraints() {
    return constraints;
  }

  private ArrayList<Record2> markers = new ArrayList<>();
  public ArrayList<Record2> getMarkers() {
    return markers;
  }

  private boolean constrained = true;
  private long offsetMillis;
  private boolean fixed;
  private PropertyMap calcState;
  private geometry.Matrix4 localTransform;
  private geometry.Matrix4 baseTransform;
  private PropertyMap anchorMatrix;
  private boolean[] tmpFlags;
  private Element2 dependency;
  private AnchorInfo anchor;

  @f_2
  public String getDescription() {
    return "";
  }

  @Override
  public Calendar getFinishCalendar() {
    long offset;
    if (schedule != null)
      offset = schedule.getDurationMillis();
    else
      offset = 0;
    long start;
    if (startCalendar != null)
      start = startCalendar.getTimeInMillis();
    else
      start = 0;
    finishCalendar.setTimeInMillis(start + offset);
    return finishCalendar;
  }

  public long getOffsetMillis() {
    return offsetMillis;
  }
  public void setOffsetMillis(long value) {
    offsetMillis = value;
    recalculate();
  }
  public void addOffsetMillis(long value) {
    offsetMillis += value;
    recalculate();
  }
  public String formatOffset() {
    return MoneyUtil.formatDuration(offsetMillis);
  }

  public void setTransform(geometry.Matrix4 transform) {
    offsetTransform = transform;
    updateTransform();
  }
  public void updateTransform() {
    if (group != null)
      composedTransform = new geometry.Matrix4(group.getMatrix());
    else
      composedTransform = AngleConverter.identity();
    if (offsetTransform != null)
      composedTransform.mul(offsetTransform);
  }

  public ProjectDocument getProject() {
    ProjectDocument retVal;
    if (group != null) {
      retVal = group.getProject();
    }
    else
      retVal = null;
    return retVal;
  }

  public void setFixed(boolean value) {
    fixed = value;
  }
  public void setCalcState(PropertyMap map) {
    calcState = map;
  }
  public PropertyMap getCalcState() {
    return calcState;
  }

  public void setBaseTransform(@d_2 geometry.Matrix4 transform) {
    baseTransform = transform;
  }
  public geometry.Matrix4 getBaseTransform() {
    return baseTransform;
  }
  public geometry.Matrix4 getBaseAffine() {
    geometry.Matrix4 result;
    if (baseTransform == null)
      result = null;
    else
      result = new geometry.Matrix4(baseTransform);
    return result;
  }

  public void setCalcCache(PropertyMap map) {
    anchorMatrix = map;
  }

  public void resolveTransform() {
    if (localTransform == null)
      return;
    Log.logger.debug(STRINGS[10]);
    SceneObject entity = getTarget();
    if (entity instanceof DisplayTarget) {
      DisplayTarget display = (DisplayTarget)entity;
      geometry.Point32 point = new geometry.Point32();
      localTransform.transform(point);
      calcState = display.resolve(display.getCalcState(), point);
    }
    else {
      calcState = new PropertyMap();
      calcState.put(STRINGS[38], localTransform);
    }
  }

  @Deprecated
  public static geometry.Matrix4 computeTransform(final PropertyMap source, final SceneObject entity) {
    if (source == null)
      return null;
    geometry.Matrix4 transform = null;
    if ((entity instanceof ActiveState) || (entity instanceof BaseView)) {
      transform = new geometry.Matrix4((geometry.Matrix4)source.get(STRINGS[13]));
    }
    else {
      Set entrySet = source.entrySet();
      if (entrySet.size() > 1) {
        Log.logger.error(STRINGS[9]);
      }
      Iterator iter = entrySet.iterator();
      if (iter.hasNext()) {
        PropertyMap map = (PropertyMap)((Map.Entry)iter.next()).getValue();
        transform = new geometry.Matrix4((geometry.Matrix4)map.get(STRINGS[13]));
      }
    }
    return transform;
  }

  public void setDependency(@d_2 Element2 element) {
    dependency = element;
  }
  public boolean hasDependency() {
    boolean retVal;
    if (dependency != null)
      retVal = true;
    else
      retVal = false;
    return retVal;
  }
  @f_2
  public String getDependencyName() {
    String retVal;
    if (dependency != null)
      retVal = dependency.getName();
    else
      retVal = "";
    return retVal;
  }
  public geometry.Point3 getDependencyPoint() {
    geometry.Point3 retVal;
    if (dependency == null)
      retVal = new geometry.Point3();
    else
      retVal = new geometry.Point3(dependency.pointOn(target));
    return retVal;
  }

  public AnchorInfo getAnchor() {
    return anchor;
  }

  public Selection(final NodeBase owner) {
    super(owner, owner.getBounds());
    offsetMillis = 0;
    fixed = false;
    localTransform = new geometry.Matrix4();
    baseTransform = AngleConverter.identity();
    tmpFlags = new boolean[1];
    dependency = new Element2();
    anchor = new AnchorInfo();
    tmpFlags[0] = false;
  }

  public void recalculate() {
    if (getProject() == null)
      return;
    resetSchedule();
    resetSamples();
    Calendar calendar = getCalendar();
    if (outputs.size() == 0) {
      calendar.setTimeInMillis(getProject().getStartCalendar().getTimeInMillis() + getOffsetMillis());
    }
    else {
      calendar.setTimeInMillis(getBaseCalendar().getTimeInMillis() + getOffsetMillis());
    }
    ItemData itemData = getSchedule();
    if (itemData != null) {
      getFinishCalendar().setTimeInMillis(getBaseCalendar().getTimeInMillis() + getOffsetMillis() + itemData.getDurationMillis());
    }
    computeEnd();
    setStartCalendar(getCalendar());
    setEndCalendar(getFinishCalendar());
    setLabelCalendar(computeEnd());
  }

  @Override
  public boolean setLevel(int index) {
    this.top = index;
    return true;
  }

  public boolean checkOverrun() {
    boolean retVal = false;
    this.issues.reset();
    if (getProject() != null && group.getState() == 0) {
      boolean leftDisplacement = false;
      if (startCalendar != null && getProject() != null)
        leftDisplacement = startCalendar.compareTo(getProject().getStartCalendar()) < 0;
      boolean rightDisplacement = false;
      if (getFinishCalendar() != null && getProject() != null)
        rightDisplacement = getFinishCalendar().compareTo(getProject().getEndCalendar()) > 0;
      if (leftDisplacement) {
        String ownText = DateUtils.formatDateWith(startCalendar.getTime(), STRINGS[45]);
        String limitText = DateUtils.formatDateWith(getProject().getStartCalendar().getTime(), STRINGS[27]);
        String message =  STRINGS[46] + ownText + STRINGS[22] + limitText;
        issues.report(STRINGS[51], message);
        retVal = true;
      }
      if (rightDisplacement) {
        String ownText = DateUtils.formatDateWith(getFinishCalendar().getTime(), STRINGS[27]);
        String limitText = DateUtils.formatDateWith(getProject().getEndCalendar().getTime(), STRINGS[27]);
        String message =  STRINGS[52] + ownText + STRINGS[4] + limitText;
        issues.report(STRINGS[32], message);
        retVal = true;
      }
    }
    return retVal;
  }

  @Override
  public boolean drawLabel(boolean doDraw, geometry.Point2 drawPoint, Graphics2D graphics, Calendar calendar, Renderer zoom, SpanCollector pick, int span) {
    if (getBounds() == null)
      return false;
    boolean retVal = false;
    Color shadowPaint = new Color(0, 0, 200);
    shadowPaint = new Color(0, 0, 200);
    Stroke outlineStroke = null;
    Stroke shadowStroke = new BasicStroke(2.0f);
    Composite outlineComposite = null;
    Composite shadowComposite = null;
    AffineTransform at = new AffineTransform();
    at.setToIdentity();
    Bounds bounds = getBounds();
    int height = bounds.height;
    int leftEdge = bounds.origin;
    Color fill = new Color(255, 255, 255);
    Color borderPaint = new Color(0, 0, 0);
    if (this.visible)
      borderPaint = new Color(200, 100, 0);
    else if (isConflicting())
      borderPaint = new Color(255, 0, 0);
    else
      borderPaint = new Color(0, 0, 0);
    int pickPadding = 30;
    if (pick.selected == this) {
      if (this.highlighted)
        fill = new Color(200, 200, 200);
      else
        fill = new Color(200, 200, 200);
    }
    if (Markers.drawBox(doDraw, drawPoint, graphics, new geometry.Point22(pickPadding, top),
        leftEdge - pickPadding, height, FillMode.FILLED, fill,
        shadowPaint, outlineStroke, shadowStroke, outlineComposite, shadowComposite))
    {
        retVal = true;
        pick.hovered = this;
        // A single mouse click selects the item
        if (pick.eventId == 500 && pick.clickCount == 1) {
          pick.selected = this;
        }
    }

    int padding = 0;
    if (doDraw) {
      int image_w = bounds.size;
      int image_h = image_w;
      String file = STRINGS[19];
      int indent = 0;
      if (getProject() == null)
        file = "";
      else {
        if (fixed)
          file = STRINGS[12];
        else
          file = STRINGS[16];
        if (((ItemSelection)group).isRoot()) {
          padding = 30;
        }
      }
      BufferedImage iconImage = null;
      if (file != null)
        iconImage = ConfigLoader.loadImage(file);
      if (iconImage != null) {
        graphics.drawImage(iconImage,
          padding + indent, (int)(top + 0.5 * height - 0.5 * image_w),
          image_w, image_h, null);
      }

      String labelString = label + "";
      Font labelFont = new Font(STRINGS[21], Font.PLAIN, 14);
      float textHeight = Markers.measureText(graphics, labelString, labelFont);

      geometry.Point22 location = new geometry.Point22(padding + indent + pickPadding, top + 0.5 * height + 0.5 * textHeight);
      Markers.drawText(graphics, labelString, location, labelFont, false, borderPaint,
          borderPaint, 2.0f, 0.5f, at);
    }
    return retVal;
  }

  @Override
  public boolean drawBar(boolean doDraw, geometry.Point2 drawPoint, Graphics2D graphics, Calendar calendar, Renderer zoom, SpanCollector pick, int width) {
    if (getProject() == null)
      return false;
    boolean retVal = false;
    boolean result;
    Bounds bounds = getBounds();
    if (bounds == null)
      return false;
    int leftEdge = bounds.origin;
    result = drawCore(doDraw, drawPoint, graphics, pick, calendar, zoom, width - leftEdge);
    if (result) {
      retVal = true;
      pick.hovered = this;
      if (pick.eventId == 500 && pick.clickCount == 1) {
        pick.selected = this;
      }
    }
    return retVal;
  }

  private boolean drawCore(boolean doDraw, geometry.Point2 drawPoint, Graphics2D graphics, SpanCollector pick, Calendar timeline, Renderer zoom, int width) {
    boolean active = pick.hovered == this;
    boolean picked = pick.selected == this;
    Bounds bounds = getBounds();
    if (bounds == null)
      return false;
    int height = bounds.height;
    int leftEdge = bounds.origin;
    Color shadowPaint = new Color(0, 0, 200);
    Color fill = new Color(200, 0, 0);
    Stroke outlineStroke = null;
    Stroke frameStroke = new BasicStroke(1.0f);
    Stroke shadowStroke = new BasicStroke(1.0f);
    if (active) {
      frameStroke = new BasicStroke(4.0f);
      shadowStroke = new BasicStroke(8.0f);
    }
    else if (picked) {
      frameStroke = new BasicStroke(2.0f);
      shadowStroke = new BasicStroke(4.0f);
    }
    else {
      frameStroke = new BasicStroke(1.0f);
      shadowStroke = new BasicStroke(2.0f);
    }
    Composite outlineComposite = (!active && !picked)
        ? AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f)
        : AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
    Composite shadowComposite = null;
    fill = new Color(0, 0, 255);
    Color edge = new Color(0, 0, 100);
    if (highlighted) {
      fill = active ? new Color(0, 0, 255) : new Color(0, 0, 200);
      edge = active ? new Color(0, 0, 100) : new Color(0, 0, 100);
    }
    else {
      fill = active ? new Color(120, 120, 120) : new Color(100, 100, 100);
      edge = active ? new Color(60, 60, 60) : new Color(50, 50, 50);
    }
    if (isConflicting()) {
      fill = active ? new Color(255, 0, 0) : new Color(255, 0, 0);
      shadowPaint = new Color(255, 0, 0);
    }
    int margin = 10;
    int pen_height = (active || picked) ? (int)(1.5 * (height - 2 * margin)) : height - 2 * margin;
    int pen_top = (int)(top + 0.5f * height - 0.5 * pen_height);
    double visibleStart = 0;
    double visibleEnd = width;
    double pen_left = TimeScale.computeOffset(startCalendar, timeline, zoom.calendarUnit, width);
    double pen_right = TimeScale.computeOffset(getFinishCalendar(), timeline, zoom.calendarUnit, width);
    double projectStart = 0;
    double projectEnd = 0;
    if (getProject() != null) {
      projectStart = TimeScale.computeOffset(getProject().getStartCalendar(), timeline, zoom.calendarUnit, width);
      projectEnd = TimeScale.computeOffset(getProject().getEndCalendar(), timeline, zoom.calendarUnit, width);
    }
    double clippedLeft = Math.max(pen_left, visibleStart);
    double clippedRight = Math.min(pen_right, visibleEnd);
    boolean retVal = false;
    if (clippedRight - clippedLeft < 0)
      return retVal;
    double barLeft = leftEdge + pen_left - visibleStart;
    double barWidth = leftEdge + pen_right - visibleStart - barLeft;

    if (Markers.drawBox(doDraw, drawPoint, graphics, new geometry.Point22(barLeft, pen_top),
        (int)barWidth, pen_height, FillMode.FILLED_AND_HEDGE, fill,
        shadowPaint, outlineStroke, shadowStroke, outlineComposite, shadowComposite))
    {
      retVal = true;
    }
    return retVal;
  }

  public boolean drawHighlight(boolean doDraw, geometry.Point2 drawPoint, Graphics2D graphics, Span span, SpanCollector pick, Calendar timeline, Renderer zoom, int width, Calendar start, Calendar finish) {
    if (getProject() == null)
      return false;
    boolean active;
    if (pick.selectedSpans == null)
      active = false;
    else
      active = pick.selectedSpans.contains(span);
    Color ink = new Color(0, 0, 0);
    Stroke outlineStroke = null;
    Stroke shadowStroke = active ? new BasicStroke(3.0f) : new BasicStroke(1.0f);
    Composite outlineComposite = null;
    Composite shadowComposite = null;
    Color fill = active ? new Color(250, 150, 0) : new Color(200, 100, 0);
    int padding = 10;
    Bounds bounds = getBounds();
    if (bounds == null)
      return false;
    int height = bounds.height;
    int pen_height = active ? (int)(1.5 * (height - 2 * padding)) : height - 2 * padding;
    int pen_top = (int)(top + 0.5f * height - 0.5 * pen_height);
    double visibleStart = 0;
    double visibleEnd = width - getBounds().origin;

    double pen_left = TimeScale.computeOffset(start, timeline, zoom.calendarUnit, width - getBounds().origin);
    double pen_right = TimeScale.computeOffset(finish, timeline, zoom.calendarUnit, width - getBounds().origin);
    double clippedLeft = Math.max(pen_left, visibleStart) - visibleStart;
    double clippedRight = Math.min(pen_right, visibleEnd) - visibleStart;
    boolean retVal = false;
    if (clippedRight - clippedLeft < 0)
      return retVal;
    if (Markers.drawBox(doDraw, drawPoint, graphics, new geometry.Point22(getBounds().origin + pen_left - visibleStart, pen_top),
        (int)(pen_right - pen_left), pen_height, FillMode.FILLED_AND_HEDGE, fill,
        ink, outlineStroke, shadowStroke, outlineComposite, shadowComposite))
    {
      retVal = true;
    }
    return retVal;
  }

  @Override
  public boolean writeHeader(final DataOutputStream stream) {
    boolean retVal = false;
    if (!this.visible)
      return retVal;
    try {
      stream.writeBytes("");
    }
    catch (Exception exc) {
      Log.logger.debug(exc.toString());
    }
    return true;
  }

  public void resetSchedule() {
    if (schedule != null) {
      schedule.reset();
    }
  }

  @Deprecated
  public void write(final DataOutputStream stream, final String index, final boolean flag, List<SceneObject> list, final Path path) {
    resetSchedule();
    try {
      super.write(stream, index, flag, path);

      String targetName;
      if (target != null)
        targetName = target.getName();
      else
        targetName = "";
      stream.writeUTF(targetName);
      boolean useItems = (schedule != null);
      stream.writeBoolean(useItems);
      if (schedule != null) {
        schedule.writeData(stream, index, flag, path);
      }
      stream.writeLong(offsetMillis);
      stream.writeFloat(composedTransform.m00);
      stream.writeFloat(composedTransform.m01);
      stream.writeFloat(composedTransform.m02);
      stream.writeFloat(composedTransform.m03);
      stream.writeFloat(composedTransform.m10);
      stream.writeFloat(composedTransform.m11);
      stream.writeFloat(composedTransform.m12);
      stream.writeFloat(composedTransform.m13);
      stream.writeFloat(composedTransform.m20);
      stream.writeFloat(composedTransform.m21);
      stream.writeFloat(composedTransform.m22);
      stream.writeFloat(composedTransform.m23);
      stream.writeFloat(composedTransform.m30);
      stream.writeFloat(composedTransform.m31);
      stream.writeFloat(composedTransform.m32);
      stream.writeFloat(composedTransform.m33);

      int recordCount;
      if (items != null)
        recordCount = items.size();
      else
        recordCount = 0;
      stream.writeInt(recordCount);
      if (items != null) {
        if (items.size() > 0) {
          for (Record rec : items) {
            rec.write(stream, index, flag, path);
          }
        }
      }
      anchor.write(stream, index, flag, path);

      geometry.Matrix4 calcTransform = computeTransform(getCalcState(), target);
      useItems = (calcTransform != null);
      stream.writeBoolean(useItems);
      if (calcTransform != null) {
        stream.writeFloat(calcTransform.m00);
        stream.writeFloat(calcTransform.m01);
        stream.writeFloat(calcTransform.m02);
        stream.writeFloat(calcTransform.m03);
        stream.writeFloat(calcTransform.m10);
        stream.writeFloat(calcTransform.m11);
        stream.writeFloat(calcTransform.m12);
        stream.writeFloat(calcTransform.m13);
        stream.writeFloat(calcTransform.m20);
        stream.writeFloat(calcTransform.m21);
        stream.writeFloat(calcTransform.m22);
        stream.writeFloat(calcTransform.m23);
      }
    }
    catch (Exception exc) {

    }

  }

  @Override
  public void writeData(final DataOutputStream stream, final String attributes, final boolean flag, final Path path) {
    resetSchedule();
    String attrs;
    super.writeData(stream, attributes, flag, path);
    if (attributes != null)
      attrs = attributes;
    else
      attrs = STRINGS[0];
    attrs = attrs.trim().toLowerCase();
    try {
      int index = -1;
      if (schedule != null)
        index = schedule.getScheduleIndex();
      stream.writeInt(index);
      if (attributes.equals(STRINGS[6]) || attributes.equals(STRINGS[35])) {
        if (target instanceof ActiveState) {
          index = 0;
          stream.writeInt(index);
        }
        else if (target instanceof Layer) {
          index = 1;
          stream.writeInt(index);
        }
        else if (target instanceof BaseView) {
          stream.writeInt(2);
        }
        else
          stream.writeInt(-1);
      }
      long offset = 0;
      if (target != null) {
        offset = target.getOffset();
      }
      stream.writeLong(offset);
      stream.writeLong(offsetMillis);
      stream.writeFloat(composedTransform.m00);
      stream.writeFloat(composedTransform.m01);
      stream.writeFloat(composedTransform.m02);
      stream.writeFloat(composedTransform.m03);
      stream.writeFloat(composedTransform.m10);
      stream.writeFloat(composedTransform.m11);
      stream.writeFloat(composedTransform.m12);
      stream.writeFloat(composedTransform.m13);
      stream.writeFloat(composedTransform.m20);
      stream.writeFloat(composedTransform.m21);
      stream.writeFloat(composedTransform.m22);
      stream.writeFloat(composedTransform.m23);
      stream.writeFloat(composedTransform.m30);
      stream.writeFloat(composedTransform.m31);
      stream.writeFloat(composedTransform.m32);
      stream.writeFloat(composedTransform.m33);
      stream.writeDouble(getDependencyPoint().x);
      stream.writeDouble(getDependencyPoint().y);
      stream.writeDouble(getDependencyPoint().z);

      if (attrs.equals(STRINGS[39]) || attrs.equals(STRINGS[54]) || attrs.equals(STRINGS[34]) || attrs.equals(STRINGS[25])) {
        int itemCount = 0;
        if (items != null)
          itemCount = items.size();
        stream.writeInt(itemCount);

        if (items != null) {
          if (items.size() > 0) {
            for (Record rec : items) {
              rec.writeData(stream, attributes, flag, path);
            }
          }
        }
      }
      if (attrs.equals(STRINGS[31]) || attrs.equals(STRINGS[34]) || attrs.equals(STRINGS[25])) {
        anchor.writeData(stream, attributes, flag, path);
      }
      if (attrs.equals(STRINGS[34]) || attrs.equals(STRINGS[25])) {
        geometry.Matrix4 calcTransform = computeTransform(getCalcState(), target);
        boolean useItems = (calcTransform != null);
        stream.writeBoolean(useItems);
        if (calcTransform != null) {
          stream.writeFloat(calcTransform.m00);
          stream.writeFloat(calcTransform.m01);
          stream.writeFloat(calcTransform.m02);
          stream.writeFloat(calcTransform.m03);
          stream.writeFloat(calcTransform.m10);
          stream.writeFloat(calcTransform.m11);
          stream.writeFloat(calcTransform.m12);
          stream.writeFloat(calcTransform.m13);
          stream.writeFloat(calcTransform.m20);
          stream.writeFloat(calcTransform.m21);
          stream.writeFloat(calcTransform.m22);
          stream.writeFloat(calcTransform.m23);
        }
      }
    }
    catch (Exception exc) {

    }

  }
  @Override
  public void readData(final DataInputStream stream, final String flags) {
    super.readData(stream, flags);
    if (stream == null)
      return;
    try {
      index = stream.readInt();

      if (flags.equals(STRINGS[34]) || flags.equals(STRINGS[25])) {
        endTime = stream.readInt();
      }
      startTime = stream.readLong();
      offsetMillis = stream.readLong();
      composedTransform.m00 = stream.readFloat();
      composedTransform.m01 = stream.readFloat();
      composedTransform.m02 = stream.readFloat();
      composedTransform.m03 = stream.readFloat();
      composedTransform.m10 = stream.readFloat();
      composedTransform.m11 = stream.readFloat();
      composedTransform.m12 = stream.readFloat();
      composedTransform.m13 = stream.readFloat();
      composedTransform.m20 = stream.readFloat();
      composedTransform.m21 = stream.readFloat();
      composedTransform.m22 = stream.readFloat();
      composedTransform.m23 = stream.readFloat();
      composedTransform.m30 = stream.readFloat();
      composedTransform.m31 = stream.readFloat();
      composedTransform.m32 = stream.readFloat();
      composedTransform.m33 = stream.readFloat();
      double x = stream.readDouble();
      double y = stream.readDouble();
      double z = stream.readDouble();
      Element2 element = new Element2(ElementType.STRUCTURE, "", 0L, x, y, z, false, "", true);
      setDependency(element);

      if (flags.equals(STRINGS[44]) || flags.equals(STRINGS[31]) || flags.equals(STRINGS[34]) || flags.equals(STRINGS[25])) {
        int memberCount = stream.readInt();
        for (int i = 0; i < memberCount; i++) {
          Record rec = new Record();
          rec.readData(stream, flags);
          items.add(rec);
        }
      }
      if (flags.equals(STRINGS[31]) || flags.equals(STRINGS[34]) || flags.equals(STRINGS[25])) {
        anchor.readData(stream, flags);
      }

      if (flags.equals(STRINGS[34]) || flags.equals(STRINGS[25])) {
        boolean useItems = stream.readBoolean();
        if (useItems) {
          localTransform.m00 = stream.readFloat();
          localTransform.m01 = stream.readFloat();
          localTransform.m02 = stream.readFloat();
          localTransform.m03 = stream.readFloat();
          localTransform.m10 = stream.readFloat();
          localTransform.m11 = stream.readFloat();
          localTransform.m12 = stream.readFloat();
          localTransform.m13 = stream.readFloat();
          localTransform.m20 = stream.readFloat();
          localTransform.m21 = stream.readFloat();
          localTransform.m22 = stream.readFloat();
          localTransform.m23 = stream.readFloat();
          localTransform.m30 = 0;
          localTransform.m31 = 0;
          localTransform.m32 = 0;
          localTransform.m33 = 1;
        }
      }

    }
    catch (Exception exc) {

    }
  }

  @Override
  public String describe() {
    String retVal = STRINGS[28];
    retVal += label;
    retVal += STRINGS[29];
    retVal += STRINGS[5];
    if (getFinishCalendar() != null && startCalendar != null) {
      String startDate = DateUtils.formatDateWith(startCalendar.getTime(),
          STRINGS[53]);
      String finishDate = DateUtils.formatDateWith(getFinishCalendar().getTime(),
          STRINGS[18]);
      retVal += STRINGS[49] + startDate + STRINGS[15] + finishDate + STRINGS[47];
    }
    String categoryName = getCategoryName();
    retVal += STRINGS[3] + categoryName + STRINGS[43];

    if (inputs != null && inputs.size() > 0) {
      retVal += STRINGS[30];
      for (NodeBase feed : getInputs()) {
        String strLabel = feed.label;
        retVal += STRINGS[36] + strLabel + STRINGS[43];
      }
    }
    if (outputs != null && outputs.size() > 0) {
      retVal += STRINGS[7];
      for (NodeBase feed : getOutputs()) {
        String strLabel = feed.label;
        retVal += STRINGS[26] + strLabel + STRINGS[43];
      }
    }

    if (target != null) {
      retVal += STRINGS[33];
      String strLabel = target.getName();
      retVal += STRINGS[23] + strLabel + STRINGS[43];
    }
    if (schedule != null) {
      retVal += STRINGS[1];
      String strLabel = schedule.getName();
      retVal += STRINGS[23] + strLabel + STRINGS[43];
    }
    retVal += STRINGS[2];
    retVal += STRINGS[23] + MoneyUtil.formatDuration(offsetMillis) + STRINGS[43];
    retVal += STRINGS[41];
    retVal += STRINGS[23] + getDependencyPoint().toString() + STRINGS[43];

    if (isConflicting()) {
      retVal += STRINGS[11];
      retVal += getAnnotation().formatString(STRINGS[20], true);
    }
    return retVal;
  }

  @Override
  public List<MenuEntry> findEntries(Context2 context) {
    PickController controller;
    if (AppContext7.getContext() != null)
      controller = AppContext7.getContext().getPickController();
    else
      controller = null;
    if (controller != null) {
      CellValueReader reader = new CellValueReader(STRINGS[17], controller);
      if (reader.check(controller, context) != null)
        return (List)reader.read(context);
    }
    return null;
  }

  @Override
  public int compareTo(Selection selection) {
    int retVal = 0;
    if ((startCalendar != null) && (selection.getCalendar() != null))
      retVal = startCalendar.compareTo(selection.getCalendar());
    return retVal;
  }

  /**
   * Takes the calc state from the target.
   */
  public void refreshTarget() {
    if (target != null)
      calcState = target.getCalcState();
    else
      calcState = null;
  }

  @Override
  public String getTypeName() {
    return STRINGS[8];
  }

  @Deprecated
  private geometry.Matrix4 resolveMatrixA(final long time, boolean[] flags) {
    geometry.Matrix4 transform;
    if ((time >= finishCalendar.getTimeInMillis()) && (time <= group.getFinishCalendar().getTimeInMillis())) {
      int count = schedule.getSamples().size();
      transform = schedule.sampleAt(count - 1, 1.0f);
    }
    else {
      if (link != null && link.isTwisted()) {
        geometry.Matrix4 twistMatrix = MoneyUtil.buildAlignedTransform(link.getAxisOrigin(), link.getAxisTarget(), new Vector3f(0.0f, 0.0f, 1.0f),
            new Vector3f(0.0f, 1.0f, 0.0f), link.getRotation(), parent.getSchedule().getRoundedValue(), link.isReversed());
        transform = new geometry.Matrix4(twistMatrix);
      }

      else {
        transform = schedule.resolveAt(getCalendar().getTimeInMillis(), time, flags);
      }
    }
    return transform;
  }

  @Deprecated
  private geometry.Matrix4 resolveMatrixB(final long time, boolean[] flags) {
    if (parent == null)
      return null;
    geometry.Matrix4 transform = new geometry.Matrix4();
    transform.setIdentity();
    geometry.Matrix4 parentMatrix = parent.resolveMatrix(time, flags);
    if (parentMatrix != null) {
      transform.mul(new geometry.Matrix4(parentMatrix));
    }
    return transform;
  }

  private geometry.Matrix4 resolveMatrix(final long time, boolean[] flags) {
    geometry.Matrix4 retVal;
    if ((parent != null) || (link != null))
      retVal = resolveComposite(time, flags);
    else
      retVal = resolveSimple(time, flags);
    return retVal;
  }

  private geometry.Matrix4 resolveSimple(long time, boolean[] flags) {
    geometry.Matrix4 retVal;
    if ((time >= finishCalendar.getTimeInMillis()) && (time <= group.getFinishCalendar().getTimeInMillis())) {
      retVal = schedule.getBase();
    }
    else
      retVal = schedule.resolveAt(getCalendar().getTimeInMillis(), time, flags);
    if (retVal == null)
      retVal = AngleConverter.zero();
    return retVal;
  }

  @Deprecated
  private geometry.Matrix4 resolveComposite(long markerSpan, boolean[] flags) {
    Log.logger.error(STRINGS[14]);
    geometry.Matrix4 aggregate = null;

    geometry.Matrix4 ancestorTransform = null;
    PropertyMap anchorSource = null;
    if (parent != null) {
      aggregate = resolveMatrixB(markerSpan, flags);
      anchorSource = parent.getCalcState();
      ancestorTransform = computeTransform(anchorSource, parent.getTarget());
    }
    geometry.Matrix4 leafMatrix = resolveMatrixA(markerSpan, flags);

    geometry.Matrix4 startTransform = null;
    geometry.Matrix4 endTransform = null;
    if (link != null && link.isOverridden()) {
      startTransform = link.getOverrideStart();
      endTransform = link.getOverrideEnd();
    }

    geometry.Matrix4 matrix = new geometry.Matrix4();
    matrix.setIdentity();
    if (aggregate != null) {
      geometry.Matrix4 step = new geometry.Matrix4(aggregate);

      geometry.Matrix4 childTransform = null;
      if (ancestorTransform != null) {
        childTransform = new geometry.Matrix4(ancestorTransform);
        childTransform.invert();
        if (childTransform != null)
          step.mul(childTransform);
      }
      if ((link != null) && (link.isTwisted() == true)) {
        geometry.Matrix4 scaleMatrix = new geometry.Matrix4();
        scaleMatrix.setIdentity();
        matrix.mul(new geometry.Matrix4(step));
      }
      else
        matrix.mul(new geometry.Matrix4(step));
      if (ancestorTransform != null)
        matrix.mul(new geometry.Matrix4(ancestorTransform));
    }
    if ((link != null) && (link.isOverridden() == true)) {
      if (startTransform != null) {
        matrix.mul(new geometry.Matrix4(startTransform));
      }
    }
    // Without overrides, undo the parent's anchor and the link offset
    if ((link != null) && (link.isOverridden() == false)) {
      geometry.Matrix4 childTransform = null;
      if (ancestorTransform != null) {
        childTransform = new geometry.Matrix4(ancestorTransform);
        childTransform.invert();
        matrix.mul(childTransform);
      }
      if (offsetMatrix != null) {
        geometry.Matrix4 offsetInverse = new geometry.Matrix4(offsetMatrix);
        offsetInverse.invert();
        matrix.mul(offsetInverse);
      }
    }
    if ((link == null) || (link.isOverridden() == false)) {
      geometry.Matrix4 ownTransform = computeTransform(anchorMatrix, target);
      if (ownTransform != null)
        matrix.mul(new geometry.Matrix4(ownTransform));
    }
    if (leafMatrix != null) {
      geometry.Matrix4 action = new geometry.Matrix4();
      action.setIdentity();
      if ((link != null) && (link.isTwisted()) == true) {
        geometry.Matrix4 twistMatrix = MoneyUtil.buildAlignedTransform(link.getAxisOrigin(), link.getAxisTarget(), new Vector3f(0.0f, 0.0f, 1.0f), new Vector3f(0.0f, 1.0f, 0.0f), link.getRotation(), parent.getSchedule().getRoundedValue(), link.isReversed());
        if ((baseMatrix != null) && (link.isReversed() == false))
          action.mul(baseMatrix);
        action.mul(new geometry.Matrix4(twistMatrix));
      }
      else
        action.mul(leafMatrix);
      if (((link == null) || ((link != null) && (link.isReversed() == false))) && (tailMatrix != null)) {
        geometry.Matrix4 targetContext = new geometry.Matrix4(tailMatrix);
        targetContext.invert();
        action.mul(targetContext);
      }
      if (link != null && link.isOverridden() == true && endTransform != null) {
        action.mul(new geometry.Matrix4(endTransform));
      }
      matrix.mul(new geometry.Matrix4(action));
    }
    return matrix;
  }

  private boolean sampleInterval(long time) {
    boolean retVal = false;
    if (samples == null)
      return retVal;
    if (sampling == false)
      return retVal;
    int size = samples.size();
    ItemSelection group = (ItemSelection)getOwner();
    if (group == null)
      return retVal;
    boolean caught = (group.getCalendar() == null);
    if (caught)
      return retVal;
    double ratio = (time - group.getCalendar().getTimeInMillis()) / (double)SAMPLE_INTERVAL;
    int first = (int)ratio;
    double alpha = ratio - first;
    int second = first + 1;
    if (first < 0) {
      first = 0;
      second = 0;
    }
    if (first >= size) {
      first = size - 1;
      second = size - 1;
    }
    if (second >= size) {
      second = size - 1;
    }
    geometry.Matrix4 firstSample = samples.get(first);
    geometry.Matrix4 secondSample = samples.get(second);
    geometry.Matrix4 displaceMatrix = new geometry.Matrix4(firstSample);
    target.applyAnchored(displaceMatrix, anchorMatrix, true, true);
    retVal = true;
    return retVal;
  }

  @Deprecated
  public boolean evaluate(final long span, final long markerSpan,
      final DataOutputStream stream, boolean appendSamples)
  {
    if (schedule == null || target == null)
      return false;
    if (appendSamples && sampling == true) {
      return sampleInterval(markerSpan);
    }

    updateConstraint(markerSpan);

    geometry.Matrix4 displaceMatrix2 = computeAt(markerSpan);

    if (stream != null || appendSamples == true) {
      Log.logger.error(STRINGS[40]);
      geometry.Matrix4 recordMatrix;
      if (displaceMatrix2 != null)
        recordMatrix = displaceMatrix2;
      else
        recordMatrix = target.getDefaultTransform();
      if (stream != null)
        AngleConverter.writeTransform(recordMatrix, stream, STRINGS[31], "");
      if (appendSamples)
        addSample(recordMatrix);
    }
    return true;
  }

  public geometry.Matrix4 computeAt(long markerSpan) {
    geometry.Matrix4 displaceMatrix;
    geometry.Matrix4 displaceMatrix2 = null;

    displaceMatrix = resolveMatrix(markerSpan, tmpFlags);
    boolean caught = link != null && link.isOverridden();
    if (caught) {
      displaceMatrix2 = target.applyAnchored(displaceMatrix, anchorMatrix, true, true);
    }
    else
    {
      if (target instanceof DisplayTarget) {
        Calculator.applyDisplay((DisplayTarget)target, displaceMatrix, false);
        return displaceMatrix2;
      }
      geometry.Matrix4 transform = AngleConverter.multiply(baseTransform, displaceMatrix);
      displaceMatrix2 = target.apply(transform, calcState, false, true, true);
    }
    return displaceMatrix2;
  }

  // True when no constraint is active at the given time.
  private boolean isConstrained(long markerSpan) {
    boolean retVal = false;
    for (Reservation rsv : constraints) {
      if (rsv.isActiveAt(markerSpan)) {
        retVal = true;
        break;
      }
    }
    return !retVal;
  }

  private void updateConstraint(long markerSpan) {
    if (!(target instanceof PathNode))
      return;
    boolean state = isConstrained(markerSpan);
    if (constrained == !state) {
      ((PathNode)target).setActive(state, true);
      constrained = state;
    }
  }

  @Deprecated
  public boolean linkToParent(final long span, final long clock) {
    if (items.size() == 0) {
      if (parent != null) {
        parent.getChildren().remove(this);
        parent = null;
        setLink((Record)null);
      }
      return false;
    }
    if (link != null && link.isActiveAt(clock)) {
      // Already linked, skip further search
      return true;
    }
    if (link != null) {
      tailMatrix = resolveMatrixA(clock, tmpFlags);
      anchorMatrix = getTarget().getCalcState();
    }
    for (Record search : items) {
      if (search.isActiveAt(clock)) {
        if (label.equals(STRINGS[50]))
          System.out.println("");

        if (parent != null)
          parent.getChildren().remove(this);
        setLink(search);
        parent = link.source;
        geometry.Matrix4 displaceMatrix = computeTransform(parent.getCalcState(), parent.getTarget());
        geometry.Matrix4 childTransform = new geometry.Matrix4(displaceMatrix);
        childTransform.invert();

        offsetMatrix = parent.resolveMatrix(clock, tmpFlags);
        offsetMatrix.mul(new geometry.Matrix4(childTransform));

        baseMatrix = resolveMatrixA(clock, tmpFlags);
        parent.getChildren().add(this);
        return true;
      }
    }
    if (parent != null) {
      offsetMatrix = null;
      baseMatrix = null;
      tailMatrix = resolveMatrixA(clock, tmpFlags);
      anchorMatrix = getTarget().getCalcState();
    }
    parent = null;
    setLink((Record)null);
    return false;
  }

  public void resetSamples() {
    samples = null;
    sampling = false;
  }

  private void addSample(geometry.Matrix4 transform) {
    if (samples == null)
      samples = new ArrayList<geometry.Matrix4>();
    samples.add(transform);
  }

  public void enableSampling() {
    sampling = true;
  }

  public void initialize(long span, final String label, ItemData schedule,
      SceneObject source, @d_2 final PropertyMap deposit, geometry.Matrix4 assign,
      List<Selection> dependencies)
  {
    setName(label);

    setTarget(source);

    setSchedule(schedule);

    setOffsetMillis(span);
    calcState = deposit;
    baseTransform = assign == null ? AngleConverter.identity()
        : new geometry.Matrix4(assign);
    if (!CollectionUtils.isEmpty(dependencies)) {
      // Remove obsolete dependencies
      for (NodeBase feed : getOutputs()) {
        if (!dependencies.contains(feed)) {
          feed.detachFrom(this);
          removeOutput(feed);
        }
      }
      // Add dependencies
      for (Selection selection : dependencies) {
        if (!getOutputs().contains(selection)) {
          addOutput(selection);
          selection.attachTo(this);
        }
      }
      recalculate();
    }
  }

  public void applyAction(@d_2 String name) {
    if (target == null)
      return;
    geometry.Matrix4 baseFit = null;
    String key = name.toLowerCase();
    if (key.equals(STRINGS[24]))
      baseFit = AngleConverter.zero();
    else if (key.equals(STRINGS[48]))
      baseFit = getBaseAffine();
    else
      return;
    applyTransform(target, baseFit, calcState);
  }

  public static void applyTransform(SceneObject entity, geometry.Matrix4 baseFit,
      final PropertyMap deposit)
  {
    if (entity == null)
      return;
    if (entity instanceof Layer) {
      Layer layer = (Layer)entity;
      if (layer.isDirty())
        layer.clearDirty();
      geometry.Matrix4 assign = AngleConverter.fromVector(layer.getBase());
      Calculator.applyLayer(layer, AngleConverter.combine(new geometry.Matrix4[] { baseFit, assign }), true);
    }
    else
      entity.apply(baseFit, deposit, false, true, true);
  }

  /** @return the group node the node belongs to (its owner) */
  public NodeBase getGroup() {
    return group;
  }

  /** @return the nodes the node is linked to (those it depends on, see {@link #initialize}) */
  public List<NodeBase> getLinks() {
    return getOutputs();
  }

  /** @return the node's number in its group */
  public int getId() {
    return getIndex();
  }

  /** @return the node's status: what its checks found, or its kind (fixed or not) when they found nothing */
  public String getStatus() {
    return issues.isEmpty() ? getTypeLabel() : issues.formatString("", false);
  }

  /**
   * @param key a name
   * @return the value of that name in the state the node's motion is computed from, or null
   */
  public Object getProperty(String key) {
    return calcState == null ? null : calcState.getValue(key);
  }

  /**
   * @param key a name
   * @return the value of that name in the properties of the node's target, or null
   */
  public Object getAttribute(String key) {
    PropertyMap map = target == null ? null : target.getPropertyMap();
    return map == null ? null : map.getValue(key);
  }
}
