package unnamed;

import java.lang.reflect.Field;

/**
 * Holds the platform SDK_INT, read by reflection, or null when it cannot be read or is not
 * positive.
 */
public abstract class SdkVersion{

  public static final Integer sdkInt;

  static {
    Integer localVersion = null;


      try {
        Class<?> versionClass = Class.forName("android.os.Build$VERSION");
        Field sdkIntField = versionClass.getField("SDK_INT");
        Object versionCode = sdkIntField.get(null); // static field, so no instance is needed
        if (versionCode instanceof Integer) {
          localVersion = (Integer) versionCode;
        }
      } catch (Throwable e) {
        // ignoring, we want this null
      }


    sdkInt = localVersion != null && localVersion > 0 ? localVersion : null;
  }


}
