package app.render;

/** One colour/paint slot of GameView that the renderer fills and reads. */
public final class Indicator {
    public final float[] color = new float[4];
}
