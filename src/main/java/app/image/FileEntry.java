package app.image;

import java.io.File;

import unnamed.LicenseFileFilter;

/** A part of a file: the file, the byte range it takes, and the file's kind. */
final class FileEntry {

    final File path;
    final Range range;
    final LicenseFileFilter info;

    FileEntry(File path, Range range, LicenseFileFilter info) {
        this.path = path;
        this.range = range;
        this.info = info;
    }

    /** A byte range: where it starts and how many bytes it holds. */
    record Range(long offset, long length) {
    }
}
