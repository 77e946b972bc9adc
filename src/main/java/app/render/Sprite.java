package app.render;

/** A projectile drawn by the renderer from GameView.projectiles. */
public final class Sprite {
    public float x;
    public float y;
    public float radius;
}
