package app.ui;

public abstract class ImageResources {
    /**
     * Resource ids are fixed values; code refers to these names rather than the numbers.
     */
    public static int imageIdA = 2131623936;
    public static int imageIdB = 2131623937;
    public static int imageIdC = 2131623938;
    public static int imageIdD = 2131623939;
    public static int imageIdE = 2131623940;
    public static int imageIdF = 2131623941;
    public static int imageIdG = 2131623942;
    public static int imageIdH = 2131623943;
    public static int imageIdI = 2131623945;
    public static int imageIdJ = 2131623946;
    public static int imageIdK = 2131623947;
    public static int imageIdL = 2131623948;
}
