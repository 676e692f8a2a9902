package com.lorrenia.mgps.dto;

import java.io.Serializable;

/** Where the screen was opened from; sent with the detail request as ext. */
public class ExtBean implements Serializable {
  /**
   * Sent URL-encoded as the ext query parameter.
   */
  public String from;
}
