/*
 * Lays out a screen with a back-arrow header, a text box for friend codes in CSV form, a list view
 * and a GO button, and acts only on its back button. It creates its own tinyDB and KitchenSink and
 * registers six events. dispatchEvent calls initData on Initialize and finishes the activity when
 * btnBack is clicked. AfterSelecting is consumed with no action, and every other event, including
 * GO clicks, returns false.
 */
package com.belralia.navcam;

import com.google.appinventor.components.runtime.AdMob;
import com.google.appinventor.components.runtime.AdMobInterstitial;
import com.google.appinventor.components.runtime.Button;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.HorizontalArrangement;
import com.google.appinventor.components.runtime.KitchenSink;
import com.google.appinventor.components.runtime.Label;
import com.google.appinventor.components.runtime.ListView;
import com.google.appinventor.components.runtime.Notifier;
import com.google.appinventor.components.runtime.TextBox;
import com.google.appinventor.components.runtime.TinyDB;

public class TemplateScreen extends BaseActivity {
    
    KitchenSink kitchenSink;
    /**
     * Assigned in $define.
     */
    TinyDB tinyDB;
    Notifier notifier;
    AdMob adMob;
    private AdMobInterstitial adMobInterstitial;
    
    private Button btnGo;
    Button btnBack;
	private ListView listView;
	private TextBox txtFriendsCsv;
    
    
    @Override
    public void $define() {
    	super.$define();

    	Scrollable(false);
		BackgroundColor(Component.COLOR_BLACK);
		
		tinyDB = new TinyDB(this);
		kitchenSink = new KitchenSink(this);
		
		HorizontalArrangement hrTop = new HorizontalArrangement(this, Component.LENGTH_FILL_PARENT);
		hrTop.BackgroundColor(Component.COLOR_LTGRAY);
		// The back button shows only the arrow image with no text; initData sizes it through
		// setMultiplier.
		btnBack = new Button(hrTop, "", "backArrow.png", Component.LENGTH_PREFERRED); 
		Label lblDummy2 = new Label(hrTop, "Settings", Component.LENGTH_FILL_PARENT, Component.COLOR_BLACK);
		lblDummy2.FontSize(22.0f);
		lblDummy2.TextAlignment(Component.ALIGNMENT_CENTER);
		 
		Label lblDummy = new Label(this);
		lblDummy.Height(11);
		
		Label lblDummy3 = new Label(this);
		lblDummy3.Text("Enter friends codes in CSV format");
		
		// The grey row holds the CSV text box at its preferred width.
		HorizontalArrangement hrIntro = new HorizontalArrangement(this, Component.LENGTH_FILL_PARENT);
		hrIntro.BackgroundColor(Component.COLOR_GRAY);
		txtFriendsCsv = new TextBox(hrIntro, "", Component.LENGTH_PREFERRED);
		 
		// The list takes the full width and whatever height is left between the text box row and
		// the bottom GO row.
		listView = new ListView(this);
		listView.Width(Component.LENGTH_FILL_PARENT);
		listView.Height(Component.LENGTH_FILL_PARENT);
		 
		HorizontalArrangement hrBottom = new HorizontalArrangement(this, Component.LENGTH_FILL_PARENT);
		hrBottom.BackgroundColor(Component.COLOR_GRAY);
		// GO fills its row; its clicks reach dispatchEvent but match no branch and return false.
		btnGo = new Button(hrBottom, "GO", "", Component.LENGTH_FILL_PARENT);
		
		hideSoftKeyboard();
		
		EventDispatcher.registerEventForDelegation(this, appName, "Initialize");
		EventDispatcher.registerEventForDelegation(this, appName, "Changed");
    	EventDispatcher.registerEventForDelegation(this, appName, "AfterSelecting");
    	EventDispatcher.registerEventForDelegation(this, appName, "Click");
    	
    	EventDispatcher.registerEventForDelegation(this, appName, "AfterChoosing");
		EventDispatcher.registerEventForDelegation(this, appName, "BackPressed");  
			    
    }
    

    @Override
    public boolean dispatchEvent(Component component, String componentName, String eventName,
                                 Object[] params) {
    	// Starts as handled, and each branch that does not consume its event sets it to false.
    	boolean handled = true;
    	
        if (eventName.equals("Initialize")) 	{
        	initData();
        }
        
        else if(eventName.equals("BackPressed"))
		{  
			handled = false;
		} 
        
		
		else if(eventName.equals("Click")) 	{
			
			if(component.equals(btnBack)) 	{				
				finishActivity();
			}
			else {
				handled = false;
			}
		}
		
		else if(eventName.equals("AfterSelecting")) 	{
			
		}
		
		else
			handled = false;

        // An AfterSelecting event keeps handled true even though its branch does nothing.
        return handled;
        
    }
    
    
    protected void initData() {
    	
    	setMultiplier(btnBack, 45, 45);
	
    }
    
 

}
