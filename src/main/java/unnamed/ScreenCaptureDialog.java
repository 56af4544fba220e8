package unnamed;

import annotations.NotNull;
import geometry.Point22;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.Stack;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class ScreenCaptureDialog extends JDialog implements KeyEventHandler {

	private static final long serialVersionUID = 1L;
	public static final Path defaultDirectory;
	
	private static final Color overlayColor;

	transient DrawTool activeTool = null;
	transient ImagePanel imagePanel;
	private JPanel contentPanel;
	private BufferedImage image;
	private static Path savePath;
	Stack<DrawTool> toolStack = new Stack<DrawTool>();
	private JSpinner widthSpinner;
	private JSpinner fontSizeSpinner;
	private JLabel spinnerLabel;
	private ColorButton primaryColorButton;
	private JLabel primaryColorLabel;
	private ColorButton secondaryColorButton;
	private JLabel secondaryColorLabel;
	private JMenuBar menuBar;
	private JPanel optionsPanel;
	private JProgressBar progressBar;
	private App dialogListener;
	private final ButtonGroup toolGroup = new ButtonGroup();
	boolean reselectPending = false;
	AffineTransform transform;
	private Path outputPath;
	private double progress;
	private boolean busy;
	private JButton saveButton;

	private static CaptureSettings captureSettings;

	private Future<?> pendingTask;
	private boolean keyEnabled = true;

	private static final String[] strings;

	public BufferedImage getImage() {	return image;	}
	private BaseView captureSource;
	private final Robot robot = new Robot();

	public ScreenCaptureDialog(Window parent, @NotNull BaseView canvas, App activity) throws AWTException {
		this(parent, Objects.requireNonNull(canvas, strings[22]), activity, 1);
	}

	public ScreenCaptureDialog(Window parent, BaseView canvas, App activity, int zoomFactor) throws AWTException {
		this(parent, (BufferedImage) null, activity, zoomFactor);
		captureSource = canvas;
		buildUi(captureScreen(robot, canvas.getCanvas()));
	}

	public static BufferedImage captureScreen(@NotNull Robot robot, @NotNull Canvas canvas) {
		Rectangle bounds = canvas.getBounds();
		if (bounds.width == 0 || bounds.height == 0)
			return null;
		bounds.setLocation(canvas.getLocationOnScreen());
		return robot.createScreenCapture(bounds);
	}

	public ScreenCaptureDialog(Window parent, BufferedImage image, App activity, int zoomFactor) throws AWTException {
		super(parent, ModalityType.APPLICATION_MODAL);
		dialogListener = activity;
		if (zoomFactor > 1)
			image = ImageUtils.scale(image, zoomFactor * image.getWidth(), zoomFactor * image.getHeight(), Image.SCALE_SMOOTH);

		if (image != null)
			buildUi(image);
	}

	private void buildUi(BufferedImage image) {
		this.image = image;
		if (this.image == null) {
			Log.logger.error(strings[19]);
			return;
		}
		
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

		imagePanel = new ImageCanvas(this, this.image, strings[11], "");
		
		contentPanel = new JPanel();
		contentPanel.setBorder(null);
		imagePanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[18], strings[10]));

		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new LineBorder(Color.GRAY));
		contentPanel.add(panel_1, strings[8]);
		panel_1.setLayout(new MigLayout("", strings[26], strings[20]));

		ShapeToolButton arrowToolButton = new ShapeToolButton(strings[12],
				this, toolGroup, Settings3.ARROWS);
		toolGroup.add(arrowToolButton);
		panel_1.add(arrowToolButton, strings[16]);

		ShapeToolButton rectToolButton = new ShapeToolButton(strings[7],
				this, toolGroup, Settings3.RECTANGLES);
		toolGroup.add(rectToolButton);
		panel_1.add(rectToolButton, strings[30]);

		ShapeToolButton circToolButton = new ShapeToolButton(strings[9],
				this, toolGroup, Settings3.CIRCLES);
		toolGroup.add(circToolButton);
		panel_1.add(circToolButton, strings[2]);
		
		ShapeToolButton textToolButton = new ShapeToolButton(strings[24], this, toolGroup, Settings3.TEXTS);
		toolGroup.add(textToolButton);
		panel_1.add(textToolButton, strings[5]);
		
		saveButton = new JButton(strings[15]);
		saveButton.setIcon(new ImageIcon(ScreenCaptureDialog.class.getResource(strings[31])));
		saveButton.addActionListener(e -> save());

		optionsPanel = new JPanel();
		optionsPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
		panel_1.add(optionsPanel, strings[33]);
		optionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		
		widthSpinner = new JSpinner();
		SpinnerListModel model = new SpinnerListModel(IntStream.range(1, 61).boxed().collect(Collectors.toList()));
		widthSpinner.setModel(model);
		widthSpinner.setValue(captureSettings.lineWidth);
		widthSpinner.setFocusable(false);
		optionsPanel.add(widthSpinner);
		widthSpinner.addChangeListener(e -> captureSettings.lineWidth = (int) model.getValue());

		fontSizeSpinner = new JSpinner();
		SpinnerListModel model1 = new SpinnerListModel(IntStream.range(8, 80).boxed().collect(Collectors.toList()));
		fontSizeSpinner.setModel(model1);
		fontSizeSpinner.setValue(captureSettings.fontSize);
		fontSizeSpinner.setFocusable(false);
		optionsPanel.add(fontSizeSpinner);
		fontSizeSpinner.addChangeListener(e -> captureSettings.fontSize = (int) model1.getValue());
		
		spinnerLabel = new JLabel(strings[1]);
		optionsPanel.add(spinnerLabel);
		
		primaryColorButton = new ColorButton();
		optionsPanel.add(primaryColorButton);
		primaryColorButton.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
		primaryColorButton.setColor(captureSettings.primaryColor);
		primaryColorButton.addColorListener(e -> captureSettings.primaryColor = primaryColorButton.getColor());

		primaryColorLabel = new JLabel(strings[32]);
		optionsPanel.add(primaryColorLabel);

		secondaryColorButton = new ColorButton();
		optionsPanel.add(secondaryColorButton);
		secondaryColorButton.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
		secondaryColorButton.setColor(captureSettings.secondaryColor);
		secondaryColorButton.addColorListener(e -> captureSettings.secondaryColor = secondaryColorButton.getColor());
		
		secondaryColorLabel = new JLabel(strings[28]);
		optionsPanel.add(secondaryColorLabel);
		
		menuBar = new JMenuBar();
		optionsPanel.add(menuBar);

		panel_1.add(saveButton, strings[14]);
		contentPanel.add(imagePanel, strings[3]);

		setBounds(100, 100, 1073, 767);
		
		progressBar = new JProgressBar(0, 100);
		contentPanel.add(progressBar, strings[23]);
		updateControls();
	}

	private boolean save() {
		Path outPath = outputPath != null ? outputPath : askOutputPath();
		if (outPath == null)
			return false;
		FileUtils2.createDirectories(outPath.getParent());
		BufferedImage image = renderImage();
		ImageUtils.write(image, outPath, ImageFormat.fromFile(outPath.toFile()));
		return true;
	}

	private Path askOutputPath() {
		Path result;
		try {
			Path outPath0 = defaultOutputPath();
			String fileName = makeFileName();
			String message = Messages.format(strings[6]);
			keyEnabled = false;
			result = ExtendedFileChooser.chooseFileFiltered(message, outPath0, fileName, this, 0, Arrays.asList(ImageFormat.JPG.getFilter(), ImageFormat.PNG.getFilter()), true);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
			result = null;
		}
		keyEnabled = true;
		return result;
	}

	private BufferedImage renderImage() {
		BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), image.getType());
		Graphics imgGraphics = result.createGraphics();
		imgGraphics.drawImage(image, 0, 0, null);
		AffineTransform identy = new AffineTransform();
		for (DrawTool drawTool : toolStack) {
			drawTool.draw(imgGraphics, identy, false);
		}

		imgGraphics.dispose();
		return result;
	}

	protected Path defaultOutputPath() {
		Path result;
		try {
			Config config = AppContext.getInstance().getConfig();
			result = dialogListener.getWorkspace().getStorage().getDirectory(config).resolve(defaultDirectory);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
			result = FileUtils2.DEFAULT_DIRECTORY;
		}
		return result;
	}

	private String makeFileName() {
		String result = strings[4];
		if (captureSource instanceof ConfigurableCaptureSource)
			try {
				AppContext.getInstance().getConfig().ensureLoaded();
				result = ((ConfigurableCaptureSource) captureSource).getDocument().getName() + " ";
			} catch (Exception e) {
				Log.logger.error(Log.stackTrace(e));
			}
		result += DateUtils.formatCurrentWith(strings[27]);
		return result;
	}

	public void setProgress(boolean busy, double v) {
		this.busy = busy;
		progress = v;
		updateControls();
	}

	public Path getSavePath() {
		return savePath;
	}
	public void setSavePath(Path savePath) {
		ScreenCaptureDialog.savePath = savePath;
	}

	/** Told by the {@link ImageExportDialog} that the capture was saved: the dialog closes. */
	public void onImageSaved() {
		dismiss();
	}

	public void startTask(String name, Path result, Future<?> pendingTask) {
		setTitle(CollectionUtils.format(strings[25], name));
		this.outputPath = result;
		TextTool textTool = new TextTool(this);
		textTool.placeText(name, new Point2D.Double(5, 5), Color.BLACK, overlayColor);
		textTool.setScalePercent(100);
		toolStack.push(textTool);
		setTool(Settings3.CIRCLES);
		updateControls();
		if (this.pendingTask != null && !this.pendingTask.isDone())
			this.pendingTask.cancel(true);
		this.pendingTask = pendingTask;
	}

	public DrawTool setTool(Settings3 t) {
		boolean reselect = false;
		if (toolStack.isEmpty() || toolStack.peek().isFinished() || toolStack.peek().getToolType() != t) {
			reselect = true;
		}
		switch (t) {
		case ARROWS:
			if (reselect)
				toolStack.push(new ArrowTool(this));
			activeTool = (ArrowTool) toolStack.peek();
			break;
		case RECTANGLES:
			if (reselect)
				toolStack.push(new RectangleTool(this));
			activeTool = (RectangleTool) toolStack.peek();
			break;
		case CIRCLES:
			if (reselect)
				toolStack.push(new CircleTool(this));
			activeTool = (CircleTool) toolStack.peek();
			break;
		case TEXTS:
			if (reselect)
				toolStack.push(new TextTool(this));
			activeTool = (TextTool) toolStack.peek();
			break;
		case NOTHING:
			// the current tool is kept
			break;
		default:
			break;
		}
		reselectPending = false;
		updateControls();

		int code = 0;
		if (activeTool != null)
			code = activeTool.getCursorType();
		setCursor(new Cursor(code));
		return activeTool;
	}

	public void removeFinishedTools() {
		if (toolStack.isEmpty())
			return;
		for (Iterator<DrawTool> iterator = toolStack.iterator(); iterator.hasNext();) {
			DrawTool t = iterator.next();
			if (!t.isFinished())
				iterator.remove();
		}
		revalidate();
		repaint();
		reselectPending = false;
		activeTool = null;
		updateControls();
	}

	public void dismiss() {
		setVisible(false);
		if (dialogListener != null)
			dialogListener.dialogHidden(this);
	}

	public void updateControls() {
		if (progressBar == null)
			return;
		Settings3 currentMode = getCurrentMode();
		widthSpinner.setVisible(currentMode.hasLineWidth());
		fontSizeSpinner.setVisible(currentMode.hasFontSize());
		spinnerLabel.setVisible(currentMode.hasLineWidth() || currentMode.hasFontSize());
		primaryColorButton.setVisible(currentMode.hasPrimaryColor());
		primaryColorLabel.setVisible(currentMode.hasPrimaryColor());
		secondaryColorButton.setVisible(currentMode.hasSecondaryColor());
		secondaryColorLabel.setVisible(currentMode.hasSecondaryColor());
		menuBar.setVisible(currentMode.hasMenu());
		if (outputPath != null) {
			if (busy && this.progress < 0.05) {
				saveButton.setText(strings[21]);
				saveButton.setEnabled(false);
			} else {
				saveButton.setText(strings[29] + outputPath.getFileName());
				saveButton.setEnabled(true);
			}
		} else {
			saveButton.setText(strings[17]);
		}
		optionsPanel.revalidate();
		optionsPanel.repaint();
		progressBar.setVisible(busy);
		progressBar.setValue((int) (100 * this.progress));
		imagePanel.repaint();
	}

	public static Point22 toPoint(Point2D p) {
		return new Point22(p.getX(), p.getY());
	}

	public void setPrimaryColor(Color color) {
		primaryColorButton.setColor(color);
		captureSettings.primaryColor = color;
	}

	public Color getPrimaryColor() {
		return captureSettings.primaryColor;
	}

	public void setSecondaryColor(Color color) {
		secondaryColorButton.setColor(color);
		captureSettings.secondaryColor = color;
	}

	public Color getSecondaryColor() {
		return captureSettings.secondaryColor;
	}

	public void setLineWidth(int n) {
		widthSpinner .setValue(n);
		captureSettings.lineWidth = n;
	}

	public int getLineWidth() {
		return captureSettings.lineWidth;
	}

	public void setFontSize(int n) {
		fontSizeSpinner.setValue(n);
		captureSettings.fontSize = n;
	}
	public int getFontSize() {
		return captureSettings.fontSize;
	}

	public int getFontSizeSpinnerValue() {
		int n = (int) fontSizeSpinner.getValue();
		return n;
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		boolean consumed = isActive();
		if (event.getID() == KeyEvent.KEY_PRESSED && keyEnabled) {
			if (activeTool instanceof TextTool)
				consumed = ((TextTool) activeTool).handleKeyEvent(event);
			if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
				if (activeTool == null) {
					toolGroup.clearSelection();
				} else {
					Settings3 tooltype = activeTool.getToolType();
					removeFinishedTools();
					if (reselectPending)
						setTool(tooltype);
				}
				updateControls();
				consumed = true;
			}
			if (event.getKeyCode() == KeyEvent.VK_Z &&
					event.isControlDown()) {
				Log.logger.debug(strings[13]);
				consumed = true;
			}
			if (event.getKeyCode() == KeyEvent.VK_DELETE) {
				if (activeTool != null && reselectPending)
					removeTool(activeTool);
				consumed = true;
			}
			revalidate();
			repaint();
		}
		if (consumed)
			event.consume();
		return consumed;
	}

	public Rectangle2D getMouseArea() {
		float w = 20;
		float h = 20;
		Point2D mousePosition = imagePanel.getMousePosition();
		if (mousePosition != null)
			return new Rectangle2D.Double(mousePosition.getX() - w / 2,
					mousePosition.getY() - h / 2, w / 2, h / 2);
		return null;
	}

	private void removeTool(DrawTool tool) {
		toolStack.remove(tool);
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			dialogListener.dialogShown(this);
		} else {
			dialogListener.dialogHidden(this);
			if (pendingTask != null && !pendingTask.isDone())
				pendingTask.cancel(true);
		}
		super.setVisible(visible);
	}

	public Settings3 getCurrentMode() {
		if (activeTool == null)
			return Settings3.NOTHING;
		return activeTool.getToolType();
	}

	static {
		// the strings are stored XOR-encoded in length-prefixed chunks of two sources
		String[] decoded = new String[34];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\b';
		int offset = -1;
		int key = 71;
		boolean lastSource = false;
		if (encoded.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
		} else
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 118;
						break;
					case 1:
						mask = 64;
						break;
					case 2:
						mask = 2;
						break;
					case 3:
						mask = 47;
						break;
					case 4:
						mask = 102;
						break;
					case 5:
						mask = 88;
						break;
					default:
						mask = 90;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < encodedLength) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			if (lastSource)
				break;
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0007';
			offset = -1;
			key = 32;
			lastSource = true;
		}
		strings = decoded;
		defaultDirectory = Paths.get(strings[0]);
		overlayColor = new Color(1.0f, 1.0f, 1.0f, 0.5f);
		captureSettings = new CaptureSettings();
	}
}
