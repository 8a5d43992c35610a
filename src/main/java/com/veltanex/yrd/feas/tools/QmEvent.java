/*
 * Immutable holder for a single File, set once in the constructor.
 */
package com.veltanex.yrd.feas.tools;

import java.io.File;

public class QmEvent {
    private final File file;

    public QmEvent(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
