// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (Form).
package org.a.b;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;

public class b_2 {
    private final Form form;

    public b_2(Form form) {
        this.form = form;
    }

    public Form toSmack() {
        return form;
    }

    /** The fields, as c_2. */
    public Iterator<c_2> a() {
        List<c_2> fields = new ArrayList<c_2>();
        for (Iterator<FormField> it = form.getFields(); it.hasNext();) {
            fields.add(new c_2(it.next()));
        }
        return fields.iterator();
    }

    public void a(String variable) {
        form.setDefaultAnswer(variable);
    }

    public void a(String variable, List<String> values) {
        form.setAnswer(variable, values);
    }

    public void a(String variable, String value) {
        form.setAnswer(variable, value);
    }

    public void a(String variable, boolean value) {
        form.setAnswer(variable, value);
    }

    /** A submit form to answer this one. */
    public b_2 d() {
        return new b_2(form.createAnswerForm());
    }
}
