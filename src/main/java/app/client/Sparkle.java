/*
 * Short-lived circle object. init places it with a fixed size of 3.5, sets kind and variant, picks
 * a frame and restarts timer. Until init runs, kind is BIGDOT and variant and frame are -1.
 */
package app.client;

import java.util.Random;

public final class Sparkle extends CircleObject {
                    public byte variant;
                             public float timer;
                 public ParticleKind kind;
                           public int frame;
    {
        this.variant = (byte) -1;
        this.timer = 0.0F;
        this.kind = ParticleKind.BIGDOT;
        this.frame = -1;
    }

              public final void init(ParticleKind particleKind, float f, float f2, byte b, Random random) {
        place(f, f2, 3.5f);
        this.kind = particleKind;
        this.variant = b;
        // Ordinals 1, 6, 7 and 14 (SNOWFLAKE, PRESENT, BEAD, NOTE) get a frame from 0 to 2, and 8
        // (EGG) gets 0 to 5; all others get 0. The cases depend on ParticleKind's declaration
        // order.
        switch (particleKind.ordinal()) {
            case 1:
                this.frame = random.nextInt(3);
                break;
            case 6:
                this.frame = random.nextInt(3);
                break;
            case 7:
                this.frame = random.nextInt(3);
                break;
            case 8:
                this.frame = random.nextInt(6);
                break;
            case 14:
                this.frame = random.nextInt(3);
                break;
            default:
                this.frame = 0;
                break;
        }
        this.timer = 0.0F;
    }
}
