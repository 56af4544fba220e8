/*
 * A LicenseFileFilter whose prefix, suffix and extension are all empty strings and whose schema is
 * null. getExtension delegates to getSuffix, and toString returns a name set once in the static
 * initialiser.
 */
package unnamed;

class EmptyNameSource extends LicenseFileFilter {
	
	@Override
	public String getPrefix() {
		return "";
	}
	
	@Override
	public String getSuffix() {
		return "";
	}
	
	@Override
	public String    toString() {
		return name;
	}
	
	@Override
	public String getExtension() {
		return getSuffix();
	}
	
	@Override
	public FileFilter2 getSchema() {
		return null;
	}
	
	private final static String name;
	
	static {
		final char[] c= "".toCharArray();
		int i=0;
		if (c.length > 0)
		do {
			int key;
			switch(i%7) {
				case 0: key= 99; break;
				case 1: key= 22; break;
				case 2: key= 100; break;
				case 3: key= 74; break;
				case 4: key= 18; break;
				case 5: key= 41;  break;
				default:
					key= 93;}
			c[i]= (char)(c[i] ^ (85 ^ key));
			i++;
		} while(i < c.length);
		name= new String(c).intern();
	}
}
