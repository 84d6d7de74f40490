/*
 * Parses a map holding a "channel" object and a "streams" array: the channel goes through
 * LiveChannel.getLiveChannel, and each stream map goes through
 * LiveChannelStream.getLiveChannelStream in array order.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveChannelStreams {
	
	public LiveChannel liveChannel;
	
	public List<LiveChannelStream> liveStreams;
	
	public static LiveChannelStreams getLiveChannelStreams(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		
		LiveChannelStreams channelStreams = new LiveChannelStreams();
		
		channelStreams.liveChannel = LiveChannel.getLiveChannel(JsonParser.getMapFromMap(map, "channel"));
		
		// The list is created before parsing, so it is empty rather than null when "streams" is
		// absent or empty.
		channelStreams.liveStreams = new ArrayList<LiveChannelStream>();
		
		List<Map<String, Object>> streamsMap = JsonParser.getMapsFromMap(map, "streams");
		if ((streamsMap != null) && (streamsMap.size() > 0)) {
			for (int i = 0; i < streamsMap.size(); i++) {
				
				// Results are added without a null check, so a null element in the array becomes a
				// null entry in liveStreams.
				LiveChannelStream liveStream = LiveChannelStream.getLiveChannelStream(streamsMap.get(i));
				
				channelStreams.liveStreams.add(liveStream);
			}
		}
		
		return channelStreams;
	}
	
}
