package com.zalrabex.epg;

import com.zalrabex.models.EPGChannel;
import com.zalrabex.models.EPGEvent;

/**
 * An interface to capture various types of clicks
 * on the EPG.
 */
public interface EPGClickListener {
  /**
   * A {@link EPGEvent} was clicked.
   *
   * @param position      The global position of the event
   *                      in the underlying {@link com.zalrabex.epg.EPGData}.
   * @param channelNumber The channel number to which the
   *                      event corresponds.
   * @param event         The {@link EPGEvent} that was clicked.
   */
  void onEventClicked(int position, int channelNumber, EPGEvent event);

  /**
   * A {@link EPGChannel} was clicked.
   *
   * @param position The global position of the channel
   *                 in the underlying {@link com.zalrabex.epg.EPGData}.
   * @param channel  The {@link EPGChannel} that was clicked.
   */
  void onChannelClicked(int position, EPGChannel channel);

  /**
   * A button which can be used to reset a filter,
   * or the entire EPGDataImpl, was clicked.
   */
  void onResetButtonClicked();
}
