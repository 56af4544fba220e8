package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.apache.logging.log4j.util.Supplier;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import app.image.FileSource;
import apphost.SrcType;
import apphost.Startup;
import app.image.TextValue;

public class SvgRenderer {

	private static final ConsoleSink SINK;
	private static final String[] STRINGS;

	// Decodes the string table used by this class.
	static {
		String[] decoded = new String[31];
		int decodedCount = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\t';
		int offset = -1;
		if (packed.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
			STRINGS = decoded;
			SINK = new ConsoleSink(SvgRenderer.STRINGS[17]);
		} else
		outer: while (true) {
			int seed = 95;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int pass = -1;
			while (true) {
				int currentPass = pass;
				int passCopy = pass;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int end = charCount;
				char[] buffer = chars;
				int seedCopy = seed;
				int checkEnd;
				if (charCount <= 1) {
					checkEnd = 0;
				} else {
					checkEnd = 1;
				}
				while (true) {
					if (checkEnd != 0) {
						int endCopy = end;
						char[] bufferCopy = buffer;
						int seedValue = seedCopy;
						end = endCopy;
						if (endCopy <= index) {
							String value = new String(buffer).intern();
							int endValue = end;
							switch (currentPass) {
								case 0:
									decoded[decodedCount++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										break;
									}
									STRINGS = decoded;
									SINK = new ConsoleSink(SvgRenderer.STRINGS[17]);
									break outer;
								default:
									decoded[decodedCount++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										continue outer;
									}
									packed = "";
									packedLength = "".length();
									chunkLength = '\u0005';
									offset = -1;
									break;
							}
							seed = 55;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							pass = 0;
							break;
						}
						checkEnd = 0;
						continue;
					}
					int xorSeed = seedCopy;
					char[] target = buffer;
					int position = index;
					while (true) {
						char[] targetChars = target;
						int targetIndex = position;
						int currentSeed = xorSeed;
						char original = target[position];
						int mask;
						switch (index % 7) {
							case 0:
								mask = 59;
								break;
							case 1:
								mask = 16;
								break;
							case 2:
								mask = 47;
								break;
							case 3:
								mask = 53;
								break;
							case 4:
								mask = 115;
								break;
							case 5:
								mask = 64;
								break;
							default:
								mask = 61;
								break;
						}
						targetChars[targetIndex] = (char) (original ^ (currentSeed ^ mask));
						index++;
						if (seedCopy != 0) {
							checkEnd = 1;
							break;
						}
						xorSeed = seedCopy;
						target = buffer;
						position = seedCopy;
					}
				}
			}
		}
	}

	private SvgRenderer() {
	}

	public static BufferedImage renderUrl(URL url, int mwidth, int mheight, Color mbackground, String mtag)
	{
		String nodeText = "";

		if (url == null) {
			return null;
		}

		try {
			Log.logger.info(STRINGS[22], new Supplier<?>[] { () -> System.getProperty(STRINGS[7]) });
			System.setProperty(STRINGS[20], STRINGS[18]);

			SAXSVGDocumentFactory saxsvgDocumentFactory = createFactory();
			if (saxsvgDocumentFactory == null) {
				return null;
			}
			Document document = saxsvgDocumentFactory.createDocument(url.toString());
			Node firstNode = document.getElementsByTagName(STRINGS[10]).item(0);
			if (firstNode != null) {
				nodeText = document.getElementsByTagName(STRINGS[29]).item(0).getTextContent();
			}

			String platformName = AppContext.getPlatformName();
			if (platformName == null) platformName = STRINGS[0];

			if (platformName.contains(STRINGS[11]) || platformName.contains(STRINGS[28])) {
				nodeText = nodeText.replace(STRINGS[15], STRINGS[25]).replace(STRINGS[3], STRINGS[23]);
			} else {
				nodeText = nodeText.replace(STRINGS[30], STRINGS[26]).replace(STRINGS[12], STRINGS[19]);
			}

			if (firstNode != null) {
				document.getElementsByTagName(STRINGS[29]).item(0).setTextContent(nodeText);
			}

			return paintDocument(mwidth, mheight, mbackground, document);
		} catch (IOException e) {
			Log.logger.error(STRINGS[27] + String.valueOf(url));
			Log.logger.error(e);
			return null;
		}
	}

