package unnamed;

import annotations.NotNull;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

public class Spheroid extends ActiveState {

   public static final int typeId = 3414;
   protected static final int dimensions = 2;
   protected static final int segments = 24;
   protected boolean closed = true;
   protected float radius = 0.0F;
   protected float height = 0.0F;
   protected int columnCount;
   protected int rowCount;
   protected float boundingSize;


   public float getDiameter(boolean changes) {
      return 2.0F * this.radius * (changes?1.0F:this.getScale());
   }

   public float getHeight(boolean changes) {
      return this.height * (changes?1.0F:this.getScale());
   }

   public void setHeight(double height) {
      this.height = (float)height;
   }

   public float getCrossSectionArea(boolean changes) {
      float radius = this.getDiameter(changes) / 2.0F;
      return (float)(3.141592653589793D * (double)radius * (double)radius);
   }

   public void setDiameter(double diameter) {
      this.radius = (float)(0.5D * diameter);
   }

   public void setRadius(double radius) {
      this.radius = (float)radius;
   }

   public Conversion<NumberFormat2> getDiameterValue(boolean statics) {
      return LocaleManager.length(this.getDiameter(statics));
   }

   private Conversion<NumberFormat2> getHeightValue(boolean statics) {
      return LocaleManager.length(this.getHeight(statics));
   }

   public Conversion<NumberFormat2> getAreaValue(boolean statics) {
      return LocaleManager.of(Metre2.METRE2, this.getCrossSectionArea(statics));
   }

   public void setHeightValue(float height, boolean statics) {
      this.setHeight((double)(statics?height:height / this.getScale()));
   }

   public void setDiameterValue(float diameter, boolean statics) {
      this.setDiameter((double)(statics?diameter:diameter / this.getScale()));
   }

   public void setRadiusValue(float radius, boolean statics) {
      this.setRadius((double)(statics?radius:radius / this.getScale()));
   }

   public ArrayList<AppContext6.Vertex> getVertices() {
      return null;
   }

   @Override
   public int getPrimitiveCount() {
      return 0;
   }

   @Override
   public AppContext6.Vertex getVertex(int index, boolean useReflections) {
      return null;
   }

   @Override
   public void refresh() {
      this.rebuildShape(true);
   }

   public void rebuildShape(boolean force) {
      this.buildMesh();
      this.invalidate(true);
   }

   public Spheroid() {
   }

   public Spheroid(AppContext7 context, PackageBase bodyHandle) {
      super(context, bodyHandle);
      this.setId(0L, false);
      this.initDefaults();
   }

   @Override
   public void init(AppContext7 newContext, PackageBase bodyHandle) {
      super.init(newContext, bodyHandle);
      this.initDefaults();
   }

   @Override
   public void initDefaults() {
      this.setDefaultState(false);
   }

   @Override
   public void buildMesh() {
      AppContext6.Account tx = this.getTransform();
      if(tx != null) {
         SpheroidMesh sp = new SpheroidMesh(this.radius, this.height, 24, false);
         this.columnCount = sp.getColumnCount();
         this.rowCount = sp.getRowCount();
         AppContext6.Vertex[] coords = sp.getVertices();
         this.localPoints = new AuxiliaryData();
         this.transformedPoints = new AuxiliaryData();
         if(coords != null) {
            for(AppContext6.Vertex coord : coords) {
               this.localPoints.add(coord);
               AppContext6.Vertex txcoord = new AppContext6.Vertex(coord);
               tx.transform(txcoord);
               this.transformedPoints.add(txcoord);
            }
         }

         if(this.transformedPoints.hasPoints()) {
            this.boundingSize = 1.1F * this.getScale() * (float)Math.max(this.localPoints.getSizeX(), Math.max(this.localPoints.getSizeY(), this.localPoints.getSizeZ()));
         }

         this.updateBounds();
      }
   }

   @Override
   public Object getDrawables() {
      ArrayList<Object> holder = new ArrayList<Object>();
      SpheroidMesh sp = new SpheroidMesh(this.radius, this.height, 24, true);
      if(sp.getDrawable() != null) {
         holder.add(sp.getDrawable());
      }

      return holder;
   }

