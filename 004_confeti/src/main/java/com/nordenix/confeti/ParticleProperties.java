/*
 * Exposes block functions that configure, start and stop a particle system owned by a
 * ParticleCreator that is passed in on every call, so one properties component can drive several
 * creators. Each function forwards its arguments unchanged to that creator's particles field, so
 * setters, modifiers, emitters and stop calls all act on that one shared object. CreateParticles
 * must have run on the creator first, since the field is null until then and only CancelAll and
 * StopEmitting check for that. Four read-only properties hand out Android Gravity constants for
 * use as the gravity argument of the gravity emitters.
 */
package com.nordenix.confeti;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.PropertyCategory;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.annotations.UsesLibraries;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.AndroidViewComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.plattysoft.leonids.modifiers.AlphaModifier;
import com.plattysoft.leonids.modifiers.ScaleModifier;

@DesignerComponent (
				version = 2,
				category = ComponentCategory.EXTENSION,
				description = "<p>This addon properties to particle creator, using this only you can start particle emission."
				+ "<br>By Sam Carter."
				+ "<br><p> <a href = \"https://forum.example/t/particlecreator-extension\" "
				+ "target = \"_blank\">More Info</a> <br>"
				+ "<a href = \"https://donate.example/particlecreator\" target = \"_blank\">Donate</a> <br>",
				nonVisible = true,
				iconName = "http://images.example/icons/particle-properties.png"
				)

@SimpleObject (external = true)
@UsesLibraries (libraries = "leonids.jar")
public class ParticleProperties extends AndroidNonvisibleComponent implements Component{


	private ComponentContainer container;
	private Context context;
	private final Activity activity;

	public ParticleProperties(ComponentContainer container){
		super(container.$form());
		this.container = container;
		this.context = container.$context();
		this.activity = container.$context();
	}
	// Minimum and maximum pass through with no checks here; the description's figures, such as
	// 0.05 and 0.1, show the small scale expected.
	@SimpleFunction (description = "eg : 0.05, 0.1")
	public void SetSpeedRange(ParticleCreator particleCreator ,float speedMin, float speedMax){
		particleCreator.particles.setSpeedRange(speedMin, speedMax);
	}

	// Unlike SetSpeedByComponentsRange, which takes separate X and Y ranges, this takes one speed
	// range plus an angle range given as ints.
	@SimpleFunction
	public void SetSpeedModuleAndAngleRange(ParticleCreator particleCreator, float speedMin, float speedMax,
			int minAngle, int maxAngle){
		particleCreator.particles.setSpeedModuleAndAngleRange(speedMin, speedMax, minAngle, maxAngle);
	}

	@SimpleFunction
	public void SetSpeedByComponentsRange(ParticleCreator particleCreator,  float speedMinX, float speedMaxX, float speedMinY, float speedMaxY){
		particleCreator.particles.setSpeedByComponentsRange(speedMinX, speedMaxX, speedMinY, speedMaxY);
	}
	@SimpleFunction (description = "Set minimum and maximum angle of particles emitting.")
	public void SetInitialRotationRange(ParticleCreator particleCreator, int minAngle, int maxAngle){
		particleCreator.particles.setInitialRotationRange(minAngle, maxAngle);
	}

	@SimpleFunction (description = "Set size range of particle.")
	public void SetScaleRange(ParticleCreator particleCreator, float minScale, float maxScale){
		particleCreator.particles.setScaleRange(minScale, maxScale);
	}

	// Sets one fixed rotation speed, where SetRotationSpeedRange below instead takes a minimum and
	// a maximum.
	@SimpleFunction
	public void SetRotationSpeed(ParticleCreator particleCreator, float rotationSpeed){
		particleCreator.particles.setRotationSpeed(rotationSpeed);
	}

	@SimpleFunction
	public void SetRotationSpeedRange(ParticleCreator particleCreator, float minRotationSpeed, float maxRotationSpeed){
		particleCreator.particles.setRotationSpeedRange(minRotationSpeed, maxRotationSpeed);
	}

	// Acceleration is given as a single magnitude with an int angle, not as separate X and Y
	// parts.
	@SimpleFunction (description = "Make particle accelerates with angle.")
	public void SetAcceleration(ParticleCreator particleCreator, float acceleration, int angle){
		particleCreator.particles.setAcceleration(acceleration, angle);
	}

	// The chosen component's view, taken through getView(), is the anchor for the burst, so
	// onComponent must be a visible component; numOfParticles sets the size of this single shot.
	@SimpleFunction (description = "Create a one shot particle emission.")
	public void OneShotEmit(ParticleCreator particleCreator, AndroidViewComponent onComponent, int numOfParticles){
		particleCreator.particles.oneShot(onComponent.getView(), numOfParticles);
	}

	@SimpleFunction (description = "Utility method for a simple fade out")
	public void SetFadeOut(ParticleCreator particleCreator, long duration){
		particleCreator.particles.setFadeOut(duration);
	}

