/*
 * Records microphone audio to an AAC file in the app cache, with one button that toggles between
 * start and stop. While recording, a main-thread tick shows the elapsed seconds once a second and
 * calls stop on reaching maxDuration. stop keeps the file and reports its length and path only
 * when the clip reaches minDuration; otherwise it deletes the file. cancel drops a recording
 * without reporting it, and runs on the close button and when the view is destroyed. The recorder
 * field doubles as the recording flag.
 */
package com.torteren.secondmoveliveproject.fragment;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.xttxqq.slpp.R;

import java.io.File;
import java.io.IOException;

import util.ToastUtil2;

/**
 * 录音弹窗：点一下开始录到缓存目录，再点结束（到最长时长自动结束）；不足最短时长的丢弃，
 * 录好的回调秒数与文件路径后关闭
 */
public class VoiceRecordDialog extends DialogFragment {

    public interface OnRecordListener {
        void onRecord(int duration, String path);
    }

    /**
     * Bounds in whole seconds. Both are checked at stop time, but the hint text is built from them
     * only once, in onCreateView.
     */
    private int minDuration = 1;
    private int maxDuration = 60;
    private Runnable onCloseListener;
    private OnRecordListener onRecordListener;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private TextView tvTime;
    private TextView tvRecord;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs for the first time one second after start and re-posts itself until the elapsed count
     * reaches maxDuration. With maxDuration 60, the tick at about 60 s shows 60s and calls stop.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            tvTime.setText(seconds() + "s");
            if (seconds() >= maxDuration) {
                stop();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static VoiceRecordDialog newInstance() {
        return new VoiceRecordDialog();
    }

    /** 最短秒数 */
    public void setMinDuration(int seconds) {
        minDuration = seconds;
    }

    /** 最长秒数 */
    public void setMaxDuration(int seconds) {
        maxDuration = seconds;
    }

    public void setOnCloseListener(Runnable listener) {
        onCloseListener = listener;
    }

    public void setOnRecordListener(OnRecordListener listener) {
        onRecordListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_voice_record, container, false);
        tvTime = view.findViewById(R.id.tv_record_time);
        tvRecord = view.findViewById(R.id.tv_record);
        // Before any recording the time label shows the allowed range, for example "1-60s".
        tvTime.setText(minDuration + "-" + maxDuration + "s");
        tvRecord.setOnClickListener(v -> {
            // A null recorder means idle, so the same button starts and stops a recording.
            if (recorder == null) {
                start();
            } else {
                stop();
            }
        });
        // cancel runs first, so a recording in progress is discarded before the close listener
        // runs. When a listener is set, it decides whether the dialog is dismissed.
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            cancel();
            if (onCloseListener != null) {
                onCloseListener.run();
            } else {
                dismiss();
            }
        });
        return view;
    }

    private void start() {
        // The millisecond timestamp gives each recording its own file name in the cache directory.
        file = new File(requireContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, output format, encoder, output file, prepare,
        // start. Setting the encoder before the format throws IllegalStateException.
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // On failure, cancel releases the recorder and deletes the file, leaving the dialog
            // idle with the start label unchanged.
            cancel();
            ToastUtil2.show("录音失败");
            return;
        }
        // The clock starts only after recording has begun. It uses elapsed realtime, which keeps
        // counting through sleep and ignores changes to the wall clock.
        startTime = SystemClock.elapsedRealtime();
        tvRecord.setText("点击结束");
        handler.postDelayed(tick, 1000);
    }

    private void stop() {
        // Seconds are truncated by seconds() and capped at maxDuration; for example, 61.8 s with a
        // 60 s limit gives 60.
        int seconds = Math.min(seconds(), maxDuration);
        // Removing the tick first keeps it from calling stop again once the recorder is gone.
        handler.removeCallbacks(tick);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 录到的数据太少时 stop 会失败
            seconds = 0;
        }
        recorder.release();
        recorder = null;
        tvRecord.setText("开始录音");
        // A failed stop arrives here as 0 as well. With minDuration 1, a 0.9 s tap gives 0 and is
        // discarded.
        if (seconds < minDuration) {
            file.delete();
            tvTime.setText("0s");
            ToastUtil2.show("录音时间太短");
            return;
        }
        if (onRecordListener != null) {
            onRecordListener.onRecord(seconds, file.getPath());
        }
        // The dialog closes only after a kept recording is reported. A discarded one leaves it
        // open for another try.
        dismiss();
    }

    /** 放弃正在录的 */
    private void cancel() {
        // Callable when idle, in which case only the tick is cleared. Releasing without stop
        // abandons the capture, and the partial file is deleted.
        handler.removeCallbacks(tick);
        if (recorder != null) {
            recorder.release();
            recorder = null;
            file.delete();
        }
    }

    private int seconds() {
        // Whole seconds since startTime, truncated: 2999 ms gives 2.
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    @Override
    public void onDestroyView() {
        // Destroying the view while recording releases the microphone and deletes the partial
        // file.
        cancel();
        super.onDestroyView();
    }
}
