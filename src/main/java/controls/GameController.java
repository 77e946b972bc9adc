package controls;

import android.view.InputDevice;
import android.view.MotionEvent;

import ads.GameSettings;
import app.client.GameClient;
import app.client.GameSession;
import app.client.InputMode;
import software.torrozo.orborous.application.MainActivity;

/**
 * In-game input: an on-screen stick, an eject button and a hold button, a gamepad stick, and tilt.
 * Steering sets the local player's target angle (radians, 0 to 2π, screen y down), which the
 * session sends in its control packet. Hold is the session's dirty flag and eject its resend flag.
 * Sizes and margins are the settings' dp values. Input is only taken on the in-game screen (11).
 */
public final class GameController {
    public final GameSettings settings;
    public final GameClient client;
    public MainActivity activity;
    public boolean disabled;
    /** Tilt scale used by MainActivity.onSensorChanged. */
    public float sensitivity = 10.0F;
    public float tiltX;
    public float tiltY;

    public float density = 1.0F;
    public int width;
    public int height;
    public float stickX;
    public float stickY;
    public float stickRadius;
    public float ejectX;
    public float ejectY;
    public float holdX;
    public float holdY;
    public float buttonRadius;
    /** The stick takes the half of the screen that has no buttons: true for the right half. */
    public boolean stickOnRight;
    public int stickPointer = -1;
    public int holdPointer = -1;

    public GameController(GameSettings settings, GameClient client, MainActivity activity) {
        this.settings = settings;
        this.client = client;
        this.activity = activity;
    }

    public synchronized void attach(MainActivity activity) {
        this.activity = activity;
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    public synchronized void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        layoutButtons();
    }

    public synchronized void setStickSize(int size) {
        this.stickRadius = size * this.density;
        layoutButtons();
    }

    public synchronized void setStickMargin(int margin) {
        layoutButtons();
    }

    /**
     * Places the stick and the two buttons for the current sizes and button side. SIDES puts eject
     * on the left and hold on the right, with the stick on the right above hold.
     */
    public synchronized void layoutButtons() {
        float margin = this.settings.stickMargin * this.density;
        this.stickRadius = this.settings.stickSize * this.density;
        this.buttonRadius = this.settings.buttonSize * this.density / 2.0F;
        float buttonMargin = this.settings.buttonMargin * this.density;
        ControlSide side = this.settings.buttonMode;
        boolean left = side == ControlSide.LEFT || side == ControlSide.STACK_LEFT || side == ControlSide.SIDES;
        boolean stacked = side == ControlSide.STACK_LEFT || side == ControlSide.STACK_RIGHT;
        this.stickOnRight = left;
        float nearX = buttonMargin + this.buttonRadius;
        float baseY = this.height - buttonMargin - this.buttonRadius;
        if (stacked) {
            this.ejectX = nearX;
            this.ejectY = baseY;
            this.holdX = nearX;
            this.holdY = baseY - 2.0F * this.buttonRadius - buttonMargin;
        } else {
            this.ejectX = nearX;
            this.ejectY = baseY;
            this.holdX = nearX + 2.0F * this.buttonRadius + buttonMargin;
            this.holdY = baseY;
        }
        if (!left) {
            this.ejectX = this.width - this.ejectX;
            this.holdX = this.width - this.holdX;
        }
        if (side == ControlSide.SIDES) {
            this.holdX = this.width - nearX;
            this.holdY = baseY;
        }
        this.stickX = this.stickOnRight ? this.width - margin - this.stickRadius : margin + this.stickRadius;
        this.stickY = this.height - margin - this.stickRadius;
        if (side == ControlSide.SIDES) {
            this.stickY = this.holdY - this.buttonRadius - buttonMargin - this.stickRadius;
        }
    }

    /** Called after a control setting changed: re-layout and drop any held control. */
    public synchronized void update() {
        layoutButtons();
        this.stickPointer = -1;
        releaseHold();
    }

    public synchronized void setTilt(float x, float y) {
        if (this.disabled || !inGame()) {
            return;
        }
        steer(x, y);
    }

    /**
     * Touch and gamepad input. Returns whether the event was used.
     */
    public synchronized boolean handleMotionEvent(MotionEvent event) {
        if (this.disabled || !inGame()) {
            return false;
        }
        if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
                && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float x = event.getAxisValue(MotionEvent.AXIS_X);
            float y = event.getAxisValue(MotionEvent.AXIS_Y);
            // A centred stick keeps the last direction.
            if (x * x + y * y > 0.04F) {
                steer(x, y);
            }
            return true;
        }
        if ((event.getSource() & InputDevice.SOURCE_TOUCHSCREEN) != InputDevice.SOURCE_TOUCHSCREEN
                && (event.getSource() & InputDevice.SOURCE_MOUSE) != InputDevice.SOURCE_MOUSE) {
            return false;
        }
        int action = event.getActionMasked();
        int index = event.getActionIndex();
        int pointer = event.getPointerId(index);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                float x = event.getX(index);
                float y = event.getY(index);
                if (near(x, y, this.ejectX, this.ejectY)) {
                    this.client.getSession().resendFlag.set(true);
                } else if (near(x, y, this.holdX, this.holdY)) {
                    GameSession session = this.client.getSession();
                    if (this.settings.speedControlMode == InputMode.TOGGLE) {
                        session.dirty = !session.dirty;
                    } else {
                        this.holdPointer = pointer;
                        session.dirty = true;
                    }
                } else if (this.stickPointer == -1 && (x >= this.width / 2.0F) == this.stickOnRight
                        && this.settings.controlMode != Colors.TILT) {
                    this.stickPointer = pointer;
                    steer(x - this.stickX, y - this.stickY);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getPointerCount(); i++) {
                    if (event.getPointerId(i) == this.stickPointer) {
                        steer(event.getX(i) - this.stickX, event.getY(i) - this.stickY);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pointer == this.stickPointer || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    this.stickPointer = -1;
                }
                if (pointer == this.holdPointer || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    releaseHold();
                }
                return true;
            default:
                return false;
        }
    }

    /** Gamepad Start: in game it opens the menu, the same as Back there. */
    public synchronized boolean onStartPressed() {
        if (this.activity == null || !inGame()) {
            return false;
        }
        this.activity.onBackPressed();
        return true;
    }

    public synchronized void resume() {
        this.disabled = false;
        this.stickPointer = -1;
        this.holdPointer = -1;
    }

    public synchronized void destroy() {
        this.disabled = true;
        releaseHold();
    }

    private boolean inGame() {
        return this.activity != null && this.activity.gameMode == 11;
    }

    private boolean near(float x, float y, float cx, float cy) {
        float dx = x - cx;
        float dy = y - cy;
        return this.buttonRadius > 0.0F && dx * dx + dy * dy <= this.buttonRadius * this.buttonRadius;
    }

    private void releaseHold() {
        if (this.holdPointer != -1) {
            this.holdPointer = -1;
            this.client.getSession().dirty = false;
        }
    }

    /** Points the local player along (dx, dy); a zero vector leaves the angle as it is. */
    private void steer(float dx, float dy) {
        if (dx == 0.0F && dy == 0.0F) {
            return;
        }
        double angle = Math.atan2(dy, dx);
        if (angle < 0.0) {
            angle += Math.PI * 2.0;
        }
        this.client.getSession().getLocalPlayer().targetAngle = (float) angle;
    }
}
