package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.ValidationStatus;

import annotations.Nullable;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseValidator2
{
	private final long graceDays = 10;
	private static final Product product= Product.MYSURVEYPROJECT;
	public static final boolean DEBUG_MODE = false;

	private boolean valid = false;
	private LicenseManager2 license;

	private static final String[] strings;

	static
	{
		String[] table = new String[47];
		int count = decodeStrings("", '\u001e', 65, table, 0);
		decodeStrings("", '\u0004', 34, table, count);
		strings = table;
	}

	public static final LicenseFileFilter fileFilter = new ConsoleSink(strings[31]);

	// Splits the encoded data into length-prefixed chunks and XOR-decodes each chunk into the table
	private static int decodeStrings(String data, int firstLength, int key, String[] table, int count)
	{
		int length = firstLength;
		int pos = 0;
		if (data.isEmpty())
		{
			java.util.Arrays.fill(table, count, table.length, "");
			return count;
		}
		else
		while (true)
		{
			char[] chars = data.substring(pos, pos + length).toCharArray();
			int i = 0;
			do
			{
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
				i++;
			}
			while (i < chars.length);
			table[count++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length())
				return count;
			length = data.charAt(pos);
			pos++;
		}
	}

	private static int mask(int index)
	{
		switch (index % 7)
		{
			case 0:
				return 75;
			case 1:
				return 37;
			case 2:
				return 111;
			case 3:
				return 10;
			case 4:
				return 117;
			case 5:
				return 3;
			default:
				return 65;
		}
	}

	public boolean isValid()
	{
		return valid;
	}

	private void setValid(boolean valid)
	{
		this.valid = valid;
	}

	public LicenseManager2 getLicense()
	{
		return license;
	}

	public void setLicense(LicenseManager2 license)
	{
		this.license = license;
	}

	public LicenseValidator2(Window window, AppContext2 appContext, ExtensionPackage pkg)
	{
		boolean allowExpiredLicenseForTest = Config2.readConfig()!=null;

		if (window == null)
		{
			window = new JFrame();
		}

		setValid(false);
		if(!pkg.isUsable())
		{
			setValid(true);
			return;
		}

		Path pkgPath = pkg.manifest();

		File configFile = findLicenseFile(pkgPath.toFile());
		if (configFile == null)
		{
			JOptionPane.showMessageDialog(window, strings[29] + strings[20] + pkgPath + strings[45] + strings[14],
					strings[21], JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
			return;
		}
		
		license = loadLicense(window, configFile);
		if (license == null)
		{
			return;
		}

		if (license.getLicenseKey() == null || !license.getLicenseKey().equals(pkg.getKey()))
		{
			String message = strings[11] + strings[38];
			if (license.getLicenseKey() == null) {
				message += strings[16];
				if(allowExpiredLicenseForTest) {
					JOptionPane.showMessageDialog(window, message, strings[7], JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
					return;
				}
			}
			message += license.getLicenseKey() + strings[8];

			JOptionPane.showMessageDialog(window,
					message,
					strings[7],
					JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
			return;
		}

		License license2 = license.getLicense();

		if (license2.getLicenseText() == null || license2.getLicenseText().getLicenseExpireDate() == null) {
			JOptionPane.showMessageDialog(window, strings[18] + strings[19], strings[25], JOptionPane.ERROR_MESSAGE,
					ResourceLocator.getDefaultIcon());
			return;
		}


		long lic = license2.getLicenseText().getLicenseID();

		if (!license2.getValidationStatus().equals(ValidationStatus.LICENSE_VALID)) {
			JOptionPane.showMessageDialog(window, strings[17] + lic + strings[9] + strings[32], strings[44],
					JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
			return;
		}


		Date expired = license2.getLicenseText().getLicenseExpireDate();
		int days = daysUntil(new Date(), expired);
		if (days <= graceDays) {
			if (days >= 0) {
				String s = strings[39] + lic + strings[46];
				if (days == 1) {
					s += strings[35];
					if(!allowExpiredLicenseForTest)
						s += strings[43] + days + strings[41];
				} else {
					s += strings[43] + days + strings[41];
				}

				JOptionPane.showMessageDialog(window, s, strings[22],
						JOptionPane.WARNING_MESSAGE, ResourceLocator.getDefaultIcon());
			}
			if (!allowExpiredLicenseForTest || days < 0) {
				String s = strings[30] + lic + strings[5];
				JOptionPane.showMessageDialog(window, s + strings[6],
						strings[10], JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
				return;
			}
		}


		if (license.getCompanyName() == null || license.getCompanyName().equals("")
				|| license.getCompanyName().equals(strings[3])) {
		} else {

			pkg.manifest().toString().substring(0,2);
			String mac = getVolumeSerial(pkg.manifest());

			if (mac == null || !license.getCompanyName().equals(mac)) {
				JOptionPane.showMessageDialog(window, strings[1] + strings[34], strings[24],
						JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
				return;
			}
		}


		if (license.getEmailAddress() == null || license.getEmailAddress().equals("")
				|| license.getEmailAddress().equals(strings[13])) 
		{
		}
		else
		{
			String userEmail = appContext.getIdentifier();
			
			if(userEmail == null)
				userEmail = "";
			
			if (!license.getEmailAddress().equalsIgnoreCase(userEmail)) {
				JOptionPane.showMessageDialog(window, strings[12] + strings[15], strings[4],
						JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
				return;
			}
		}

		if (license.isOffline())
		{
			String password = "";
			String hashedPassword = new PasswordDialog(window).requestPassword();
			
			if(hashedPassword == null || hashedPassword.equals(""))
				return;
			
			license.setCustomerName( hashedPassword );
		}
		


		setValid( true);
	
	}

	public LicenseValidator2(File configFile)
	{
		license = loadLicense(null, configFile);
	}
	public int daysUntil(Date first, Date second) {
		return (int) Math.ceil(((((second.getTime() - first.getTime())) / (1000d * 60d * 60d * 24d))));
	}

	private static File findLicenseFile(File root)
	{
		List<File> files = FileUtils2.listFiles(root, fileFilter, false);
		if(files.isEmpty())
			return null;
		return files.get(0);
	}

	public static LicenseManager2 loadLicense(Component owner, File licenseFile)
	{
		License license = null;

		if (licenseFile != null)
		{
			try
			{
				String activationSt = strings[23];

				String s = FileUtils.readFileToString(licenseFile);

				LicenseReader licenseReader = new LicenseReader(s,
						product);
				license = licenseReader.parse();

				if (license != null)
				{
					activationSt = license.getActivationStatus().toString();
				}

				if (!activationSt.equals(ActivationStatus.ACTIVATION_COMPLETED.toString())
						&& !activationSt.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED.toString()))
				{
					JOptionPane.showMessageDialog(owner, strings[26] + activationSt + strings[42], strings[0],
							JOptionPane.ERROR_MESSAGE);
					return null;
				}
			}
			catch (IOException e)
			{
				JOptionPane.showMessageDialog(owner, strings[27], strings[33], JOptionPane.ERROR_MESSAGE);
				return null;
			}
			catch (Exception e)
			{
				String message = Log.describe(e);
				JOptionPane.showMessageDialog(owner, strings[2] + message, strings[28],
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
		}

		LicenseManager2 licenseMan = null;

		String licKey = LicenseReader.readField(license, LicenseField.PROJECTID.name());
		String lic = LicenseReader.readField(license, LicenseField.LICCODE.name());
		String licDns = LicenseReader.readField(license, LicenseField.LICDNS.name());
		String licEmail = LicenseReader.readField(license, LicenseField.LICHWID.name());
		String keyString = LicenseReader.readField(license, LicenseField.KEYSTRING.name());

		license.getValidationStatus().toString();

		if (license.getLicenseText() != null)
		{
			licenseMan = new LicenseManager2(Product.MYSURVEYPROJECT, license, licenseFile);

			licenseMan.setLicenseKey(licKey);

			boolean offline = false;
			if(lic.equalsIgnoreCase(strings[36]))
				offline=true;
			else if(lic.equalsIgnoreCase(strings[40]))
				offline=true;

			licenseMan.setOffline(offline);

			if (licEmail != null)
				licenseMan.setCompanyName(licEmail);

			if (licDns != null)
				licenseMan.setEmailAddress(licDns);

			licenseMan.setPhoneNumber(padKey(keyString));
		}

		LicenseReader.inspect(license, false);

		return licenseMan;
	}


	public static String padKey(String key)
	{
		if(key==null)
			return null;

		while(key.length() < 44) {
			key += "";
		}
		return key;
	}


	
	@Nullable
	public static String getVolumeSerial(Path paths)  {

		boolean allowExpiredLicenseForTest = Config2.readConfig()!=null;

		try
		{
			if(FileUtils2.isPathEmpty(paths))
				return null;

			FileStore store = Files.getFileStore(paths.getRoot());
			if(store == null)
				return null;

			String vsn = store.getAttribute(strings[37]).toString();
			if(vsn == null)
				return null;

			String vsnHex = Integer.toHexString(Integer.parseInt(vsn.trim())).toUpperCase();

			if(!allowExpiredLicenseForTest)
				vsnHex = "" + vsnHex;
			while(vsnHex.length() < 8) {
				vsnHex = "" + vsnHex;
			}

			return vsnHex;
		}
		catch (IOException e)
		{
			Log.logger.error(e);
		}

		return null;
	}
}