   @Override
   public void readProperties(List<String> properties, LicenseInfo license) {
      this.radius = 0.0F;
      this.height = 0.0F;
      this.closed = true;
      AppContext6.Account tx = new AppContext6.Account();
      tx.setIdentity();
      Iterator i = properties.iterator();

      while(true) {
         while(i.hasNext()) {
            String propertyStr = (String)i.next();
            String[] t = propertyStr.split(s[20]);
            String key = t[0];
            String str = "";
            if(t.length == 2) {
               str = t[1];
            }

            switch(key.hashCode()) {
            case -1080687544:
               if(key.equals(s[4])) {
                  if(Integer.parseInt(str.trim()) == 0) {
                     this.updateClosed(false, false, false);
                  }
               }
               break;
            case 312313489:
               if(key.equals(s[17])) {
                  AngleConverter.parseProperty(t, tx);
               }
               break;
            case 549422221:
               if(key.equals(s[18])) {
                  this.radius = Float.parseFloat(str.trim()) * 0.5F;
               }
               break;
            case 1944420249:
               if(key.equals(s[11])) {
                  AngleConverter.parseProperty(t, tx);
               }
               break;
            case 1944420250:
               if(key.equals(s[23])) {
                  AngleConverter.parseProperty(t, tx);
               }
               break;
            case 1944420251:
               if(key.equals(s[28])) {
                  AngleConverter.parseProperty(t, tx);
               }
               break;
            case 2127267111:
               if(key.equals(s[8])) {
                  this.height = Float.parseFloat(str.trim());
               }
            }
         }

         this.setTransform(tx);
         this.buildMesh();
         this.invalidate(true);
         return;
      }
   }

   @Override
   public List<String> getPropertyStrings() {
      List properties = AngleConverter.toPropertyStrings(this.getPlacement());
      float diameter = this.radius * 2.0F;
      properties.add(s[5] + diameter);
      float height = this.height;
      properties.add(s[6] + height);
      if(!this.closed) {
         properties.add(s[25]);
      }

      return properties;
   }

   @Override
   public void clearState() {
   }

   @Override
   public boolean canPlace(TransformConstraints constraints, Canvas canvas) {
      return constraints == null || !constraints.isLocked();
   }

   @Override
   public void setActive(boolean active) {
      this.active = active;
   }

   @Override
   public double getDistance(double x, double y, double z) {
      if(!this.isReady()) {
         return 1.0E10D;
      } else {
         AppContext6.Vertex coords = new AppContext6.Vertex((float)x, (float)y, (float)z);
         this.getInverseTransform().transform(coords);
         double base = coords.x * coords.x + coords.y * coords.y;
         double dist;
         if(coords.z < 0.0F) {
            float length = Math.max((float)Math.sqrt(base) - this.radius, 0.0F);
            dist = Math.sqrt((double)(coords.z * coords.z + length * length));
         } else if(base / (double)(this.radius * this.radius) + (double)(coords.z * coords.z / (this.height * this.height)) <= 1.0D) {
            dist = 0.0D;
         } else {
            // Blend the squared offsets from the equatorial and polar radii by the point's elevation.
            double length1 = Math.sqrt(base + (double)(coords.z * coords.z));
            double ratio = Math.pow((double)coords.z / length1, 2.0D);
            dist = ratio * Math.pow(length1 - (double)this.height, 2.0D) + (1.0D - ratio) * Math.pow(length1 - (double)this.radius, 2.0D);
         }

         return dist * (double)this.getScale();
      }
   }

   @Override
   public boolean containsPoint(double x, double y, double z) {
      if(!this.isReady()) {
         return false;
      } else {
         AppContext6.Vertex coords = new AppContext6.Vertex((float)x, (float)y, (float)z);
         this.getInverseTransform().transform(coords);
         double base = coords.x * coords.x + coords.y * coords.y;
         if(coords.z < 0.0F) {
            return false;
         } else {
            return base / (double)(this.radius * this.radius) + (double)(coords.z * coords.z / (this.height * this.height)) <= 1.0D;
         }
      }
   }

   @Override
   public String getTypeName() {
      return s[3];
   }

   @Override
   public String getDisplayName() {
      return this.getTypeName();
   }

   @Override
   public int getRowCount() {
      return this.rowCount;
   }

   @Override
   public int getColumnCount() {
      return this.columnCount;
   }

   @Override
   public int getRowStride() {
      return this.rowCount;
   }

   @Override
   public int getColumnStride() {
      return this.columnCount;
   }

   @Override
   public int getTypeId() {
      return 3414;
   }

   public boolean isClosed() {
      return this.closed;
   }

   public void setClosed(boolean closed) {
      this.closed = closed;
   }

   public void updateClosed(boolean newValue, boolean finalize, boolean userAction) {
      if(this.closed != newValue) {
         this.setClosed(newValue);
         this.markModified();
         if(finalize) {
            this.fireEvent(EventType2.RECALCULATE_SHAPE, false);
         }

         if(userAction) {
            this.notifyChange(false);
         }

      }
   }

   @Override
   public Stream<Attribute2> streamProperties() {
      return Stream.concat(super.streamProperties(), Stream.of(SpheroidProperty.values()));
   }

