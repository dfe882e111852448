/*
 * Publishing name codes. Each field is public static but not final, so any code can reassign it,
 * and since none is a compile-time constant, readers see the current value at run time. ADDef
 * copies one of them once, when ADDef is initialized, and does not see later changes.
 */
package info.solretor.filedownloaderpro.main.structs;

public class PublishingNames
{
    /* Publishing Names */

    public static String dmfa = "DMFA";

    /**
     * Unlike every other field here, this value is not the field name in upper case.
     */
    public static String candy = "CB";

    public static String wapdam = "WAPDAM";

    public static String waptrick = "WAPTRICK";

    public static String wetwap = "WETWAP";

    public static String hpwap = "HPWAP";

    public static String redwap = "REDWAP";

    public static String wapin = "WAPIN";

    public static String joswap = "JOSWAP";

    public static String gapwap = "GAPWAP";

    public static String zamob = "ZAMOB";

    public static String wapkid = "WAPKID";

    public static String ketomob = "KETOMOB";

    public static String ketosex = "KETOSEX";

    public static String shihelo = "SHIHELO";

    public static String vietlua = "VIETLUA";

    public static String rajwap = "RAJWAP";

    public static String gratisindo = "GRATISINDO";

    public static String cipcup = "CIPCUP";

    public static String zonkewap = "ZONKEWAP";

    public static String cocawap = "COCAWAP";

    public static String sexowap = "SEXOWAP";

    public static String mexicowap = "MEXICOWAP";

    public static String wapafull = "WAPAFULL";

    public static String potopon = "POTOPON";

    public static String menwap = "MENWAP";

    public static String tadepe = "TADEPE";

    public static String gadgetwap = "GADGETWAP";

    public static String wapcorn = "WAPCORN";

    public static String bedawap = "BEDAWAP";

    public static String gamawap = "GAMAWAP";

    public static String kenyawap = "KENYAWAP";

    public static String ganawap = "GANAWAP";

    public static String wapislami = "WAPISLAMI";

    public static String sikwap = "SIKWAP";

    public static String yukwap = "YUKWAP";
}
