/*
 * One label name from a reply plus a flag that a picker toggles with setSelected. Name has no
 * setter, so only parsing fills it.
 */
package com.talnetor.androidutils.bean;

/**
 * A label to pick from; selected is kept on the client only.
 */
public class LabelBean {
    private String name;
    private boolean selected;

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
