package com.lorrenia.mgps.dto;

/** The popup that a game's detail may carry. */
public class GameFromPopoWinBean {
  /**
   * Both fields are required in a popup, and one missing fails the load.
   */
  public final String title;
  public final String content;

  public GameFromPopoWinBean(String title, String content) {
    this.title = title;
    this.content = content;
  }
}
