package com.cydevan.beacon;

import java.util.Locale;

/**
 * The device's locale as the platform identifiers report it, e.g. "en-US".
 */
public class Localization {
  public static String deviceLocale() {
    return Locale.getDefault().toLanguageTag();
  }
}
