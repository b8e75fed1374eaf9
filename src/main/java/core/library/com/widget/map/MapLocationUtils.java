package core.library.com.widget.map;

/**
 * Location helper; the app only declares a field of this type and calls nothing on it.
 */
public class MapLocationUtils {
}
