// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (FileTransfer.Status, matched by name).
package org.a.b.e;

import org.jivesoftware.smackx.filetransfer.FileTransfer;

public enum b {
    error, complete;

    public String toString() {
        return FileTransfer.Status.valueOf(name()).toString();
    }
}
