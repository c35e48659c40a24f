// Part of the stand-in for the Leonids particle library (see ParticleSystem): alpha 0-255, times in ms.
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.ParticleSystem.Particle;

/** Moves a particle's alpha from initialValue to finalValue between two of its ages. */
public class AlphaModifier extends ParticleModifier {
    private final int initialValue;
    private final int finalValue;

    public AlphaModifier(int initialValue, int finalValue, long startMilis, long endMilis) {
        super(startMilis, endMilis);
        this.initialValue = initialValue;
        this.finalValue = finalValue;
    }

    @Override
    protected void set(Particle particle, float fraction) {
        particle.alpha = Math.round(initialValue + (finalValue - initialValue) * fraction);
    }
}
