/*
 * Shows a login dialog for a subscription. getSubscriptionDialog builds the shared Dialog and
 * inflates its layout, initUI binds the fields and sets the content view, and showDialog shows it
 * and wires the login button. Callers must keep that order, since initUI and showDialog read the
 * static dialog and view. Login runs through SingleSignOn, whose reply comes back to mhandler; a
 * successful login dismisses the dialog, and the dismiss listener then broadcasts a success
 * intent. unintializeSubscriptionDialog clears the statics.
 */
package ptv.setantasports.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import ptv.setantasports.as.R;
import ptv.setantasports.subscription.SingleSignOn;
import ptv.setantasports.subscription.Subscription;
import ptv.setantasports.utils.UIUtils;

public class SubscriptionDialog{

	/**
	 * Static, so every call to getSubscriptionDialog replaces the dialog and view used by all
	 * instances; only the latest one is live.
	 */
	private static  Dialog dialog;
    private static LayoutInflater mInflater;
    private static  View   view;
    private static SubscriptionDialog subdialog;
    private EditText mPassword;
    private EditText mUsername;
    /**
     * The what code handed to SingleSignOn and matched in mhandler.
     */
    private static final int DOWNLOAD_CREDENTIALS = 8888;
    private String musname;
    private String muspasswd;
    private ImageButton loginBtn;
    
    private SubscriptionDialog()
    {
    	
    }
    
    
    public static SubscriptionDialog getSubscriptionDialog(Context context)
    {
    	subdialog = new SubscriptionDialog();
    	
    	// context must be an Activity because of the cast; phones get the platform Theme_Light
    	// style, tablets the default dialog style.
    	if(UIUtils.isTablet)
    		dialog = new Dialog((Activity)context);
    	else
    		dialog = new Dialog((Activity)context, android.R.style.Theme_Light);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mInflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(R.layout.dialog_subscription, null);
    	
    	return subdialog;
    }
    
    public void initUI()
    {
     mUsername = (EditText)view.findViewById(R.id.username);
     
     mPassword = (EditText)view.findViewById(R.id.userpassword);
     
     loginBtn = (ImageButton)view.findViewById(R.id.subs_login);
     
     dialog.setContentView(view);
     
    }
    
    public void showDialog(final Context context)
    {
    	
    	dialog.show();
    	// Runs on every dismissal, including Back, but broadcasts only when Subscription reports a
    	// login, so receivers hear only of success.
    	dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
    		
			@Override
			public void onDismiss(DialogInterface dialog) {
				Subscription msub = Subscription.getSubscriptionInstance();
				if(msub.isLoggedIn())
	        	{
					 Intent intent = new Intent("ptv.setantasports.subscription.success");
		     		 context.sendBroadcast(intent);   
                }
				
			}
		});
    	
    	loginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Both fields are trimmed, so a value of only spaces counts as empty and shows the
				// matching toast without logging in.
				musname = mUsername.getText().toString().trim();
				muspasswd = mPassword.getText().toString().trim();
				
				 if(musname.isEmpty())
				 {
			  	  		Toast.makeText(context, context.getString(R.string.username_empty), Toast.LENGTH_LONG).show();
			  	  		return;
				 }
				 
				 if(muspasswd.isEmpty())
				 {
							Toast.makeText(context, context.getString(R.string.pwd_empty), Toast.LENGTH_LONG).show();
				  	  		return;
				 }
				 
				 login(context);
			}
		});
    	
    	
    }
	
    
    protected void login(Context context) 
	{
    	UIUtils.showProgressBar(context, context.getString(R.string.loading_please_wait));
    	
    	SingleSignOn signin = SingleSignOn.getSingleSignon(context);
		// SingleSignOn's error dialog is switched on here; mhandler closes this dialog only on
		// success, so after a failure it stays open for another try.
		signin.showerrordialog(true);
		signin.setHandler(mhandler,DOWNLOAD_CREDENTIALS);
		signin.loginUser(musname, muspasswd);
		
	}
    
       /**
        * No-argument Handler, bound to the looper of the thread that creates this object; it
        * checks isLoggedIn rather than the message contents.
        */
       Handler mhandler = new Handler()
    {
		@Override
		public void handleMessage(Message msg) 
		{
		    
			switch (msg.what)
			{
				case DOWNLOAD_CREDENTIALS:
			      		Subscription msub = Subscription.getSubscriptionInstance();
			      		 if(msub.isLoggedIn())
			      		 {
			      			dialog.dismiss();  
			      		 }
			      		
				break;
			}	
		}
		
    };
 
    
    public static void unintializeSubscriptionDialog()
    {
    	dialog=null;
    	view=null;
    	mInflater=null;
    	subdialog=null;
    }

}
