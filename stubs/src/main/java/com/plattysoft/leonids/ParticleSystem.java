// Stands in for the Leonids particle library, which no registry reached here serves; written from
// its callers in 004_confeti. Units: positions in px of the window, times in ms, speeds in px per
// ms, acceleration in px per ms squared, angles in degrees (0 points right, 90 down), rotation
// speeds in degrees per second, alpha 0-255, scale 1 for the drawable's own size.
package com.plattysoft.leonids;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.plattysoft.leonids.modifiers.AlphaModifier;
import com.plattysoft.leonids.modifiers.ParticleModifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Particles that show as views of one drawable on an overlay of the activity's window, moved
 * every frame by a loop on the main looper.
 */
public class ParticleSystem {
    private static final long FRAME_MILLIS = 16;

    private final Activity activity;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final Random random = new Random();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Particle> live = new ArrayList<>();
    private final List<ParticleModifier> modifiers = new ArrayList<>();
    private FrameLayout overlay;
    private boolean running;

    private boolean speedByComponents;
    private float speedMin, speedMax, minAngle, maxAngle = 360;
    private float speedMinX, speedMaxX, speedMinY, speedMaxY;
    private float minRotation, maxRotation, minRotationSpeed, maxRotationSpeed;
    private float minScale = 1, maxScale = 1;
    private float accelerationX, accelerationY;

    private float emitMinX, emitMaxX, emitMinY, emitMaxY;
    private int perSecond;
    private long emittingTime, emitStart, emitted;

    /** drawable may be null: the particles then move but show nothing. */
    public ParticleSystem(Activity activity, int maxParticles, Drawable drawable, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.timeToLive = timeToLive;
    }

    /** A speed in the range, in any direction. */
    public void setSpeedRange(float speedMin, float speedMax) {
        setSpeedModuleAndAngleRange(speedMin, speedMax, 0, 360);
    }

