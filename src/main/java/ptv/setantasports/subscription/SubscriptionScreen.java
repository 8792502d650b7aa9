/*
 * Phone fragment that switches between a login form and a logged-in panel for the subscription
 * account. onCreateView keeps the inflater, then initUI inflates the phone layout, wires the login
 * and logout buttons, and calls updatePhoneUI to choose which panel is shown. Login checks the
 * trimmed fields, then hands them to SingleSignOn together with mhandler, whose UPDATEUI messages
 * re-run updateUI; logout clears the subscription and calls updateUI directly. Between these
 * calls, the visibility of the login layout serves as the screen's current state.
 */
package ptv.setantasports.subscription;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ptv.setantasports.as.R;
import ptv.setantasports.interfaces.IScreen;
import ptv.setantasports.utils.UIUtils;

public class SubscriptionScreen extends Fragment implements IScreen {
	private View view;
	/**
	 * Message code passed to SingleSignOn in login(); mhandler reacts only to this value.
	 */
	private static final int UPDATEUI = 3333;
	private LayoutInflater mInflater;
	private LinearLayout mdefaulttitle;
	private LinearLayout mloginlayout;
	private LinearLayout mlogoutlayout;

	private EditText mUsername;
	private EditText mPassword;
	private ImageButton mLogin;
	private ImageButton mLogout;
	private String musname,muspasswd;
	private TextView mloggedinemail;
	public static SubscriptionScreen getSubscriptionScreen(){
		return new SubscriptionScreen();
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stored before initUI because initPhoneUI inflates through mInflater; the view built
		// there is what this method returns.
		mInflater=inflater;
		initUI();
		return view;
	}

	@Override
	public void initUI() {
		if (UIUtils.isTablet){
			initTabUI();
		}else{
			initPhoneUI();
		}
	}

	@Override
	public void initTabUI() {

	}

	@Override
	public void initPhoneUI() {
		view = mInflater.inflate(R.layout.ph_subscription, null);
		mdefaulttitle = (LinearLayout) view.findViewById(R.id.default_title);
		mloginlayout = (LinearLayout) view.findViewById(R.id.login_layout);
		mLogin = (ImageButton)view.findViewById(R.id.subs_login);
		mUsername = (EditText) view.findViewById(R.id.username);
		mPassword = (EditText) view.findViewById(R.id.userpassword);
		mLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Both values are trimmed, so input of only spaces counts as empty; the username
				// is checked first, so a click shows at most one toast.
				musname = mUsername.getText().toString().trim();
				muspasswd = mPassword.getText().toString().trim();
				
				if(musname.isEmpty()){
					Toast.makeText(getActivity(),getString(R.string.username_empty), Toast.LENGTH_LONG).show();
					return;
				}
				if(muspasswd.isEmpty()){
					Toast.makeText(getActivity(), getString(R.string.pwd_empty), Toast.LENGTH_LONG).show();
					return;
				}
				login();
			}
		});
		mlogoutlayout = (LinearLayout) view.findViewById(R.id.logout_layout);
		mloggedinemail = (TextView) view.findViewById(R.id.logout_emailid);
		mLogout = (ImageButton) view.findViewById(R.id.subs_logout);
		mLogout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Subscription.logOutofSubscription(getActivity());
				updateUI();
			}
		});
		updatePhoneUI();
	}

	protected void login() {
		// Shows the progress dialog, then configures SingleSignOn with error dialogs enabled and
		// with mhandler plus UPDATEUI before loginUser runs, so the handler is registered when the
		// request starts.
		UIUtils.showProgressBar(getActivity(), getActivity().getString(R.string.loading_please_wait));
		SingleSignOn signin = SingleSignOn.getSingleSignon(getActivity());
		signin.showerrordialog(true);
		signin.setHandler(mhandler,UPDATEUI);
		signin.loginUser(musname,muspasswd);
	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * constructs the fragment; messages with any other what value fall through the switch
	 * untouched.
	 */
	Handler mhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case UPDATEUI:
				updateUI();
				break;
			}
		}
	};
	@Override
	public void updateErrorUI() {
	}

	@Override
	public void updateUI() {
		if (UIUtils.isTablet){
			updateTabUI();
		}else{
			updatePhoneUI();
		}
	}

	@Override
	public void updatePhoneErrorUI() {

	}

	@Override
	public void updateTabErrorUI() {

	}

	@Override
	public void updatePhoneUI() {
		Subscription msub = Subscription.getSubscriptionInstance();
		// Logged in while the login form is visible: hide the default title and the form, and show
		// the logout panel with the stored username.
		if(msub.isLoggedIn() && mloginlayout.getVisibility() == View.VISIBLE){
			mdefaulttitle.setVisibility(View.GONE);
			mlogoutlayout.setVisibility(View.VISIBLE);
			mloginlayout.setVisibility(View.GONE);
			mloggedinemail.setText(msub.getmUsername());
		}else if(mloginlayout.getVisibility() == View.GONE){
			mdefaulttitle.setVisibility(View.VISIBLE);
			mlogoutlayout.setVisibility(View.GONE);
			mloginlayout.setVisibility(View.VISIBLE);
			mloggedinemail.setText("");
			mUsername.setText("");
			mPassword.setText("");
		}
	}

	@Override
	public void updateTabUI() {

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
	public void refreshUI(boolean showprogressbar) {
		
	}

}
