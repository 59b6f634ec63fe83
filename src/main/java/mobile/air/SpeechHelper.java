package mobile.air;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

class SpeechHelper {

    /**
     * Creates a new engine on each call. It speaks once onInit reports the engine ready, and is
     * shut down when the text is done.
     */
    static void speak(Context context, final String text) {
        // The listener below is made before the engine, so it reaches the engine through this.
        final TextToSpeech[] engine = new TextToSpeech[1];
        // Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one.
        final Handler h = new Handler();
        final Runnable speakText = new Runnable() {
            @Override
            public void run() {
                final TextToSpeech tts = engine[0];
                tts.setLanguage(Locale.getDefault());
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        tts.shutdown();
                    }

                    @Override
                    public void onError(String utteranceId) {
                        tts.shutdown();
                    }
                });

                // API 21 added the signature with an utterance id. QUEUE_FLUSH drops anything this
                // engine still had queued. The listener is only told of texts with an id.
                int result;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    result = tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "SPEAK");
                } else {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "SPEAK");
                    result = tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
                }
                // A failed engine or request never reaches the listener.
                if (result != TextToSpeech.SUCCESS) {
                    tts.shutdown();
                }
            }
        };
        engine[0] = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                Log.d("SPEAK", "Status " + status);
                // Posted, because a failed start calls onInit before the constructor returns.
                h.post(speakText);
            }
        });
    }
}
