/*
 * Stand-in for the CAD exchange SDK (package cadex, a native library no registry serves). It holds no CAD kernel:
 * only the members the program calls, as plain Java.
 */
package cadex;

/** A model the readers transfer a file into; this stand-in's model stays empty. */
public class ModelData_Model {
}
