/*
 * Bottom dialog that combines a text box with a hold-to-record button. Every edit is reported to
 * the Listener along with the cursor range. Pressing the button starts a MediaRecorder that writes
 * an AMR file to the cache directory, and releasing or cancelling the touch stops it. A recording
 * that stopped cleanly goes to the Listener with its length in seconds, and the dialog then
 * closes. recorder is non-null only while a recording runs, which is how stopRecording knows
 * whether there is anything to stop.
 */
package com.talnetor.androidutils.views;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talnetor.androidutils.R;

import java.io.File;
import java.io.IOException;

/**
 * Input popup at the bottom of the screen: a text box mirrored to the caller through
 * onTextUpdated, and a hold-to-talk button whose recording is handed over by onAudioRecorded.
 */
public class AudioInputDialog extends Dialog {

    private final EditText contentEdit;
    private final TextView recordButton;
    private Listener listener;
    private MediaRecorder recorder;
    private File audioFile;
    /**
     * Wall-clock start of the current recording, used to work out the length passed to
     * onAudioRecorded.
     */
    private long recordStart;

    public AudioInputDialog(Context context) {
        super(context, R.style.input_dialog_style);
        setContentView(R.layout.dialog_audio_input);
        contentEdit = findViewById(R.id.et_popup_content);
        recordButton = findViewById(R.id.tv_hold_record);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also fires for setContent, because setText goes through the watcher, so the
                // listener hears text set from code as well.
                if (listener != null) {
                    listener.onTextUpdated(s.toString(), contentEdit.getSelectionStart(), contentEdit.getSelectionEnd());
                }
            }
        });
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopRecording();
                }
                // Consuming every event, including ACTION_DOWN, keeps the later UP or CANCEL
                // events coming here so the recording gets stopped.
                return true;
            }
        });
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Opens the soft keyboard together with the dialog.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setContent(String content) {
        contentEdit.setText(content);
    }

    /**
     * The caller's cursor may be reported before its text reaches setContent, so it is kept
     * within the text held here.
     */
    public void setSelection(int start, int end) {
        int length = contentEdit.length();
        contentEdit.setSelection(Math.min(start, length), Math.min(end, length));
    }

    private void startRecording() {
        // The current milliseconds in the name give each recording its own file.
        audioFile = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        // MediaRecorder needs the source, format, encoder and output file set in this order before
        // prepare().
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(audioFile.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
            recordStart = System.currentTimeMillis();
            recordButton.setText(R.string.audio_release_to_end);
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }

    /**
     * A press too short to hold any sound makes stop() fail; that recording is dropped.
     */
    private void stopRecording() {
        if (recorder == null) {
            return;
        }
        recordButton.setText(R.string.audio_hold_to_talk);
        // Measured before stop(); a 2500 ms hold gives 2.5.
        float seconds = (System.currentTimeMillis() - recordStart) / 1000f;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            audioFile.delete();
            audioFile = null;
        }
        recorder.release();
        recorder = null;
        if (audioFile != null && listener != null) {
            listener.onAudioRecorded(seconds, audioFile.getAbsolutePath());
            dismiss();
        }
    }

    public interface Listener {
        void onTextUpdated(String content, int selStart, int selEnd);

        void onAudioRecorded(float seconds, String path);
    }
}
