/*
 * Gson exclusion strategy that drops a field when its Java field name exactly matches,
 * case-sensitively, an entry of the array given at construction. No class is ever skipped, and a
 * null array excludes nothing.
 */
package com.pelrotor.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Gson 序列化时跳过名字在 fields 里的字段（如只在本地使用的 "isAdd"、"isEmpty"）。
 */
public class SetterExclusionStrategy implements ExclusionStrategy {
    private String[] fields;

    public SetterExclusionStrategy(String[] fields) {
        this.fields = fields;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        if (fields != null) {
            for (String name : fields) {
                // The first match ends the search.
                if (name.equals(f.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
