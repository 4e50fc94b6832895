package data;

/**
 * The app's settings; it has none of its own yet
 */
public final class Settings {
}
