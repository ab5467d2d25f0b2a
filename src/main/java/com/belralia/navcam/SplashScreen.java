/*
 * Shows a centered splash image on a white screen and then moves on to MainScreen after a timer.
 * $define builds the layout and clock and registers Initialize and Timer. On Initialize, initData
 * hides the notification and title bars and starts the clock. The Timer tick sets the transition
 * animations, switches to MainScreen and finishes this activity.
 */
package com.belralia.navcam;

import com.google.appinventor.components.runtime.Clock;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.HorizontalArrangement;
import com.google.appinventor.components.runtime.Image;
import com.google.appinventor.components.runtime.KitchenSink;
import com.google.appinventor.components.runtime.Label;

public class SplashScreen extends BaseActivity {
    
    Clock clock;
    KitchenSink kitchenSink;
    Image imgSplash;
    
    @Override
    public void $define() {
    	super.$define();
    	
		Scrollable(false);
		BackgroundColor(Component.COLOR_WHITE);
		
		clock = new Clock(this);
		
		kitchenSink = new KitchenSink(this);
		
		HorizontalArrangement hrIntro = new HorizontalArrangement(this);
		hrIntro.Width(Component.LENGTH_FILL_PARENT);
		// The empty fill-width labels on both sides of the image share the spare width equally,
		// which centers the image.
		new Label(hrIntro, "", Component.LENGTH_FILL_PARENT, Component.COLOR_BLACK);
		
		imgSplash = new Image(hrIntro, "splash.png");
		
		new Label(hrIntro, "", Component.LENGTH_FILL_PARENT, Component.COLOR_BLACK);
		
		EventDispatcher.registerEventForDelegation(this, appName, "Initialize");
		EventDispatcher.registerEventForDelegation(this, appName, "Timer");
    }
    
    @Override
    public boolean dispatchEvent(Component component, String componentName, String eventName,
                                 Object[] params) {
    	boolean handled = false;
    	
        if (eventName.equals("Initialize")) 	{
        	initData();
        	handled = true;
        }
        
        // This is a separate if, not else-if; the Timer branch leaves handled false, so only
        // Initialize returns true.
        if(eventName.equals("Timer")) 	{
        	
        	OpenScreenAnimation("slidevertical");
			CloseScreenAnimation("fade");
			
			switchForm("MainScreen");
			finish();
        }
	
        return handled;
        
    }
    
    
    protected void initData() {
    	
    	kitchenSink.NotificationBarVisible(false);
		kitchenSink.TitleVisible(false);

		// A 5000 ms interval fires the first Timer event about five seconds after initialization.
		clock.TimerInterval(5000);
		clock.TimerEnabled(true);
    	
    	setMultiplier(imgSplash, 320, 480);
    
    }
   

}
