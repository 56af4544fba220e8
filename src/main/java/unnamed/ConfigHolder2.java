package unnamed;

import geometry.AngleRange;
import geometry.Color3f;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConfigHolder2 {
    public static final double smallStep = 0.03;
    public static final double rangeForDistance = 0.01;
    public static final double midStep = 0.05;
    public static final double coarseStep = 0.05;
    public static final double unitFactor = 1.0;
    public static double defaultStepX;
    public static double defaultStepY;
    public static double defaultStepZ;
    public static double defaultStepW;
    public static double defaultStepV;
    public static final double unitWeight = 1.0;
    public static final double halfWeight = 0.5;
    public static final double maxDistance = 20.0;
    public static final boolean enabledFlag = true;
    public static final int gridDivisions = 3;
    public static final double precisionScale = 1000.0;
    public static final double radiansPerDegree = 0.017453292519943295;
    public static final double stepTolerance = 0.05;
    public static final double cosOneDegree;
    public static ColorMap defaultRange;
    public static final String text370;
    public static final String text224;
    public static final String text70;
    public static final String text175;
    public static final String text266;
    public static final String text362;
    public static final String text213;
    public static final String text276;
    public static final String text28;
    public static final String text139;
    public static final String text47;
    public static final String text176;
    public static final String text209;
    public static final String text345;
    public static final String text319;
    public static final String text104;
    public static final String text285;
    public static final String text85;
    public static final String text342;
    public static final String text189;
    public static final String text74;
    public static final String text352;
    public static final String text83;
    public static final String text301;
    public static final String text234;
    public static final String text110;
    public static final String text255;
    public static final String text295;
    public static final String text121;
    public static final String text180;
    public static final String text156;
    public static final String text38;
    public static final String text198;
    public static final String text354;
    public static final String text98;
    public static List<Double> distanceSteps;
    public static List<Double> distanceThresholds;
    public static double minScaleZ;
    public static double minScaleW;
    public static boolean debugFlag;
    public static final String text261;
    public static final String text171;
    public static final String text112;
    public static final String text185;
    public static final String text46;
    public static final String text264;
    public static final String text129;
    public static final String text268;
    public static final String text231;
    public static final String text19;
    public static final String text88;
    public static final String text48;
    public static final String text154;
    public static final String text183;
    public static final String text356;
    public static final String text298;
    public static final String text153;
    public static final String text94;
    public static final String text140;
    public static final String text237;
    public static final int pageSizeDefault = 18;
    public static final String text182;
    public static final String text244;
    public static final String text196;
    public static final String text53;
    public static final String text375;
    public static final String text346;
    public static final String text6;
    public static final String text194;
    public static final String text290;
    public static double cosTiltA;
    public static double cosTiltB;
    public static double cosTiltC;
    public static double maxSpanA;
    public static double maxSpanB;
    public static int bufferSize;
    public static boolean skipFlagA;
    public static boolean enabledFlagA;
    public static boolean enabledFlagB;
    public static boolean enabledFlagC;
    public static boolean enabledFlagD;
    public static int levelA;
    public static int levelB;
    public static int levelC;
    public static int levelD;
    public static double ratioA;
    public static double ratioB;
    public static double ratioC;
    public static double ratioD;
    public static int countA;
    public static int countB;
    public static int countC;
    public static int countD;
    public static Map<String, List<String>> groupMap;
    public static Map<String, RangePair> rangePairMap;
    public static Map<String, AngleRange> pointMap;
    public static Map<String, Double> valueMap;
    public static double toleranceA;
    public static double toleranceB;
    private static double defaultSpread;
    private static AngleRange defaultPoint;
    public static double rangeStep;
    public static double rateA;
    public static double rateB;
    public static double rateC;
    public static double rateD;
    public static double weightA;
    public static double weightB;
    public static double weightC;
    public static double weightD;
    public static double weightE;
    public static double weightF;
    public static double weightG;
    public static double weightH;
    public static double weightI;
    public static double weightJ;
    public static double weightK;
    public static double weightL;
    public static double weightM;
    public static double weightN;
    public static double weightO;
    public static double weightP;
    public static double weightQ;
    public static double weightR;
    public static double weightS;
    public static double weightT;
    public static double weightU;
    public static double weightV;
    public static double weightW;
    public static double weightX;
    public static double weightY;
    public static double defaultAngle;
    public static double defaultAngleRad;
    public static double rangeLimit;
    public static double rangeLimitB;
    public static double angleLimit;
    public static double offsetLimit;
    public static double baseUnit;
    public static int maxIterations;
    public static String nameA;
    public static String nameB;
    public static String nameC;
    public static String nameD;
    public static String nameE;
    public static String nameF;
    public static int retryCount;
    public static boolean autoSaveFlag;
    public static double thresholdA;
    public static boolean invertFlag;
    public static double lengthA;
    public static double lengthB;
    public static double timeA;
    public static double timeB;
    public static int fpsLimit;
    public static double intervalA;
    public static double intervalB;
    public static double intervalC;
    public static int sampleCount;
    public static int stepCountA;
    public static int stepCountB;
    public static int stepCountC;
    public static double epsilonA;
    public static double epsilonB;
    public static int historySize;
    public static Color highlightColor;
    public static String[] tagsA;
    public static PropertyMap settingsA;
    public static String[] tagsB;
    public static PropertyMap settingsB;
    public static String[] tagsC;
    public static PropertyMap settingsC;
    public static String[] tagsD;
    public static PropertyMap settingsD;
    public static boolean flagA;
    public static boolean flagB;
    public static double gainA;
    public static PropertyMap rootSettings;
    public static String[] namesA;
    public static final String text13;
    public static final String text103;
    public static final String text30;
    public static final String text211;
    public static String[] namesB;
    public static boolean flagC;
    public static boolean debugModeCopy;
    public static boolean flagD;
    public static List<FilteredItemView> loadedItems;
    private static Map<String, DeviceInfo[]> itemIndex;
    private static boolean indexDirty;
    // Read by the faces, regions and frame widgets
    public static boolean showGuides = true;
    public static boolean showConstruction = true;
    public static double frameMargin = 0.01;
    public static double innerMargin = 0.005;
    public static double outerMargin = 0.01;
    public static double imageThreshold = 0.5;
    public static double faceTolerance = 0.01;
    public static double angleTolerance = radiansPerDegree;
    public static double primaryScaleX = 1.5;
    public static double primaryScaleY = 1.5;
    public static double primaryOffsetX = 0.8;
    public static double primaryOffsetY = 0.8;
    public static boolean primaryShadowed = true;
    public static int primaryFillStyle = 1;
    public static int primaryLineStyle = 1;
    public static int primaryTextStyle = 1;
    public static double defaultScaleX = 1.5;
    public static double defaultScaleY = 2.5;
    public static double defaultOffsetX = 0.8;
    public static double defaultOffsetY = 2.0;
    public static boolean defaultShadowed = true;
    public static int defaultFillStyle = 1;
    public static int defaultLineStyle = 1;
    public static int defaultTextStyle = 1;
    // String constants
    private static final String[] stringTable;

    public static void loadSettings(PropertyMap settings) {
        String basePackage = DesignationParser.getBasePackage();
        rootSettings = settings;

        if (rootSettings.has(stringTable[351])) {
            epsilonB = (Double) rootSettings.get(stringTable[60]);
        }
        if (rootSettings.has(stringTable[214])) {
            cosTiltB = Math.abs(Math.cos((Double) rootSettings.get(stringTable[11]) * Math.PI / 180.0));
        }
        if (rootSettings.has(stringTable[207])) {
            cosTiltC = Math.abs(Math.cos((Double) rootSettings.get(stringTable[144]) * Math.PI / 180.0));
        }
        if (rootSettings.has(stringTable[71])) {
            cosTiltA = Math.abs(Math.cos((Double) rootSettings.get(stringTable[203]) * Math.PI / 180.0));
        }
        if (rootSettings.has(stringTable[286])) {
            maxSpanB = (Double) rootSettings.get(stringTable[212]);
        }
        if (rootSettings.has(stringTable[343])) {
            maxSpanA = (Double) rootSettings.get(stringTable[235]);
        }
        if (rootSettings.has(stringTable[164])) {
            skipFlagA = (Boolean) rootSettings.get(stringTable[52]);
        }
        if (rootSettings.has(stringTable[9])) {
            bufferSize = (Integer) rootSettings.get(stringTable[367]);
        }
        if (rootSettings.has(stringTable[305])) {
            defaultSpread = (Double) rootSettings.get(stringTable[57]);
        }
        if (rootSettings.has(stringTable[227])) {
            double defaultPointValue = (Double) rootSettings.get(stringTable[278]);
            defaultPoint.x = (float) -defaultPointValue;
            defaultPoint.y = (float) defaultPointValue;
        }
        if (rootSettings.has(stringTable[97])) {
            defaultAngle = (Double) rootSettings.get(stringTable[287]) * Math.PI / 180.0;
        }
        if (rootSettings.has(stringTable[199])) {
            defaultAngleRad = (Double) rootSettings.get(stringTable[167]) * Math.PI / 180.0;
        }
        if (rootSettings.has(stringTable[263])) {
            rangeStep = (Double) rootSettings.get(stringTable[160]);
        }
        if (rootSettings.has(stringTable[283])) {
            rangeLimit = (Double) rootSettings.get(stringTable[36]);
        }
        if (rootSettings.has(stringTable[270])) {
            rangeLimitB = (Double) rootSettings.get(stringTable[243]);
        }
        if (rootSettings.has(stringTable[365])) {
            angleLimit = (Double) rootSettings.get(stringTable[240]) * Math.PI / 180.0;
        }
        if (rootSettings.has(stringTable[137])) {
            offsetLimit = (Double) rootSettings.get(stringTable[136]);
        }
        if (rootSettings.has(stringTable[218])) {
            toleranceA = (Double) rootSettings.get(stringTable[54]);
        }
        if (rootSettings.has(stringTable[340])) {
            toleranceB = (Double) rootSettings.get(stringTable[24]);
        }
        if (rootSettings.has(stringTable[4])) {
            baseUnit = (Double) rootSettings.get(stringTable[274]);
        }

        // Range step settings (rateA-D)
        if (rootSettings.has(stringTable[111])) {
            rateA = (Double) rootSettings.get(stringTable[208]);
        }
        if (rootSettings.has(stringTable[304])) {
            rateB = (Double) rootSettings.get(stringTable[353]);
        }
        if (rootSettings.has(stringTable[309])) {
            rateC = (Double) rootSettings.get(stringTable[374]);
        }
        if (rootSettings.has(stringTable[368])) {
            rateD = (Double) rootSettings.get(stringTable[275]);
        }

        if (rootSettings.has(stringTable[216])) {
            nameA = (String) rootSettings.get(stringTable[31]);
        }
        if (rootSettings.has(stringTable[363])) {
            retryCount = (Integer) rootSettings.get(stringTable[120]);
        }
        if (rootSettings.has(stringTable[357])) {
            thresholdA = (Double) rootSettings.get(stringTable[92]);
        }
        if (rootSettings.has(stringTable[34])) {
            timeA = (Double) rootSettings.get(stringTable[143]);
        }
        if (rootSettings.has(stringTable[297])) {
            timeB = (Double) rootSettings.get(stringTable[205]);
        }
        if (rootSettings.has(stringTable[334])) {
            invertFlag = rootSettings.get(stringTable[131], false);
        }
        if (rootSettings.has(stringTable[55])) {
            lengthA = rootSettings.get(stringTable[27], lengthA);
        }
        if (rootSettings.has(stringTable[89])) {
            lengthB = rootSettings.get(stringTable[256], lengthB);
        }
        if (rootSettings.has(stringTable[289])) {
            fpsLimit = (Integer) rootSettings.get(stringTable[78]);
        }
        if (rootSettings.has(stringTable[76])) {
            intervalA = (Double) rootSettings.get(stringTable[325]);
        }
        if (rootSettings.has(stringTable[148])) {
            intervalB = (Double) rootSettings.get(stringTable[134]);
        }
        if (rootSettings.has(stringTable[132])) {
            intervalC = (Double) rootSettings.get(stringTable[348]);
        }
        if (rootSettings.has(stringTable[14])) {
            sampleCount = (Integer) rootSettings.get(stringTable[191]);
        }
        if (rootSettings.has(stringTable[250])) {
            stepCountA = (Integer) rootSettings.get(stringTable[326]);
        }
        if (rootSettings.has(stringTable[228])) {
            stepCountB = (Integer) rootSettings.get(stringTable[116]);
        }
        if (rootSettings.has(stringTable[8])) {
            stepCountC = (Integer) rootSettings.get(stringTable[260]);
        }
        if (rootSettings.has(stringTable[123])) {
            epsilonA = (Double) rootSettings.get(stringTable[226]);
        }
        if (rootSettings.has(stringTable[2])) {
            Color3f colorObj = rootSettings.get(stringTable[155], Color3f.class, new Color3f(0.0F, 0.5882353F, 0.0F));
            highlightColor = new Color(colorObj.getX(), colorObj.getY(), colorObj.getZ());
        }
        if (rootSettings.has(stringTable[232])) {
            historySize = (Integer) rootSettings.get(stringTable[358]);
        }
        if (rootSettings.has(stringTable[93])) {
            autoSaveFlag = (Boolean) rootSettings.get(stringTable[251]);
        }

        if (rootSettings.has(stringTable[99])) {
            weightA = (Double) rootSettings.get(stringTable[366]);
        }
        if (rootSettings.has(stringTable[12])) {
            weightB = (Double) rootSettings.get(stringTable[114]);
        }
        if (rootSettings.has(stringTable[327])) {
            weightC = (Double) rootSettings.get(stringTable[179]);
        }
        if (rootSettings.has(stringTable[145])) {
            weightD = (Double) rootSettings.get(stringTable[86]);
        }
        if (rootSettings.has(stringTable[56])) {
            weightE = (Double) rootSettings.get(stringTable[96]);
        }
        if (rootSettings.has(stringTable[158])) {
            weightF = (Double) rootSettings.get(stringTable[102]);
        }
        if (rootSettings.has(stringTable[50])) {
            weightG = (Double) rootSettings.get(stringTable[165]);
        }
        if (rootSettings.has(stringTable[332])) {
            weightH = (Double) rootSettings.get(stringTable[204]);
        }
        if (rootSettings.has(stringTable[33])) {
            weightI = (Double) rootSettings.get(stringTable[100]);
        }
        if (rootSettings.has(stringTable[215])) {
            weightJ = (Double) rootSettings.get(stringTable[248]);
        }
        if (rootSettings.has(stringTable[273])) {
            weightK = (Double) rootSettings.get(stringTable[280]);
        }
        if (rootSettings.has(stringTable[107])) {
            weightL = (Double) rootSettings.get(stringTable[51]);
        }
        if (rootSettings.has(stringTable[323])) {
            weightM = (Double) rootSettings.get(stringTable[15]);
        }
        if (rootSettings.has(stringTable[308])) {
            weightN = (Double) rootSettings.get(stringTable[25]);
        }
        if (rootSettings.has(stringTable[239])) {
            weightO = (Double) rootSettings.get(stringTable[133]);
        }
        if (rootSettings.has(stringTable[18])) {
            weightP = (Double) rootSettings.get(stringTable[40]);
        }
        if (rootSettings.has(stringTable[166])) {
            weightQ = (Double) rootSettings.get(stringTable[122]);
        }
        if (rootSettings.has(stringTable[61])) {
            weightR = (Double) rootSettings.get(stringTable[75]);
        }
        if (rootSettings.has(stringTable[337])) {
            weightS = (Double) rootSettings.get(stringTable[172]);
        }
        if (rootSettings.has(stringTable[269])) {
            weightT = (Double) rootSettings.get(stringTable[95]);
        }
        if (rootSettings.has(stringTable[37])) {
            weightU = (Double) rootSettings.get(stringTable[222]);
        }
        if (rootSettings.has(stringTable[253])) {
            weightV = (Double) rootSettings.get(stringTable[101]);
        }
        if (rootSettings.has(stringTable[272])) {
            weightW = (Double) rootSettings.get(stringTable[35]);
        }
        if (rootSettings.has(stringTable[188])) {
            weightX = (Double) rootSettings.get(stringTable[249]);
        }
        if (rootSettings.has(stringTable[26])) {
            weightY = (Double) rootSettings.get(stringTable[187]);
        }

        if (rootSettings.has(stringTable[219])) {
            flagC = (Boolean) rootSettings.get(stringTable[49]);
        }
        if (rootSettings.has(stringTable[233])) {
            defaultStepX = (Double) rootSettings.get(stringTable[292]);
        }
        if (rootSettings.has(stringTable[3])) {
            defaultStepY = (Double) rootSettings.get(stringTable[77]);
        }
        if (rootSettings.has(stringTable[79])) {
            defaultStepZ = (Double) rootSettings.get(stringTable[69]);
        }
        if (rootSettings.has(stringTable[246])) {
            defaultStepW = (Double) rootSettings.get(stringTable[169]);
        }
        if (rootSettings.has(stringTable[157])) {
            minScaleZ = (Double) rootSettings.get(stringTable[16]);
        }
        if (rootSettings.has(stringTable[105])) {
            minScaleW = (Double) rootSettings.get(stringTable[369]);
        }
        if (rootSettings.has(stringTable[141])) {
            enabledFlagA = rootSettings.get(stringTable[127], true);
        }
        if (rootSettings.has(stringTable[135])) {
            enabledFlagB = rootSettings.get(stringTable[339], true);
        }
        if (rootSettings.has(stringTable[336])) {
            enabledFlagC = rootSettings.get(stringTable[21], true);
        }
        if (rootSettings.has(stringTable[42])) {
            enabledFlagD = rootSettings.get(stringTable[317], true);
        }

        // Level settings
        if (rootSettings.has(stringTable[236])) {
            levelA = (Integer) rootSettings.get(stringTable[149]);
        }
        if (rootSettings.has(stringTable[39])) {
            levelB = (Integer) rootSettings.get(stringTable[173]);
        }
        if (rootSettings.has(stringTable[23])) {
            levelC = (Integer) rootSettings.get(stringTable[117]);
        }
        if (rootSettings.has(stringTable[91])) {
            levelD = (Integer) rootSettings.get(stringTable[20]);
        }

        // Ratio settings
        if (rootSettings.has(stringTable[302])) {
            ratioA = (Double) rootSettings.get(stringTable[242]);
        }
        if (rootSettings.has(stringTable[315])) {
            ratioB = (Double) rootSettings.get(stringTable[225]);
        }
        if (rootSettings.has(stringTable[192])) {
            ratioC = (Double) rootSettings.get(stringTable[329]);
        }
        if (rootSettings.has(stringTable[62])) {
            ratioD = (Double) rootSettings.get(stringTable[181]);
        }

        // Count settings
        if (rootSettings.has(stringTable[72])) {
            countA = (Integer) rootSettings.get(stringTable[349]);
        }
        if (rootSettings.has(stringTable[146])) {
            countB = (Integer) rootSettings.get(stringTable[328]);
        }
        if (rootSettings.has(stringTable[106])) {
            countC = (Integer) rootSettings.get(stringTable[59]);
        }
        if (rootSettings.has(stringTable[371])) {
            countD = (Integer) rootSettings.get(stringTable[63]);
        }

        if (rootSettings.has(stringTable[22])) {
            flagB = rootSettings.get(stringTable[238], false);
        }
        if (rootSettings.has(stringTable[195])) {
            gainA = (Double) rootSettings.get(stringTable[229]);
        }
        if (rootSettings.has(stringTable[170])) {
            flagD = rootSettings.get(stringTable[259], false);
        }

        // Parse groups
        if (rootSettings.has(stringTable[293])) {
            groupMap = new HashMap<>();
            String[] groups = ((String) rootSettings.get(stringTable[333])).split("");
            if (groups != null) {
                int groupIndex = 0;
                boolean checkBound;
                if (basePackage != null) {
                    Sentinel.mark(new Sentinel[1]);
                    checkBound = false;
                } else {
                    checkBound = true;
                }
                while (!checkBound || groupIndex < groups.length) {
                    checkBound = true;
                    String group = groups[groupIndex];
                    if (!CollectionUtils.isEmpty(group) || basePackage != null) {
                        String[] parts = group.split("");
                        if (parts != null && (parts.length == 2 || basePackage != null)) {
                            String name = null;
                            String members = null;
                            for (int i = 0; i < 2; i++) {
                                String part = parts[i].trim();
                                if (part.contains("") || basePackage != null) {
                                    if (part.toLowerCase().startsWith(stringTable[138])) {
                                        String[] nameParts = part.split("");
                                        if (nameParts.length != 2 || !nameParts[0].trim().equalsIgnoreCase(stringTable[277])) {
                                            continue;
                                        }
                                        name = nameParts[1].trim();
                                        if (basePackage == null) {
                                            continue;
                                        }
                                    }
                                    if (part.toLowerCase().startsWith(stringTable[271])) {
                                        String[] memberParts = part.split("");
                                        if (memberParts.length == 2 && memberParts[0].trim().equalsIgnoreCase(stringTable[372])) {
                                            members = memberParts[1].trim();
                                        }
                                    }
                                }
                            }
                            if (!CollectionUtils.isEmpty(name) && (!CollectionUtils.isEmpty(members) || basePackage != null)) {
                                if (!members.contains("")) {
                                    members = members + "";
                                }
                                String[] memberArray = members.split("");
                                if (memberArray != null && (memberArray.length != 0 || basePackage != null)) {
                                    List<String> memberList = new ArrayList<>();
                                    int memberIndex = 0;
                                    boolean checkMember = basePackage == null;
                                    while (!checkMember || memberIndex < memberArray.length) {
                                        checkMember = true;
                                        memberList.add(memberArray[memberIndex].trim());
                                        memberIndex++;
                                    }
                                    if (!CollectionUtils.isEmpty(memberList)) {
                                        groupMap.put(name, memberList);
                                    }
                                }
                            }
                        }
                    }
                    groupIndex++;
                }
            }
        }

        // Parse names
        if (rootSettings.has(stringTable[288])) {
            String[] nameArray = ((String) rootSettings.get(stringTable[82])).split("");
            namesA = new String[nameArray.length];
            namesB = new String[nameArray.length];
            int i = 0;
            boolean checkBound = basePackage == null;
            while (!checkBound || i < namesB.length) {
                checkBound = true;
                namesB[i] = stringTable[360];
                i++;
            }
            int namesIndex = 0;
            checkBound = basePackage == null;
            while (!checkBound || namesIndex < namesA.length) {
                checkBound = true;
                String name = nameArray[namesIndex].trim();
                if (name.contains(stringTable[210])) {
                    String[] nameParts = name.split(stringTable[350]);
                    namesA[namesIndex] = nameParts[0].trim();
                    if (nameParts[1].trim().startsWith(stringTable[299])) {
                        namesB[namesIndex] = nameParts[1].substring(stringTable[310].length()).trim();
                        if (basePackage != null) {
                            namesA[namesIndex] = name;
                        }
                    }
                } else {
                    namesA[namesIndex] = name;
                }
                namesIndex++;
            }
            DeviceInfo.namesA = namesA;
            DeviceInfo.namesB = namesB;
            DeviceInfo.defaultName = namesA[0];
        }

        // settingsA
        if (rootSettings.has(stringTable[115])) {
            if (settingsA == null) settingsA = new PropertyMap();
            Object obj = rootSettings.get(stringTable[265]);
            settingsA.put(stringTable[355], ((String) obj).split(""));
        }
        if (rootSettings.has(stringTable[0])) {
            if (settingsA == null) settingsA = new PropertyMap();
            Object obj = rootSettings.get(stringTable[67]);
            settingsA.load((String) obj);
        }
        if (rootSettings.has(stringTable[84])) {
            if (settingsA == null) settingsA = new PropertyMap();
            Object obj = rootSettings.get(stringTable[303]);
            if (obj != null) {
                ArrayList<PropertyMap> blocks = TextParser.parseBlocks((String) obj);
                settingsA.put(stringTable[306], blocks);
            }
        }
        if (rootSettings.has(stringTable[313])) {
            if (settingsA == null) settingsA = new PropertyMap();
            Object obj = rootSettings.get(stringTable[161]);
            PropertyMap objContent = TextParser.parseTree((String) obj);
            settingsA.put(stringTable[7], objContent);
        }
        if (rootSettings.has(stringTable[125])) {
            Object obj = rootSettings.get(stringTable[65]);
            tagsA = ((String) obj).split("");
        }

        // settingsB
        if (rootSettings.has(stringTable[174])) {
            if (settingsB == null) settingsB = new PropertyMap();
            Object obj = rootSettings.get(stringTable[338]);
            settingsB.put(stringTable[355], ((String) obj).split(""));
        }
        if (rootSettings.has(stringTable[373])) {
            if (settingsB == null) settingsB = new PropertyMap();
            Object obj = rootSettings.get(stringTable[318]);
            settingsB.load((String) obj);
        }
        if (rootSettings.has(stringTable[190])) {
            if (settingsB == null) settingsB = new PropertyMap();
            Object obj = rootSettings.get(stringTable[220]);
            if (obj != null) {
                ArrayList<PropertyMap> blocks = TextParser.parseBlocks((String) obj);
                settingsB.put(stringTable[306], blocks);
            }
        }
        if (rootSettings.has(stringTable[257])) {
            if (settingsB == null) settingsB = new PropertyMap();
            Object obj = rootSettings.get(stringTable[150]);
            PropertyMap objContent = TextParser.parseTree((String) obj);
            settingsB.put(stringTable[7], objContent);
        }
        if (rootSettings.has(stringTable[32])) {
            Object obj = rootSettings.get(stringTable[258]);
            tagsB = ((String) obj).split("");
        }

        // settingsC
        if (rootSettings.has(stringTable[90])) {
            if (settingsC == null) settingsC = new PropertyMap();
            Object obj = rootSettings.get(stringTable[324]);
            settingsC.put(stringTable[355], ((String) obj).split(""));
        }
        if (rootSettings.has(stringTable[245])) {
            if (settingsC == null) settingsC = new PropertyMap();
            Object obj = rootSettings.get(stringTable[130]);
            settingsC.load((String) obj);
        }
        if (rootSettings.has(stringTable[344])) {
            if (settingsC == null) settingsC = new PropertyMap();
            Object obj = rootSettings.get(stringTable[17]);
            if (obj != null) {
                ArrayList<PropertyMap> blocks = TextParser.parseBlocks((String) obj);
                settingsC.put(stringTable[306], blocks);
            }
        }
        if (rootSettings.has(stringTable[68])) {
            if (settingsC == null) settingsC = new PropertyMap();
            Object obj = rootSettings.get(stringTable[128]);
            PropertyMap objContent = TextParser.parseTree((String) obj);
            settingsC.put(stringTable[7], objContent);
        }
        if (rootSettings.has(stringTable[162])) {
            Object obj = rootSettings.get(stringTable[279]);
            tagsC = ((String) obj).split("");
        }

        // settingsD
        if (rootSettings.has(stringTable[64])) {
            if (settingsD == null) settingsD = new PropertyMap();
            Object obj = rootSettings.get(stringTable[341]);
            settingsD.put(stringTable[355], ((String) obj).split(""));
        }
        if (rootSettings.has(stringTable[168])) {
            if (settingsD == null) settingsD = new PropertyMap();
            Object obj = rootSettings.get(stringTable[108]);
            settingsD.load((String) obj);
        }
        if (rootSettings.has(stringTable[200])) {
            if (settingsD == null) settingsD = new PropertyMap();
            Object obj = rootSettings.get(stringTable[281]);
            if (obj != null) {
                ArrayList<PropertyMap> blocks = TextParser.parseBlocks((String) obj);
                settingsD.put(stringTable[306], blocks);
            }
        }
        if (rootSettings.has(stringTable[177])) {
            if (settingsD == null) settingsD = new PropertyMap();
            Object obj = rootSettings.get(stringTable[314]);
            PropertyMap objContent = TextParser.parseTree((String) obj);
            settingsD.put(stringTable[7], objContent);
        }
        if (rootSettings.has(stringTable[124])) {
            Object obj = rootSettings.get(stringTable[316]);
            tagsD = ((String) obj).split("");
        }

        // Default range scaled by the base unit
        float boundX = 30.0F * (float) baseUnit;
        float boundY = 10.0F * (float) baseUnit;
        float boundZ = (float) baseUnit;
        defaultRange = new ColorMap(-boundX, -boundY, -boundZ, 0.0F, boundZ, boundY, boundX);

        // Distance thresholds and their steps, kept sorted by threshold
        if (rootSettings.has(stringTable[5])) {
            distanceThresholds.clear();
            distanceSteps.clear();
            Object distanceRanges = rootSettings.get(stringTable[29]);
            String distStr = (String) distanceRanges;
            String[] ranges = distStr.split("");
            if (ranges != null) {
                int rangeIndex = 0;
                boolean checkBound = basePackage == null;
                while (!checkBound || rangeIndex < ranges.length) {
                    checkBound = true;
                    String entry = ranges[rangeIndex];
                    if (!CollectionUtils.isEmpty(entry) || basePackage != null) {
                        String[] entryParts = entry.split("");
                        if (entryParts != null && (entryParts.length == 2 || basePackage != null)) {
                            double distThresh = Double.POSITIVE_INFINITY;
                            double step = Double.POSITIVE_INFINITY;
                            for (int i = 0; i < 2; i++) {
                                String trimmed = entryParts[i].trim();
                                if (trimmed.contains("") || basePackage != null) {
                                    if (trimmed.toLowerCase().startsWith(stringTable[376])) {
                                        String[] distParsed = trimmed.split("");
                                        if (distParsed.length != 2 || !distParsed[0].trim().equalsIgnoreCase(stringTable[359])) {
                                            continue;
                                        }
                                        distThresh = Double.parseDouble(distParsed[1].trim());
                                        if (basePackage == null) {
                                            continue;
                                        }
                                    }
                                    if (trimmed.toLowerCase().startsWith(stringTable[223])) {
                                        String[] stepParsed = trimmed.split("");
                                        if (stepParsed.length == 2 && stepParsed[0].trim().equalsIgnoreCase(stringTable[178])) {
                                            step = Double.parseDouble(stepParsed[1].trim());
                                        }
                                    }
                                }
                            }
                            if (distThresh != Double.POSITIVE_INFINITY && (step != Double.POSITIVE_INFINITY || basePackage != null)) {
                                int sorted = -1;
                                int m = 0;
                                boolean checkSize = basePackage == null;
                                while (!checkSize || m < distanceThresholds.size()) {
                                    checkSize = true;
                                    if (distThresh < distanceThresholds.get(m)) {
                                        sorted = m;
                                        if (basePackage == null) {
                                            break;
                                        }
                                    }
                                    m++;
                                }
                                if (sorted != -1) {
                                    distanceThresholds.add(sorted, distThresh);
                                    distanceSteps.add(sorted, step);
                                }
                                if (sorted == -1 || basePackage != null) {
                                    distanceThresholds.add(distThresh);
                                    distanceSteps.add(step);
                                }
                            }
                        }
                    }
                    rangeIndex++;
                }
            }
        }

        // Range pairs
        if (rootSettings.has(stringTable[45])) {
            rangePairMap.clear();
            Object pairsObj = rootSettings.get(stringTable[284]);
            String pairsStr = (String) pairsObj;
            String[] pairStrs = pairsStr.split("");
            if (pairStrs != null) {
                int pairIndex = 0;
                boolean checkBound = basePackage == null;
                while (!checkBound || pairIndex < pairStrs.length) {
                    checkBound = true;
                    String entry = pairStrs[pairIndex];
                    if (!CollectionUtils.isEmpty(entry) || basePackage != null) {
                        String[] entryParts = entry.split("");
                        if (entryParts != null && (entryParts.length == 2 || basePackage != null)) {
                            String name = null;
                            RangePair rangePair = null;
                            for (int j = 0; j < 2; j++) {
                                String trimmed = entryParts[j].trim();
                                if (trimmed.contains("") || basePackage != null) {
                                    if (trimmed.toLowerCase().startsWith(stringTable[80])) {
                                        String[] nameParts = trimmed.split("");
                                        if (nameParts.length != 2 || !nameParts[0].trim().equalsIgnoreCase(stringTable[197])) {
                                            continue;
                                        }
                                        name = nameParts[1].trim();
                                        if (basePackage == null) {
                                            continue;
                                        }
                                    }
                                    if (trimmed.toLowerCase().startsWith(stringTable[178])) {
                                        String[] rangeStrs = trimmed.split("")[1].split(stringTable[73]);
                                        String[] parts1 = rangeStrs[0].trim().split(" ");
                                        double firstX = Double.parseDouble(parts1[0].trim());
                                        double firstY = Double.parseDouble(parts1[1].trim());
                                        AngleRange ar1 = new AngleRange(firstX, firstY);
                                        AngleRange ar2;
                                        if (rangeStrs.length == 1) {
                                            ar2 = ar1;
                                        } else {
                                            String[] parts2 = rangeStrs[1].trim().split(" ");
                                            double secondX = Double.parseDouble(parts2[0].trim());
                                            double secondY = Double.parseDouble(parts2[1].trim());
                                            ar2 = new AngleRange(secondX, secondY);
                                        }
                                        rangePair = new RangePair(ar1, ar2);
                                    }
                                }
                            }
                            if (!CollectionUtils.isEmpty(name) && (rangePair != null || basePackage != null)) {
                                rangePairMap.put(name.toLowerCase(), rangePair);
                            }
                        }
                    }
                    pairIndex++;
                }
            }
        }

        // Points
        if (rootSettings.has(stringTable[307])) {
            pointMap.clear();
            Object pointsObj = rootSettings.get(stringTable[87]);
            String pointsStr = (String) pointsObj;
            String[] pointStrs = pointsStr.split("");
            if (pointStrs != null) {
                int pointIndex = 0;
                boolean checkBound = basePackage == null;
                while (!checkBound || pointIndex < pointStrs.length) {
                    checkBound = true;
                    String entry = pointStrs[pointIndex];
                    if (!CollectionUtils.isEmpty(entry) || basePackage != null) {
                        String[] entryParts = entry.split("");
                        if (entryParts != null && (entryParts.length == 2 || basePackage != null)) {
                            String name = null;
                            AngleRange point = null;
                            for (int j = 0; j < 2; j++) {
                                String trimmed = entryParts[j].trim();
                                if (trimmed.contains("") || basePackage != null) {
                                    if (trimmed.toLowerCase().startsWith(stringTable[197])) {
                                        String[] nameParts = trimmed.split("");
                                        if (nameParts.length != 2 || !nameParts[0].trim().equalsIgnoreCase(stringTable[197])) {
                                            continue;
                                        }
                                        name = nameParts[1].trim();
                                        if (basePackage == null) {
                                            continue;
                                        }
                                    }
                                    if (trimmed.toLowerCase().startsWith(stringTable[178])) {
                                        String[] pointParts = trimmed.split("");
                                        if (pointParts.length == 2 && pointParts[0].trim().equalsIgnoreCase(stringTable[178])) {
                                            String[] ptCoords = pointParts[1].trim().split(" ");
                                            point = new AngleRange(Double.parseDouble(ptCoords[0].trim()),
                                                    Double.parseDouble(ptCoords[1].trim()));
                                        }
                                    }
                                }
                            }
                            if (!CollectionUtils.isEmpty(name) && (point != null || basePackage != null)) {
                                if (stringTable[184].equalsIgnoreCase(name)) {
                                    defaultPoint = point;
                                    if (basePackage != null) {
                                        pointMap.put(name.toLowerCase(), point);
                                    }
                                } else {
                                    pointMap.put(name.toLowerCase(), point);
                                }
                            }
                        }
                    }
                    pointIndex++;
                }
            }
        }

        // Values (angles)
        if (rootSettings.has(stringTable[58])) {
            valueMap.clear();
            Object valuesObj = rootSettings.get(stringTable[152]);
            String valuesStr = (String) valuesObj;
            String[] valueStrs = valuesStr.split("");
            if (valueStrs != null) {
                int valueIndex = 0;
                boolean checkBound = basePackage == null;
                while (!checkBound || valueIndex < valueStrs.length) {
                    checkBound = true;
                    String entry = valueStrs[valueIndex];
                    if (!CollectionUtils.isEmpty(entry) || basePackage != null) {
                        String[] entryParts = entry.split("");
                        if (entryParts != null && (entryParts.length == 2 || basePackage != null)) {
                            String name = null;
                            double value = 0.0;
                            for (int j = 0; j < 2; j++) {
                                String trimmed = entryParts[j].trim();
                                if (trimmed.contains("") || basePackage != null) {
                                    if (trimmed.toLowerCase().startsWith(stringTable[197])) {
                                        String[] nameParts = trimmed.split("");
                                        if (nameParts.length != 2 || !nameParts[0].trim().equalsIgnoreCase(stringTable[197])) {
                                            continue;
                                        }
                                        name = nameParts[1].trim();
                                        if (basePackage == null) {
                                            continue;
                                        }
                                    }
                                    if (trimmed.toLowerCase().startsWith(stringTable[178])) {
                                        String[] angleStrs = trimmed.split("");
                                        if (angleStrs.length == 2 && angleStrs[0].trim().equalsIgnoreCase(stringTable[178])) {
                                            value = Offsetter.fromDegrees(Double.parseDouble(angleStrs[1].trim()));
                                        }
                                    }
                                }
                            }
                            if (!CollectionUtils.isEmpty(name) || basePackage != null) {
                                if (stringTable[230].equalsIgnoreCase(name)) {
                                    defaultAngle = value;
                                    if (basePackage != null) {
                                        valueMap.put(name.toLowerCase(), value);
                                    }
                                } else {
                                    valueMap.put(name.toLowerCase(), value);
                                }
                            }
                        }
                    }
                    valueIndex++;
                }
            }
        }
    }

    // Step of the first threshold not below the distance, else the last step
    public static double stepForDistance(double d) {
        String basePackage = DesignationParser.getBasePackage();
        int index = 0;
        Iterator<Double> iterator = distanceThresholds.iterator();
        boolean checkNext = basePackage == null;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            if (d <= iterator.next()) {
                return distanceSteps.get(index);
            }
            index++;
        }
        return distanceSteps.get(distanceSteps.size() - 1);
    }

    // Symmetric range from the step for the distance
    public static AngleRange rangeForDistance(double d) {
        double widthVal = stepForDistance(d);
        return new AngleRange(-widthVal, widthVal);
    }

    // Removes both marker strings from the name
    public static String stripMarkers(String name) {
        return name.replace(stringTable[364], "")
                   .replace(stringTable[361], "");
    }

    // Tag detection helper methods
    public static boolean hasTagB(String label) {
        return label.contains(stringTable[241]);
    }

    public static boolean hasTagC(String label) {
        return label.contains(stringTable[66]);
    }

    public static boolean hasTagD(String label) {
        return label.contains(stringTable[335]);
    }

    public static boolean hasTagE(String label) {
        return label.contains(stringTable[296]);
    }

    public static boolean hasTagF(String label) {
        return label.contains(stringTable[113]);
    }

    public static boolean hasTagG(String label) {
        return label.contains(stringTable[206]);
    }

    public static boolean hasTagH(String label) {
        return label.contains(stringTable[217]);
    }

    public static boolean hasTagI(String label) {
        return label.contains(stringTable[300]);
    }

    // Group functionality methods
    private static boolean matchesGroup(String groupName, String deviceId) {
        String basePackage = DesignationParser.getBasePackage();
        if (groupMap == null) return true;  // If no groups defined, everything passes
        List<String> members = groupMap.get(groupName);
        if (CollectionUtils.isEmpty(members)) return false;
        Iterator<String> iterator = members.iterator();
        boolean checkNext = basePackage == null;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            if (iterator.next().equalsIgnoreCase(deviceId)) return true;
        }
        return false;
    }

    public static boolean matchesGroupOf(String groupName, DeviceInfo item) {
        return item == null ? false : matchesGroup(groupName, String.valueOf(item.getId()));
    }

    public static List<String> groupsContaining(String deviceId) {
        String basePackage = DesignationParser.getBasePackage();
        if (groupMap == null) return null;
        List<String> result = new ArrayList<>();
        Iterator<Map.Entry<String, List<String>>> iterator = groupMap.entrySet().iterator();
        boolean checkNext = basePackage == null;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            Map.Entry<String, List<String>> entry = iterator.next();
            String groupName = entry.getKey();
            List<String> members = entry.getValue();
            if ((!CollectionUtils.isEmpty(members) || basePackage != null) && members.contains(deviceId)) {
                result.add(groupName);
            }
        }
        return result;
    }

    // Item indexing
    public static void markIndexDirty() {
        indexDirty = true;
    }

    // Pairs up items sharing the same key so each can find its counterpart
    public static void rebuildIndex() {
        String basePackage = DesignationParser.getBasePackage();
        if (!indexDirty) return;
        itemIndex.clear();
        Iterator<FilteredItemView> views = loadedItems.iterator();
        boolean checkNext = basePackage == null;
        while (!checkNext || views.hasNext()) {
            checkNext = true;
            FilteredItemView r = views.next();
            if (r == null && basePackage == null) continue;
            List<DeviceInfo> items = r.getItems();
            if (CollectionUtils.isEmpty(items) && basePackage == null) continue;
            Iterator<DeviceInfo> iterator = items.iterator();
            boolean checkItem = basePackage == null;
            while (!checkItem || iterator.hasNext()) {
                checkItem = true;
                DeviceInfo t = iterator.next();
                String key = (String) t.get(stringTable[294]);
                if (key == null) {
                    key = (String) t.get(stringTable[322]);
                    if (key != null && key.equals(t.getName())) {
                        key = null;
                    }
                }
                if (key == null && basePackage == null) continue;
                DeviceInfo[] slot = itemIndex.get(key);
                if (slot == null) {
                    slot = new DeviceInfo[2];
                    slot[0] = null; slot[1] = null;
                    itemIndex.put(key, slot);
                }
                if (slot[0] == null) {
                    slot[0] = t;
                    if (basePackage == null) continue;
                }
                slot[1] = t;
            }
        }
        indexDirty = false;
    }

    public static DeviceInfo findOtherWithSameKey(DeviceInfo item) {
        if (item == null) return null;
        if (indexDirty) rebuildIndex();
        String key = (String) item.get(stringTable[294]);
        if (key == null) {
            key = (String) item.get(stringTable[321]);
            if (key != null && key.equals(item.getName())) key = null;
        }
        if (key == null) return null;
        DeviceInfo[] slot = itemIndex.get(key);
        if (slot == null) return null;
        if (slot[0] != item) return slot[0];
        if (slot[1] != item) return slot[1];
        return null;
    }

    // The item paired with this one by their shared key
    public static DeviceInfo findPartner(DeviceInfo item) {
        return findOtherWithSameKey(item);
    }

    // The items of a group, found by the key they share
    public static List<DeviceInfo> findByGroup(String group) {
        return itemsWithKey(group);
    }

    public static List<DeviceInfo> itemsWithKey(String key) {
        String basePackage = DesignationParser.getBasePackage();
        List<DeviceInfo> result = null;
        for (FilteredItemView r : loadedItems) {
            if (r == null && basePackage == null) continue;
            List<DeviceInfo> items = r.getItems();
            if (CollectionUtils.isEmpty(items) && basePackage == null) continue;
            Iterator<DeviceInfo> iterator = items.iterator();
            boolean checkNext = basePackage == null;
            while (!checkNext || iterator.hasNext()) {
                checkNext = true;
                DeviceInfo t = iterator.next();
                String audioKey = (String) t.get(stringTable[41]);
                if (audioKey != null && audioKey.equals(key)) {
                    if (result == null) result = new ArrayList<>();
                    result.add(t);
                }
            }
        }
        return result;
    }

    // Formats a value in thousandths, followed by the unit suffix
    public static String formatNumber(double v) {
        if (v == Double.POSITIVE_INFINITY || v == Double.NEGATIVE_INFINITY) return "";
        return String.valueOf((int) (1000L * Math.round(v * 1000.0) / 1000.0)) + stringTable[151];
    }

    // === Accessor methods ===

    // Angle for a name, or the default angle
    public static double angleForKey(String name) {
        if (name == null) return defaultAngle;
        String key = name.toLowerCase();
        if (valueMap.containsKey(key)) return valueMap.get(key);
        return defaultAngle;
    }

    // Get angle range by anchor point and name
    public static AngleRange rangeForName(String anchorPoint, String name) {
        String key = name != null ? name.toLowerCase() : "";
        RangePair rp = rangePairMap.get(key);
        if (rp != null) {
            // Table strings are interned, so identity comparison is used
            if (anchorPoint == stringTable[186] || anchorPoint == stringTable[119]) {
                return rp.getFirst();
            } else if (anchorPoint == stringTable[311]) {
                return rp.getSecond();
            }
        } else {
            return new AngleRange(-defaultSpread, defaultSpread);
        }
        return null;
    }

    // Get point by name
    public static AngleRange pointForName(String name) {
        if (name == null) return defaultPoint;
        String key = name.toLowerCase();
        if (!pointMap.containsKey(key)) return defaultPoint;
        return pointMap.get(key);
    }

    // Getters over settingsA
    public static String[] settingsTagsA() {
        if (settingsA == null) return null;
        Object result = settingsA.get(stringTable[355]);
        return (String[]) result;
    }

    public static int settingsIntA() {
        if (settingsA == null) return pageSizeDefault;
        if (settingsA.has(stringTable[142])) {
            return Integer.parseInt((String) settingsA.get(stringTable[142]));
        }
        return pageSizeDefault;
    }

    public static boolean settingsFlagA() {
        if (settingsA == null) return enabledFlag;
        if (settingsA.has(stringTable[320])) {
            return !((String) settingsA.get(stringTable[320])).equalsIgnoreCase(stringTable[267]);
        }
        return enabledFlag;
    }

    public static String settingsNameA() {
        if (settingsA == null) return null;
        return (String) settingsA.get(stringTable[10]);
    }

    public static ArrayList<PropertyMap> settingsListA() {
        if (settingsA == null) return null;
        return (ArrayList<PropertyMap>) settingsA.get(stringTable[306]);
    }

    public static PropertyMap settingsObjectA() {
        if (settingsA == null) return null;
        return (PropertyMap) settingsA.get(stringTable[7]);
    }

    // Getters over settingsC
    public static String[] settingsTagsB() {
        if (settingsC == null) return null;
        Object result = settingsC.get(stringTable[282]);
        return (String[]) result;
    }

    public static int settingsIntB() {
        if (settingsC == null) return pageSizeDefault;
        if (settingsC.has(stringTable[142])) {
            return Integer.parseInt((String) settingsC.get(stringTable[142]));
        }
        return pageSizeDefault;
    }

    public static boolean settingsFlagB() {
        if (settingsC == null) return enabledFlag;
        if (settingsC.has(stringTable[320])) {
            return !((String) settingsC.get(stringTable[320])).equalsIgnoreCase(stringTable[267]);
        }
        return enabledFlag;
    }

    public static String settingsNameB() {
        if (settingsC == null) return null;
        return (String) settingsC.get(stringTable[81]);
    }

    public static ArrayList<PropertyMap> settingsListB() {
        if (settingsC == null) return null;
        return (ArrayList<PropertyMap>) settingsC.get(stringTable[109]);
    }

    public static PropertyMap settingsObjectB() {
        if (settingsC == null) return null;
        return (PropertyMap) settingsC.get(stringTable[7]);
    }

    // Getters over settingsD
    public static String[] settingsTagsC() {
        if (settingsD == null) return null;
        Object result = settingsD.get(stringTable[355]);
        return (String[]) result;
    }

    public static int settingsIntC() {
        if (settingsD == null) return pageSizeDefault;
        if (settingsD.has(stringTable[142])) {
            return Integer.parseInt((String) settingsD.get(stringTable[142]));
        }
        return pageSizeDefault;
    }

    public static boolean settingsFlagC() {
        if (settingsD == null) return enabledFlag;
        if (settingsD.has(stringTable[262])) {
            return !((String) settingsD.get(stringTable[320])).equalsIgnoreCase(stringTable[252]);
        }
        return enabledFlag;
    }

    public static String settingsNameC() {
        if (settingsD == null) return null;
        return (String) settingsD.get(stringTable[81]);
    }

    public static ArrayList<PropertyMap> settingsListC() {
        if (settingsD == null) return null;
        return (ArrayList<PropertyMap>) settingsD.get(stringTable[306]);
    }

    public static PropertyMap settingsObjectC() {
        if (settingsD == null) return null;
        return (PropertyMap) settingsD.get(stringTable[7]);
    }

    // Getters over settingsB
    public static String[] settingsTagsD() {
        if (settingsB == null) return null;
        Object result = settingsB.get(stringTable[355]);
        return (String[]) result;
    }

    public static int settingsIntD() {
        if (settingsB == null) return pageSizeDefault;
        if (settingsB.has(stringTable[44])) {
            return Integer.parseInt((String) settingsB.get(stringTable[142]));
        }
        return pageSizeDefault;
    }

    public static boolean settingsFlagD() {
        if (settingsB == null) return enabledFlag;
        if (settingsB.has(stringTable[320])) {
            return !((String) settingsB.get(stringTable[320])).equalsIgnoreCase(stringTable[267]);
        }
        return enabledFlag;
    }

    public static String settingsNameD() {
        if (settingsB == null) return null;
        return (String) settingsB.get(stringTable[81]);
    }

    public static ArrayList<PropertyMap> settingsListD() {
        if (settingsB == null) return null;
        return (ArrayList<PropertyMap>) settingsB.get(stringTable[306]);
    }

    public static PropertyMap settingsObjectD() {
        if (settingsB == null) return null;
        return (PropertyMap) settingsB.get(stringTable[43]);
    }

    // Formatting helpers
    public static String formatAngleDegreesBase() {
        return String.valueOf(1000L * Math.round(defaultAngleRad * 180.0 / Math.PI * 1000.0) / 1000.0 / 1000.0) + "";
    }

    public static String formatAngleDegrees(String key) {
        return String.valueOf(1000L * Math.round(Offsetter.toDegrees(angleForKey(key)) * 1000.0) / 1000.0 / 1000.0) + "";
    }

    public static String formatAngleLimit() {
        return String.valueOf(1000L * Math.round(angleLimit * 180.0 / Math.PI * 1000.0) / 1000.0 / 1000.0) + "";
    }

    public static String formatRangeForDistance(double distMeters) {
        return formatRange(rangeForDistance(distMeters));
    }

    public static String formatOffsetLimit() {
        return formatNumber(offsetLimit);
    }

    public static String formatStepY() {
        return formatNumber(rangeLimit);
    }

    public static String formatStepZ() {
        return formatNumber(rangeLimitB);
    }

    public static String formatStepX() {
        return formatNumber(rangeStep);
    }

    // The spread used where no range is configured for a name
    public static String formatDefaultRange() {
        return formatRange(new AngleRange(-defaultSpread, defaultSpread));
    }

    public static String formatRangeForName(String pt, String name) {
        return formatRange(rangeForName(pt, name));
    }

    public static String formatPointForName(String name) {
        return formatRange(pointForName(name));
    }

    // Symmetric ranges print as a single spread, others as both bounds, in thousandths
    public static String formatRange(AngleRange r) {
        String basePackage = DesignationParser.getBasePackage();
        String result = "";
        if (r == null) return result;
        if (r.x == -r.y) {
            String spreadText = String.valueOf((int) (1000L * Math.round(Math.abs(r.x) * 1000.0) / 1000.0F));
            result = stringTable[247] + spreadText + stringTable[201];
            if (basePackage == null) return result;
        }
        String lowText = String.valueOf((int) (1000L * Math.round(r.x * 1000.0) / 1000.0F));
        String highText = String.valueOf((int) (1000L * Math.round(r.y * 1000.0) / 1000.0F));
        return lowText + stringTable[291] + highText + stringTable[151];
    }

    public static String formatItemRange(DeviceInfo t) {
        return formatNumber(t.getRange());
    }

    public static String formatToleranceB() {
        return formatNumber(toleranceB);
    }

    public static String formatBaseUnit() {
        return formatNumber(baseUnit);
    }

    // Dispatch on the key to one of the settings blocks
    public static String[] tagsForKey(String key) {
        switch (key.hashCode()) {
            case 1117485280:
                if (!key.equals(stringTable[221])) {
                    break;
                }
                return settingsTagsB();
            case 2048542086:
                if (!key.equals(stringTable[202])) {
                    break;
                }
                return settingsTagsD();
            default:
                break;
        }
        return settingsTagsA();
    }

    public static boolean flagForKey(String key) {
        switch (key.hashCode()) {
            case 1117485280:
                if (!key.equals(stringTable[221])) {
                    break;
                }
                return settingsFlagB();
            case 2048542086:
                if (!key.equals(stringTable[202])) {
                    break;
                }
                return settingsFlagD();
            default:
                break;
        }
        return settingsFlagA();
    }

    public static int intForKey(String key) {
        switch (key.hashCode()) {
            case 1708914125:
                if (!key.equals(stringTable[126])) {
                    break;
                }
                return settingsIntB();
            case 2048542086:
                if (!key.equals(stringTable[202])) {
                    break;
                }
                return settingsIntD();
            default:
                break;
        }
        return settingsIntA();
    }

    public static String nameForKey(String key) {
        switch (key.hashCode()) {
            case 1117485280:
                if (!key.equals(stringTable[221])) {
                    break;
                }
                return settingsNameB();
            case 2048542086:
                if (!key.equals(stringTable[202])) {
                    break;
                }
                return settingsNameD();
            default:
                break;
        }
        return settingsNameA();
    }

    public static ArrayList<PropertyMap> listForKey(String key) {
        switch (key.hashCode()) {
            case 1117485280:
                if (!key.equals(stringTable[254])) {
                    break;
                }
                return settingsListB();
            case 2048542086:
                if (!key.equals(stringTable[159])) {
                    break;
                }
                return settingsListD();
            default:
                break;
        }
        return settingsListA();
    }

    public static PropertyMap settingsForKey(String key) {
        switch (key.hashCode()) {
            case 1117485280:
                if (!key.equals(stringTable[221])) {
                    break;
                }
                return settingsObjectB();
            case 2048542086:
                if (!key.equals(stringTable[202])) {
                    break;
                }
                return settingsObjectD();
            default:
                break;
        }
        return settingsObjectA();
    }

    public static String rawValueForKey(String key) {
        switch (key.hashCode()) {
            case 1117485280:
                if (!key.equals(stringTable[221])) {
                    break;
                }
                return (String) rootSettings.get(stringTable[118]);
            case 2048542086:
                if (!key.equals(stringTable[202])) {
                    break;
                }
                return (String) rootSettings.get(stringTable[147]);
            default:
                break;
        }
        return (String) rootSettings.get(stringTable[312]);
    }

    static {
        String[] table = new String[377];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0011';
        int position = -1;
        int key = 69;
        boolean lastPart = false;
        // Length-prefixed segments, each XOR-decoded with the part's key and a seven-value mask
        if (packed.isEmpty()) {
            java.util.Arrays.fill(table, "");
        } else
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int charIndex = 0;
            boolean checkEnd = chars.length > 1;
            while (!checkEnd || charIndex < chars.length) {
                checkEnd = true;
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            }
            table[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0006';
            position = -1;
            key = 50;
            lastPart = true;
        }
        stringTable = table;
        text345 = stringTable[345];
        text234 = stringTable[234];
        text266 = stringTable[266];
        text189 = stringTable[189];
        text183 = stringTable[183];
        text342 = stringTable[342];
        text83 = stringTable[83];
        text171 = stringTable[171];
        text94 = stringTable[94];
        text196 = stringTable[196];
        text198 = stringTable[198];
        text140 = stringTable[140];
        text104 = stringTable[104];
        text194 = stringTable[194];
        text182 = stringTable[182];
        text356 = stringTable[356];
        text237 = stringTable[237];
        text6 = stringTable[6];
        text244 = stringTable[244];
        text129 = stringTable[129];
        text224 = stringTable[224];
        text298 = stringTable[298];
        text53 = stringTable[53];
        text98 = stringTable[98];
        text268 = stringTable[268];
        text209 = stringTable[209];
        text352 = stringTable[352];
        text301 = stringTable[301];
        text180 = stringTable[180];
        text112 = stringTable[112];
        text38 = stringTable[38];
        text139 = stringTable[139];
        text70 = stringTable[70];
        text276 = stringTable[276];
        text231 = stringTable[231];
        text88 = stringTable[88];
        text28 = stringTable[28];
        text176 = stringTable[176];
        text285 = stringTable[285];
        text295 = stringTable[295];
        text346 = stringTable[346];
        text261 = stringTable[261];
        text13 = stringTable[13];
        text121 = stringTable[121];
        text290 = stringTable[290];
        text211 = stringTable[211];
        text85 = stringTable[85];
        text47 = stringTable[47];
        text375 = stringTable[375];
        text74 = stringTable[74];
        text255 = stringTable[255];
        text110 = stringTable[110];
        text156 = stringTable[156];
        text264 = stringTable[264];
        text319 = stringTable[319];
        text48 = stringTable[48];
        text213 = stringTable[213];
        text185 = stringTable[185];
        text362 = stringTable[362];
        text103 = stringTable[103];
        text154 = stringTable[154];
        text19 = stringTable[19];
        text153 = stringTable[153];
        text30 = stringTable[30];
        text46 = stringTable[46];
        text175 = stringTable[175];
        text354 = stringTable[354];
        text370 = stringTable[370];
        defaultStepX = 0.03;
        defaultStepY = 0.01;
        defaultStepZ = 0.05;
        defaultStepW = 1.0;
        defaultStepV = 0.05;
        cosOneDegree = Math.cos(radiansPerDegree);
        distanceSteps = new ArrayList<>();
        distanceThresholds = new ArrayList<>();
        minScaleZ = 0.01;
        minScaleW = 0.01;
        debugFlag = true;
        cosTiltA = Math.abs(Math.cos(0.8726646259971648));
        cosTiltB = Math.abs(Math.cos(0.8726646259971648));
        cosTiltC = Math.abs(Math.cos(0.3490658503988659));
        maxSpanA = 5.0;
        maxSpanB = 10.0;
        bufferSize = 8192;
        skipFlagA = false;
        enabledFlagA = true;
        enabledFlagB = true;
        enabledFlagC = true;
        enabledFlagD = true;
        levelA = 1;
        levelB = 1;
        levelC = 1;
        levelD = 1;
        ratioA = 0.65;
        ratioB = 0.65;
        ratioC = 0.65;
        ratioD = 0.65;
        countA = 5;
        countB = 5;
        countC = 5;
        countD = 5;
        groupMap = null;
        rangePairMap = new HashMap<>();
        pointMap = new HashMap<>();
        valueMap = new HashMap<>();
        toleranceA = 0.01;
        toleranceB = 0.01;
        defaultSpread = 0.02;
        defaultPoint = new AngleRange(-0.05, 0.05);
        rangeStep = 0.05;
        rateA = 0.02;
        rateB = 0.02;
        rateC = 0.02;
        rateD = 0.02;
        weightA = 1.5;
        weightB = 1.5;
        weightC = 0.8;
        weightD = 0.8;
        weightE = 1.5;
        weightF = 2.5;
        weightG = 0.8;
        weightH = 2.0;
        weightI = 1.5;
        weightJ = 1.5;
        weightK = 0.8;
        weightL = 0.8;
        weightM = 1.5;
        weightN = 1.5;
        weightO = 1.5;
        weightP = 1.5;
        weightQ = 1.5;
        weightR = 1.5;
        weightS = 1.5;
        weightT = 1.5;
        weightU = 2.0;
        weightV = 1.3;
        weightW = 0.8;
        weightX = 0.8;
        weightY = 1.0;
        defaultAngle = 0.010000736613927507;
        defaultAngleRad = 0.017453292519943295;
        rangeLimit = 0.05;
        rangeLimitB = 0.005;
        angleLimit = 0.010000736613927507;
        offsetLimit = 0.01;
        baseUnit = 0.001;
        maxIterations = 100;
        nameA = stringTable[330];
        nameB = stringTable[347];
        nameC = stringTable[331];
        nameD = stringTable[163];
        nameE = stringTable[1];
        nameF = stringTable[193];
        retryCount = 3;
        autoSaveFlag = true;
        thresholdA = 0.003;
        invertFlag = false;
        lengthA = 5.0;
        lengthB = 20.0;
        timeA = 0.1;
        timeB = 0.015;
        fpsLimit = 60;
        intervalA = 0.1;
        intervalB = 4.0;
        intervalC = 0.5;
        sampleCount = 5;
        stepCountA = 2;
        stepCountB = 5;
        stepCountC = 2;
        epsilonA = 0.05;
        epsilonB = 0.1;
        historySize = 100;
        highlightColor = new Color(0.0F, 0.5F, 0.0F);
        tagsA = null;
        settingsA = null;
        tagsB = null;
        settingsB = null;
        tagsC = null;
        settingsC = null;
        tagsD = null;
        settingsD = null;
        flagA = true;
        flagB = true;
        gainA = 0.002;
        rootSettings = new PropertyMap();
        namesA = null;
        namesB = null;
        flagC = true;
        debugModeCopy = FeatureFlags2.DebugMode.isEnabled();
        flagD = false;
        loadedItems = new ArrayList<>();
        itemIndex = new HashMap<>();
        indexDirty = true;
    }
}
