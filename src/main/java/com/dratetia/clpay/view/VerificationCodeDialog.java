/*
 * Asks the user for a verification code sent to a phone and passes each user action to a
 * VerificationListener. Refresh stays hidden behind a 30-second countdown, and a voice-captcha
 * option appears after 20 seconds. When the code is complete, the input is hidden, a progress bar
 * is shown, and the code goes to the listener; resetCaptcha brings the input back. onStop cancels
 * the running countdown and the pending delayed task, and onStart restarts both from their full
 * durations.
 */
package com.dratetia.clpay.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dratetia.clpay.R;
import com.dratetia.clpay.listener.VerificationListener;

import java.util.concurrent.TimeUnit;

public class VerificationCodeDialog extends Dialog {
    
    private ImageView cancelButton;
    private TextView phoneText;
    private TextView refreshButton;
    private TextView countdownText;
    private TextView voiceCaptchaText;
    private ClPayVerificationCodeInput captchaInput;
    private ProgressBar progressBar;
    private ViewFlipper viewFlipper;
    
    private Context appContext;
    private String phone;
    private VerificationListener listener;
    private CountDownTimer countDownTimer;
    /**
     * True while a countdown timer is running. It stops startCountdown from creating a second,
     * overlapping timer.
     */
    private boolean counting = false;
    private long lastRequestTime = 0;
    private final Handler handler = new Handler();
    private Runnable voiceCaptchaTask;
    /**
     * Set when onStop cancels a running countdown, so that onStart knows to start a new one.
     */
    private boolean countdownInterrupted = false;

    
    public VerificationCodeDialog(Context context, int theme) {
        super(context, theme);
        this.appContext = context.getApplicationContext();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.clpay_view_verification_code);
        this.cancelButton = (ImageView) findViewById(R.id.textview_captcha_cancel);
        this.phoneText = (TextView) findViewById(R.id.textview_phone);
        this.refreshButton = (TextView) findViewById(R.id.textview_refresh_captcha);
        this.countdownText = (TextView) findViewById(R.id.textview_countdown);
        this.voiceCaptchaText = (TextView) findViewById(R.id.textview_voice_captcha);
        this.captchaInput = (ClPayVerificationCodeInput) findViewById(R.id.edittext_captcha);
        this.progressBar = (ProgressBar) findViewById(R.id.captcha_progress);
        this.viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
        
        // setPhone may be called before onCreate, while phoneText is still null, so the stored
        // number is applied once the views exist.
        if(!TextUtils.isEmpty(phone)) {
            phoneText.setText(phone);
        }
        bindListeners();
    }
    
    private void bindListeners() {
    	// The countdown starts as soon as the dialog's content is created.
    	this.startCountdown();
    	this.voiceCaptchaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != listener) {
                    listener.onVoiceCaptchaClick();
                }
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(null != listener) {
                    listener.onCancel();
                }
            }
        });
        
        refreshButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(null != listener) {
                    listener.onRefreshClick(v);
                }
                // The flag is cleared so that the next startCountdown call starts a fresh timer
                // instead of returning early. This click does not restart the countdown itself.
                counting = false;
            }
        });
        
        captchaInput.setOnCompleteListener(new ClPayVerificationCodeInput.OnCompleteListener() {
            
            @Override
            public void onComplete(String content) {
                // The input stays hidden and the progress bar stays visible until resetCaptcha is
                // called.
                captchaInput.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                submitCode(content);
            }
        });
        
        // The voice option is scheduled only when the layout starts it hidden. It becomes visible
        // 20000 ms after creation unless onStop removes the task first.
        if (voiceCaptchaText.getVisibility() != View.VISIBLE) {
        	voiceCaptchaTask = new Runnable() {

				@Override
				public void run() {
					voiceCaptchaText.setVisibility(View.VISIBLE);
				}
			};
        	handler.postDelayed(voiceCaptchaTask, 20000);
        	
        }
    }
    
    private void submitCode(String content) {
        if(null != listener) {
            listener.onCodeComplete(content);
        }
    }
    
    public void setListener(VerificationListener listener) {
        this.listener = listener;
    }
    
    public void setPhone(String phone) {
        this.phone = phone;
        if(null != phoneText) {
            phoneText.setText(phone);
        }
    }
    
    public void startCountdown() {
        // Returning early while counting stops two timers from ticking into the same views.
        if(counting) return;
        // The timer runs for 30 seconds in total and ticks every 1000 ms.
        countDownTimer = new CountDownTimer(30*1000, 1000) {
            
            @Override
            public void onTick(long millisUntilFinished) {
                // toSeconds truncates, so 29400 ms left is shown as "29s". The format appends a
                // literal "s" to the number.
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                refreshButton.setVisibility(View.GONE);
                countdownText.setVisibility(View.VISIBLE);
                countdownText.setText(String.format("%1$ss", String.valueOf(seconds)));
            }
            
            @Override
            public void onFinish() {
                counting = false;
                refreshButton.setVisibility(View.VISIBLE);
                countdownText.setVisibility(View.GONE);
            }
        };
        // The views switch to the "30s" state before the first tick, so refresh is never briefly
        // clickable.
        refreshButton.setVisibility(View.GONE);
        countdownText.setVisibility(View.VISIBLE);
        countdownText.setText(String.format("%1$ss", String.valueOf(30)));
        countDownTimer.start();
        counting = true;
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // After an interruption the countdown restarts from 30 seconds, not from the time that was
        // left.
        if (countdownInterrupted) {
            countdownInterrupted = false;
            startCountdown();
        }
        // The old callback is removed before reposting, so the voice task is never queued twice.
        // The full 20-second delay starts again.
        if (voiceCaptchaTask != null && voiceCaptchaText.getVisibility() != View.VISIBLE) {
            handler.removeCallbacks(voiceCaptchaTask);
            handler.postDelayed(voiceCaptchaTask, 20000);
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Removes every pending callback on this handler, including the voice-captcha task.
        handler.removeCallbacksAndMessages(null);
        if (counting && countDownTimer != null) {
            countDownTimer.cancel();
            counting = false;
            countdownInterrupted = true;
        }
    }
    
    /**
     * Restores the input after a submission so the user can enter a code again. It needs the
     * views, so it must be called after onCreate.
     */
    public void resetCaptcha() {
        captchaInput.setVisibility(View.VISIBLE);
        captchaInput.clear();
        progressBar.setVisibility(View.GONE);
    }
}
