/*
 * Fragment with two image buttons, each opening a web page in the browser: a fixed partner
 * activation page and the subscribe page of the current locale. onCreateView stores the inflater
 * and calls initUI, which builds the view only on the phone path. On tablets initTabUI has an
 * empty body, so view stays null and onCreateView returns null. For the "AS" locale the activation
 * button and the "or" text are hidden, leaving only subscribe.
 */
package ptv.setantasports.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import ptv.setantasports.as.R;
import ptv.setantasports.config.AppConfig;
import ptv.setantasports.interfaces.IChangeScreen;
import ptv.setantasports.interfaces.IScreen;
import ptv.setantasports.utils.UIUtils;
import ptv.setantasports.utils.Utils;

public class SubscriptionActivationScreen extends Fragment implements IScreen,View.OnClickListener{

    /** instance of the layout inflater */
    private LayoutInflater      mInflater;

    /** instance for the layout view group */
    private View                view;

    /** instance to the change Screen interface */
    private IChangeScreen       mChangeScreen;
    
    private ImageButton activateSetanta;
    
    private TextView orTextView;
    
    private ImageButton activateSubscribe;


    public SubscriptionActivationScreen()
    {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
       
    }
    

    @Override
	public void onResume() {
		super.onResume();
	}

	/**
     * Creates a new instance of {@link SubscriptionActivationScreen}
     * 
     * @return {@link SubscriptionActivationScreen}
     */
    public static SubscriptionActivationScreen getActivationScreen()
    {
        return new SubscriptionActivationScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initPhoneUI inflates with this field, so it must be set before initUI runs.
        mInflater = inflater;

        // Initialize the UI
        initUI();
      
        return view;
    }
    
  
   
    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void initUI() {

        if (UIUtils.isTablet)
            initTabUI();
        else
            initPhoneUI();
    }

    @Override
    public void initTabUI() {

    }

    @Override
    public void initPhoneUI() {

    	 // The root is null, so the layout is built detached and returned from onCreateView for
    	 // the fragment to attach.
    	 view = mInflater.inflate(R.layout.ph_activation_screen, null);
    	 activateSetanta=(ImageButton)view.findViewById(R.id.activate_setanta);
    	 orTextView=(TextView)view.findViewById(R.id.activate_or_textview);
    	 activateSubscribe=(ImageButton)view.findViewById(R.id.activate_subscribe);
         
         activateSetanta.setOnClickListener(this);
         activateSubscribe.setOnClickListener(this);
         
         if(AppConfig.appLocale.locale_param.equals("AS"))
         {
        	 orTextView.setVisibility(View.GONE);
        	 // GONE rather than INVISIBLE, so these views take no space and the layout closes the
        	 // gap they leave.
        	 activateSetanta.setVisibility(View.GONE);
         }

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void updatePhoneUI() {

    }

    @Override
    public void updateTabUI() {

    }

    @Override
    public void refreshUI(boolean showprogressbar) {

    }

    @Override
    public void downloadFeeds() {

    }
    @Override
    public void initializeReceivers() {

    }

    @Override
    public void deinitializeReceivers() {

    }

   

    @Override
    public void updateErrorUI() {

    }

    @Override
    public void updatePhoneErrorUI() {

    }

    @Override
    public void updateTabErrorUI() {

    }
    
    
    public void initChangeScreenListener(IChangeScreen changeScreen)
    {
        mChangeScreen = changeScreen;
    }

	@Override
	public void onClick(View v) {
		
		  
        // Both buttons share this listener, registered in initPhoneUI, and are told apart by view
        // id. The activation page is fixed, while subscribe reads appLocale.subscribeurl at click
        // time, so it uses the locale current at the moment of the click.
        switch (v.getId()) {
        
        case R.id.activate_setanta:
        	Utils.showURLInBrowser("https://secure.au.streamsite.example/partner-activation-ios", getActivity());
            break;
            
        case R.id.activate_subscribe:
        		
	            Utils.showURLInBrowser(AppConfig.appLocale.subscribeurl, getActivity());
           
            break;

        default:
            break;
        }
       
		
	}
	

}
