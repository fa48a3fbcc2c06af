/*
 * Maps three boolean entry names to compile-time int identifiers, all sharing the upper half
 * 0x7f05.
 */
package com.solratra.common;

public final class R$bool {
  public static final int abc_action_bar_embed_tabs = 0x7f050000;

  public static final int abc_config_actionMenuItemAllCaps = 0x7f050001;

  public static final int mtrl_btn_textappearance_all_caps = 0x7f050004;

  private R$bool() {}
}
