/*
 * Stand-in for the CAD exchange SDK (package cadex, a native library no registry serves). It holds no CAD kernel:
 * only the members the program calls, as plain Java.
 */
package cadex;

/** The SDK's reader of VRML files. */
public class VRML_Reader extends Base_Reader {
}
