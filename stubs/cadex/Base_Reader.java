/*
 * Stand-in for the CAD exchange SDK (package cadex, a native library no registry serves). It holds no CAD kernel:
 * only the members the program calls, as plain Java.
 */
package cadex;

/**
 * The base of the SDK's format readers. Without a CAD kernel this stand-in reads no file: {@link #ReadFile} gives
 * false.
 */
public abstract class Base_Reader {

    private Base_ProgressStatus status = new Base_ProgressStatus();

    public Base_ProgressStatus ProgressStatus() {
        return status;
    }

    /** @return false: the stand-in can't read a CAD file */
    public boolean ReadFile(String path) {
        return false;
    }

    /** @return false: nothing was read to transfer */
    public boolean Transfer(ModelData_Model model) {
        return false;
    }
}
