package com.alrerex.saltlakecityut;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    // This string has to match the name registered on the JavaScript side, or React Native cannot
    // find the component to render.
    return "AlreRex";
  }
}
