/*
 * Stand-in for the CAD exchange SDK (package cadex, a native library no registry serves). It holds no CAD kernel:
 * only the members the program calls, as plain Java.
 */
package cadex;

/** The SDK's reader of DXF files. */
public class DXF_Reader extends Base_Reader {
}
