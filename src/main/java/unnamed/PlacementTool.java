/*
 * Extends PositionField with up to four buttons and two pick tools that set a 3D direction vector.
 * The point and direction buttons each call finishTool first and then start a PointTool or
 * DirectionTool through AppContext8. The shared activeTool field then routes click and drag pick
 * events to that tool. Tool callbacks hand Plane or Vector3f results to applyDirection, which
 * normalizes them and stores them with setVector. Dragging after the first picked point turns the
 * offset from that point into the direction, and the point listener is given the target and points
 * as they are picked.
 */
package unnamed;

import geometry.Coordinate;
import geometry.Plane;
import geometry.Point3;
import geometry.Vector3f;

import annotations.NotNull;
import annotations.Nullable;

import java.util.List;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

public class PlacementTool extends PositionField {

    /**
     * Receives the target and the picked points
     */
    protected PointListener pointListener;

    /**
     * The button bound to a <code>ToolCommand</code>
     */
    private AbstractButton firstButton;
    /**
     * The button that activates the point tool
     */
    private AbstractButton secondButton;
    /**
     * The button that activates the direction tool
     */
    private AbstractButton thirdButton;
    /**
     * The button that reverses the direction
     */
    private AbstractButton fourthButton;

    /**
     * The currently active <code>Tool</code> that receives the pick events
     */
    @Nullable
    protected PickTool activeTool;
    /**
     * Anchor handed over when the point tool is started
     */
    protected Point3 anchorPoint;

    /**
     * The target handed to the point listener
     */
    protected Target target;

    @Override
    protected void buildLayout() {
        // Every column gets the same spec, formatted with an even percentage share, computed by
        // integer division: 4 columns give 25 and 3 columns give 33.
        String template = FieldSpec.mode();
        String direction = String.format(messages[1], 100 / columnCount);
        StringBuilder layoutBuilder = new StringBuilder();
        // Counts the column specs appended so far; the loop stops once there are columnCount of
        // them.
        int index = 0;
        // with a mode set, the first column is appended without checking the count
        if (template != null) {
            layoutBuilder.append(direction);
            index++;
        }
        while (index < columnCount) {
            layoutBuilder.append(direction);
            index++;
        }
        // The column string sits between two other table entries, and the built layout replaces
        // the panel's current one.
        layoutDefinition = new LayoutBuilder(messages[3], layoutBuilder.toString(), messages[2]);
        setLayout(layoutDefinition.build());
    }

    @Override
    protected void resetButtons() {
        // The inherited reset runs before the buttons are rebuilt. Each of the four buttons is
        // created as enabled into buttonPanel.
        super.resetButtons();
        createButtons(buttonPanel, AccessLevel.ENABLED, AccessLevel.ENABLED, AccessLevel.ENABLED, AccessLevel.ENABLED);
    }

    @Override
    public void updateEnabledState() {
        super.updateEnabledState();
        // All four buttons follow the inherited accessLevel. The null checks are needed because
        // createButtons leaves a field unset when its button is HIDDEN.
        boolean isEnabled = accessLevel == AccessLevel.ENABLED;
        if (firstButton != null) {
            firstButton.setEnabled(isEnabled);
        }
        if (secondButton != null) {
            secondButton.setEnabled(isEnabled);
        }
        if (thirdButton != null) {
            thirdButton.setEnabled(isEnabled);
        }
        if (fourthButton != null) {
            fourthButton.setEnabled(isEnabled);
        }
    }

    /**
     * Makes one button for each AccessLevel that is not HIDDEN, in a fixed order, and adds it to
     * parent, or to this panel when parent is null. The first button runs a ToolCommand bound to
     * this field; the others run startTool, startSecondaryTool and reverseDirection.
     */
    private void createButtons(JPanel parent, AccessLevel srdTool, AccessLevel ptTool, AccessLevel dirTool, AccessLevel revTool) {
        if (parent == null) {
            parent = this;
        }
        // The same size and the same color entry are passed to every button built below.
        int size = 16;
        String colors = messages[0];
        if (srdTool != AccessLevel.HIDDEN) {
            // Only this button gets three message entries as input; the other three get one each.
            List buttonInput = ButtonFactory.listOf(messages[18], messages[10], messages[15]);
            String label = "";
            ToolCommand action = new ToolCommand(this, label);
            firstButton =
                    ((ButtonFactory) new ButtonFactory(Messages.EMPTY, new Messages(messages[17]),
                            buttonInput, size, srdTool, true, JButton.class).withColors(colors).withAction(action)).build();
            parent.add(firstButton);
        }
        if (ptTool != AccessLevel.HIDDEN) {
            List buttonInput = ButtonFactory.listOf(messages[12]);
            Action action = ButtonFactory.actionOf(this::startTool);
            secondButton =
                    ((ButtonFactory) new ButtonFactory(Messages.EMPTY, new Messages(messages[4]),
                            buttonInput, size, ptTool, true, JButton.class).withColors(colors).withAction(action)).build();
            parent.add(secondButton);
        }
        if (dirTool != AccessLevel.HIDDEN) {
            List buttonInput = ButtonFactory.listOf(messages[6]);
            Action action = ButtonFactory.actionOf(this::startSecondaryTool);
            thirdButton =
                    ((ButtonFactory) new ButtonFactory(Messages.EMPTY, new Messages(messages[14]),
                            buttonInput, size, dirTool, true, JButton.class).withColors(colors).withAction(action)).build();
            parent.add(thirdButton);
        }
        if (revTool != AccessLevel.HIDDEN) {
            List buttonInput = ButtonFactory.listOf(messages[16]);
            Action action = ButtonFactory.actionOf(this::reverseDirection);
            fourthButton =
                    ((ButtonFactory) new ButtonFactory(Messages.EMPTY, new Messages(messages[11]),
                            buttonInput, size, revTool, true, JButton.class).withColors(colors).withAction(action)).build();
            parent.add(fourthButton);
        }
    }