   @Override
   public Object getProperty(Attribute2 prop) {
      SpheroidProperty property = prop.unwrap(SpheroidProperty.class);
      if(property == null) {
         return super.getProperty(prop);
      } else {
         boolean changes = false;
         switch(getOrdinalMap()[property.ordinal()]) {
         case 1:
         case 2:
            return this.getDiameterValue(changes).scale(property == SpheroidProperty.RADIUS?0.5D:1.0D);
         case 3:
            return this.getHeightValue(changes);
         case 4:
            return this.getAreaValue(changes);
         default:
            Log.logger.error(s[24] + this.getClass().getSimpleName() + s[12] + prop + "");
            return null;
         }
      }
   }

   @Override
   public AccessLevel getPropertyAccess(Attribute2 prop, Object value) {
      SpheroidProperty property = prop.unwrap(SpheroidProperty.class);
      if(property == null) {
         return super.getPropertyAccess(prop, value);
      } else {
         switch(getOrdinalMap()[property.ordinal()]) {
         case 1:
         case 2:
         case 3:
         case 4:
            return this.getAccessLevel();
         default:
            Log.logger.error(s[24] + this.getClass().getSimpleName() + s[16] + prop + "");
            return AccessLevel.READ_ONLY;
         }
      }
   }

   @Override
   public boolean setProperty(Attribute2 prop, Object value, boolean ignore) {
      SpheroidProperty property = prop.unwrap(SpheroidProperty.class);
      if(property == null) {
         return super.setProperty(prop, value, ignore);
      } else {
         boolean changes = false;
         Object oldValue = this.getProperty(prop);
         Conversion j;
         Conversion oldValue1;
         switch(getOrdinalMap()[property.ordinal()]) {
         case 1:
         case 2:
            j = Conversion.parse(value, Unit.METRE);
            if(j == null) {
               return false;
            } else {
               Conversion oldValue2 = this.getAreaValue(changes);
               this.setDiameterValue(j.to(Unit.METRE).floatValue() * (float)(property == SpheroidProperty.RADIUS?2:1), changes);
               this.notifyDependentChange(SpheroidProperty.AREAUV, oldValue2);
               this.notifyPropertyChange(prop, oldValue, true, ignore, ignore);
               return true;
            }
         case 3:
            j = Conversion.parse(value, Unit.METRE);
            if(j == null) {
               return false;
            } else {
               this.setHeightValue(j.floatValue(), changes);
               this.notifyPropertyChange(prop, oldValue, true, ignore, ignore);
               return true;
            }
         case 4:
            j = Conversion.parse(value, Metre2.METRE2);
            if(j == null) {
               return false;
            } else {
               float v = (float)Math.sqrt((double)j.floatValue() / 3.141592653589793D);
               oldValue1 = this.getDiameterValue(changes);
               this.setDiameterValue(2.0F * v, changes);
               this.notifyDependentChange(SpheroidProperty.DIAMETER, oldValue1);
               this.notifyPropertyChange(prop, oldValue, true, ignore, ignore);
               return true;
            }
         default:
            Log.logger.error(s[22] + this.getClass().getSimpleName() + s[21] + prop + "");
            return false;
         }
      }
   }

   @Override
   public Map<Attribute2, String> getPropertyDescriptions() {
      Map descriptions = super.getPropertyDescriptions();
      descriptions.put(SpheroidProperty.RADIUS, Messages.get(s[29], new Object[0]));
      descriptions.put(SpheroidProperty.HEIGHT, Messages.get(s[14], new Object[0]));
      descriptions.put(SpheroidProperty.AREAUV, Messages.get(s[27], new Object[0]));
      return descriptions;
   }

   @Override
   public Map<Attribute2, String> getPropertyTitles() {
      Map titles = super.getPropertyTitles();
      this.addBaseTitles(titles);
      this.addTitle(SpheroidProperty.RADIUS, titles);
      this.addTitle(SpheroidProperty.HEIGHT, titles);
      this.addTitle(SpheroidProperty.AREAUV, titles);
      return titles;
   }

   @Override
   public int getTypeIndex() {
      return 5;
   }

   @Override
   public List<String> getInfoLines() {
      double cdMod = 0.5D * (double)this.getDiameter(false) * 1000.0D;
      double hbMod = (double)(this.getHeight(false) * 1000.0F);
      ArrayList info = new ArrayList();
      Locale locale = Locale.US;
      String diStr = String.format(locale, s[13], Double.valueOf(cdMod));
      locale = Locale.US;
      String haStr = String.format(locale, s[15], Double.valueOf(hbMod));
      info.add(s[10] + diStr + s[2] + haStr);
      return info;
   }

   @Override
   protected AppContext6.Account createTransform() {
      return CommandFactory.identity();
   }

