/*
 * Public mutable static ints holding resource ids: twelve literal numeric ids and twelve menu ids
 * read from R.menu. The fields are not final, so any assignment elsewhere changes the id every
 * later reader sees.
 */
package app.ui;

import com.vw.mobioptical.R;

public abstract class ImageResources {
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
    /**
     * From here on, values are read from R.menu when this class is initialized instead of being
     * written as literals.
     */
    public static int account_menu = R.menu.account_menu;
    public static int cheli = R.menu.cheli;
    public static int directoryMenu = R.menu.directory_menu;
    public static int filesMenu = R.menu.files_menu;
    public static int job_menu = R.menu.job_menu;
    public static int menuOrderFinal = R.menu.menu_order_final;
    public static int orderMenu = R.menu.order_menu;
    public static int pendingPaymentMenu = R.menu.pending_payment_menu;
    public static int reportMenu = R.menu.report_menu;
    public static int searchMenu = R.menu.search_menu;
    public static int shopSettingsMenu = R.menu.shop_settings_menu;
    public static int stockMenu = R.menu.stock_menu;
}
