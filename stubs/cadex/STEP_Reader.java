/*
 * Stand-in for the CAD exchange SDK (package cadex, a native library no registry serves). It holds no CAD kernel:
 * only the members the program calls, as plain Java.
 */
package cadex;

/** The SDK's reader of STEP files. */
public class STEP_Reader extends Base_Reader {
}
