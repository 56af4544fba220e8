/*
 * Shared static helpers for Swing screens. They build GridBag constraints for a two-column
 * label/control grid, walk component trees to set popup menus and enabled state, and derive
 * colours, borders, buttons and text styles. A static block fills a 31-entry string table first,
 * because the title font, the style factories and several property, name and tooltip lookups read
 * entries from it. foregroundColor is shared mutable state: setDefaultForeground and
 * resetForeground write it, and setTextColorByLevel reads it.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Taskbar;
import java.awt.Window;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Swing的通用工具库
 */
public class SwingUi {

    private static final int cellGuard = 2;
    /**
     * Line colour used by createDefaultTitledBorder.
     */
    private static final Color borderColor;  // 边框线条的颜色
    private static final Font titleFont;
    /**
     * Public and not final, so any caller can replace it. configureButton reads it each time, so a
     * change affects only buttons configured afterwards.
     */
    public static Border buttonBorder;
    private static final Insets firstColumnInsets;  // 用于第1列的组件，表示标签，左对齐，无左边间隙
    private static final Insets otherColumnInsets;  // 用于其它列的组件，表示控件，右对齐，无右边间隙
    /**
     * The static block does not set this, so it stays null until setDefaultForeground or
     * resetForeground is called.
     */
    private static Color foregroundColor;  // 普通前景色
    private static final Color okColor;  // 绿色
    private static final Color warningColor;  // 黄色
    private static final Color errorColor;  // 红色

    /**
     * Filled once in the static block. Entries are read by index throughout the class, so the
     * array must be assigned before any initializer that reads it.
     */
    private static final String[] stringTable;

    /**
     * Only static members are offered, and the private constructor stops anyone creating
     * instances.
     */
    private SwingUi() {}

    /**
     * 创建一个单元格的排版约束
     * @param gridx 列号（第1列是0，其余列>0）
     * @param gridy 行号
     */
    public static GridBagConstraints createCellConstraints(int gridx, int gridy) {
        // Column 0 holds labels and any other column holds controls. Anchor, fill, insets and
        // weightx are all chosen from that one test on gridx.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = gridx;
        c.gridy = gridy;
        c.gridwidth = 1;
        c.gridheight = 1;
        // 标签靠左，文本控件靠右
        c.anchor= gridx == 0 ? GridBagConstraints.WEST : GridBagConstraints.EAST;
        // 第1列填满格子，其余列只在水平方向上填满格子
        c.fill = gridx == 0 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        c.insets = gridx == 0 ? firstColumnInsets : otherColumnInsets;
        // When extra width is shared out, a label column gets weight 0.1 and a control column gets
        // 1. With one label and one control column, the label gets about 0.1/1.1, roughly 9%, of
        // the spare width.
        c.weightx = gridx == 0 ? 0.1 : 1;
        c.weighty = 1;
        return c;
    }

    /**
     * 创建一个占据多个单元格的排版约束
     * @param gridx 第1个单元格的列号（第1列是0，其余列>0）
     * @param gridy 第1个单元格的行号
     * @param gridwidth 水平方向占据几个格子
     * @param gridheight 垂直方向占据几个格子
     */
    public static GridBagConstraints createSpanConstraints(int gridx, int gridy, int gridwidth, int gridheight) {
        // Uses the same column-0 rules as createCellConstraints, but the cell can span several
        // columns and rows.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = gridx;
        c.gridy = gridy;
        c.gridwidth = gridwidth;
        c.gridheight = gridheight;
        c.anchor= gridx == 0 ? GridBagConstraints.WEST : GridBagConstraints.EAST;
        c.fill = gridx == 0 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        c.insets = gridx == 0 ? firstColumnInsets : otherColumnInsets;
        c.weightx = gridx == 0 ? 0.1 : 1;
        c.weighty = 1;
        return c;
    }

    /**
     * 添加一个ChangeListener，当文本框的内容有变化时触发通知
     * @param comp 文本框
     * @param listener 在内容有变化时被调用的监听器
     */
    public static void addTextChangeListener(JTextComponent comp, ChangeListener listener) {
        // Notifies at once, because the delay flag is passed as false.
        addTextChangeListenerWithPolicy(comp, listener, false);
    }

