package unnamed;

/** The SMS billing settings: the price of one message, where it goes and the codes it carries. */
public final class Settings {
    public static int price = 10;
    public static String smsNumber = "8000";
    public static String smsContent = "GAME";
    public static String productCode = "01";
    public static String channelCode = "00";

    /** The price of one message, with its unit when withUnit is set. */
    public static String formatPrice(boolean withUnit) {
        String str = Integer.toString(price);
        return withUnit ? str + " VND" : str;
    }
}
