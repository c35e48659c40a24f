// Part of the stand-in for the Leonids particle library (see ParticleSystem): times in ms.
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.ParticleSystem.Particle;

/** Changes a particle between two of its ages, and keeps the end value after. */
public abstract class ParticleModifier {
    private final long startMilis;
    private final long endMilis;

    protected ParticleModifier(long startMilis, long endMilis) {
        this.startMilis = startMilis;
        this.endMilis = endMilis;
    }

    /** Before startMilis the particle is left as it is. */
    public void apply(Particle particle, long age) {
        if (age >= startMilis) {
            set(particle, age >= endMilis ? 1 : (float) (age - startMilis) / (endMilis - startMilis));
        }
    }

    /** Sets the value that lies that fraction of the way from the initial to the final one. */
    protected abstract void set(Particle particle, float fraction);
}
