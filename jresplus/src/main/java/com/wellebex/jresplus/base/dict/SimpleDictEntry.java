/*
 * Holds one dictionary item as two strings: the code accessors read and write the label field, and
 * the text accessors read and write the value field.
 */
package com.wellebex.jresplus.base.dict;

/**
 * TDict数据对象
 * 
 */
public class SimpleDictEntry implements DictEntry {
    private String value;
    private String label;

    /**
     * The first argument becomes the label and the second the value, so getLabel returns the code.
     */
    public SimpleDictEntry(String code, String text) {
        this.value = text;
        this.label = code;
    }

    public SimpleDictEntry() {
    }

    public String getText() {
        return value;
    }

    public void setText(String text) {
        this.value = text;
    }

    public String getCode() {
        return label;
    }

    public void setCode(String code) {
        this.label = code;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

}
