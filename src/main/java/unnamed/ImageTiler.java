package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geometry.Plane;
import geometry.Point3;
import geometry.Ray3;

import imaging.ImageState;
import imaging.Result;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.io.FilenameUtils;

public class ImageTiler 
{
	private static int border;
	private static int scale;
	private static int tileSize; 
	private static int stride;

	public int tileCount = -1;
	public boolean hasBorder = true;
	public boolean debugOutput = false;
	public int maxSize = 4096;

	private String infix = STRINGS[22];
	private int progress = 0;
	public String caption = "";
	public String description = "";
	public int rotation = 0;
	public String pageId = "";
	public Date timestamp = new Date();
	private int layer = 0;
	private int lineWidth = 1;
	private int alpha = 255;
	public int splitThreshold = 35000;
	private double skew = -1.25;
	
	private Point3 origin = new Point3(0,0,0);
	private Plane vectorX = new Plane(1,0,0);
	private Plane vectorY = new Plane(0,1,0);
	private Plane vectorZ = new Plane(0,0,1);
	public int minWidth = 5000; 
	@NotNull private ProgressListener3 progressListener = StatusSinks.EMPTY;

	private static boolean cacheEnabled = false;

	private static final String[] STRINGS;

	static {
		String[] decoded = new String[55];
		setCacheEnabled(false);
		int count = decode(decoded, 0, "", '\u0004', 23);
		decode(decoded, count, "", '\u0016', 86);
		STRINGS = decoded;
		border = 0;
		scale = 0;
		tileSize = 1024;
		stride = 128;
	}