    /**
     * If this field owns a tool, it ends it with the abort flag and asks AppContext8 to stop it;
     * with a null mode it returns there. Otherwise, any tool still active in AppContext8 is also
     * stopped, so a new tool does not start while another is running.
     */
    protected void finishTool(boolean abort) {
        String mode = FieldSpec.mode();
        AppContext8 appContext = AppContext8.getInstance();
        if (activeTool != null) {
            endTool(abort);
            appContext.stopTool(true);
            if (mode == null) return;
        }
        if (appContext.getActiveTool() != null) {
            appContext.stopTool(true);
        }
    }

    @Override
    public void startTool() {
        // The previous tool is finished before the inherited start runs and before activeTool is
        // replaced.
        finishTool(false);
        super.startTool();

        activeTool = new PointTool();

        // A Plane result is stored as the new direction and, with a null mode, ends the tool with
        // SUCCESS. Any other result, including null, is logged with its simple class name or a
        // fixed entry, then the tool ends with FAILED.
        Function<Object, ToolResult> callback = (Object result) -> {
            String mode = FieldSpec.mode();
            if (result instanceof Plane) {
                applyDirection((Plane) result);
                if (mode == null) {
                    toolFinished();
                    return ToolResult.SUCCESS;
                }
            }
            Log.LOGGER.error(messages[5] + (result == null ? messages[13] : result.getClass().getSimpleName()));
            toolFinished();
            return ToolResult.FAILED;
        };
        // anchorPoint is passed as-is and may be null, for example after deactivate has cleared
        // it.
        AppContext8.getInstance().runTool(activeTool, anchorPoint, callback);
    }

    @Override
    protected synchronized void deactivate(boolean abort) {
        super.deactivate(abort);
        anchorPoint = null;

        AppContext8.getInstance().stopTool(abort);
        activeTool = null;

        if (pointListener != null) {
            pointListener.reset();
        }
    }

    /**
     * Negates a new Point3 built from currentValue and stores it as the DIR3 vector; for example
     * (1, 0, -2) becomes (-1, 0, 2).
     */
    protected void reverseDirection() {
        Point3 negated = new Point3(currentValue);
        negated.negate();
        setVector(DirectionMode.DIR3, negated, true);
    }

    protected void applyDirection(Plane normal) {
        // A zero-length input is ignored, because it carries no direction and the stored vector
        // stays unchanged.
        if (normal.lengthSquared() == 0.0) {
            return;
        }
        // The work is done on a new Plane, which CommandFactory.apply processes before it is
        // normalized to unit length and stored as DIR3.
        normal = new Plane(normal);
        CommandFactory.apply(normal);
        normal.normalize();

        setVector(DirectionMode.DIR3, normal, true);
    }

