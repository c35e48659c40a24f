// The example: does App Inventor's part; only -Dtest=Start runs it, as no test pattern matches.
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.LorraTec.LorraTec;
import com.PrinoRo.PrinoRo;
import com.google.appinventor.components.runtime.AndroidViewComponent;
import com.google.appinventor.components.runtime.Form;
import com.nordenix.confeti.ParticleCreator;
import com.nordenix.confeti.ParticleProperties;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws InterruptedException {
        // The screen, with a button on it.
        Form form = Robolectric.buildActivity(Form.class).setup().get();
        Button button = new Button(form);
        button.setText("Confetti");
        // The button is centred at 200 x 80, so the particles start from the middle of the screen.
        form.setContentView(button, new FrameLayout.LayoutParams(200, 80, Gravity.CENTER));
        // The emit blocks take a component, and this one hands them the button's view.
        AndroidViewComponent buttonComponent = new AndroidViewComponent() {
            @Override
            public View getView() {
                return button;
            }
        };

        // The extensions, with the form as their container.
        LorraTec echo = new LorraTec(form);
        PrinoRo prinoRo = new PrinoRo(form);
        ParticleCreator creator = new ParticleCreator(form);
        ParticleProperties properties = new ParticleProperties(form);

        // A microphone that gives a read each 5 ms, and a speaker that counts what reaches it.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
                LockSupport.parkNanos(5_000_000);
                // Each read reports a full size without writing the buffer, so only the byte count
                // matters.
                return sizeInBytes;
            }
        });
        AtomicLong heard = new AtomicLong();
        // The count is atomic because the listener runs as the extension writes to the track,
        // which need not be on this thread.
        ShadowAudioTrack.addAudioDataListener((track, audioData, format) -> heard.addAndGet(audioData.length));

        // The blocks, as an app's blocks would call them.
        System.out.println("Screen: " + prinoRo.GetScreenX() + " x " + prinoRo.GetScreenY() + " px");
        System.out.println("RootCheck: " + prinoRo.RootCheck());
        // One toggle from hidden shows the keyboard, as PrinoRoTest checks.
        prinoRo.ToggleKeyboard();
        InputMethodManager keyboard = (InputMethodManager) form.getSystemService(Context.INPUT_METHOD_SERVICE);
        System.out.println("Keyboard shown: " + shadowOf(keyboard).isSoftInputVisible());
        prinoRo.KeepScreenOn();
        int flags = form.getWindow().getAttributes().flags;
        System.out.println("Screen kept on: " + ((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0));

        echo.SetStateEcho(true);
        echo.Start();
        // 80 is a percentage of the track's maximum volume, as LorraTecTest checks for 50.
        echo.SetVolume(80);
        echo.SetPlaybackRate(44100);

        // The name is read as a file path relative to the working directory. If the file is
        // absent, the system is still made, and its particles are counted though they show
        // nothing.
        creator.CreateParticles("confetti.png", 40, 1500);
        // Angles from 200 to 340, with 90 pointing down, all aim upward at 0.1 to 0.3 px per ms;
        // the acceleration at 90 then pulls them down.
        properties.SetSpeedModuleAndAngleRange(creator, 0.1f, 0.3f, 200, 340);
        properties.SetAcceleration(creator, 0.0002f, 90);
        properties.SetRotationSpeed(creator, 120);
        properties.SetFadeOut(creator, 500);
        // This emits 30 a second for 2 s. After one second about 30 are out, under the maximum of
        // 40, and none has reached its 1500 ms life.
        properties.ContinousLimitedEmit(creator, buttonComponent, 30, 2000);

        // A second passes.
        for (int i = 0; i < 10; i++) {
            // idleFor moves Robolectric's clock and runs the particle frames on the main looper;
            // the sleep gives real time to the audio thread, whose reads each wait 5 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        System.out.println("Bytes at the speaker: " + heard.get());
        System.out.println("Particles on the screen: " + particles(form.getWindow().getDecorView()));
    }

    private static int particles(View view) {
        // A view counts once if it is an ImageView, as every particle is, then adds its children's
        // counts.
        int count = view instanceof ImageView ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += particles(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }
}
