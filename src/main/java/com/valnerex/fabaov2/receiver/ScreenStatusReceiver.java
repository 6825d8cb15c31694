/*
 * Forwards screen-off and screen-on broadcasts to the listener passed to the constructor, and
 * ignores any other action.
 */
package com.valnerex.fabaov2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenStatusReceiver extends BroadcastReceiver {

	IScreenStatusChangeListener listener;
	
	public ScreenStatusReceiver(IScreenStatusChangeListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is matched by string equality, so any action other than these two falls
		// through and the listener is not called.
		if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
			listener.screenOff();
		}else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			listener.screenOn();
		}
	}
	
	public interface IScreenStatusChangeListener{
		public void screenOn();
		public void screenOff();
	}

}
