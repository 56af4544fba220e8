package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class SupportMailer {
	public static final String appName;
	private AppContext3 config = null;

	private static String infoText;
	private static String extraText;
	private static LaunchFile state;

	public PropertyMap details;

	private static final String[] strings;

	static {
		// Decodes the packed string table
		String[] decoded = new String[25];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0004';
		int pos = -1;
		int key = 15;
		boolean lastPart = false;
		if (packed.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
		} else
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 85;
					break;
				case 1:
					mask = 55;
					break;
				case 2:
					mask = 44;
					break;
				case 3:
					mask = 26;
					break;
				case 4:
					mask = 13;
					break;
				case 5:
					mask = 21;
					break;
				default:
					mask = 94;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart)
				break;
			packed = "";
			packedLength = "".length();
			chunkLength = '(';
			pos = -1;
			key = 106;
			lastPart = true;
		}
		strings = decoded;
		appName = strings[15];
		infoText = "";
		extraText = "";
		state = LaunchFile.UNDEFINED;
	}

	public static LaunchFile getState() {
		return state;
	}

	public SupportMailer(AppContext3 aNotification) {
		this.config = aNotification;
		this.details = new PropertyMap();
	}

	public static boolean isAvailable(Config h) {
		if (h == null)
			return false;

		if (h.isActive() == true)
			return true;

		if (LicenseInfo.find(h, false) != null)
			return true;

		return false;
	}

	private boolean submitReport() {
		ExtensionPackage aError = AppContext9.getInstance().getComponent(ExtensionPackage.class);
		String email = aError.getSupportEmail();
		String subject = strings[19];
		try {
			String details;
			details = "";
			String appName = aError.getProductName();
			details = details + strings[4] + appName + strings[24] + "\n";
			String buildDetails = VersionInfo.getBuildDetails();
			String buildDate = VersionInfo.getBuildDate();
			details = details + strings[22] + buildDetails + strings[16] + buildDate + "\n";
			details = details + "\n";
			details = details + strings[17];
			String error = aError.getErrorText();
			details = details + strings[20] + error + "\n";
			details = details + strings[5] + aError.getDescription(true) + "\n";
			details = details + strings[12] + aError.getEnvironmentInfo() + "\n";
			details = details + strings[14] + aError.getRuntimeInfo() + "\n";
			details = details + strings[18] + aError.getLocationInfo() + "\n";
			details = details + strings[2] + aError.getStatusCode() + "\n";
			String product = aError.getProductName();
			String version = String.valueOf(aError.getProductVersion());
			details = details + strings[11] + product + strings[0] + version + "\n";
			details = details + strings[3] + aError.getLicenseHolder() + strings[10] + aError.db() + "\n";
			details = details + strings[1] + config.getSummary() + "\n";
			int k = state.getCode();
			details = details + strings[7] + k + "\n";

			details = details + strings[6];
			details = details + "\n";
			details = details + strings[21];
			details = details + "\n";

			openMailLink(email, subject, details);
		} catch (Exception e) {
			Log.logger.error(strings[23] + e.getMessage());
			return false;
		}
		return true;
	}

	public static boolean openMailLink(String recipients, String subject, String body) throws IOException, URISyntaxException {
		String mailToLink = String.format(strings[8], new Object[] { recipients, urlEncode(subject), urlEncode(body) });

		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		if (desktop == null || !desktop.isSupported(Desktop.Action.BROWSE))
			return false;
		Desktop.getDesktop().browse(new URI(mailToLink));

		return true;
	}

	private static final String urlEncode(String s) {
		try {
			return URLEncoder.encode(s, strings[13]).replace("", strings[9]);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