   @Override
   public List<String> getInspectionLines(AppContext6.Ray3 origin, String object, String extId) {
      ArrayList lines = new ArrayList();
      String id = "";
      if(extId != null) {
         id = " " + extId;
      }

      lines.add(s[1] + id);
      if(!CollectionUtils.isEmpty(this.getLabel())) {
         String color = ReportWriter.quote(this.getLabel());
         lines.add(s[0] + color + "");
      }

      String color1 = this.formatPosition(this.getPosition(), origin, null);
      lines.add(s[9] + color1);
      String c = this.formatOrientation(origin);
      lines.add(s[26] + c);
      String dStr = ReportWriter.formatLength(this.getDiameter(false), origin);
      lines.add(s[7] + dStr);
      String hStr = ReportWriter.formatLength(this.getHeight(false), origin);
      lines.add(s[19] + hStr);
      return lines;
   }

   @Override
   public void writeData(@NotNull SaveContext context) {
      try {
         DataOutputStream dos = context.getOutput();
         AngleConverter.write(this.getTransform(), dos, context.getVersion(), context.getOptions());
         dos.writeFloat(this.radius * 2.0F);
         dos.writeFloat(this.height);
         dos.writeBoolean(this.closed);
      } catch (Exception ex) {
         Log.logger.debug(Log.stackTrace(ex));
      }

   }

   @Override
   public boolean readData(DataInputStream dis, String filePath, String tempDir) {
      try {
         AppContext6.Account e = AngleConverter.read(dis, false);
         this.setDiameter((double)dis.readFloat());
         this.setHeight((double)dis.readFloat());
         this.closed = dis.readBoolean();
         this.setTransform(e);
         this.buildMesh();
         this.invalidate(true);
         return true;
      } catch (Exception ex) {
         Log.logger.debug(Log.stackTrace(ex));
         return false;
      }
   }

   @Override
   public float getBoundingSize() {
      return this.boundingSize;
   }

   @Override
   public ShapeHandle createMesh(boolean simpleMesh, boolean highDetailMesh, double uv1, int uv2, double edgeTolerance, boolean calculateUV2, boolean variableEdgeLength) {
      ShapeHandle csg = (new SpheroidMesh(this.radius, this.height, 24, true)).toShape();
      csg.applyTransform(new AppContext6.Ray3(this.getTransform()));
      return csg;
   }

   @Override
   public boolean isSelectable() {
      return true;
   }

   @Override
   public int getDimensionCount() {
      return 2;
   }

   @Override
   public boolean writeBuffer(ByteBuffer bb) {
      bb.putFloat(this.radius).putFloat(this.height);
      return true;
   }

   @Override
   public boolean isDynamic() {
      return false;
   }

   // Lazily builds the table that maps property ordinals to the switch cases above.
   static int[] getOrdinalMap() {
      try {
         int[] map = ordinalMap;
         if(map != null) {
            return map;
         }
      } catch (NoSuchFieldError e) {
         throw newFieldError(e);
      }

      int[] map = new int[SpheroidProperty.values().length];

      try {
         map[SpheroidProperty.AREAUV.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      try {
         map[SpheroidProperty.DIAMETER.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         map[SpheroidProperty.HEIGHT.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         map[SpheroidProperty.RADIUS.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      ordinalMap = map;
      return map;
   }

   private static NoSuchFieldError newFieldError(NoSuchFieldError error) {
      return error;
   }

   private static volatile int[] ordinalMap;

   private static final String[] s;

   static {
      String[] decoded = new String[30];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\b';
      int pos = -1;
      int key = 108;
      boolean secondBlock = false;

      // The strings are stored as length-prefixed chunks in two blocks, each masked with its own key.
      if (data.isEmpty()) {
         java.util.Arrays.fill(decoded, "");
      } else
      while(true) {
         ++pos;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();

         for(int k = 0; k < chars.length; ++k) {
            int mask;
            switch(k % 7) {
            case 0:
               mask = 80;
               break;
            case 1:
               mask = 90;
               break;
            case 2:
               mask = 120;
               break;
            case 3:
               mask = 51;
               break;
            case 4:
               mask = 64;
               break;
            case 5:
               mask = 52;
               break;
            default:
               mask = 63;
            }

            chars[k] = (char)(chars[k] ^ (key ^ mask));
         }

         decoded[count++] = new String(chars).intern();
         if((pos += chunkLength) < dataLength) {
            chunkLength = data.charAt(pos);
         } else if(!secondBlock) {
            secondBlock = true;
            data = "";
            dataLength = "".length();
            chunkLength = '\u0006';
            pos = -1;
            key = 95;
         } else {
            break;
         }
      }

      s = decoded;
   }
}
