package pl.droidsonroids.gif;

public final class R {
  public static final class styleable {
    public static final int[] GifTextureView;
    public static final int GifTextureView_gifSource = 0;
    public static final int GifTextureView_isOpaque = 1;
    public static final int[] GifView;
    public static final int GifView_freezesAnimation = 0;


    static {

      GifTextureView = new int[] {2130903214, 2130903234};
      GifView = new int[] {2130903211};
    }
  }
}
