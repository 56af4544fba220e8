/*
 * Builds a settings handler for the current context once, when the class is first initialized, and
 * exposes it through a package-level static field. Read failures are logged, not thrown, so the
 * field is set even when reading fails.
 */
package app.image;

import java.io.IOException;

import unnamed.Log;

class SettingsLoader {
    static final ComponentHandler settings;
    private static final String loadError;

    static {
        // The message is stored encoded and decoded once when the class loads.
        loadError = decode("".toCharArray());
        // This runs after loadError is assigned, so load can already log it.
        settings = load(Context.current());
    }

    private SettingsLoader() {
    }

    private static String decode(final char[] chars) {
        int index = 0;
        // The guard skips the do-while for an empty array, which would otherwise index element 0
        // and throw.
        if (chars.length > 0)
        do {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 84;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (44 ^ mask));
        } while (++index < chars.length);
        return new String(chars).intern();
    }

    private static ComponentHandler load(final Context context) {
        final ComponentHandler settings = Loaders.Startup.forContext(context).create(Constants.settingsSource());
        try {
            settings.read();
        } catch (OutOfMemoryError | IOException e) {
            Log.logger.error(SettingsLoader.loadError);
        }
        return settings;
    }
}
