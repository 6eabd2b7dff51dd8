package butterknife.a;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;

public final class b_2 {
  static {
    a();
  }

  public static Drawable a(Resources resources, Resources.Theme theme,
      @DrawableRes int drawableResId) {
    // The themed getDrawable overload only exists from Lollipop on, so older devices load the
    // drawable without the theme.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      return resources.getDrawable(drawableResId);
    }
    return resources.getDrawable(drawableResId, theme);
  }

  /**
   * Reports whether DrawableCompat can be loaded. A VerifyError counts the same as the class being
   * absent.
   */
  private static boolean a() {
    try {
      Class.forName("android.support.v4.graphics.drawable.DrawableCompat");
      return true;
    } catch (ClassNotFoundException | VerifyError e) {
      return false;
    }
  }

}
