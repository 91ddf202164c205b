package com.dralatro.Q.babyplan.model;

/**
 * Icon of a plan item, stored by name.
 */
public enum IconType {
    DEFAULIT_4;

    /**
     * The icon of that name; an unknown name is DEFAULIT_4.
     */
    public static IconType fromString(String name) {
        for (IconType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return DEFAULIT_4;
    }
}
