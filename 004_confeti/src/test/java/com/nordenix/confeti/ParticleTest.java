/*
 * Tests the confetti extension's blocks by the particle views they leave on the Form's window and
 * by where those views sit. Setup lays out a 100 x 50 button and writes a 10 x 10 PNG for the
 * particles. particles() then finds every ImageView under the decor view, and x() and y() give
 * each one's centre. Time only moves through run(), which steps Robolectric's main-looper clock,
 * so ages and emission counts follow from frames at 16 ms steps. Expected positions are the
 * emitter's place in the window plus speed times age.
 */
package com.nordenix.confeti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.appinventor.components.runtime.AndroidViewComponent;
import com.google.appinventor.components.runtime.Form;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class ParticleTest {
    private final Form form = Robolectric.buildActivity(Form.class).setup().get();
    private final Button button = new Button(form);
    /**
     * This wraps the button as the component that the emit blocks take, so emission starts from
     * its view.
     */
    private final AndroidViewComponent onButton = new AndroidViewComponent() {
        @Override
        public View getView() {
            return button;
        }
    };
    private final ParticleCreator creator = new ParticleCreator(form);
    private final ParticleProperties properties = new ParticleProperties(form);
    /**
     * Holds the button's top-left corner in the window, filled in after layout.
     */
    private final int[] at = new int[2];
    private float centreX, centreY;
    private String image;

    @Before
    public void layOutButtonAndWriteImage() throws IOException {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 50);
        params.leftMargin = 40;
        params.topMargin = 60;
        FrameLayout root = new FrameLayout(form);
        root.addView(button, params);
        form.setContentView(root);
        // Lets the first layout pass run, so the button has a position and size before they are
        // read.
        run(100);
        button.getLocationInWindow(at);
        // Drawing frames would move the clock on by themselves; only run() moves it here.
        ShadowChoreographer.setPaused(true);
        // These are the centre of the 100 x 50 button.
        centreX = at[0] + 50;
        centreY = at[1] + 25;
        File file = File.createTempFile("particle", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 10 x 10 bitmap makes each particle's drawable 10 px square.
            Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        image = file.getPath();
    }

    /** Advances the clock; frames come every 16 ms, so ages are read at multiples of 16. */
    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private List<ImageView> particles() {
        List<ImageView> found = new ArrayList<>();
        collect(form.getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, List<ImageView> found) {
        if (view instanceof ImageView) {
            found.add((ImageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private ImageView shootOne() {
        properties.OneShotEmit(creator, onButton, 1);
        List<ImageView> all = particles();
        // Particle views are appended as they are made, so the last ImageView found is the one
        // just shot.
        return all.get(all.size() - 1);
    }

    private static float x(ImageView particle) {
        // The translation places the particle's left edge; adding half its layout width, which is
        // the drawable's width, gives its centre.
        return particle.getTranslationX() + particle.getLayoutParams().width / 2f;
    }

    private static float y(ImageView particle) {
        return particle.getTranslationY() + particle.getLayoutParams().height / 2f;
    }

    @Test
    public void createParticlesShowsTheImageAtMostCountTimesForTheirLife() {
        creator.CreateParticles(image, 5, 1000);
        properties.OneShotEmit(creator, onButton, 8);
        // Eight are asked for, but only five fit under the maximum of 5.
        assertEquals(5, particles().size());
        assertTrue(particles().get(0).getDrawable() instanceof BitmapDrawable);
        assertEquals(centreX, x(particles().get(0)), 0.01);
        assertEquals(centreY, y(particles().get(0)), 0.01);
        // 992 ms is 62 frames, so the ages are 992, under the 1000 ms life, and all five remain.
        run(992);
        assertEquals(5, particles().size());
        // The frame at 1008 finds every age past 1000 and removes all five.
        run(16);
        assertEquals(0, particles().size());
    }

    @Test
    public void missingImageStillBuildsASystemWithoutImage() {
        // A missing file makes MediaUtil throw; the system is still expected, with particles that
        // have no drawable.
        creator.CreateParticles(image + ".missing", 3, 1000);
        properties.OneShotEmit(creator, onButton, 3);
        assertEquals(3, particles().size());
        assertNull(particles().get(0).getDrawable());
    }

    @Test
    public void speedsAndAccelerationMoveEachParticleAsSetWhenEmitted() {
        creator.CreateParticles(image, 10, 10000);
        // Each particle keeps the speeds and acceleration in force when it was made, so later
        // settings don't move earlier particles.
        properties.SetSpeedByComponentsRange(creator, 0.1f, 0.1f, -0.2f, -0.2f);
        ImageView byComponents = shootOne();
        properties.SetSpeedModuleAndAngleRange(creator, 0.1f, 0.1f, 90, 90);
        ImageView down = shootOne();
        properties.SetSpeedRange(creator, 0.1f, 0.1f);
        ImageView anyWay = shootOne();
        properties.SetSpeedRange(creator, 0, 0);
        properties.SetAcceleration(creator, 0.001f, 0);
        ImageView accelerated = shootOne();
        run(160);
        // After 160 ms: 0.1 x 160 = 16 px right, and -0.2 x 160 = 32 px up.
        assertEquals(centreX + 16, x(byComponents), 0.01);
        assertEquals(centreY - 32, y(byComponents), 0.01);
        assertEquals(centreX, x(down), 0.01);
        // Angle 90 points down, so 0.1 px per ms gives 16 px straight down.
        assertEquals(centreY + 16, y(down), 0.01);
        // With any angle allowed, only the 16 px distance from the centre is fixed.
        assertEquals(16, Math.hypot(x(anyWay) - centreX, y(anyWay) - centreY), 0.01);
        // With no speed, 0.001 px per ms² at angle 0 gives 0.001 x 160² / 2 = 12.8 px right.
        assertEquals(centreX + 12.8, x(accelerated), 0.01);
        assertEquals(centreY, y(accelerated), 0.01);
    }

    @Test
    public void rotationAndScaleFollowTheirRanges() {
        creator.CreateParticles(image, 10, 10000);
        properties.SetInitialRotationRange(creator, 30, 30);
        properties.SetRotationSpeed(creator, 100);
        properties.SetScaleRange(creator, 2, 2);
        ImageView fixed = shootOne();
        properties.SetRotationSpeedRange(creator, 200, 300);
        ImageView ranged = shootOne();
        assertEquals(30, fixed.getRotation(), 0.01);
        assertEquals(2, fixed.getScaleX(), 0.01);
        run(1008);
        // 30 degrees plus 100 degrees a second for 1008 ms gives 30 + 100.8 = 130.8.
        assertEquals(130.8, fixed.getRotation(), 0.01);
        float turned = ranged.getRotation() - 30;
        // 200 to 300 degrees a second over 1.008 s turns the particle 201.6 to 302.4 degrees.
        assertTrue(turned >= 201.6f && turned <= 302.4f);
    }

    @Test
    public void modifiersAndFadeOutChangeAlphaAndScaleOverLife() {
        creator.CreateParticles(image, 1, 1000);
        // Alpha goes from 255 to 51 and scale from 1 to 3 over ages 0 to 160; the values below
        // assume a straight-line change.
        properties.AlphaModifer(creator, 255, 51, 0, 160);
        properties.ScaleModifier(creator, 1, 3, 0, 160);
        properties.SetFadeOut(creator, 200);
        ImageView particle = shootOne();
        run(80);
        // Halfway, at 80 ms, alpha is 153, and 153/255 = 0.6; scale is 2.
        assertEquals(0.6, particle.getAlpha(), 0.01);
        assertEquals(2, particle.getScaleX(), 0.01);
        run(80);
        // At 160 ms both reach their ends: 51/255 = 0.2, and scale 3.
        assertEquals(0.2, particle.getAlpha(), 0.01);
        assertEquals(3, particle.getScaleY(), 0.01);
        run(720);
        // At 880 ms the fade, covering the last 200 ms of the 1000 ms life, has run 80 ms: 255
        // less 40% is 153, so alpha is 0.6. It was added after the alpha modifier, and modifiers
        // apply in order, so its value is the one shown.
        assertEquals(0.6, particle.getAlpha(), 0.01);
    }

    @Test
    public void continuousEmissionFromTheViewsCentreLastsItsTime() {
        creator.CreateParticles(image, 100, 10000);
        // 10 a second for 500 ms gives 500 x 10 / 1000 = 5 particles, and the 10 s life keeps them
        // all.
        properties.ContinousLimitedEmit(creator, onButton, 10, 500);
        run(1008);
        assertEquals(5, particles().size());
        properties.ContinousUnlimitEmit(creator, onButton, 10);
        run(2000);
        // 2000 ms at 10 a second makes 20 more due; the bound of 24 leaves a frame of slack.
        assertTrue(particles().size() >= 24);
        for (ImageView particle : particles()) {
            // No speed was set, so each particle stays where it was emitted.
            assertEquals(centreX, x(particle), 0.01);
            assertEquals(centreY, y(particle), 0.01);
        }
    }

    @Test
    public void gravityEmissionComesFromTheNamedEdge() {
        creator.CreateParticles(image, 100, 10000);
        // TOP sets no horizontal gravity, so the points spread along the whole top edge.
        properties.ContinousUnlimitGravityEmit(creator, onButton, properties._GravityTop(), 10);
        run(1008);
        properties.ContinousLimitedGravityEmit(creator, onButton, properties._GravityRight(), 10, 500);
        run(1008);
        List<ImageView> all = particles();
        // 1008 ms at 10 a second gives 10 particles from the top. The right-edge emission then
        // replaces it and stops after 500 ms, adding 5.
        assertEquals(15, all.size());
        for (ImageView particle : all.subList(0, 10)) {
            assertEquals(at[1], y(particle), 0.01);
            assertTrue(x(particle) >= at[0] && x(particle) <= at[0] + 100);
        }
        for (ImageView particle : all.subList(10, 15)) {
            assertEquals(at[0] + 100, x(particle), 0.01);
            assertTrue(y(particle) >= at[1] && y(particle) <= at[1] + 50);
        }
    }

    @Test
    public void emissionFromAPointFollowsItsUpdates() {
        creator.CreateParticles(image, 100, 10000);
        properties.ContinousUnlimitEmitFromXY(creator, 50, 70, 10);
        run(1008);
        // Moving the point keeps the running count, so the second 1008 ms adds 10 more at the new
        // point.
        properties.UpdateEmitXY(creator, 80, 90);
        run(1008);
        // A new emission restarts the count, giving 5 in its 500 ms.
        properties.ContinousLimitedEmitFromXY(creator, 5, 6, 10, 500);
        run(2000);
        List<ImageView> all = particles();
        assertEquals(25, all.size());
        assertEquals(50, x(all.get(9)), 0.01);
        assertEquals(70, y(all.get(9)), 0.01);
        assertEquals(80, x(all.get(10)), 0.01);
        assertEquals(90, y(all.get(19)), 0.01);
        assertEquals(5, x(all.get(24)), 0.01);
    }

    @Test
    public void stopEmittingLetsParticlesFinishAndCancelAllRemovesThem() {
        // Stopping and cancelling before any system exists must not fail.
        properties.StopEmitting(creator);
        properties.CancelAll(creator);
        creator.CreateParticles(image, 100, 1000);
        properties.ContinousUnlimitEmit(creator, onButton, 10);
        run(496);
        // 496 ms at 10 a second gives 4960 / 1000, which floors to 4.
        assertEquals(4, particles().size());
        properties.StopEmitting(creator);
        run(496);
        // Stopping makes no new particles, and none is 1000 ms old yet.
        assertEquals(4, particles().size());
        run(512);
        // By now even the last particle, made at 400 ms, is over 1000 ms old.
        assertEquals(0, particles().size());
        properties.ContinousUnlimitEmit(creator, onButton, 10);
        run(496);
        properties.CancelAll(creator);
        // Cancel removes the views at once, and the next 1008 ms shows that none come back.
        assertEquals(0, particles().size());
        run(1008);
        assertEquals(0, particles().size());
    }
}
