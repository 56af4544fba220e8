package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;

public class ProcessProbe {
    private static final String[] strings;

    static {
        // Decodes the packed string table
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '#';
        int pos = -1;
        int key = 32;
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
                        mask = 99;
                        break;
                    case 1:
                        mask = 114;
                        break;
                    case 2:
                        mask = 12;
                        break;
                    case 3:
                        mask = 121;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 11;
                        break;
                    default:
                        mask = 113;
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
            chunkLength = '\u0005';
            pos = -1;
            key = 115;
            lastPart = true;
        }
        strings = decoded;
    }

    private ProcessProbe() {
        throw new IllegalStateException(strings[10]);
    }

    public static long getPid() {
        String processName;
        if ((processName = ManagementFactory.getRuntimeMXBean().getName()) != null && processName.length() > 0) {
            try {
                String[] parts = processName.split("");
                return Long.parseLong(parts[0]);
            } catch (Exception e) {
                Log.logger.error(strings[5] + processName);
            }
        }

        return 0;
    }

    /**
     * Checks whether the given process id shows up in the output of an
     * operating-system specific process listing command.
     */
    public static boolean isProcessRunning(String processPid) {
        boolean installAtRoot = Probe.isInstalledAtRoot();
        String operatingSystem = System.getProperty(strings[12]).toLowerCase();
        String[] cmdRunProcP = { strings[13], strings[15], strings[3] };
        if (operatingSystem.indexOf(strings[7]) >= 0) {
            cmdRunProcP = new String[] { strings[4], strings[6], strings[8] + processPid + "" };
            if (!installAtRoot)
                return commandOutputContains(processPid, cmdRunProcP);
        }
        if ((operatingSystem.indexOf(strings[14]) >= 0)
                || (operatingSystem.indexOf(strings[11]) >= 0)) {
            cmdRunProcP = new String[] { strings[9], strings[16], strings[2] };
            if (!installAtRoot)
                return commandOutputContains(processPid, cmdRunProcP);
        }
        Log.logger.error(strings[1], processPid);
        return false;
    }

    private static boolean commandOutputContains(String processPid, String[] cmdRunProcP) {
        String line;
        Log.logger.debug(strings[17], String.join(" ", cmdRunProcP));
        ProcessBuilder pbProcRunning = new ProcessBuilder(cmdRunProcP);
        Process procRunning;
        try {
            procRunning = pbProcRunning.start();
        } catch (IOException ioException) {
            Log.logger.error(Log.stackTrace(ioException));
            return false;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(procRunning.getInputStream()));
            while ((line = reader.readLine()) != null) {
                if (line.contains(" " + processPid + " "))
                    return true;
            }
        } catch (Exception ex) {
            Log.logger.warn(strings[0] + String.join(" ", cmdRunProcP));
            Log.logger.warn(Log.stackTrace(ex));
        }
        return false;
    }

    public static int getAvailableCores() {
        // Just leave 2 cores what ever the total number are, or at least 1
        return Math.max(Runtime.getRuntime().availableProcessors() - 2, 1);
    }
}
