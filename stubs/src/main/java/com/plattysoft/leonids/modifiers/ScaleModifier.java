// Part of the stand-in for the Leonids particle library (see ParticleSystem): scale 1 for the
// drawable's own size, times in ms.
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.ParticleSystem.Particle;

/** Moves a particle's scale from initialValue to finalValue between two of its ages. */
public class ScaleModifier extends ParticleModifier {
    private final float initialValue;
    private final float finalValue;

    public ScaleModifier(float initialValue, float finalValue, long startMilis, long endMilis) {
        super(startMilis, endMilis);
        this.initialValue = initialValue;
        this.finalValue = finalValue;
    }

    @Override
    protected void set(Particle particle, float fraction) {
        particle.scale = initialValue + (finalValue - initialValue) * fraction;
    }
}
