// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (FormField).
package org.a.b;

import org.jivesoftware.smackx.FormField;

public class c_2 {
    private final FormField field;

    c_2(FormField field) {
        this.field = field;
    }

    public String e() {
        return field.getType();
    }

    public String g() {
        return field.getVariable();
    }
}
