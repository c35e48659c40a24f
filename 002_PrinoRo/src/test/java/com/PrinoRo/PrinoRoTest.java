/*
 * Checks PrinoRo's blocks under Robolectric on a fresh Form per test; each test calls one block
 * and reads the device or window state it should change.
 */
package com.PrinoRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.appinventor.components.runtime.Form;

import java.io.File;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Runs against both 002_PrinoRo and 003_PrinoRo: 003's pom names this folder.
@RunWith(RobolectricTestRunner.class)
public class PrinoRoTest {
    private final Form form = Robolectric.buildActivity(Form.class).setup().get();
    private final PrinoRo prinoRo = new PrinoRo(form);

    @Test
    public void rootCheckAnswersWhetherSuCanBeStarted() {
        // The expected answer is whether some PATH directory holds an executable su, so the test
        // holds both with and without root; it throws a NullPointerException where PATH is unset.
        boolean suOnPath = Stream.of(System.getenv("PATH").split(File.pathSeparator))
                .anyMatch(dir -> new File(dir, "su").canExecute());
        assertEquals(suOnPath, prinoRo.RootCheck());
    }

    @Test
    public void screenSizeIsTheDisplaysPixels() {
        // Robolectric's default display is 320 x 470 dp at mdpi, where one dp is one pixel.
        assertEquals(320, prinoRo.GetScreenX());
        assertEquals(470, prinoRo.GetScreenY());
    }

    @Test
    public void toggleKeyboardShowsThenHides() {
        InputMethodManager imm = (InputMethodManager) form.getSystemService(Context.INPUT_METHOD_SERVICE);
        prinoRo.ToggleKeyboard();
        assertTrue(shadowOf(imm).isSoftInputVisible());
        prinoRo.ToggleKeyboard();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void keepScreenOnFlagsTheFormsWindow() {
        prinoRo.KeepScreenOn();
        // FLAG_KEEP_SCREEN_ON is one bit among the window's flags, so it is masked out rather than
        // compared whole.
        assertTrue((form.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void moveTaskToBackMovesTheTask() {
        prinoRo.MoveTaskToBack();
        assertTrue(shadowOf(form).isTaskMovedToBack());
    }
}
