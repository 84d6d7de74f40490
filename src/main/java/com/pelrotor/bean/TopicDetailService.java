/*
 * Holds one topic change as a type string, a topic index and a Data payload of comment count,
 * thumbs-up state and thumbs-up count, all read and written through plain getters and setters.
 * Both classes implement Serializable so the whole object can go through Java serialization.
 */
package com.pelrotor.bean;

import java.io.Serializable;

public class TopicDetailService implements Serializable {

	/**
	 * Candidate values for type; setType does not check against them, so any string can be stored.
	 */
	public static final String DELETE = "DELETE";
	public static final String UPDATE = "UPDATE";

	String type;
	int topicIndex;
	Data data;

	public int getTopicIndex() {
		return topicIndex;
	}

	public void setTopicIndex(int topicIndex) {
		this.topicIndex = topicIndex;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Must stay Serializable: it is a non-transient field of the outer class, and serializing a
	 * TopicDetailService holding a non-serializable Data would throw NotSerializableException.
	 */
	public static class Data implements Serializable {
		int comment_count;
		boolean is_thumbs_up;
		int thumbs_up_count;
		/**
		 * Starts true on construction, unlike the other fields, which start at false or zero.
		 */
		boolean shouldUpdateItem = true;
		public int getComment_count() {
			return comment_count;
		}

		public void setComment_count(int comment_count) {
			this.comment_count = comment_count;
		}

		public boolean isIs_thumbs_up() {
			return is_thumbs_up;
		}

		public void setIs_thumbs_up(boolean is_thumbs_up) {
			this.is_thumbs_up = is_thumbs_up;
		}
		
		

		public boolean isShouldUpdateItem() {
			return shouldUpdateItem;
		}

		public void setShouldUpdateItem(boolean shouldUpdateItem) {
			this.shouldUpdateItem = shouldUpdateItem;
		}

		public int getThumbs_up_count() {
			return thumbs_up_count;
		}

		public void setThumbs_up_count(int thumbs_up_count) {
			this.thumbs_up_count = thumbs_up_count;
		}

	}
}