    /** The same as {@link #addTextChangeListener}, under the name the record dialog calls it by. */
    public static void onChange(JTextComponent comp, ChangeListener listener) {
        // Only delegates to addTextChangeListener, so it behaves the same.
        addTextChangeListener(comp, listener);
    }

    /**
     * 添加一个ChangeListener，当文本框的内容有变化时触发通知
     * @param comp 文本框（必须非空）
     * @param listener 在内容有变化时被调用的监听器
     * @param delay 是否延迟通知
     */
    public static void addTextChangeListenerWithPolicy(JTextComponent comp, ChangeListener listener, boolean delay) {
        // Both arguments are checked first, so a null fails before any listener is attached.
        Objects.requireNonNull(comp);
        Objects.requireNonNull(listener);
        // 添加一个PropertyChangeListener，在新旧Document之间转移监听器
        final DocumentChangeForwarder forwarder = new DocumentChangeForwarder(listener, comp, delay);
        // Listens to the single property named by table entry 29. Its old and new values are cast
        // to Document.
        comp.addPropertyChangeListener(stringTable[29],
                evt -> {
                    Document old = (Document) evt.getOldValue();
                    Document neu = (Document) evt.getNewValue();
                    if (old != null) old.removeDocumentListener(forwarder);
                    if (neu != null) neu.addDocumentListener(forwarder);
                    // Passing null tells the listener something changed after a swap even though
                    // nothing was typed, since the new document may hold different text.
                    forwarder.changedUpdate(null);
                } );
        // The property listener only reacts to later swaps, so the current document has to be
        // hooked up here by hand.
        Document doc = comp.getDocument();
        if (doc != null) doc.addDocumentListener(forwarder);
    }

    /**
     * 获取一个组件所从属的框架
     * @param c 组件
     * @return 框架（不可能为null）
     */
    public static Frame toFrame(Component c) {
        // Reached when the window chain runs out without finding a JFrame, so the method never
        // returns null.
        if (c == null) {
            throw new IllegalArgumentException(SwingUi.stringTable[7]);
        } else if (c instanceof JFrame) {
            return (JFrame) c;
        } else {
            // Climbs one window level per call. A dialog recurses on the window that
            // windowForComponent returns for it, until a JFrame or null is reached.
            return toFrame(SwingUtilities.windowForComponent(c));
        }
    }

    /**
     * 获取一个组件所从属的窗口
     * @param c 组件
     * @return 窗口
     */
    public static Window toWindow(Component c) {
        // Either the caller passed null, or the parent chain ran out without a Window. In both
        // cases the shared option-pane root frame is returned instead of null.
        if (c == null) {
            // 返回默认的根框架
            return JOptionPane.getRootFrame();
        } else if (c instanceof Window) {
            return (Window) c;
        } else {
            return toWindow(c.getParent());
        }
    }

    /**
     * 创建一个输入区编辑框
     * @param comp 组件工厂
     * @param conversion 预定义的转换
     * @param initialValue 初始值
     * @param text 标题文本
     * @param messages 消息对象
     * @return 输入区编辑框的编辑器对象
     */
    /** Like the other, for a value typed in {@code unit}. */
    public static PickerEditor createInputField(ComponentFactory comp, Enum<?> unit, double initialValue, String text, Messages messages) {
        // Wraps the unit and the initial value into a Conversion, then passes the same initial
        // value on again as the starting value.
        return createInputField(comp, new Conversion<>(unit, initialValue), initialValue, text, messages);
    }

    public static PickerEditor createInputField(ComponentFactory comp, Conversion conversion, double initialValue, String text, Messages messages) {
        // Always asks for the editable, bound variant.
        return createInputFieldWithBinding(comp, conversion, initialValue, text, messages, true);
    }