	// Decodes the length-prefixed chunks of text into target, starting at count
	private static int decode(String[] target, int count, String text, int firstLength, int key) {
		int length = text.length();
		int chunkLength = firstLength;
		int pos = -1;
		if (text.isEmpty()) {
			java.util.Arrays.fill(target, count, target.length, "");
			return count;
		} else
		while (true) {
			pos++;
			char[] chars = text.substring(pos, pos + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ (key ^ mask(j % 7)));
			}
			target[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= length) {
				return count;
			}
			chunkLength = text.charAt(pos);
		}
	}

	private static int mask(int position) {
		switch (position) {
			case 0: return 85;
			case 1: return 16;
			case 2: return 83;
			case 3: return 95;
			case 4: return 83;
			case 5: return 38;
			default: return 14;
		}
	}

	public Point3 getOrigin() { return origin; }
	public void setOrigin(Point3 origin) { this.origin = origin; }
	private double getSkew() { return skew; }

	public Path getOutputDir() { return outputDir.resolve(getTitle()); }
	
	public Path getOutputFile() {
		return getOutputDir().resolve(ImageItem.NAMING.resolveName(getTitle(), true));
	}
	
	ImageItem book;
	protected ImageTiler() {
		
	}
	
	public ImageTiler(int pageIndex, @NotNull String title, @NotNull ResultType options, @NotNull File file, @NotNull Path outputDir) {
		this.pageIndex = pageIndex;
		this.title = Objects.requireNonNull(title);
		this.sourceFile = Objects.requireNonNull(file);
		this.outputDir = Objects.requireNonNull(outputDir);
		this.options = Objects.requireNonNull(options);
	}

	public ImageTiler(@NotNull ImageItem book, @Nullable ProgressListener3 progressListener) {
		this(book.getPageIndex(), book.getTitle(), book.getResultType(), book.getPath().toFile(), book.getFile().getParent());
		this.book = book;
		pageId = ImageItem.getDisplayName(book);
		hasBorder = true;
		debugOutput = false;
		maxSize = 4096;
		minWidth = 4096;
		if (progressListener != null) this.progressListener = progressListener;
		setOrigin(book.getLocation());
	}

	public ImageTiler(@NotNull ImageItem book, @NotNull BufferedImage image, Path outputDir, String outputFile) {
		
		infix = STRINGS[31];
		this.book = book;
		this.sourceImage = image;
		this.outputDir = outputDir;
		
		final boolean cacheDisabled = isCacheDisabled();
		
		title = book.getTitleText(); 
		sourceFile = outputDir.resolve(outputFile).toFile();
		
		vectorX = book.getVectorX();
		vectorY = book.getVectorY();
		vectorZ = book.getVectorZ();
		origin = book.getOrigin();
		
		if (!cacheDisabled)
		{	
			ArrayUtil.setCache(new ArrayUtil[4]);
		}
		
	}

	public ImageTiler(@NotNull Result config, @NotNull Path outputDir) {
		
		final boolean cache = isCacheEnabled();
				
		this.config = Objects.requireNonNull(config);
		pageIndex = config.getPageIndex();
		title = config.getTitle();
		this.outputDir = Objects.requireNonNull(outputDir);
		this.options = config.getOptions();
		tag = "";
		
		// set image source
		sourceFile = this.config.getFile();

		if (ArrayUtil.getCache() == null) {
			setCacheEnabled(!cache);
		}
	}
	
	/**
	 * Returns the base name of the source file.
	 * 
	 * @return Base name of the source file.
	 */
	public String getPageName() {
		return FilenameUtils.getBaseName( sourceFile.getName());
	}

	public String getTitle() { return title; }
	
	
	@Nullable
	protected Dimension readImageSize() {
		Dimension size = ImageUtils.readSize(this.sourceFile); 
		return size;
	}
	
	final void updateProgress(Task task, boolean inner, float view, float amount, String message) {
		final boolean cache = isCacheDisabled();
		if (task==null)
			return;
		int fv = task.getProgress();
		float fn = fv;
		if (inner) {
			fn = view + amount;
			if (!cache) {
				fn += amount;
			}
		} else {
			fn = fn + amount;
		}
		if (fv != (int) fn) {
			task.getProgressBar().setValue((int)fn);
			if (config != null) {
				config.setProgress((int) fn);
				if (message != null)
					config.setStatus( message);
			}
		}
	}

	public BufferedImage readRegion(Task task, float diff, Rectangle range, boolean progress) {
		BufferedImage region = null;
		float view = (task!=null) ? task.getProgress() : 0;
		this.percent = view;
		try (FileInputStream input = new FileInputStream(this.sourceFile)) 
		{			
			// Get a reader for the file's extension
			
			Iterator<?> readers = ImageIO.getImageReadersBySuffix(FilenameUtils.getExtension((this.sourceFile).toString()).toUpperCase());
			ImageReader reader = (ImageReader) readers.next();
			
			// Pass input source containing image data to reader
			reader.setInput(ImageIO.createImageInputStream(input), false);
			
			reader.addIIOReadProgressListener(new ProgressListener(this, diff, task, progress, reader));
			if (range == null) {
				region = reader.read(0);
			} else {
				ImageReadParam param = reader.getDefaultReadParam(); 
				param.setSourceRegion(range);
				try {
					region = reader.read(0, param);
				} catch (Exception e) {
					Log.logger.debug(Log.describe(e));
				}
			}
			reader.removeAllIIOReadProgressListeners();
			if (reader.getInput()!=null)
			{
				if (reader.getInput() instanceof ImageInputStream)
				{
					((ImageInputStream)reader.getInput()).close();
				}
			}
			reader.dispose();
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
			return null;
		}

		return region;
	}
	
	public static Range[] createRanges()
		{
			return new Range[] 
			{	
					new Range(0.00f,1.00f),
					new Range(1.00f,14.00f),
					new Range(14.00f,20.00f),
					new Range(20.00f,30.00f),
					new Range(30.00f,70.00f,50),
					new Range(70.00f,85.00f),
					new Range(85.00f,100.00f) 
			};
		
		}

	public boolean render(@NotNull Task task) {
		
		final boolean cache = isCacheDisabled();
			
		Legend legend = task.getLegend();
		
		Legend stages = null;
	
		if (legend != null)
		{
			Range r = legend.getRange();
			if (r != null)
			{
				Range q  = r.getProgress().getRange();
				stages = new Legend( (( q == null ) ? r : q ), createRanges()); 
			}
		}
		
		float i = 0.01f, write = 0.14f, save = 0.05f, suspend = 0.10f, tile = 0.69f;
		
		float progress = (task != null) ? task.getProgress() : 0;
		float left = (100-progress);
		
		updateProgress(task, false,  0f, i*left,  STRINGS[40]); 
				
		if (stages != null)	stages.setLabel(new FormattedText(STRINGS[51]));
		
		Dimension size = readImageSize();
		
		if (this.book != null) this.book.getTrace().setSourceSize(size);

		if (size == null) {
			String message = STRINGS[33]+this.sourceFile;
			progressListener.reportError(message);
			updateProgress(task, false,  0, -1,  message); 
			return false;
		}
		
		BufferedImage source = null;
		if (size.width < splitThreshold) {
			source = readWholePage(task, write, source);
		} else {
			source = readSplitImage(task, write, size, source);
		}
		if (source == null) {
			return false;
		}
		
		if (stages != null)	stages.setLabel(new FormattedText(STRINGS[35]));
		
		BufferedImage region = null;

		Path outDir = getOutputDir();
		FileUtils2.ensureDir(outDir);
		Path tilesDir = outDir.resolve(STRINGS[25]); 
		FileUtils2.ensureDir(tilesDir);

		int sourceX = size.width;
		int sourceY = size.height;

		Dimension out = new Dimension(size);

		if (debugOutput) {
			Log.logger.debug(STRINGS[5]);
			BufferedImage preview = ImageUtils.scale(source, maxSize, maxSize / 2);
			Log.logger.debug(STRINGS[42]);
			boolean done = ImageUtils.write(preview, tilesDir.resolve(this.title + this.infix + config.getFormat().getExtension()),ImageFormat.JPG);
			Log.logger.debug(STRINGS[27]+done);
		}
		
		updateProgress(task, false,  0f, left*save,  STRINGS[19]); 
				
		if (stages != null) stages.setLabel(new FormattedText(STRINGS[46])); 
		
		// Calculate nearest size to keep ratio 2:1
		int size2048 = tileSize - (2 * border);
		int tilesX = sourceY / size2048;
		tileCount = tilesX * 2;
		int nw = tileCount * size2048;
		int nh = nw / 2;

		if (nw != sourceX) {
			progressListener.setStatus(STRINGS[14]);
			source = ImageUtils.scale(source, nw, nh);
			Log.logger.debug(STRINGS[36]);
			sourceX = nw;
			sourceY = nh;
			TimeUtil.update(true);
			Runtime.getRuntime().freeMemory();
			Runtime.getRuntime().gc();
			Log.logger.debug(STRINGS[28]);
			TimeUtil.update(true);
			out.setSize(nw, nh);
		}
		
		updateProgress(task, false,  0f, left*suspend,  STRINGS[52]);
		
		if (stages != null)	stages.setLabel(new FormattedText(STRINGS[37]));
		
		// Split Image

		BufferedImage left2048 = null;
		BufferedImage right2048 = null;
		if (hasBorder) {
			// Calculate border images
			left2048 = border != 0 ? ImageUtils.crop(source, 0, 0, border, sourceY) : null;

			right2048 = border != 0 ? ImageUtils.crop(source, sourceX - 1 - border, 0, border, sourceY) : null;

			left2048 = left2048 != null ? ImageUtils.copy(left2048) : null;
			right2048 = right2048 != null ? ImageUtils.copy(right2048) : null;

			// Create tiles
			Log.logger.debug(STRINGS[8]);
			this.percent = (task!=null) ? task.getProgress() : 0;
			left = 100-this.percent;
			int count = 0;
			int total = tileCount * tilesX;
			
			Range range = null; Progress progressBar = null;
			if (stages != null) { range = stages.getRange(); progressBar = range.getProgress(); range.getProgress().setTotal(total); }
			// with caching enabled the first tile is written before the bound is checked
			while ((!cache && count == 0) || count < total)
			{
				writeTile(source, border, tileCount, tilesX, count, tilesDir, tag, STRINGS[12], getTitle(), left2048, right2048);
				float value = count * 100 / total * tile;
				updateProgress(task, true,  this.percent, value, STRINGS[15]+count+"");

				if (progressBar != null) progressBar.setLabel(new FormattedText(String.format(STRINGS[53], count + 1, total)));
				count++;
			}
		}

		// Create thumbnail
		updateProgress(task, false,  0f, suspend*left, STRINGS[24]);
					
		if (stages != null) stages.setLabel(new FormattedText(STRINGS[45])); 

		int scaleFactor = stride * tileCount;
		if (size.width <= minWidth) {
			scaleFactor = size.width;
		}
		if (scaleFactor < minWidth) {
			scaleFactor = minWidth;
		}

		TimeUtil.update(true);
		progressListener.setStatus(STRINGS[48]);

		region = ImageUtils.scale(source, scaleFactor, (int) (scaleFactor * 0.5));
		source = null;
		progressListener.setStatus(STRINGS[1]);
		TimeUtil.update(true);
		Runtime.getRuntime().freeMemory();
		Runtime.getRuntime().gc();
		Log.logger.debug(STRINGS[28]);
		TimeUtil.update(true);

		region = ImageUtils.scale(region, scaleFactor, (int) (scaleFactor * 0.5), scale);

		File thumbPath = tilesDir.resolve(ConsoleSink.forFile(sourceFile).fileName(Trace.fileName2(FileKind.THUMBNAIL, title, true), true)).toFile();
		boolean done2 = ImageUtils.write(region, thumbPath, ImageFormat.fromFile(thumbPath));

		progressListener.setStatus(STRINGS[18]+done2);

		region = null;

		boolean done = true;
		
		int offset = 0;
		String tag = "";
		Ray3 ray = AngleConverter.toRay(vectorX, vectorY, vectorZ, origin);

		boolean registered = false;
		if (book != null) {
			book.setRay(ray);
			Trace trace = book.getTrace();
			trace.setImageSize(size);
			trace.setSourceSize(out);
			trace.setTitle(title);
			trace.setTileCount( tileCount);
			trace.setBorder(border);
			trace.setSkew( skew);
			trace.setOffset(offset);
			book.setReady(true);
			tag = STRINGS[47];
			trace.setTag(tag);
			book.setLayer( layer);
			book.setLineWidth( lineWidth);
			book.setAlpha( alpha);
			book.setDescription(  description);
			book.setConverter(new ValueConverter( caption));
			book.setTimestamp(timestamp);
			book.setName(this.getPageName());
			book.getMetadata().put(STRINGS[30], STRINGS[16]);
			book.setVisible(false);
			registered = cache;
		}

		if (!registered) {
			Ray3 ray2 = CommandFactory.create(ray);
			TileWriter.write(pageIndex, ViewType2.UHD, outDir.resolve(ImageItem.NAMING.resolveName(getTitle(), false)), this.getTitle(), ray2, size, out, tileCount, border, skew, offset, done, "", STRINGS[34], layer, lineWidth, alpha, description, caption, rotation, pageId, timestamp, null, options, this.getPageName(), ImageState.UNDEFINED, null);
		}

		source = null;
		region = null;

		left2048 = null;
		right2048 = null;

		updateProgress(task, true,  this.percent, 100f, STRINGS[6]);
							
		if (stages != null) stages.setLabel(new FormattedText(STRINGS[0])); 
		
		return done;
	}
	
	/** Tiles the image the tiler was given ({@link #renderFromImage()}). */
	public boolean process() {
		return renderFromImage();
	}

	public boolean renderFromImage() {

		final boolean cache = isCacheDisabled();
	
		BufferedImage source = this.sourceImage;
		
		if (source == null) {
			return false;
		}
		
		Dimension size = new Dimension(source.getWidth(), source.getHeight());
		
		if (this.book != null) this.book.getTrace().setSourceSize(size);
		
		BufferedImage region = null;

		Path outDir = getOutputDir();
		FileUtils2.ensureDir(outDir);
		Path tilesDir = outDir.resolve(STRINGS[12]); 
		FileUtils2.ensureDir(tilesDir);

		int sourceX = size.width;
		int sourceY = size.height;

		Dimension out = new Dimension(size);

		if (debugOutput) {
			Log.logger.debug(STRINGS[49]);
			BufferedImage preview = ImageUtils.scale(source, maxSize, maxSize / 2);
			Log.logger.debug(STRINGS[50]);
			boolean done = ImageUtils.write(preview, tilesDir.resolve(this.title + this.infix + config.getFormat().getExtension()),ImageFormat.JPG);
			Log.logger.debug(STRINGS[18]+done);
		}

		// Calculate nearest size to keep ratio 2:1
		int size2048 = tileSize - (2 * border);
		int tilesX = sourceY / size2048;
		tileCount = tilesX * 2;
		int nw = tileCount * size2048;
		int nh = nw / 2;

		if (nw != sourceX) {
			source = ImageUtils.scale(source, nw, nh);
			Log.logger.debug(STRINGS[7]);
			sourceX = nw;
			sourceY = nh;
			TimeUtil.update(true);
			Runtime.getRuntime().freeMemory();
			Runtime.getRuntime().gc();
			Log.logger.debug(STRINGS[28]);
			TimeUtil.update(true);
			out.setSize(nw, nh);
		}
		
		// Split Image

		BufferedImage left2048 = null;
		BufferedImage right2048 = null;
		if (hasBorder) {
			// Calculate border images
			left2048 = border != 0 ? ImageUtils.crop(source, 0, 0, border, sourceY) : null;

			right2048 = border != 0 ? ImageUtils.crop(source, sourceX - 1 - border, 0, border, sourceY) : null;

			left2048 = left2048 != null ? ImageUtils.copy(left2048) : null;
			right2048 = right2048 != null ? ImageUtils.copy(right2048) : null;

			// Create tiles
			Log.logger.debug(STRINGS[44]);
			int count = 0;
			int total = tileCount * tilesX;
			
			// with caching enabled the first tile is written before the bound is checked
			while ((!cache && count == 0) || count < total)
			{
				writeTile(source, border, tileCount, tilesX, count, tilesDir, tag, STRINGS[12], getTitle(), left2048, right2048);
				count++;
			}
		}

		// Create thumbnail
		int scaleFactor = stride * tileCount;
		if (size.width <= minWidth) {
			scaleFactor = size.width;
		}
		if (scaleFactor < minWidth) {
			scaleFactor = minWidth;
		}

		TimeUtil.update(true);

		region = ImageUtils.scale(source, scaleFactor, (int) (scaleFactor * 0.5));
		source = null;
		TimeUtil.update(true);
		Runtime.getRuntime().freeMemory();
		Runtime.getRuntime().gc();
		Log.logger.debug(STRINGS[28]);
		TimeUtil.update(true);

		region = ImageUtils.scale(region, scaleFactor, (int) (scaleFactor * 0.5), scale);

		File thumbPath = tilesDir.resolve(ConsoleSink.forFile(sourceFile).fileName(Trace.fileName2(FileKind.THUMBNAIL, title, true), true)).toFile();
		boolean done2 = ImageUtils.write(region, thumbPath, ImageFormat.fromFile(thumbPath));

		progressListener.setStatus(STRINGS[18]+done2);

		region = null;

		boolean done = true;
		
		int offset = 0;
		String tag = "";
		Ray3 ray = AngleConverter.toRay(vectorX, vectorY, vectorZ, origin);

		if (book != null) {
			book.setRay(ray);
			Trace trace = book.getTrace();
			trace.setImageSize(size);
			trace.setSourceSize(out);
			trace.setTitle(title);
			trace.setTileCount( tileCount);
			trace.setBorder(border);
			trace.setSkew( skew);
			trace.setOffset(offset);
			book.setReady(true);
			tag = STRINGS[34];
			trace.setTag(tag);
			book.setLayer( layer);
			book.setLineWidth( lineWidth);
			book.setAlpha( alpha);
			book.setDescription(  description);
			book.setConverter(new ValueConverter( caption));
			book.setTimestamp(timestamp);
			book.setName(this.getPageName());
			book.getMetadata().put(STRINGS[26], STRINGS[9]);
			book.setVisible(false);
			if (cache) return done;
		}

		Ray3 ray2 = CommandFactory.create(ray);
		TileWriter.write(pageIndex, ViewType2.UHD, outDir.resolve(ImageItem.NAMING.resolveName(getTitle(), false)), this.getTitle(), ray2, size, out, tileCount, border, skew, offset, done, "", STRINGS[34], layer, lineWidth, alpha, description, caption, rotation, pageId, timestamp, null, options, this.getPageName(), ImageState.UNDEFINED, null);

		source = null;
		region = null;

		left2048 = null;
		right2048 = null;
		
		return done;
	}

	public BufferedImage readWholePage(Task task, float diff, BufferedImage source) {

		try {
			BufferedImage region = readRegion(task, diff, null, false);
			if (region != null) {
				progressListener.setStatus(STRINGS[11]+this.getPageName());
				return region;
			}
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
		progressListener.reportError(STRINGS[54]+this.getPageName());
		return null;
	}

	@Deprecated
	public BufferedImage readSplitImage(Task task, float diff, Dimension size, BufferedImage image) {
		BufferedImage left = null;
		BufferedImage right = null;
		BufferedImage source = null;
		try {

			int sourceX = size.width;
			int sourceY = size.height;

			int half = (int) (sourceX * 0.5);

			// Source 1 (1st half)
			Rectangle rectLeft = new Rectangle(0, 0, half, sourceY);

			Log.logger.info(STRINGS[4]);
			left = readRegion(task, diff, rectLeft, false);
			if (left == null) {
				progressListener.reportError(STRINGS[17]);
				return null;
			}
			
			TimeUtil.update(true);
				
			// Source 2 (2nd half)
			Rectangle rectRight = new Rectangle(half, 0, sourceX - half, sourceY);
			Log.logger.debug(STRINGS[39]);
			right = readRegion(task, diff, rectRight, false);
			if (right == null) {
				progressListener.reportError(STRINGS[13]);
				return null;
			}
			
			TimeUtil.update(true);
				
			// Combine both halves
			Log.logger.debug(STRINGS[21]);
			source = new BufferedImage(sourceX, sourceY, BufferedImage.TYPE_INT_RGB);
			
			TimeUtil.update(true);
				
			Graphics2D g = source.createGraphics();
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 1.0f));
			g.setRenderingHint(
					RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				
			Log.logger.debug(STRINGS[10]);
			g.drawImage(left, 0, 0, half, sourceY, null);
			TimeUtil.update(true);
				
			Log.logger.debug(STRINGS[2]);
			g.drawImage(right, half, 0, sourceX - half, sourceY, null);
			right = null;
			left = null;
			TimeUtil.update(true);
			
			g.dispose();
			g = null;
			Log.logger.debug(STRINGS[20]);
			TimeUtil.update(true);
			Runtime.getRuntime().freeMemory();
			Runtime.getRuntime().gc();
			
			Log.logger.debug(STRINGS[29]);
			
			TimeUtil.update(true);
							
		} catch (Exception e) {
			progressListener.reportError(STRINGS[43]+getPageName());
			source = null;
		}
		return source;
	}

	public void writeTile(BufferedImage image, int border, int cols, int rows, int index, Path tilesDir, String folder, String infix, String book, BufferedImage left, BufferedImage right) {
		BufferedImage crop;

		int type = image.getType();
		int width = image.getWidth();
		int tileDim = width / cols;

		int x = index % cols;
		int y = index / cols;
		int offsetX = (cols - 1 - x) * (tileDim);
		int offsetY = (rows - 1 - y) * (tileDim);
		int dimSize = tileDim + (2 * border);
		int relX = 0;
		int relY = 0;
		String cond = "";

		Rectangle rect = null;
		
		boolean dirty = false;
		// set for tiles of the first row, whose crop lacks the top border
		boolean firstRow = false;
		
		if (border != 0) {

			if (x == cols - 1) {

				// Last tile of row
				dirty = true;
				cond = STRINGS[32];

				relX = 0;
				if (y == rows - 1) {
					// Last row
					relY = 0;
					rect = new Rectangle(offsetX + relX, offsetY + relY, dimSize - border, dimSize);
				} else {
					if (y != 0) {
						// normal row
						relY = -border;
						rect = new Rectangle(offsetX + relX, offsetY + relY, dimSize - border, dimSize);
					} else {
						// first row
						relY = -border;
						rect = new Rectangle(offsetX + relX, offsetY + relY, dimSize - border, dimSize - border);
						firstRow = true;
					}
				}
			} else {

				if (x == 0) {

					// first tile of row
					dirty = true;
					cond = STRINGS[3];

					relX = -border;
					if (y == rows - 1) {
						// Last row
						relY = 0;
						rect = new Rectangle(offsetX + relX, offsetY + relY, dimSize - border, dimSize);
					} else {
						if (y != 0) {
							// middle
							relY = -border;
							rect = new Rectangle(offsetX + relX, offsetY + relY, dimSize - border, dimSize);
						} else {
							// first
							relY = -border;
							rect = new Rectangle(offsetX + relX, offsetY + relY, dimSize - border, dimSize - border);
							firstRow = true;
						}
					}
				} else {
					// standard row
					relX = -border;
					if (y == rows - 1) {
						// Last row
						relY = 0;
						rect = new Rectangle(offsetX + relX, offsetY + relY, dimSize, dimSize);
					} else {
						if (y != 0) {
							// middle
							relY = -border;
							rect = new Rectangle(offsetX + relX, offsetY + relY, dimSize, dimSize);
						} else {
							// first
							relY = -border;
							rect = new Rectangle(offsetX + relX, offsetY + relY, dimSize, dimSize - border);
							firstRow = true;
						}
					}
				}
			}
		} else {
			rect = new Rectangle(offsetX, offsetY, dimSize, dimSize);
		}

		crop = ImageUtils.copy(ImageUtils.crop(image, rect.x, rect.y, rect.width, rect.height));
		
		if (dirty || firstRow)
		{
			BufferedImage inner = crop;
			Object out = ImageUtils.getDataElements(inner);
							
			crop = new BufferedImage(dimSize, dimSize, type);

			int dx = cond.equals(STRINGS[41]) ? border : 0;
			int dy = 0;
			crop.getRaster().setDataElements(dx, dy, inner.getWidth(), inner.getHeight(), out);

			int minY = offsetY - border;
			if (y == rows - 1) {
				minY = offsetY;
			}
			int edgeHeight = dimSize;
			if (y == 0) {
				edgeHeight = dimSize - border;
			}

			// copy the neighbouring edge strip into the border area
			BufferedImage edge = null;
			dx = 0;
			if (cond.equals(STRINGS[41])) {
				edge = ImageUtils.crop(right, 0, minY, border, edgeHeight);
				dx = 0;
			} else if (cond.equals(STRINGS[23])) {
				edge = ImageUtils.crop(left, 0, minY, border, edgeHeight);
				dx = dimSize - border;
			}
				
			if (edge != null) {
				out = ImageUtils.getDataElements(edge);
				crop.getRaster().setDataElements(dx, dy, border, edgeHeight, out);
			}
		}

		Path filePath = TilePaths.build(y, x, tilesDir, folder, infix, book, FileKind.TILE);
		File file = filePath.toFile();

		ImageUtils.write(crop, file, ImageFormat.JPG);

		return;
	}

	public void advance() { progress++; Log.logger.info(STRINGS[38]+progress); }

	private String tag;
	private BufferedImage sourceImage;
	private int pageIndex;
	@NotNull private Path outputDir;
	@NotNull private File sourceFile;
	@NotNull private String title;
	@Nullable private Result config;
	public ResultType options;
	float percent;
	
	public static void setCacheEnabled(boolean cache) { cacheEnabled = cache; }
	
	public static boolean isCacheEnabled() {
		return cacheEnabled;
	}

	public static boolean isCacheDisabled() { return isCacheEnabled() == false; }

}
