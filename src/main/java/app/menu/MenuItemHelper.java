/*
 * Static pass-throughs that set a content description or tooltip text on a SupportMenuItem and
 * return the MenuItem that the call gives back, so the setters can be chained.
 */
package app.menu;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.internal.view.SupportMenuItem;

public final class MenuItemHelper {

  @NonNull
  public static MenuItem setContentDescription(
      SupportMenuItem supportMenuItem, @Nullable CharSequence contentDescription) {
    return supportMenuItem.setContentDescription(contentDescription);
  }

  @NonNull
  public static MenuItem setTooltipText(
      SupportMenuItem supportMenuItem, @Nullable CharSequence tooltipText) {
    return supportMenuItem.setTooltipText(tooltipText);
  }
}