    /**
     * 创建一个输入区编辑框，并指定绑定方式
     * @param comp 组件工厂
     * @param conversion 预定义的转换
     * @param initialValue 初始值
     * @param text 标题文本
     * @param messages 消息对象
     * @param bound true时使用带写入和访问级别的绑定
     * @return 输入区编辑框的编辑器对象
     */
    public static PickerEditor createInputFieldWithBinding(ComponentFactory comp, Conversion conversion, double initialValue, String text, Messages messages, boolean bound) {
        // Pairs the conversion with the starting value. This pair is handed to SliderItem together
        // with the editor.
        final DefaultValue conv = new DefaultValue<>(new ValuePair<>(conversion, initialValue));
        FieldBinding editor;
        if (bound) {
            // Bound editors read and write through the editing page, with a null key. Their access
            // callback always answers ENABLED, so the field never becomes read-only through this
            // path.
            editor = Page2.createEditable(comp, text,
                    editingPage -> editingPage.getValue(null),
                    (editingPage, valueEdit) -> editingPage.setValue(null, valueEdit, true),
                    editingPage -> AccessLevel.ENABLED );
        } else {
            // The read-only variant supplies only the getter.
            editor = Page2.createReadOnly(comp, text, editingPage -> editingPage.getValue(null));
        }
        // Each field is wrapped in a new text style from createTextStyle.
        return new PickerEditor(new SliderItem(messages, editor, conv, createTextStyle()));
    }

