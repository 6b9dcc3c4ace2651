package by.elsaro.catswidget;

public final class BuildConfig {

    public final static boolean DEBUG = true;
}
