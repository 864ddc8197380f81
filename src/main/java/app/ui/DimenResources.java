package app.ui;

public abstract class DimenResources {
    /**
     * Fixed resource ids of dimensions.
     */
    public static int dimenIdA = 2131820547;
    public static int dimenIdB = 2131820548;
}
