package info.solretor.filedownloaderpro;

public final class R$xml {
    public static final int general_prefs = 0x7f060000;
}
