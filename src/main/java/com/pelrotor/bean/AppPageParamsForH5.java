/*
 * Holds a params object carrying one topic id string, read through getters only.
 */
package com.pelrotor.bean;

public class AppPageParamsForH5 {
    private ParamsBean params;

    public ParamsBean getParams() {
        return params;
    }

    public static class ParamsBean {
        private String topicId;

        public String getTopicId() {
            return topicId;
        }
    }
}