    /**
     * 创建一个带标题的边框
     */
    public static Border createLabeledLineBorder(Color c, String label) {
        return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(c), label);
    }

    /**
     * 把弹出菜单设定到指定容器中的所有JComponent组件上
     * @param c 容器
     * @param menu 要添加的弹出菜单
     */
    public static void setPopupMenuRecursive(Container c, JPopupMenu menu) {
        // Every JComponent is also a Container, so the recursion reaches all nested levels. Plain
        // AWT containers are walked through as well, though only JComponents get the menu.
        for (Component comp : c.getComponents()) {
            if (comp instanceof JComponent) {
                ((JComponent) comp).setComponentPopupMenu(menu);
            }
            if (comp instanceof Container) {
                setPopupMenuRecursive((Container) comp, menu);
            }
        }
    }

    /**
     * 把指定容器中的所有JComponent组件设定成启用或禁用
     * @param c 容器
     * @param enable 启用或禁用
     */
    public static void setEnabledRecursive(Container c, boolean enable) {
        // Sets the state on the component before descending. The whole subtree, at every depth,
        // ends up with the same value.
        for (Component comp : c.getComponents()) {
            if (comp instanceof JComponent) {
                ((JComponent) comp).setEnabled(enable);
            }
            if (comp instanceof Container) {
                setEnabledRecursive((Container) comp, enable);
            }
        }
    }

    /**
     * 把指定容器中名字与指定值相同的JComponent设定成禁用，其它的设定成参数值enable
     * @param c 容器
     * @param enable 启用或禁用
     */
    public static void setEnabledExceptNamed(Container c, boolean enable) {
        for (Component comp : c.getComponents()) {
            if (comp instanceof JComponent) {
                final String name = ((JComponent) comp).getName();
                // The name check is null-safe. A component whose name equals table entry 26 is
                // always disabled, whatever enable says, and its children are still visited.
                if (name != null && name.equals(SwingUi.stringTable[26])) {
                    ((JComponent) comp).setEnabled(false);
                } else {
                    ((JComponent) comp).setEnabled(enable);
                }
            }
            if (comp instanceof Container) {
                setEnabledExceptNamed((Container) comp, enable);
            }
        }
    }

    /**
     * 把指定容器中的所有JComponent设定成禁用或启用，但具有指定提示信息的面板中的组件一律禁用
     * @param c 容器
     * @param enable 启用或禁用
     */
    public static void setEnabledExceptTooltip(Container c, boolean enable) {
        for (Component comp : c.getComponents()) {
            if (comp instanceof JComponent) {
                ((JComponent) comp).setEnabled(enable);
            }
            if (comp instanceof Container) {
                // Non-panel containers keep an empty tip, which never matches, so their subtree
                // follows enable.
                String tip = "";
                if (comp instanceof JPanel) {
                    tip = ((JPanel) comp).getToolTipText();
                }
                // Only direct children are checked against table entry 21. Deeper levels go
                // through setEnabledRecursive, so a matching panel nested lower down is not forced
                // off.
                if (tip != null && tip.equals(SwingUi.stringTable[21])) {
                    setEnabledRecursive((Container) comp, false);
                } else {
                    setEnabledRecursive((Container) comp, enable);
                }
            }
        }
    }

    /**
     * 启用或禁用指定容器中除指定类型之外的所有组件
     * @param c 容器
     * @param enable 要设定的启用或禁用
     * @param compClass 要跳过的组件的类（可以为null）
     */
    public static <T extends Component> void setEnabledForType(Container c, boolean enable, Class<T> compClass) {
        for (Component comp : c.getComponents()) {
            // A component of the skipped class is left untouched along with its whole subtree. A
            // null class skips nothing.
            if (compClass == null || !compClass.isInstance(comp)) {
                if (comp instanceof JComponent) {
                    ((JComponent) comp).setEnabled(enable);
                }
                if (comp instanceof Container) {
                    setEnabledForType((Container) comp, enable, compClass);
                }
            }
        }
    }

    /**
     * 设置默认前景色
     */
    public static void setDefaultForeground(Color color) {
        foregroundColor = color;
    }

    /**
     * 获取主要的界面颜色
     */
    public static Color getPrimaryUiColor() {
        // Reads the look-and-feel colour whose key is table entry 14. This can be null if the
        // installed look-and-feel has no value for that key.
        return UIManager.getColor(SwingUi.stringTable[14]);
    }

    /**
     * 获取次要的界面颜色
     */
    public static Color getSecondaryUiColor() {
        return UIManager.getColor(SwingUi.stringTable[11]);
    }

    /**
     * 获取突出的界面颜色
     */
    public static Color getAccentUiColor() {
        return UIManager.getColor(SwingUi.stringTable[25]);
    }

    /**
     * 复位默认的前景色
     */
    public static void resetForeground() {
        // Returns the shared foreground to the primary UI colour, read from UIManager at the time
        // of the call.
        foregroundColor = getPrimaryUiColor();
    }

    /**
     * 以默认幅度调整颜色：提亮指定通道，加深其它通道
     * @param color 原始颜色
     * @param platform 要提亮的颜色通道
     * @return 修改后的颜色
     */
    public static Color shadeColor(Color color, Platform2 platform) {
        // Fixed amounts: the chosen channel goes up by 0.1 and the other two go down by 0.2, on
        // the 0..1 scale.
        return adjustColor(color, platform, 0.1f, 0.2f);
    }

    /**
     * 提亮指定的颜色通道，并加深其它通道
     * @param color 原始颜色
     * @param adjuster 要提亮的颜色通道
     * @param lightenFactor 提亮的数量
     * @param shadeFactor 加深颜色时减小的数量
     * @return 修改后的颜色，或null（不支持的通道）
     */
    @Nullable
    public static Color adjustColor(Color color, Platform2 adjuster, float lightenFactor, float shadeFactor) {
        // Channels are moved to the 0..1 float scale. Every result is clamped, so the float Color
        // constructor never sees a value outside its range.
        float r = (float) color.getRed() / 255;
        float g = (float) color.getGreen() / 255;
        float b = (float) color.getBlue() / 255;
        return switch (adjuster) {
            case RED -> new Color(Math.min(r + lightenFactor, 1), Math.max(g - shadeFactor, 0), Math.max(b - shadeFactor, 0));
            case GREEN -> new Color(Math.max(r - shadeFactor, 0), Math.min(g + lightenFactor, 1), Math.max(b - shadeFactor, 0));
            case BLUE -> new Color(Math.max(r - shadeFactor, 0), Math.max(g - shadeFactor, 0), Math.min(b + lightenFactor, 1));
            // Any channel other than RED, GREEN or BLUE returns null, so callers with another
            // value must handle null.
            default -> null;
        };
    }

    /**
     * 获取突出显示的颜色
     */
    public static Color getHighlightColor() {
        // Example: a primary colour of (100,150,200) becomes r 0.39-0.4 clamped to 0, g
        // 0.59-0.4=0.19, and b clamped to 1. That gives about (0,48,255).
        return adjustColor(getPrimaryUiColor(), Platform2.BLUE, 0.9f, 0.4f);
    }

    /**
     * 获取一个对比度高的前景色
     * @param color 对照该颜色
     * @return 黑色或者白色
     */
    public static Color contrastingTextColor(Color color) {
        // A weighted brightness with weights 299/587/114 per thousand. For (200,200,50) this is
        // (59800+117400+5700)/1000 = 182.9, so black text is chosen; for pure blue it is 29.07, so
        // white is chosen.
        double luma = (299 * color.getRed() + 587 * color.getGreen() + 114 * color.getBlue()) / 1000.0f;
        return luma >= 128 ? Color.black : Color.white;
    }

    /**
     * 按照文字模式修改组件的前景色
     * @param comp 控件对象
     * @param style  样式（1~3，其它值使用默认前景色）
     */
    public static void setTextColorByLevel(JComponent comp, int style) {
        // Level 1 is ok, 2 is warning and 3 is error. Any other value uses the shared foreground,
        // which may still be null at this point.
        switch (style) {
            case 1 -> comp.setForeground(okColor);
            case 2 -> comp.setForeground(warningColor);
            case 3 -> comp.setForeground(errorColor);
            default -> comp.setForeground(foregroundColor);
        }
    }

    public static LayoutBuilder createLabelStyle() {
        // Each style factory returns a new LayoutBuilder built from three table entries, so
        // callers can change it without affecting the others.
        return new LayoutBuilder(SwingUi.stringTable[23], SwingUi.stringTable[6], SwingUi.stringTable[18]);
    }

    public static LayoutBuilder createHintStyle() {
        return new LayoutBuilder(SwingUi.stringTable[16], SwingUi.stringTable[15], SwingUi.stringTable[19]);
    }

    public static LayoutBuilder createTextStyle() {
        return new LayoutBuilder(SwingUi.stringTable[4], SwingUi.stringTable[28], SwingUi.stringTable[20]);
    }

    public static LayoutBuilder createHeaderStyle() {
        return new LayoutBuilder(SwingUi.stringTable[1], SwingUi.stringTable[27], SwingUi.stringTable[22]);
    }

    public static LayoutBuilder createDerivedTextStyle() {
        // Starts from a new text style and only swaps its key to table entry 5.
        return new LayoutBuilder(createTextStyle()).withKey(SwingUi.stringTable[5]);
    }

    public static LayoutBuilder createNoteStyle() {
        return new LayoutBuilder(SwingUi.stringTable[13], SwingUi.stringTable[8], SwingUi.stringTable[24]);
    }

    public static LayoutBuilder createButtonStyle() {
        return new LayoutBuilder(SwingUi.stringTable[0], SwingUi.stringTable[9], SwingUi.stringTable[2]);
    }

    public static LayoutBuilder createErrorStyle() {
        return new LayoutBuilder(SwingUi.stringTable[17], SwingUi.stringTable[3], SwingUi.stringTable[30]);
    }

    public static FieldSpec createReadOnlyTextArea() {
        // Each call makes a new read-only JTextArea spec with empty messages.
        return new FieldSpec(Messages.EMPTY, Messages.EMPTY, AccessLevel.READ_ONLY, JTextArea.class, null, true, null, SwingUi.stringTable[10]);
    }

    /**
     * 初始化组件的状态（启用或禁用并决定是否具有可编辑性，或使用标签式样）
     * @param comp 文本框/号码框/标签
     * @param access 访问权限
     */
    public static void applyEditState(JComponent comp, AccessLevel access) {
        // Labels are always enabled, whatever the access level.
        if (comp instanceof JLabel) {
            // 标签始终保持启用
            comp.setEnabled(true);
        } else if (comp instanceof JTextComponent) {
            // 文本框保持启用，只改变它的可编辑性
            comp.setEnabled(true);
            ((JTextComponent) comp).setEditable(access == AccessLevel.ENABLED);
        } else {
            // Any other component is simply enabled only for ENABLED.
            comp.setEnabled(access == AccessLevel.ENABLED);
        }
    }

    public static JButton createButton(String text, String nameOfIcon, int width, String toolTip) {
        JButton button = new JButton();
        // Both button factories share configureButton, so plain and toggle buttons look the same.
        return configureButton(text, nameOfIcon, width, toolTip, button);
    }

    public static JToggleButton createToggleButton(String text, String nameOfIcon, int width, String toolTip) {
        JToggleButton button = new JToggleButton();
        return configureButton(text, nameOfIcon, width, toolTip, button);
    }

    public static <T extends AbstractButton> T configureButton(String text, String nameOfIcon, int width, String toolTip, T button) {
        button.setText(text);
        button.setIcon(IconLoader.getIcon(nameOfIcon, width));
        // The rollover icon is 1.2 times the normal width, cut down to an int: a width of 20 gives
        // 24, and 23 gives 27.
        button.setRolloverIcon(IconLoader.getIcon(nameOfIcon, (int) (width * 1.2)));
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setVerticalAlignment(SwingConstants.CENTER);
        button.setToolTipText(toolTip);
        button.setMargin(new Insets(0, 0, 0, 0));
        // Uses whatever buttonBorder holds at call time.
        button.setBorder(buttonBorder);
        button.setFocusPainted(false);
        button.setOpaque(true);
        // The fill is turned off, so only the icon and text are painted over the background.
        button.setContentAreaFilled(false);
        return button;
    }

    /**
     * 更改应用程序在任务栏中的状态
     * @param window 窗口
     * @param progress 进度（0~100）
     * @return true表示成功
     */
    public static boolean setTaskbarProgress(@Nullable Window window, @Nullable Float progress) {
        // Returns false when the window or the progress is null, or when the platform lacks either
        // taskbar feature. In those cases nothing is changed.
        if (window != null) {
            if (progress != null) {
                if (Taskbar.isTaskbarSupported()
                        && Taskbar.getTaskbar().isSupported(Taskbar.Feature.PROGRESS_STATE_WINDOW)
                        && Taskbar.getTaskbar().isSupported(Taskbar.Feature.PROGRESS_VALUE_WINDOW)) {
                    Taskbar taskbar = Taskbar.getTaskbar();
                    taskbar.setWindowProgressState(window, Taskbar.State.NORMAL);
                    // The fraction is cut down to an int: 42.9 shows as 42.
                    taskbar.setWindowProgressValue(window, progress.intValue());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 为控件添加与文件或文件夹路径相关的鼠标监听器
     * @param view 关联的组件
     * @param clickTarget 要点击的控件
     * @param path 文件或文件夹的路径
     */
    public static void addPathClickListener(@NotNull Component view, @NotNull Component clickTarget, @NotNull Path path) {
        // Clicks are caught on clickTarget, while the handler is given the view component together
        // with the path.
        clickTarget.addMouseListener(new PathClickHandler(path, view));
    }

    /**
     * 判断某组件是否或其子级具有键盘焦点
     * @param root 查询根
     * @return true表示是
     */
    public static boolean hasFocusWithin(@NotNull Component root) {
        // 注意：这里检查的是组件是否具有键盘焦点，而不是是否显示可见的焦点框
        for (Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
             c != null;
             c = c.getParent()) {
            // Walks up from the current focus owner. The answer is true when root is the owner
            // itself or any of its ancestors, and false when nothing has focus.
            if (c == root) return true;
        }
        return false;
    }

    /**
     * 创建一个带标题的边框对象
     */
    public static TitledBorder createTitledBorder(String text, Color labelColor, int thickness, Font font) {
        return BorderFactory.createTitledBorder(
                BorderFactory.createLineBorder(labelColor, thickness),
                Messages2.getString(text),
                TitledBorder.LEFT,
                TitledBorder.TOP,
                font);
    }

    /**
     * 创建一个带标题的边框对象
     */
    public static TitledBorder createDefaultTitledBorder(String text) {
        // Draws a 2-pixel line in borderColor, with the bold title font from the static block.
        return createTitledBorder(text, borderColor, 2, titleFont);
    }

    /**
     * 向所有监听该种类型事件的监听器报告发生了事件
     * @param listenerList 列表对象
     * @param e 事件对象
     */
    public static void fireChangeEvent(EventListenerList listenerList, ChangeEvent e) {
        // The array holds pairs of listener type and listener. Walking backwards two at a time
        // tells the most recently added listener first, and only ChangeListener pairs are told.
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                ((ChangeListener) listeners[i + 1]).stateChanged(e);
            }
        }
    }

    static {
        // 解码字符串表：先解码第一段数据，再解码第二段数据
        String[] strings = new String[31];
        // The table is filled in two passes, each with its own source, starting slice length and
        // key. The char that follows each slice gives the length of the next one.
        int strIndex = 0;
        String sourceCode = "";
        int charCount = sourceCode.length();
        char buildMode = 27;
        int xorKey = 77;
        boolean secondPart = false;
        int charIndex = -1;
        // This branch fills all 31 slots, so no later lookup in the table yields null.
        if (sourceCode.isEmpty()) {
            java.util.Arrays.fill(strings, "");
        } else
        while (true) {
            charIndex++;
            String slice = sourceCode.substring(charIndex, charIndex + buildMode);
            char[] charBuffer = slice.toCharArray();
            int sliceLength = charBuffer.length;
            int position = 0;
            do {
                int decodePattern;
                // The key used for each char combines xorKey with a value that repeats every seven
                // positions.
                switch (position % 7) {
                    case 0:
                        decodePattern = 32;
                        break;
                    case 1:
                        decodePattern = 21;
                        break;
                    case 2:
                        decodePattern = 120;
                        break;
                    case 3:
                        decodePattern = 126;
                        break;
                    case 4:
                        decodePattern = 98;
                        break;
                    case 5:
                        decodePattern = 58;
                        break;
                    default:
                        decodePattern = 107;
                        break;
                }
                char decodedChar = (char) (charBuffer[position] ^ (xorKey ^ decodePattern));
                charBuffer[position] = decodedChar;
                position++;
            } while (position < sliceLength);
            String decodedString = new String(charBuffer).intern();
            strings[strIndex++] = decodedString;
            charIndex += buildMode;
            // Once the first source is used up, the loop switches state once to the second source.
            // It ends after the second one.
            if (charIndex < charCount) {
                buildMode = sourceCode.charAt(charIndex);
            } else if (!secondPart) {
                sourceCode = "";
                charCount = sourceCode.length();
                buildMode = 8;
                xorKey = 30;
                charIndex = -1;
                secondPart = true;
            } else {
                break;
            }
        }
        // Assigned before titleFont, which reads entry 12 on the next lines.
        stringTable = strings;

        borderColor = Color.GRAY;
        titleFont = new Font(SwingUi.stringTable[12], Font.BOLD, 14);
        buttonBorder = BorderFactory.createEmptyBorder(7, 7, 7, 7);  // 按钮文字与周边的间隙
        firstColumnInsets = new Insets(5, 0, 5, 5);
        otherColumnInsets = new Insets(5, 5, 5, 0);
        okColor = Color.GREEN;  // 绿色
        warningColor = new Color(220,170,0);
        errorColor = Color.RED;  // 红色
    }

    /**
     * Makes sure the class is set up (its colours and borders are made when the class is first used; calling
     * this is enough for that).
     */
    public static void ensureInitialized() {
    }

    /** @return the layout of a property item: the text style's */
    public static LayoutBuilder defaultLayout() {
        // Same as createTextStyle, so each call gets a fresh builder.
        return createTextStyle();
    }

    /** @return the layout of the view items (transparency, propagation) of a property page */
    public static LayoutBuilder viewGroupLayout() {
        // A copy of the button style, so changes to it do not reach createButtonStyle results.
        return new LayoutBuilder(createButtonStyle());
    }

    /** @return the layout of the colour and drawing items of a property page */
    public static LayoutBuilder colorGroupLayout() {
        // Shares the view group's layout and returns a new builder on each call.
        return viewGroupLayout();
    }
}