	private static SAXSVGDocumentFactory createFactory() {
		String xmlParserClassName = XMLResourceDescriptor.getXMLParserClassName();
		return new SAXSVGDocumentFactory(xmlParserClassName);
	}

	private static BufferedImage paintDocument(int mwidth, int mheight, Color mbackground, Document document) {
		UserAgentAdapter userAgentAdapter = new UserAgentAdapter();
		BridgeContext bridgeContext = new BridgeContext(userAgentAdapter);
		GVTBuilder gvtBuilder = new GVTBuilder();
		GraphicsNode graphicsNode = gvtBuilder.build(bridgeContext, document);

		double sx;
		double sy;
		sy = bridgeContext.getDocumentSize().getHeight();
		sx = bridgeContext.getDocumentSize().getWidth();
		BufferedImage image = new BufferedImage(mwidth, mheight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics2D = (Graphics2D) image.getGraphics();
		if (mbackground != null) {
			graphics2D.setColor(mbackground);
			graphics2D.fillRect(0, 0, mwidth, mheight);
		}
		graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		graphics2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		graphics2D.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

		double tx = 0.0D;
		double ty = 0.0D;
		double scaleX = mwidth / sx;
		double scaleY = mheight / sy;
		double zoom = Math.min(scaleX, scaleY);
		scaleX = zoom;
		scaleY = zoom;

		graphics2D.scale(scaleX, scaleY);
		graphics2D.translate(tx, ty);

		graphicsNode.paint(graphics2D);
		graphics2D.dispose();
		return image;
	}

	public static BufferedImage renderUrlSized(URL url, int mwidth, int mheight) {
		return renderUrl(url, mwidth, mheight, null, null);
	}

	public static BufferedImage renderUrlSquare(URL url, int msize) {
		return renderUrl(url, msize, msize, null, null);
	}

	public static BufferedImage renderUrlString(String murl, int msize) {
		URL url = null;
		try {
			url = new URL(murl);
		} catch (MalformedURLException e) {
			Log.logger.error(STRINGS[5]);
			return null;
		}
		return renderUrl(url, msize, msize, null, null);
	}

	public static BufferedImage renderTemplate(String id, Color color, String title) {
		return renderTemplateSized(id, color, title, 200, 200);
	}

	public static BufferedImage renderTemplateSized(String id, Color mfrontcolor, String mtitle, int mwidth,
			int mheight) {

		String[] mOptions = Markers.load();

		try {
			Path path = Paths.get(SINK.resolve(STRINGS[13], false));
			FileSource iSrc = FileSource.open(SrcType.APP_PACKAGE, path);
			TextValue text = Startup.files.read(iSrc);

			Document document = parseDocument(text);
			if (document == null) {
				Log.logger.error(STRINGS[24], text);
				return null;
			}
			Element element = XmlUtil.findElement(document.getDocumentElement(), id);

			try {
				if (element != null) {
					element.setAttribute(STRINGS[21], STRINGS[16]);

					// Without options both attributes of each pair are written.
					try {
						if (mfrontcolor != null)
							element.setAttribute(STRINGS[6], ColorFormat.toHex(mfrontcolor));
						if (mfrontcolor == null || mOptions == null)
							element.setAttribute(STRINGS[1], STRINGS[8]);
					} catch (Exception e) {
						throw e;
					}

					try {
						if (mtitle != null) {
							element.setAttribute(STRINGS[9], mtitle);
						}
						if (mtitle == null || mOptions == null) {
							element.setAttribute(STRINGS[2], "");
						}
					} catch (Exception e) {
						throw e;
					}

					if (mOptions == null) {
						Log.logger.error(STRINGS[14], id);
					}

				} else {
					Log.logger.error(STRINGS[14], id);
				}
			}

			catch (Exception e) {
				throw e;
			}

			return paintDocument(mwidth, mheight, null, document);

		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
			return null;
		}
	}

	private static Document parseDocument(TextValue svg) {
		try {
			SAXSVGDocumentFactory factory = createFactory();
			if (factory != null && svg.isValid()) {
				Document document = factory.createDocument(null,
						new StringReader(svg.getText()));
				document.normalize();
				return document;
			}
		} catch (Exception e) {
			Log.logger.error(STRINGS[4]);

			Log.logger.error(Log.describe(e));
		}
		return null;
	}
}
