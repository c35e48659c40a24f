/*
 * Loops microphone audio to the speaker as an App Inventor extension. Start builds a 32000 Hz
 * 16-bit stereo recorder and a matching stream track, then launches a thread that reads recorder
 * chunks and writes them to the track. The thread writes only while the shared volatile flag set
 * by SetStateEcho is true, and otherwise reads the chunks and drops them. SetVolume and
 * SetPlaybackRate act only on the track made by the latest Start, and do nothing before the first
 * Start. A repeated Start swaps in new objects, which makes the previous thread's loop end.
 */
package com.LorraTec;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;

import java.nio.ByteBuffer;

@DesignerComponent(version = LorraTec.VERSION,
        description = "A simple Mic Loop Echo",
        category = ComponentCategory.EXTENSION,
        nonVisible = true,
        iconName = "https://icons.example/appyico.png")
@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.RECORD_AUDIO")

public class LorraTec extends AndroidNonvisibleComponent implements Component {

    public static final int VERSION = 1;

    private ComponentContainer container;

    private Context context;
    private static final String LOG_TAG = "LorraTec";
    private Activity Activ;

    private boolean mIsMicON = true;
    /**
     * Volatile so the copy thread sees changes made by SetStateEcho from the caller's thread. It
     * starts false, so audio is discarded until echo is enabled.
     */
    private volatile boolean mIsMicToSpeakerEnabled = false;

    private int bufferSize;
    /**
     * Volatile because the copy thread compares its own recorder against this field to learn that
     * it has been replaced.
     */
    private volatile AudioRecord mRecorder;
    private AudioTrack mSpeaker;


    public LorraTec(ComponentContainer container) {
        super(container.$form());
        this.container = container;
        context = container.$context();
        Log.d("","LorraTec");

    }

    // ON and OFF Echo
    @SimpleFunction(description = "Enables Echo Extension, On Off")
    public void SetStateEcho(boolean state) {
        this.mIsMicToSpeakerEnabled = state;

    }

    @SimpleFunction(description = "Sets Output Speaker, Volume")
    public void SetVolume(float value) {

        if (mSpeaker != null) {

            float maxValue = AudioTrack.getMaxVolume();
            // The value is a percentage of the maximum gain: 50 gives half of getMaxVolume, and
            // the same gain is set on both channels.
            float valueSet = value * maxValue / 100;
            mSpeaker.setStereoVolume(valueSet, valueSet);


        }

    }

    @SimpleFunction (description = "Sets Pitch Value")
    public void SetPlaybackRate(final float playbackvalue) {
        if (mSpeaker != null) {

            float sampleRate = 32000;
            // This multiplies and divides by the same 32000, so the rate passed on is the caller's
            // value truncated to an int, in samples per second. For example, 16000 plays at half
            // speed relative to the 32000 Hz stream.
            float userPlayBackRate = playbackvalue * sampleRate / 32000;
            mSpeaker.setPlaybackRate((int)userPlayBackRate);
        }


    }

    @SimpleFunction(description = "Starts Echo")
    public void Start() {
        startEcho();
    }

    /**
     * Each call builds a new recorder, track and copy thread, and replaces the fields. An earlier
     * recorder is stopped, and its thread releases it and its track.
     */
    private void startEcho() {
        if (mRecorder != null) {
            mRecorder.stop();
        }

        // Recorder and track both use this minimum size as their buffer, and the copy thread uses
        // it as its chunk size.
        bufferSize = AudioRecord.getMinBufferSize(32000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 32000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        mSpeaker = new AudioTrack(AudioManager.STREAM_MUSIC, 32000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        mSpeaker.play();
        mRecorder.startRecording();

        // These local copies tie the thread to the objects made by this call, even after later
        // calls overwrite the fields.
        final AudioRecord recorder = mRecorder;
        final AudioTrack speaker = mSpeaker;
        // Copies microphone input to the speaker while enabled
        new Thread(new Runnable() {
            public void run() {
                ByteBuffer bytes = ByteBuffer.allocateDirect(bufferSize);
                byte b[] = new byte[bufferSize];
                // The loop ends once another Start has replaced mRecorder, so the objects released
                // below are this thread's own and not the new ones.
                while (mIsMicON && recorder == mRecorder) {
                    int bytesRead = recorder.read(bytes, bufferSize);
                    // read fills the direct buffer without moving its position, get copies it into
                    // the array and advances the position, and rewind resets it for the next read.
                    bytes.get(b);
                    bytes.rewind();
                    if (mIsMicToSpeakerEnabled) {
                        // Only bytesRead bytes are written, so a short read does not replay bytes
                        // left in the array from an earlier chunk.
                        speaker.write(b, 0, bytesRead);

                    }

                }
                // The thread releases its objects itself after its loop ends, so a later Start
                // only stops the old recorder and never releases it.
                recorder.release();
                speaker.release();

            }
        }).start();
    }


}
