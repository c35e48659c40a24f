/*
 * Builds and holds the particle system that ParticleProperties later drives. CreateParticles loads
 * an image asset through the form's media lookup, then constructs a new ParticleSystem on the
 * screen's activity with the given particle count and lifetime. It stores that system in the
 * public particles field, which ParticleProperties reads whenever it receives this component as an
 * argument.
 */
package com.nordenix.confeti;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.UsesLibraries;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.util.MediaUtil;
import com.plattysoft.leonids.ParticleSystem;

import java.io.IOException;

@DesignerComponent (
		version = 2,
		category = ComponentCategory.EXTENSION,
		description = "<p>This extension is to create particle effect/animatoin or create a confeti."
		+ "<br><p> <a href = \"https://forum.example/t/particlecreator-extension\" "
		+ "target = \"_blank\">More Info</a> <br>"
		+ "<a href = \"https://donate.example/particlecreator\" target = \"_blank\">Donate</a> <br>",
		nonVisible = true,
		iconName = "http://images.example/icons/particle-creator.png"
		)

@SimpleObject (external = true)
@UsesLibraries (libraries = "leonids.jar")

public class ParticleCreator extends AndroidNonvisibleComponent implements Component {

	private ComponentContainer container;
	private Context context;
	private final Activity activity;
	// Public so ParticleProperties can reach it; null until CreateParticles runs, and replaced by
	// a new system on each later call.
	public ParticleSystem particles;

	public ParticleCreator(ComponentContainer container) {
		super(container.$form());
		this.container = container;
		this.context = container.$context();
		// The same container context is stored as an Activity because the ParticleSystem
		// constructor below needs the activity.
		this.activity = container.$context();
	}


	@SimpleFunction
	public void CreateParticles(String image, int totlaParticleNum, long particleLifeTime){
		Drawable drawable = null;
		try {
			drawable = MediaUtil.getBitmapDrawable(container.$form(), image);
		}
		catch (IOException ioe) {
			drawable = null;
		}
		particles =  new ParticleSystem(activity, totlaParticleNum, drawable, particleLifeTime);
	}
}
