package info.solretor.filedownloaderpro;

public final class R$mipmap {
    public static final int ic_launcher = 0x7f030000;
}
