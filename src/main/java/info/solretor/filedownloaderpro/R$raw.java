package info.solretor.filedownloaderpro;

public final class R$raw {
    public static final int beep = 0x7f070000;
    public static final int external_prefs = 0x7f070001;
}
