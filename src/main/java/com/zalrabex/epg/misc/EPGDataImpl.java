/*
 * Serves channel and event lookups by position over one list of channels supplied at construction,
 * reading each channel's event list again on every call.
 */
package com.zalrabex.epg.misc;

import com.zalrabex.epg.EPGData;
import com.zalrabex.models.EPGChannel;
import com.zalrabex.models.EPGEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A basic implementation of {@link com.zalrabex.epg.EPGData}
 * holding the channels and events in a list.
 */
public class EPGDataImpl implements EPGData {

  private String name;

  /**
   * The constructor replaces this initial empty list with its argument, stored as is, and
   * getChannels returns that same list, so a change through either reference is seen by both.
   */
  private List<EPGChannel> channels = new ArrayList<EPGChannel>();

  public EPGDataImpl(String name, List<EPGChannel> channels) {
    this.channels = channels;
    this.name = name;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public EPGChannel getChannel(int index) {
    return channels.get(index);
  }

  @Override
  public List<EPGEvent> getEvents(int index) {
    return channels.get(index).getEvents();
  }

  @Override
  public EPGEvent getEvent(int index, int eventIndex) {
    // Both indexes are positions in lists, so an index outside either list throws from List.get.
    return channels.get(index).getEvents().get(eventIndex);
  }

  @Override
  public EPGEvent getEvent(EPGChannel channel, int index) {
    return channel.getEvents().get(index);
  }

  @Override
  public int getChannelCount() {
    return channels.size();
  }

  @Override
  public boolean hasData() {
    return !channels.isEmpty();
  }

  @Override
  public List<EPGChannel> getChannels() {
    return channels;
  }
}
