// Stand-in for the Amazon ads banner: no ad service is rebuilt. It takes its place in the layout and shows
// nothing.
package com.google.appinventor.components.runtime;

import android.view.View;

public final class AdAmazon extends AndroidViewComponent {

  private final View view;

  public AdAmazon(ComponentContainer container) {
    super(container);
    view = new View(container.$context());
    view.setVisibility(View.GONE);
    container.$add(this);
  }

  @Override
  public View getView() {
    return view;
  }

  public void PublisherId(String publisherId) {
  }

  public void DebugEnabled(boolean debugEnabled) {
  }
}
