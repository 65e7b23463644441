package com.evterio.usercenter.bean;

/**
 * A feedback tag: its shown name, whether it is chosen, and the type sent with the feedback.
 */
public class TagInfoModel {
    private final String name;
    private boolean select;
    private final String type;

    public TagInfoModel(String name, boolean select, String type) {
        this.name = name;
        this.select = select;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getType() {
        return type;
    }
}
