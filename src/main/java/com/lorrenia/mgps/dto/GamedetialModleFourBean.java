/*
 * Holds what fetchGameData parses: the name, the download link, the pages in server order for the
 * tabs, and a popup that stays null when absent.
 */
package com.lorrenia.mgps.dto;

import java.util.ArrayList;
import java.util.List;

/** A game's detail as the server sends it. */
public class GamedetialModleFourBean {
  public String name;
  public String downloadUrl;
  public final List<Page> pages = new ArrayList<>();
  public GameFromPopoWinBean popup;

  public static class Page {
    public final String title;
    public final String text;

    public Page(String title, String text) {
      this.title = title;
      this.text = text;
    }
  }
}
