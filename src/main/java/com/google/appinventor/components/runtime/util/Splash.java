package com.google.appinventor.components.runtime.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.google.appinventor.components.runtime.Clock;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.HandlesEventDispatching;
import com.google.appinventor.components.runtime.Label;

/**
 * a Class from which a Splash should<br>
 * 1) subclass<br>
 * 2) implement a setupAndRun() method <br><br>
 * Furthermore optionally consist of the following values: <br>
 * line1Msg etc.<br><br> 
 * activityToStart<br>
 * pauseInSeconds
 * */
public abstract class Splash extends Form implements HandlesEventDispatching {

	
	/* All messages that are displayed*/
	protected String line1Msg = "\nThanks";
	protected String line2Msg = "For";
	protected String line3Msg = "Using";
	protected String line4Msg = "my App";
	protected String line5Msg = "Enjoy!";
	
	protected Label firstText;
	protected Label secondText;
	protected Label thirdText;
	protected Label fourthText;
	protected Label fifthText;
	
	protected String activityToStart;
	protected int pauseInSeconds = 5;
	public Clock millisToWait;
	
	/* The method that every subclass of Splash should implement
	   to set it up */
	public abstract void setupAndRun();
	
	
	/**
	 * Subclasses set messages, activityToStart and pauseInSeconds inside setupAndRun(), so it runs
	 * before any label or timer is built; values assigned later are ignored.
	 */
	@Override
	public void $define(){
		this.BackgroundColor(-331546);
		setupAndRun();
		
		// A subclass may null a message to drop it; null becomes an empty label instead of
		// reaching the Label constructor.
		this.line1Msg = line1Msg==null?"":line1Msg;
		this.line2Msg = line2Msg==null?"":line2Msg;
		this.line3Msg = line3Msg==null?"":line3Msg;
		this.line4Msg = line4Msg==null?"":line4Msg;
		this.line5Msg = line5Msg==null?"":line5Msg;
		
		/* Setup of Textfields */
		firstText = new Label(this,line1Msg);
		firstText.FontSize(38);
		firstText.Position(Component.ALIGNMENT_CENTER);
		
		
		secondText = new Label(this,line2Msg);
		secondText.FontSize(38);
		secondText.Position(Component.ALIGNMENT_CENTER);
		
		
		thirdText = new Label(this,line3Msg);
		thirdText.FontSize(38);
		thirdText.Position(Component.ALIGNMENT_CENTER);
		
		
		fourthText = new Label(this,line4Msg);
		fourthText.FontSize(38);
		fourthText.Position(Component.ALIGNMENT_CENTER);
		
		
		// Two trailing newlines add space under the last line of text.
		fifthText = new Label(this,line5Msg+"\n\n");
		fifthText.FontSize(38);
		fifthText.Position(Component.ALIGNMENT_CENTER);
		
		// Setup Timer
		millisToWait = new Clock(this);
		// The interval is in milliseconds, so the default 5 seconds gives 5000.
		millisToWait.TimerInterval(pauseInSeconds*1000);
		millisToWait.TimerEnabled(true);
		
		// Timer events from this form come back to dispatchEvent below rather than to generated
		// handlers.
		EventDispatcher.registerEventForDelegation(this, "Splash", "Timer");
		
		// Animations start only after every label exists, since each one reads a label's view.
		this.RunAnimations();
	
	}
	
	
	@Override
	public boolean dispatchEvent(Component component, String componentName,	String eventName, Object[] params) {
		boolean handled = false;
		// Every Timer event is handled here, whichever clock fired it.
		if ( eventName.equals("Timer")) {
			millisToWait.TimerEnabled(false); // To prevent being fired twice
			// With no target form the app closes; otherwise the named form opens and the splash
			// closes itself.
			if (activityToStart==null){
				finishApplication();
			} else {
				switchForm(activityToStart);
				finishActivity();
			}
			handled=true;
			
		}
		return handled;		
	}

    /*
     * This method is used to initialize the animations and start them on the
     * labels. The method is called at the end of $define.
     */
    private void RunAnimations() {
            /* Movement transition animation */
            Animation slideIn = new TranslateAnimation(-200.0f, 0.0f, 200.0f,
                            0.0f);
            slideIn.setDuration(3000); // 3seconds
            slideIn.setZAdjustment(Animation.ZORDER_TOP);

            /* Display transition animation */
            Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            // The fade runs 6 seconds, twice the 3 second slide, so text keeps fading in after it
            // stops moving.
            fadeIn.setDuration(6000); // 6seconds

            /* Creating animation object */
            AnimationSet slideAndFadeIn = new AnimationSet(true);
            slideAndFadeIn.addAnimation(slideIn);
            slideAndFadeIn.addAnimation(fadeIn);

            /* Another Animation object for rotating animation */
            Animation quarterTurn = new RotateAnimation(90.0f, 0.0f, -5.0f, 5.0f);
            quarterTurn.setDuration(3000); // 3seconds

            /* Another Animation object scaling animation */
            Animation grow = new ScaleAnimation(1, 2, 1, 2);
            grow.setDuration(3000); // 3seconds

            /* Another Animation object for rotating animation */
            Animation fullTurn = new RotateAnimation(359.0f, 0.0f, 50.0f,
                            -50.0f);
            fullTurn.setDuration(3000); // 3seconds

            /* Creating animation object for the fifth label */
            AnimationSet turnAndGrow = new AnimationSet(true);
            turnAndGrow.addAnimation(fullTurn);
            turnAndGrow.addAnimation(grow);

            //set animations and start them
            slideAndFadeIn.reset();
            // One AnimationSet object is shared by the first, second and fourth labels; reset()
            // and clearAnimation() come before each start.
            firstText.getView().clearAnimation();
            firstText.getView().startAnimation(slideAndFadeIn);

            slideAndFadeIn.reset();
            secondText.getView().clearAnimation();
            secondText.getView().startAnimation(slideAndFadeIn);

            // The third label gets the rotation alone, with no fade.
            quarterTurn.reset();
            thirdText.getView().clearAnimation();
            thirdText.getView().startAnimation(quarterTurn);

            slideAndFadeIn.reset();
            fourthText.getView().clearAnimation();
            fourthText.getView().startAnimation(slideAndFadeIn);

            // Only the fifth label rotates and scales, growing from 1x to 2x.
            turnAndGrow.reset();
            fifthText.getView().clearAnimation();
            fifthText.getView().startAnimation(turnAndGrow);

    }
	
	

	
}