	// Differs from ContinousUnlimitEmit only by emittingTime; both reach the same library method
	// name, and the overload is picked by the argument count.
	@SimpleFunction (description = "Particle emission with time limitation.")
	public void ContinousLimitedEmit(ParticleCreator particleCreator, AndroidViewComponent onComponent, int particlesPerSecond, int emittingTime){
		particleCreator.particles.emit(onComponent.getView(), particlesPerSecond, emittingTime);
	}

	@SimpleFunction (description = "Unlimited particle emission.")
	public void ContinousUnlimitEmit(ParticleCreator particleCreator, AndroidViewComponent onComponent, int particlesPerSecond){
		particleCreator.particles.emit(onComponent.getView(), particlesPerSecond);
	}

	// gravity takes a value from the _Gravity properties below and comes before
	// particlesPerSecond, both in the block and in the library call.
	@SimpleFunction (description = "Particle emission without limit and with gravity.")
	public void ContinousUnlimitGravityEmit(ParticleCreator particleCreator, AndroidViewComponent onComponent,int gravity ,int particlesPerSecond){
		particleCreator.particles.emitWithGravity(onComponent.getView(), gravity, particlesPerSecond);
	}

	@SimpleFunction (description = "Time limited particle emission with gravity.")
	public void ContinousLimitedGravityEmit(ParticleCreator particleCreator, AndroidViewComponent onComponent,int gravity ,int particlesPerSecond, int emittingTime){
		particleCreator.particles.emitWithGravity(onComponent.getView(), gravity, particlesPerSecond, emittingTime);
	}

	// Takes the same int X and Y coordinates as the FromXY emitters below.
	@SimpleFunction (description = "Update emitting points XY of particles.")
	public void UpdateEmitXY(ParticleCreator particleCreator, int emitterX , int emitterY){
		particleCreator.particles.updateEmitPoint(emitterX, emitterY);
	}

	// The null check turns this into a no-op when CreateParticles has not yet run on the creator.
	@SimpleFunction (description = "Cancel all particles in the screen. <br> Stops the emission of new particles and cancles the active ones")
	public void CancelAll(ParticleCreator particleCreator){
		if (particleCreator.particles != null) {
			particleCreator.particles.cancel();
		}
	}

	// Shares CancelAll's null check, so calling it before CreateParticles does nothing.
	@SimpleFunction (description = "Stops the emission of new particles, but the active ones are continued.")
	public void StopEmitting(ParticleCreator particleCreator){
		if (particleCreator.particles != null) {
			particleCreator.particles.stopEmitting();
		}
	}

	// Coordinate-based counterpart of ContinousUnlimitEmit, emitting from the given X and Y
	// instead of from a component's view.
	@SimpleFunction (description = "Unlimited particle emission from XY without time.")
	public void ContinousUnlimitEmitFromXY(ParticleCreator particleCreator, int emitterX, int emitterY, int particlesPerSecond){
		particleCreator.particles.emit(emitterX, emitterY, particlesPerSecond);
	}

	@SimpleFunction (description = "Emit from XY direction with limited time")
	public void ContinousLimitedEmitFromXY(ParticleCreator particleCreator, int emitterX, int emitterY, int particlesPerSecond ,int emitingTime){
		particleCreator.particles.emit(emitterX, emitterY, particlesPerSecond,emitingTime);
	}

	// Each call builds a new AlphaModifier and passes it to addModifier; startMilis and endMilis
	// bound the window over which the value goes from initialValue to finalValue.
	@SimpleFunction (description = "Set disappearing value and time to particle")
	public void AlphaModifer(ParticleCreator particleCreator, int initialValue, int finalValue, long startMilis, long endMilis){
		particleCreator.particles.addModifier(new AlphaModifier(initialValue, finalValue, startMilis, endMilis));
	}

	// Same pattern as AlphaModifer, but with float values, so it changes particle size over the
	// start to end window.
	@SimpleFunction (description = "Set scale range to particle.")
	public void ScaleModifier(ParticleCreator particleCreator, float initialValue, float finalValue, long startMilis, long endMilis){
		particleCreator.particles.addModifier(new ScaleModifier(initialValue, finalValue, startMilis, endMilis));
	}

/* ---- GRAVITY CODE ---- */

	@SimpleProperty (
			description = "Gravity top.",
			category = PropertyCategory.BEHAVIOR
			)
	public int _GravityTop(){
		// Hands out Android's Gravity constant so blocks can pass it as the gravity argument of
		// the two gravity emitters.
		return Gravity.TOP;
	}
	
	// The remaining properties follow the same pattern for bottom, left and right.
	@SimpleProperty (
			description = "Gravity bottom.",
			category = PropertyCategory.BEHAVIOR
			)
	public int _GravityBottom(){
		return Gravity.BOTTOM;
	}

	@SimpleProperty (
			description = "Gravity left.",
			category = PropertyCategory.BEHAVIOR
			)
	public int _GravityLeft(){
		return Gravity.LEFT;
	}

	@SimpleProperty (
			description = "Gravity right.",
			category = PropertyCategory.BEHAVIOR
			)
	public int _GravityRight(){
		return Gravity.RIGHT;
	}

}
