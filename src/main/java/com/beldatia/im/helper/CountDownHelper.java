/*
 * Turns a button into a countdown. start disables the button, shows a toast and runs a
 * CountDownTimer whose ticks write the remaining whole seconds onto it. When time runs out, the
 * button gets its default text back, is re-enabled, and any OnFinishListener is told. stop cancels
 * the timer.
 */
package com.beldatia.im.helper;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

import com.beldatia.alacore.util.MiscUtils;

public class CountDownHelper {

	
	private CountDownTimer countDownTimer;
	private Button btnRefresh;

	private OnFinishListener listener;
	
	public CountDownHelper(final Button btnRefresh, final String defaultString, 
			int max, int interval) {
		
		this.btnRefresh = btnRefresh;
		// Seconds become milliseconds. With max 60 and interval 1 the timer runs 60000 ms and
		// ticks every 990 ms.
		countDownTimer = new CountDownTimer(max * 1000, interval * 1000 - 10) {
            
            @Override
			public void onTick(long millisUntilFinished) {
            	btnRefresh.setTextColor(Color.WHITE);
				// Adding 15 ms before the integer division keeps a tick that fires a few ms early
				// on its intended second. For example, 58990 becomes 59005 and shows 59.
				btnRefresh.setText("" + (15 + millisUntilFinished) / 1000);
			}
			
			@Override
			public void onFinish() {
				btnRefresh.setText(defaultString);
            	btnRefresh.setEnabled(true);
            	if (listener != null) {
            		listener.finish();
            	}
			}
		};
	}
	
	public void stop() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
	
	public void start() {
    	btnRefresh.setEnabled(false);
    	MiscUtils.showMessageToast("您可以在60s后点击按钮再次获取验证码");
    	countDownTimer.start();
	}
	
	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}
	
	public interface OnFinishListener{
		public void finish();
	}
}