    public void setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        speedByComponents = false;
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
    }

    public void setSpeedByComponentsRange(float speedMinX, float speedMaxX, float speedMinY, float speedMaxY) {
        speedByComponents = true;
        this.speedMinX = speedMinX;
        this.speedMaxX = speedMaxX;
        this.speedMinY = speedMinY;
        this.speedMaxY = speedMaxY;
    }

    public void setInitialRotationRange(int minAngle, int maxAngle) {
        minRotation = minAngle;
        maxRotation = maxAngle;
    }

    public void setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    public void setRotationSpeed(float rotationSpeed) {
        setRotationSpeedRange(rotationSpeed, rotationSpeed);
    }

    public void setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        this.minRotationSpeed = minRotationSpeed;
        this.maxRotationSpeed = maxRotationSpeed;
    }

    public void setAcceleration(float acceleration, int angle) {
        accelerationX = acceleration * (float) Math.cos(Math.toRadians(angle));
        accelerationY = acceleration * (float) Math.sin(Math.toRadians(angle));
    }

    /** Alpha falls to 0 over the last duration ms of each particle's life. */
    public void setFadeOut(long duration) {
        addModifier(new AlphaModifier(255, 0, timeToLive - duration, timeToLive));
    }

    /** Modifiers act in the order they are added, each after the ones before. */
    public void addModifier(ParticleModifier modifier) {
        modifiers.add(modifier);
    }

    /** n particles at once from the view's centre, as many as the maximum leaves room for. */
    public void oneShot(View view, int n) {
        emitFrom(view, Gravity.CENTER);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < n && live.size() < maxParticles; i++) {
            spawn(now);
        }
        startLoop();
    }

    public void emit(View view, int particlesPerSecond) {
        emit(view, particlesPerSecond, -1);
    }

    public void emit(View view, int particlesPerSecond, int emittingTime) {
        emitWithGravity(view, Gravity.CENTER, particlesPerSecond, emittingTime);
    }

    /** Emits from the edge of the view that gravity names, spread along it. */
    public void emitWithGravity(View view, int gravity, int particlesPerSecond) {
        emitWithGravity(view, gravity, particlesPerSecond, -1);
    }

    public void emitWithGravity(View view, int gravity, int particlesPerSecond, int emittingTime) {
        emitFrom(view, gravity);
        startEmitting(particlesPerSecond, emittingTime);
    }

    public void emit(int emitterX, int emitterY, int particlesPerSecond) {
        emit(emitterX, emitterY, particlesPerSecond, -1);
    }

    public void emit(int emitterX, int emitterY, int particlesPerSecond, int emittingTime) {
        updateEmitPoint(emitterX, emitterY);
        startEmitting(particlesPerSecond, emittingTime);
    }

    public void updateEmitPoint(int emitterX, int emitterY) {
        emitMinX = emitMaxX = emitterX;
        emitMinY = emitMaxY = emitterY;
    }

    /** No new particles; the live ones finish their lives. */
    public void stopEmitting() {
        perSecond = 0;
    }

    /** Stops the emission and removes every particle. */
    public void cancel() {
        stopEmitting();
        handler.removeCallbacks(frame);
        running = false;
        for (Particle particle : live) {
            overlay.removeView(particle.view);
        }
        live.clear();
    }

    private void emitFrom(View view, int gravity) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float left = location[0], top = location[1];
        float right = left + view.getWidth(), bottom = top + view.getHeight();
        emitMinX = left;
        emitMaxX = right;
        emitMinY = top;
        emitMaxY = bottom;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT: emitMaxX = left; break;
            case Gravity.RIGHT: emitMinX = right; break;
            case Gravity.CENTER_HORIZONTAL: emitMinX = emitMaxX = (left + right) / 2; break;
        }
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP: emitMaxY = top; break;
            case Gravity.BOTTOM: emitMinY = bottom; break;
            case Gravity.CENTER_VERTICAL: emitMinY = emitMaxY = (top + bottom) / 2; break;
        }
    }

    /** emittingTime below 0 emits without end. */
    private void startEmitting(int particlesPerSecond, long emittingTime) {
        perSecond = particlesPerSecond;
        this.emittingTime = emittingTime;
        emitStart = SystemClock.uptimeMillis();
        emitted = 0;
        startLoop();
    }

    private void emitDue(long now) {
        if (perSecond <= 0) {
            return;
        }
        long elapsed = now - emitStart;
        boolean over = emittingTime >= 0 && elapsed >= emittingTime;
        long due = (over ? emittingTime : elapsed) * perSecond / 1000;
        for (; emitted < due; emitted++) {
            if (live.size() < maxParticles) {
                spawn(now);
            }
        }
        if (over) {
            perSecond = 0;
        }
    }

    private void spawn(long now) {
        if (overlay == null) {
            overlay = new FrameLayout(activity);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Particle particle = new Particle(now);
        live.add(particle);
        overlay.addView(particle.view, particle.width, particle.height);
        particle.update(now);
    }

    private void startLoop() {
        if (!running) {
            running = true;
            handler.postDelayed(frame, FRAME_MILLIS);
        }
    }

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            emitDue(now);
            for (Iterator<Particle> it = live.iterator(); it.hasNext(); ) {
                Particle particle = it.next();
                if (!particle.update(now)) {
                    overlay.removeView(particle.view);
                    it.remove();
                }
            }
            running = perSecond > 0 || !live.isEmpty();
            if (running) {
                handler.postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    /** One particle; modifiers set its alpha and scale for its age. */
    public final class Particle {
        public int alpha;
        public float scale;
        /**
         * Each particle here is its own ImageView in an overlay added to the decor view, so tests
         * find particles in the view tree; Leonids instead draws all particles on the canvas of
         * one ParticleField view.
         */
        private final ImageView view = new ImageView(activity);
        private final int width = drawable == null ? 0 : drawable.getIntrinsicWidth();
        private final int height = drawable == null ? 0 : drawable.getIntrinsicHeight();
        private final long born;
        private final float startX, startY, speedX, speedY, accelerationX, accelerationY;
        private final float rotation, rotationSpeed, startScale;

        private Particle(long now) {
            born = now;
            view.setImageDrawable(drawable);
            startX = between(emitMinX, emitMaxX);
            startY = between(emitMinY, emitMaxY);
            if (speedByComponents) {
                speedX = between(speedMinX, speedMaxX);
                speedY = between(speedMinY, speedMaxY);
            } else {
                float speed = between(speedMin, speedMax);
                double angle = Math.toRadians(between(minAngle, maxAngle));
                speedX = speed * (float) Math.cos(angle);
                speedY = speed * (float) Math.sin(angle);
            }
            accelerationX = ParticleSystem.this.accelerationX;
            accelerationY = ParticleSystem.this.accelerationY;
            rotation = between(minRotation, maxRotation);
            rotationSpeed = between(minRotationSpeed, maxRotationSpeed);
            startScale = between(minScale, maxScale);
        }

        /** Places the view for the time now; false once the particle's life is over. */
        private boolean update(long now) {
            long age = now - born;
            if (age >= timeToLive) {
                return false;
            }
            alpha = 255;
            scale = startScale;
            for (ParticleModifier modifier : modifiers) {
                modifier.apply(this, age);
            }
            view.setTranslationX(startX + speedX * age + accelerationX * age * age / 2 - width / 2f);
            view.setTranslationY(startY + speedY * age + accelerationY * age * age / 2 - height / 2f);
            view.setRotation(rotation + rotationSpeed * age / 1000);
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setAlpha(alpha / 255f);
            return true;
        }
    }
}
