/*
 * Tests LorraTec's echo blocks under Robolectric, and reads private state only where a block
 * leaves no other trace. Each test gets a new Form and extension. The microphone source and
 * speaker listener set before each test make what the extension copies checkable as bytes, and the
 * RecordingAudioTrack shadow records the volume and rate calls. The echo's copying runs on another
 * thread, so assertions about it poll with await instead of checking once.
 */
package com.LorraTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;
import android.media.AudioTrack;

import com.google.appinventor.components.runtime.Form;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LorraTecTest.RecordingAudioTrack.class)
public class LorraTecTest {
    /** Keeps the volume and rate that reach the track, which Robolectric's own shadow drops. */
    @Implements(AudioTrack.class)
    public static class RecordingAudioTrack extends ShadowAudioTrack {
        /**
         * These are static because Robolectric makes a shadow per track and the test never holds
         * that instance; they are reset to -1 before each test, so -1 means no call reached any
         * track.
         */
        static float left, right;
        static int rate;

        @Implementation
        protected void native_setVolume(float leftVolume, float rightVolume) {
            left = leftVolume;
            right = rightVolume;
        }

        @Implementation
        protected int native_set_playback_rate(int sampleRate) {
            rate = sampleRate;
            // 0 is AudioTrack.SUCCESS, so the caller sees the rate change as accepted.
            return 0;
        }
    }

    private final Form form = Robolectric.buildActivity(Form.class).setup().get();
    private final LorraTec echo = new LorraTec(form);
    /**
     * This is counted atomically since the source is called on the copy thread while the test
     * thread reads the count.
     */
    private final AtomicInteger reads = new AtomicInteger();
    /**
     * ByteArrayOutputStream's write and size are synchronized, so the listener's thread and the
     * test thread can share it.
     */
    private final ByteArrayOutputStream heard = new ByteArrayOutputStream();
    /**
     * It is volatile so the copy thread's next read sees the value holdCopyThread sets.
     */
    private volatile boolean finished;

    @Before
    public void connectMicrophoneAndSpeaker() {
        RecordingAudioTrack.left = RecordingAudioTrack.right = RecordingAudioTrack.rate = -1;
        // The microphone gives 7s, slowly; once the test is over it holds the copy thread, which never ends.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
                // Each read waits 2 ms, so the copy loop makes about 500 reads a second instead of
                // spinning.
                LockSupport.parkNanos(2_000_000);
                // park can return without an unpark, so the flag is checked again in a loop.
                while (finished) {
                    LockSupport.park();
                }
                for (int i = 0; i < sizeInBytes; i++) {
                    // The absolute put leaves the buffer's position where the caller left it.
                    buffer.put(i, (byte) 7);
                }
                reads.incrementAndGet();
                // Every call reports a full read.
                return sizeInBytes;
            }
        });
        ShadowAudioTrack.addAudioDataListener((track, audioData, format) -> heard.write(audioData, 0, audioData.length));
    }

    @After
    public void holdCopyThread() {
        finished = true;
        // 50 ms is well over the 2 ms each read waits, so a read already under way returns before
        // the next test's setup.
        LockSupport.parkNanos(50_000_000);
    }

    private static void await(BooleanSupplier condition) {
        // This polls every 10 ms, up to 500 times or about 5 s, then asserts, so a condition that
        // is never met fails the test instead of hanging it.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            LockSupport.parkNanos(10_000_000);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void startCopiesMicrophoneToSpeakerWhileEchoIsOn() {
        echo.SetStateEcho(true);
        echo.Start();
        await(() -> heard.size() > 0);
        for (byte b : heard.toByteArray()) {
            // Every byte reaching the track must be one of the microphone's 7s, so the echo passes
            // audio through unchanged.
            assertEquals(7, b);
        }
    }

    @Test
    public void echoOffStillReadsMicrophoneAndDropsItsAudio() {
        echo.SetStateEcho(true);
        // Turning echo off after on checks that false undoes true, not just that false is the
        // default.
        echo.SetStateEcho(false);
        echo.Start();
        // More than ten reads show the copy loop ran, so an empty heard means the audio was
        // dropped, not that it was never read.
        await(() -> reads.get() > 10);
        assertEquals(0, heard.size());
    }

    @Test
    public void startAgainReleasesTheEarlierRecorderAndTrack() {
        echo.Start();
        // The earlier recorder and track are taken from private fields before the second Start
        // replaces them.
        AudioRecord recorder = ReflectionHelpers.getField(echo, "mRecorder");
        AudioTrack speaker = ReflectionHelpers.getField(echo, "mSpeaker");
        echo.Start();
        // A released AudioRecord or AudioTrack reports STATE_UNINITIALIZED; await allows the
        // release to happen after Start returns.
        await(() -> recorder.getState() == AudioRecord.STATE_UNINITIALIZED && speaker.getState() == AudioTrack.STATE_UNINITIALIZED);
    }

    @Test
    public void setVolumeSetsBothChannelsOfTheRunningTrack() {
        echo.SetVolume(50);
        // No track exists before Start, so left keeps its reset value of -1.
        assertEquals(-1, RecordingAudioTrack.left, 0);
        echo.Start();
        echo.SetVolume(50);
        // 50 becomes half of AudioTrack.getMaxVolume() on each channel, so the block's argument is
        // a percentage of the track's maximum.
        assertEquals(0.5f * AudioTrack.getMaxVolume(), RecordingAudioTrack.left, 0.001);
        assertEquals(0.5f * AudioTrack.getMaxVolume(), RecordingAudioTrack.right, 0.001);
    }

    @Test
    public void setPlaybackRateSetsTheRunningTracksRate() {
        echo.SetPlaybackRate(16000);
        // As with volume, the rate stays -1 before Start because no track is there to receive it.
        assertEquals(-1, RecordingAudioTrack.rate);
        echo.Start();
        echo.SetPlaybackRate(16000);
        assertEquals(16000, RecordingAudioTrack.rate);
    }
}
