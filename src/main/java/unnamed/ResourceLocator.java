/*
 * Turns resource paths into URLs, icons and images: a path that exists as a file gives a file URL,
 * otherwise it is looked up through the class loader below the shared static base path. The static
 * initializer fills a string table once, and every icon lookup, log message and fallback name is
 * read from that table by index. The icon getters choose among table entries depending on whether
 * an AppContext7 instance exists and asks for alternate icons. Missing icons are replaced by a
 * cached blank placeholder image. An enabled flag, initially false, changes how the deprecated
 * lookups stop or fall back.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResourceLocator
{
  private static String basePath;

  private final static String[] strings;
  private final static String
	bundleName,
	configName,
	defaultName,
	fileSuffix,
	homeDir,
	iconDir,
	pathSeparator,
	resourceRoot,
	tempDir;
  private static boolean
	enabled;
  static {
	// The table has room for 37 entries; the named fields below are taken from it by index, so
	// those indices must stay below 37.
	String[] decoded = new String[37];
	setEnabled( false);
	int count = decodeChunks( "", 24, 118, decoded, 0);
	// The second call appends after the entries of the first, starting at the count that call
	// returned; the char '+' is passed as the first chunk length 43.
	decodeChunks( "", '+', 76, decoded, count);
	strings = decoded;
	resourceRoot=strings[15];
	configName  =strings[25];
	tempDir     =strings[34];
	fileSuffix  =strings[7];
	iconDir     =strings[13];
	defaultName =strings[6];
	homeDir     =strings[36];
	bundleName  =strings[31];
	pathSeparator=strings[20];
	basePath    =strings[26];
  }

  // the string table is stored as length-prefixed chunks; the first chunk's length is given by the caller
  private static int decodeChunks( String blob, int firstLength, int key, String[] target, int count){
	int length = blob.length();
	int chunkLength = firstLength;
	int pos = -1;
	if( blob.isEmpty()){
	  java.util.Arrays.fill( target, "");
	  return count;
	} else
	while( true){
	  pos++;
	  char[] cs = blob.substring( pos, pos + chunkLength).toCharArray();
	  int i = 0;
	  do{
		cs[i] = decodeChar( cs[i], i, key);
		i++;
	  }while( i < cs.length);
	  target[count++] = new String( cs).intern();
	  if( (pos += chunkLength) >= length)
		return count;
	  chunkLength = blob.charAt( pos);
	}
  }

  // each char is xor-ed with the key and a value that cycles over seven steps
  private static char decodeChar( char c, int index, int key){
	// The step depends only on the position within the chunk, so index 9 uses case 2 like index 2;
	// the char is xor-ed with key ^ step.
	int step;
	switch( index % 7){
	  case 0:  step = 23; break;
	  case 1:  step = 25; break;
	  case 2:  step = 79; break;
	  case 3:  step = 1;  break;
	  case 4:  step = 57; break;
	  case 5:  step = 42; break;
	  default: step = 45;
	}
	return (char)( c ^ ( key ^ step));
  }

  public static String getBasePath(){
	return basePath;
  }

  public static void setBasePath( final String basePath){
	ResourceLocator.basePath = basePath;
  }

  /**
   * The program's icon; a blank placeholder image when it can't be found.
   */
  public static URL getIconUrl(){
	return orPlaceholder( findIconUrl());
  }

  /**
   * Without an AppContext7 instance one fixed entry is used; otherwise the context picks between
   * the alternate and the normal icon.
   */
  private static URL findIconUrl(){
	final AppContext7 appCtx=AppContext7.getInstance();
	if ( appCtx == null)
	  return resolveUrl( strings[23]);
	return appCtx.useAlternateIcons()?
		resolveUrl( strings[30]):
		  resolveUrl( strings[16]);
  }

  public static Icon getIcon(){
	return new ImageIcon( getIconUrl());
  }

  /**
   * The program's icon in its normal or stacked variant; a blank placeholder image when it can't be found.
   */
  public static URL getIconUrlVariant( final boolean stacked){
	return orPlaceholder( findIconUrlVariant( stacked));
  }

  private static URL findIconUrlVariant(
	  final boolean stacked){
	final AppContext7 appCtx=AppContext7.getInstance();
	if ( appCtx != null && appCtx.useAlternateIcons()){
	  return stacked?
		  resolveUrl( strings[24]):
			resolveUrl( strings[21]);
	}else{
	  return stacked?
		  resolveUrl( strings[18]):
			resolveUrl( strings[33]);
	}
  }

  /**
   * The flag is passed on as the stacked choice.
   */
  public static Icon getIconVariant( final boolean flipped){
    return new ImageIcon( getIconUrlVariant( flipped));
  }

  public static URL getDefaultIconUrl(){
	return orPlaceholder( resolveUrl( strings[5]));
  }

  public static Icon getDefaultIcon(){
    return new ImageIcon( getDefaultIconUrl());
  }

  public final static String getTitle(){
	return strings[10];
  }

  public static Class<ResourceLocator> getLoaderClass(){
	return ResourceLocator.class;
  }

  /**
   * The two parts are joined without a separator, so resolvePair("img/", "x.png") resolves
   * "img/x.png", which resolveUrl then prefixes with the base path for the resource lookup.
   */
  public static URL resolvePair( final String basePath, final String path){
	return resolveUrl( basePath+path);
  }

  @Nullable
  public static URL getResourceUrl( String path){
	if( path==null || path.isEmpty()) return null; // an empty path (a blank hidden name) names no resource
	// In debug mode a path containing a certain table entry is logged as an error, but the lookup
	// still goes ahead.
	if( DebugFlags.isDebug()){
	  if( path.contains( strings[1]))
		Log.logger.error( strings[35]+path);
	}
	if( path.startsWith( "")) path=path.substring( 1);
	return( getLoaderClass().getClassLoader().getResource( path));
  }

  /**
   * Returns the URL of an existing file, otherwise looks the path up as a resource below the base path.
   */
  @Nullable
  public static URL resolveUrl( final String path){
	if( path == null){ return null;}
	// A real file takes precedence over a class path resource with the same relative name.
	Path p = Paths.get( path);
	if ( p.toFile().exists() ) {
	  try{
		return p.toUri().toURL();
	  }catch(MalformedURLException e){
		Log.logException( e, strings[11]);
	  }
	}
	return getResourceUrl( basePath+path);
  }

  @Nullable
  public static URL pathToUrl( final Path path){
	return resolveUrl( FileUtils2.toPathString( path));
  }

  @Nullable
  public static URL pathToResourceUrl( final Path path){
	return getResourceUrl( FileUtils2.toPathString( path));
  }

  @Deprecated
  public static URL findUrl( final String path){
	return findUrlWithFallback( path, true);
  }

  @Deprecated
  public static URL findUrlWithFallback( final String path, final boolean fallcbck){
	// Read once, so every branch below sees the same flag even if setEnabled is called meanwhile.
	boolean canDisable = ResourceLocator.isDisabled();
	URL target = resolveUrl( path);
	// Each break leaves the block with the URL found so far; falling through to the end replaces
	// it with the base resource and traces the stack.
	_lookup:{
	  if( target != null){
		target = resolveCanonical( basePath, path, target, fallcbck);
		if( canDisable) break _lookup;
	  }
	  try{
		if( path != null){
		  target = new File( path).toURI().toURL();
		}
	  }catch( MalformedURLException withDebug){
		Log.logger.debug( Log.stackTraceText( withDebug));
	  }
	  if( target != null){
		// Only URLs with one protocol from the table get the canonical-name check; any other
		// protocol is returned unchanged.
		if( !strings[14].equals( target.getProtocol()))
		  break _lookup;
		target = resolveCanonical( basePath, path, target, true);
		if( canDisable) break _lookup;
	  }
	  // get default resource, path is invalid
	  target = getBaseResource();
	  if( fallcbck){
		if ( path != null) {
		  Log.logger.error( strings[32]+basePath + path);
		}
		if( path == null || !canDisable){
		  Log.logger.error( strings[12]+basePath);
		}
	  }
	  StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
	  int i = 0;
	  boolean checkBounds = canDisable;
	  // The first pass runs before any bound check; after it checkBounds is true, so the loop
	  // stops at the end of the trace.
	  while( !checkBounds || i < stackTrace.length){
		String s = stackTrace[i].toString();
		if (s.indexOf("") > -1) {
		  s = s.substring(s.indexOf(""), s.length());
		}
		if (Log.logger != null) {
		  Log.logger.log(Log.traceLevel, strings[27] + s);
		}
		if (Log.logger == null || !canDisable) {
		  System.err.println(strings[17] + s);
		}
		i++;
		checkBounds = true;
	  }
	}
	URL result = target;
	// With a current ArrayUtil the enabled flag is left as it is.
	if( ArrayUtil.getCurrent() != null)
	  return result;
	setEnabled( !canDisable);
	return( result);
  }

  @Deprecated
  private static URL resolveCanonical( String basePath, String path, URL target, boolean fallcbck){
	try{
	  File lineSym1 = new File( target.getFile());
	  File lineSym2 = new File( target.getFile()).getCanonicalFile();
	  // A symbolic link, or a name whose case differs from the stored one, gives a canonical name
	  // unlike the requested one; the base resource is then used instead.
	  if( ! lineSym1.getName().equals( lineSym2.getName())){
		if( fallcbck){
		  Log.logger.error( strings[29]+basePath + path + strings[2]+lineSym2.getName());
		}
		target = getLoaderClass().getClassLoader().getResource( (basePath+strings[15]));
	  }
	}catch(IOException e){
	  if( fallcbck){
		Log.logger.error( strings[0]+basePath+path+strings[22]+e.getMessage());
	  }
	  target = getLoaderClass().getClassLoader().getResource( (basePath+strings[15]));
	}
	return target;
  }

  public static URL getBaseResource(){
	return getLoaderClass().getClassLoader().getResource( basePath+strings[15]);
  }

  @Deprecated
  public static URL findFileUrl( final String path){
	boolean canDisable = ResourceLocator.isDisabled();
	URL url = null;
	try{
	  if( path != null){
		url = new File( path).toURI().toURL();
	  }
	}catch( MalformedURLException withDebug){
	  Log.logger.debug( Log.stackTraceText( withDebug));
	}
	// A null path leaves url null and skips straight to the base resource, without logging the
	// path.
	if( url != null){
	  if(!strings[28].equals(url.getProtocol()))
		return( url);
	  try{
	    File lineSym1 = new File( url.getFile());
        File lineSym2 = new File( url.getFile()).getCanonicalFile();
        if( ! lineSym1.getName().equals( lineSym2.getName())){
	      Log.logger.error( strings[8]+path+ strings[4]+lineSym2.getName());
		  url = resolveUrl( basePath+strings[15]); // get default resource, path is invalid
		}
		// Reached when the canonical name matches or after the base resource was substituted.
		return url;
	  }catch(IOException e){
	    Log.logger.error( strings[3]+path+strings[19]+e.getMessage());
		url = resolveUrl( basePath+strings[15]); // get default resource, path is invalid
		// When disabled the base resource is returned at once; otherwise ArrayUtil.process runs
		// and control falls through to resolve the base resource again and log the path.
		if( canDisable)
		  return url;
        ArrayUtil.process( new ArrayUtil[2]);
      }
    }
	url = resolveUrl( basePath+strings[15]);
	if( path != null){
	  Log.logger.error( strings[9]+basePath + path);
	}
	return url;
  }

  public static void setEnabled( boolean enabled){
    ResourceLocator.enabled = enabled;
  }

  public static boolean isEnabled(){
    return enabled;
  }

  public static boolean isDisabled(){
    return !isEnabled();
  }

  private static URL placeholder;

  /**
   * {@code url}, or when it is null the URL of a blank (transparent) placeholder image: missing art stays blank.
   */
  static synchronized URL orPlaceholder( final URL url){
	if( url != null) return url;
	if( placeholder == null){
	  placeholder = getLoaderClass().getResource( "placeholder.png");
	}
	if( placeholder == null){
	  try{
		// When no placeholder resource exists, a fully transparent 16 by 16 PNG is written to a
		// temp file deleted on exit; if writing fails, null is returned and the next call tries
		// again.
		File file = File.createTempFile( "placeholder", ".png");
		file.deleteOnExit();
		ImageIO.write( new BufferedImage( 16, 16, BufferedImage.TYPE_INT_ARGB), "png", file);
		placeholder = file.toURI().toURL();
	  }catch( IOException e){
		Log.logger.debug( Log.stackTraceText( e));
	  }
	}
	return placeholder;
  }

  /**
   * The URL of a resource: an existing file, otherwise a resource below the base path; null when there is none.
   */
  @Nullable
  public static URL find( final String path){
	return resolveUrl( path);
  }

  /**
   * The image of a resource (see {@link #find}); a blank placeholder image when there is none.
   */
  public static Image load( final String path){
	URL url = find( path);
	if( url != null){
	  ImageIcon icon = new ImageIcon( url);
	  // A zero width or height means the image did not load, so the blank 1 by 1 image is returned
	  // instead; this method never returns null.
	  if( icon.getIconWidth() > 0 && icon.getIconHeight() > 0)
		return icon.getImage();
	}
	return new BufferedImage( 1, 1, BufferedImage.TYPE_INT_ARGB);
  }

  /**
   * The file name of the program's archive (or class folder) this class was loaded from; empty when unknown.
   */
  public static String getApplicationFileName(){
	try{
	  CodeSource source = getLoaderClass().getProtectionDomain().getCodeSource();
	  if( source != null && source.getLocation() != null)
		return new File( source.getLocation().toURI()).getName();
	}catch( URISyntaxException | SecurityException | IllegalArgumentException e){
	  Log.logger.debug( Log.stackTraceText( e));
	}
	return "";
  }
}
