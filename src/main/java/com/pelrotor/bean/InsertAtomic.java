/*
 * Pairs a type string with an InsertImg payload; the type can be set but not read back here.
 */
package com.pelrotor.bean;

public class InsertAtomic {
    private String type;
    private InsertImg data;

    public void setType(String type) {
        this.type = type;
    }

    public InsertImg getData() {
        return data;
    }

    public void setData(InsertImg data) {
        this.data = data;
    }
}
