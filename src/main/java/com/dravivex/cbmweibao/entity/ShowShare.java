package com.dravivex.cbmweibao.entity;

/**
 * One entry of a share menu: its icon, its label and the share type it stands for.
 */
public class ShowShare {
    private final int icon;
    private final String label;
    private final int type;

    public ShowShare(int icon, String label, int type) {
        this.icon = icon;
        this.label = label;
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }
}
