package com.zalrabex.epg;

import com.zalrabex.models.EPGChannel;
import com.zalrabex.models.EPGEvent;

import java.util.List;

/**
 * Read-only access to channels and their events, addressed by absolute channel index rather than
 * channel number.
 */
public interface EPGData {

  /**
   * The name of the EPGDataImpl this instance holds.
   *
   * @return The name of the EPGDataImpl.
   */
  String getName();

  /**
   * Get the channel at the given index.
   *
   * @param index The absolute index (not the channel number) of the channel.
   * @return The channel at the given index.
   */
  EPGChannel getChannel(int index);

  /**
   * Get all events corresponding to the given channel
   * index.
   *
   * @param index The absolute index of the channel to get the
   *              events for.
   * @return A list containing all events.
   */
  List<EPGEvent> getEvents(int index);

  /**
   * Get the event for the given channel index at the given
   * event index.
   *
   * @param index      The absolute index of the channel for which to
   *                   get the event.
   * @param eventIndex The index of the event for the specified channel.
   * @return The event for the specified channel at the specified position.
   */
  EPGEvent getEvent(int index, int eventIndex);

  /**
   * Get the event at the given index for the given
   * channel. This mimics the behaviour of
   * {@link #getEvent(int, int)}.
   *
   * @param channel The {@link EPGChannel}.
   * @param index   The index of the event.
   * @return The event at the given index in the channel's event list.
   */
  EPGEvent getEvent(EPGChannel channel, int index);

  /**
   * Get the total number of channels in this EPGDataImpl.
   *
   * @return The total number of channels.
   */
  int getChannelCount();

  /**
   * Whether this EPGDataImpl contains data.
   *
   * @return True if it contains data, false otherwise.
   */
  boolean hasData();

  /**
   * Get all {@link EPGChannel}s contained in this
   * instance.
   *
   * @return A list containing the individual {@link EPGChannel}s.
   */
  List<EPGChannel> getChannels();

}