    @Override
    protected synchronized boolean handleClick(@Nullable PickResult event) {
        // With no active tool it logs an error, and with a null mode it reports the click as
        // unhandled.
        String mode = FieldSpec.mode();
        if (activeTool == null) {
            Log.LOGGER.error(messages[7]);
            if (mode == null) return false;
        }
        // Only clicks that hit something are forwarded, as a MOUSE_CLICK HitResult carrying the
        // hit point. A null event or a missed hit returns false.
        if (event != null && event.getHit() != null) {
            Point3 pt = event.getHit().getPoint();
            ToolEvent toolEvent = new HitResult(pt, InputType.MOUSE_CLICK);
            activeTool.handle(toolEvent);

            // Once the tool has all the points it needs, the tool is finished and, with a null
            // mode, the click counts as handled.
            if (activeTool.isDone()) {
                toolFinished();
                if (mode == null) return true;
            }
            // Right after the first point, the listener gets the target and the start point;
            // handleDrag later feeds it the current point.
            if (activeTool.getPointCount() == 1 && pointListener != null) {
                pointListener.setTarget(target);
                pointListener.setFirstPoint(pt);
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean handleDrag(@Nullable PickResult event) {
        if (activeTool == null) {
            Log.LOGGER.error(messages[9]);
            return false;
        }
        // Drag only acts while exactly one point has been picked. The cast below assumes that the
        // active tool is the PointTool created by startTool.
        if (activeTool.getPointCount() == 1) {
            if (event != null && event.getHit() != null) {
                Point3 firstPoint = ((PointTool) activeTool).getPoint(0);
                Point3 currentPoint = event.getHit().getPoint();

                if (pointListener != null) {
                    pointListener.setCurrentPoint(currentPoint);
                }

                // The offset from the first picked point to the dragged hit becomes the new
                // direction, so the vector follows the mouse while dragging.
                Plane direction = Offsetter.offset((Coordinate) firstPoint, (Coordinate) currentPoint);
                applyDirection(direction);

                return true;
            }
            return false;
        }
        return false;
    }

    protected void startSecondaryTool() {
        // Works like startTool but runs a DirectionTool with no anchor and skips the inherited
        // startTool.
        finishTool(false);

        activeTool = new DirectionTool();

        Function<Object, ToolResult> callback = (Object result) -> {
            String mode = FieldSpec.mode();

            // A Vector3f result is wrapped in a Plane so that it goes through the same normalizing
            // path as point-tool results.
            if (result instanceof Vector3f) {
                applyDirection(new Plane((Vector3f) result));
                if (mode == null) {
                    toolFinished();
                    return ToolResult.SUCCESS;
                }
            }

            Log.LOGGER.error(messages[8] + (result == null ? messages[13] : result.getClass().getSimpleName()));
            toolFinished();
            return ToolResult.FAILED;
        };
        AppContext8.getInstance().runTool(activeTool, null, callback);
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public void setPointListener(PointListener pointListener) {
        this.pointListener = pointListener;
    }

    @Override
    public boolean isToolActive() {
        // True exactly while a tool started here has not been cleared by deactivate.
        if (activeTool != null) return true;
        else return false;
    }

    public PlacementTool(@NotNull Messages iconFilename, boolean hasTool,
                         boolean floatingVector, ComponentFactory factory, AccessLevel reverseDirection, JPanel button) {
        // The boolean passed to the parent is true only when reverseDirection is ENABLED, and the
        // same level is passed along with it.
        super(iconFilename, reverseDirection == AccessLevel.ENABLED, factory, reverseDirection, button);
    }

    /**
     * Filled once by the static block below; its indexes are used for the layout, the button
     * inputs and the log messages.
     */
    private static final String[] messages;

    // Decodes the message table
    static {
        String[] translationKeys = new String[19];
        int place = 0;
        String encodedTable = "";
        int length = ""
                .length();
        int wordSize = 17;
        int offset = -1;
        int nameKey = 17;
        boolean lastTable = false;
        // With no encoded data, all 19 entries are filled directly instead of decoded.
        if (encodedTable.isEmpty()) {
            java.util.Arrays.fill(translationKeys, "");
        } else
        while (true) {
            offset++;
            // Each pass takes one chunk of wordSize chars that starts just after offset.
            char[] source = encodedTable.substring(offset, offset + wordSize).toCharArray();
            int sourceIndex = 0;
            do {
                int translator;
                switch (sourceIndex % 7) {
                    case 0:
                        translator = 33;
                        break;
                    case 1:
                        translator = 115;
                        break;
                    case 2:
                        translator = 104;
                        break;
                    case 3:
                        translator = 36;
                        break;
                    case 4:
                        translator = 77;
                        break;
                    case 5:
                        translator = 68;
                        break;
                    default:
                        translator = 115;
                        break;
                }
                // Each char is XORed with nameKey combined with a position key that repeats every
                // 7 chars.
                source[sourceIndex] = (char) (source[sourceIndex] ^ (nameKey ^ translator));
                sourceIndex++;
            } while (sourceIndex < source.length);
            translationKeys[place++] = new String(source).intern();
            offset += wordSize;
            if (offset < length) {
                // The char right after a chunk gives the length of the next chunk.
                wordSize = encodedTable.charAt(offset);
                continue;
            }
            if (lastTable) {
                break;
            }
            // After the first table runs out, a second pass with its own chunk size and key runs
            // once, and lastTable then ends the loop.
            encodedTable = "";
            length = ""
                    .length();
            wordSize = 31;
            offset = -1;
            nameKey = 84;
            lastTable = true;
        }
        messages = translationKeys;
    }
}
